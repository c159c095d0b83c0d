/*
 * Shows the first-run guide as a four-page pager with a circle indicator, a description line, and
 * a start button that appears only on the last page. initPages builds every page view up front
 * from guideResIds. GuideAdapter hands those same views to the pager and registers each one with
 * it. Every way out of the guide goes through enterApp: the start button, an exit_guide click
 * routed to onClick, or a leftward drag on the last page. enterApp opens login or main depending
 * on stored login info.
 */
package com.lorvivia.zjh.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.ui.view.CircleIndicator;
import com.lorvivia.zjh.ui.view.JazzyViewPager;
import com.lorvivia.zjh.ui.view.OutlineContainer;

import java.util.ArrayList;

public class FirstBootGuideActivity  extends BaseActivity implements View.OnClickListener {
    private JazzyViewPager guideViewPager;
    private CircleIndicator pageIndicator;
    /**
     * The array length sets the page count and the index of the last page.
     */
    private int[] guideResIds;
    private ArrayList<View> pageViews;
    private TextView startButton;
    private TextView descText;
    /**
     * Raw X recorded at the last ACTION_DOWN; ACTION_MOVE compares against it.
     */
    private float touchDownX = 0;
    @Override
    protected int getContentRes() {
        return R.layout.activity_boot_guide;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exit_guide) {
            enterApp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base class adds the content view, and findViewById below depends on
        // it.
        super.onCreate(savedInstanceState);
        guideViewPager = (JazzyViewPager) findViewById(R.id.guide_gallery);
        pageIndicator = (CircleIndicator) findViewById(R.id.gallery_page_index);
        startButton = (TextView) findViewById(R.id.tv_start);
        descText = (TextView) findViewById(R.id.tv_des);
        guideResIds = new int[]{R.drawable.yindaoye_01, R.drawable.yindaoye_02, R.drawable.yindaoye_03, R.drawable.yindaoye_04};
        guideViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        GuideAdapter adapter = new GuideAdapter();
        guideViewPager.setAdapter(adapter);
        pageIndicator.setViewPager(guideViewPager);
        // The indicator is both bound to the pager and registered as a page listener, so its
        // current position follows page changes.
        guideViewPager.addOnPageChangeListener(pageIndicator);
        pageViews = new ArrayList<View>();
        // Fills pageViews right after setAdapter, before the pager's first layout asks
        // instantiateItem for views.
        initPages();

        guideViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only index 3, the last of the four pages, reacts; on other pages the listener
                // returns false and the pager handles touches normally.
                if (pageIndicator.getCurrentPosition() != 3) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        float tmp = event.getRawX();
                        // A move whose raw X is smaller than the down point enters the app, e.g.
                        // down at 500 and move to 480 gives -20. The listener is then removed so
                        // this fires once, and returning true consumes the event.
                        if (tmp - touchDownX < 0) {
                            touchDownX = tmp;
                            enterApp();
                            guideViewPager.setOnTouchListener(null);
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getRawX();
                        // Returns false so the pager still receives the down event and can scroll.
                        return false;
                    default:
                        return false;
                }
            }
        });
        guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each position gets its own description, and the start button is visible only on
                // position 3.
                switch (position) {
                    case 0:
                        descText.setText("抛弃门禁卡，开门用手机");
                        startButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        descText.setText("停车费、管理费，轻松在线缴");
                        startButton.setVisibility(View.GONE);
                        break;
                    case 2:
                        descText.setText("咨询、报修、投诉，私人管家全天在线");
                        startButton.setVisibility(View.GONE);
                        break;
                    case 3:
                        descText.setText("访客来访、物品放行，一律不费口舌");
                        startButton.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterApp();
            }
        });
    }

    private class GuideAdapter extends PagerAdapter {

        public GuideAdapter() {
        }

        @Override
        public int getCount() {
            return guideResIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // JazzyViewPager may wrap a page in an OutlineContainer, so the check compares that
            // container's first child with the page object.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes whichever view the pager stored for this position via setObjectForPosition.
            container.removeView(guideViewPager.findViewFromObject(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt page view for this position and registers it with the pager so the
            // transition effect and destroyItem can find it.
            container.addView(pageViews.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            guideViewPager.setObjectForPosition(pageViews.get(position), position);
            return pageViews.get(position);
        }
    }

    private void initPages() {
        for (int i = 0; i < guideResIds.length; i++) {
            View guidePage = LayoutInflater.from(this).inflate(
                    R.layout.fragment_guide_page, null);
            guidePage.setBackgroundResource(guideResIds[i]);
            TextView startTextView = (TextView) guidePage.findViewById(R.id.start);
            // Only the last page's start view gets a listener that enters the app.
            if (i == guideResIds.length - 1) {
                startTextView.setVisibility(View.GONE);
                startTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        enterApp();
                    }
                });
            }
            pageViews.add(guidePage);
        }
    }

    private void enterApp() {
        // Without stored login info it goes to the web login page, otherwise to MainActivity. Both
        // paths finish the guide.
        LoginJsonBean mLoginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (mLoginJsonBean == null) {
            startLoginActivity();
        } else {
            startMainActivity();
        }
    }
}
