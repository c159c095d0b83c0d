/*
 * Binds the two title views of the third-party browser layout to fields of the target activity,
 * and releases them. The constructor looks up each view by id and casts it to TextView. unbind()
 * nulls both fields and the target, and throws if called again.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class ThirdPlatBrowserActivity_ViewBinding<T extends ThirdPlatBrowserActivity> implements Unbinder {
    protected T target;

    /**
     * ButterKnife's required lookups throw if either id is missing from the source view tree.
     */
    public ThirdPlatBrowserActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.title_left, "field 'mTitleLeft'", TextView.class);
        target.mTitleCenterText = Utils.findRequiredViewAsType(source, R.id.title_center_text, "field 'mTitleCenterText'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() finds no target and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleLeft = null;
        target.mTitleCenterText = null;

        this.target = null;
    }
}
