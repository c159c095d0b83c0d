// Stand-in for this app's pull-to-refresh extra of the handmark library: a RelativeLayout (holding the
// XML children) that refreshes on a pull.
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshRelativeLayout extends PullToRefreshBase<RelativeLayout> {

    public PullToRefreshRelativeLayout(Context context) {
        super(context);
    }

    public PullToRefreshRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RelativeLayout createRefreshableView(Context context, AttributeSet attrs) {
        return new RelativeLayout(context);
    }
}
