package com.lorvivia.zjh.ui.view.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.Observable;
import java.util.Observer;

/**
 * Flips through the item views of the MarqueeFactory it observes, one after the other; when the
 * factory reports a change, the items are taken again.
 */
public class MarqueeView<T extends View, E> extends ViewFlipper implements Observer {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (!(observable instanceof MarqueeFactory)) {
            return;
        }
        stopFlipping();
        removeAllViews();
        for (Object view : ((MarqueeFactory<?, ?>) observable).getViews()) {
            addView((View) view);
        }
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
