package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Key/value row of the user detail screen: the name under which layouts use EditMapView.
 */
public class MapView extends EditMapView {

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
