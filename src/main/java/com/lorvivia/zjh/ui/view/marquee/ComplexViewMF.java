/*
 * Adapts the marquee factory to LinearLayout views showing MainServiceCardBean data, passing the
 * context on to the MarqueeFactory constructor.
 */
package com.lorvivia.zjh.ui.view.marquee;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorvivia.zjh.db.bean.MainServiceCardBean;

/**
 * Marquee factory for service card items.
 */
public class ComplexViewMF extends MarqueeFactory<LinearLayout, MainServiceCardBean> {

    public ComplexViewMF(Context mContext) {
        super(mContext);
        LayoutInflater.from(mContext);
    }

}
