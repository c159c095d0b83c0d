/*
 * A TextView that shrinks its font so the current text fits in one line of its width. It starts
 * from the size it was created with and steps down 1 px at a time to a floor of 5 px. The fit runs
 * again whenever the width changes or the text changes. A separate Paint copy does the measuring,
 * so trial sizes never touch the displayed text until the final size is set.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    private Paint paint;
    private float maxTextSize;
    private float minTextSize;
    /**
     * Both values are used as pixels. A starting size of 5 or less is replaced by 16 as the
     * maximum.
     */
    private static float minTextSizeLimit = 5;
    private static float defaultTextSize = 16;


    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize();
    }

    private void initTextSize() {
        paint = new Paint();
        paint.set(getPaint());
        maxTextSize = getTextSize();
        if (maxTextSize <= minTextSizeLimit) {
            maxTextSize = defaultTextSize;
        }
        minTextSize = minTextSizeLimit;
    }

    /**
     * Padding is taken off the width, and a width of 0 or less returns without any change. For
     * example, with a 40 px maximum, text 300 px wide at 40 px and 250 px available, the loop
     * drops about 1 px per step until the text fits, near 33 px.
     */
    private void fitTextToWidth(String text, int lineWidth) {
        int availableWidth;
        if (lineWidth > 0) {
            availableWidth = lineWidth - getPaddingLeft() - getPaddingRight();
        } else {
            return;
        }

        // 计算字符串在当前最大字号的宽度
        float trySize = maxTextSize;

        paint.setTextSize(trySize);
        while ((trySize > minTextSize) && (paint.measureText(text) > availableWidth)) {
            trySize--;
            // Reaching the floor stops the loop even if the text is still too wide, so very long
            // text can overflow at 5 px.
            if (trySize <= minTextSize) {
                trySize = minTextSize;
                break;
            }
            paint.setTextSize(trySize);
        }
        // trySize is measured in pixels, like getTextSize()
        setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width changes refit, since the text is measured against width alone.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    /**
     * 处理文字内容变化
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
                                 int after) {
        super.onTextChanged(text, start, before, after);
        // getWidth is 0 before layout, including when the superclass constructor sets the initial
        // text before paint exists. The early return in fitTextToWidth keeps paint unused in that
        // case.
        fitTextToWidth(text.toString(), getWidth());
    }

}
