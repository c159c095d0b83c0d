/*
 * Declares an empty abstract ItemBinder fixed to LinearLayout views and MainServiceCardBean items,
 * leaving its methods to subclasses.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.widget.LinearLayout;

import com.lorvivia.zjh.db.bean.MainServiceCardBean;
import com.lorvivia.zjh.ui.view.marquee.ItemBinder;

/**
 * Package-private, so only classes in this package can extend it.
 */
abstract class MarqueeCardItem implements ItemBinder<LinearLayout, MainServiceCardBean> {

}
