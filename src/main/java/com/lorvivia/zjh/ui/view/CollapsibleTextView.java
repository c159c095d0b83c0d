/*
 * Stacks a text view above a "全文"/"收起" switch. setDesc sets the text and resets to collapsed, then
 * measures the line count after layout to decide whether the switch appears. Tapping the switch
 * flips the collapsed flag, and applyState sets the line limit and the label from that flag.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text folded to a few lines, with a "全文"/"收起" switch below it when the text is longer.
 */
public class CollapsibleTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 5;

    private final TextView descView;
    private final TextView switchView;
    /**
     * Starts collapsed, and every setDesc call returns to collapsed.
     */
    private boolean collapsed = true;

    public CollapsibleTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        descView = new TextView(context);
        descView.setTextColor(Color.parseColor("#262626"));
        switchView = new TextView(context);
        switchView.setTextColor(Color.parseColor("#14C9CC"));
        switchView.setVisibility(GONE);
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsed = !collapsed;
                applyState();
            }
        });
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDesc(CharSequence text, TextView.BufferType bufferType) {
        descView.setText(text, bufferType);
        collapsed = true;
        // Line count is only known once the text has been laid out, so the check is posted to run
        // after layout.
        descView.post(new Runnable() {
            @Override
            public void run() {
                // The switch appears only for text longer than five lines; exactly five or fewer
                // leaves it hidden.
                switchView.setVisibility(descView.getLineCount() > COLLAPSED_LINES ? VISIBLE : GONE);
                applyState();
            }
        });
    }

    private void applyState() {
        // Collapsed limits the text to 5 lines; expanded lifts the limit entirely.
        descView.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        switchView.setText(collapsed ? "全文" : "收起");
    }

    /**
     * Taps on the text go to the given listener; the switch keeps its own.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Not passed to super, so the container itself gets no click listener and the switch keeps
        // its own.
        descView.setOnClickListener(l);
    }
}
