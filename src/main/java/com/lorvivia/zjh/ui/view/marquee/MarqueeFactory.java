/*
 * Abstract marquee source that holds a data list and a view list and is attached to a single
 * MarqueeView, which it adds as an Observable observer. A second call to attach throws
 * IllegalStateException. getViews returns an empty list rather than null while no views are set.
 */
package com.lorvivia.zjh.ui.view.marquee;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * 跑马灯
 */
public abstract class MarqueeFactory<T extends View, E> extends Observable {

    //data list
    protected List<E> data;
    protected List<T> views;
    private MarqueeView marqueeView;

    public MarqueeFactory(Context mContext) {
    }

    private boolean isAttached() {
        return marqueeView != null;
    }

    protected void attach(MarqueeView marqueeView) {
        if (isAttached()) {
            throw new IllegalStateException(String.format("The %s has been attached to the %s!", this.toString(), this.marqueeView.toString()));
        }
        this.marqueeView = marqueeView;
        this.addObserver(marqueeView);
    }

    public List<E> getData() {
        return data;
    }



    protected List<T> getViews() {
        List<T> result = views;
        return result == null ? Collections.<T>emptyList() : result;
    }
}
