/*
 * A ScrollView whose touch scrolling stays off until setScrollable(true) is called, and which also
 * moves through positions from its own Scroller while drawing.
 */
package com.lorvivia.zjh.ui.activity.user.loginregister;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

public class SlowScrollView extends ScrollView {

    private Scroller scroller;
    private boolean scrollable;

    public SlowScrollView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public SlowScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        // While the scroller's animation runs, each pass jumps to its current point and
        // postInvalidate asks for another pass, until computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // scrollable starts false, so by default every touch is reported as unhandled and the view
        // does not drag.
        if(scrollable) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

}
