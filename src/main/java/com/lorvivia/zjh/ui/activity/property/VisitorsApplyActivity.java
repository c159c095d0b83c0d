/*
 * Hosts two fragments, an apply form and a history list, in one container and switches between
 * them with a radio group, hiding the fragment that is left instead of removing it. Every touch
 * event is also passed to the registered TouchListeners before normal dispatch. Their return
 * values are ignored, so they can observe events but not consume them. onCreate runs initView
 * before initData, so the default tab is checked while no listener is set, and initData then shows
 * the apply fragment.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 申请访问界面
 *
 */
public class VisitorsApplyActivity extends BaseActivity {

    public interface TouchListener {
        boolean onTouch(MotionEvent ev);
    }

    private PassApplyFragment passApplyFragment;
    private PassHistoryFragment historyFragment;

    private Fragment currentFragment;
    /**
     * Listeners are only ever added, and each one is called in the order it was added.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>(10);

    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_visitors_apply;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.visitors_apply);
    }

    public void switchFragment(Fragment from, Fragment to) {
        // Does nothing when the target is already the current fragment. A fragment that has not
        // been added yet is added with the tag pass_history. initData places the apply fragment,
        // so only the history fragment takes that path. After that, the two are toggled with hide
        // and show.
        if (currentFragment == to) {
            return;
        }
        currentFragment = to;
        if (!to.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(from);
            transaction.add(R.id.fragment_container, to, "pass_history");//第一个参数:Fragment所显示的ViewGroup的id, 第二个参数:fragment对象, 第三个参数:标签
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(from);
            transaction.show(to);
            transaction.commit();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchListener listener : touchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initData() {
        passApplyFragment = new PassApplyFragment();
        historyFragment = new PassHistoryFragment();

        // replace clears whatever the container holds before adding the apply fragment.
        // currentFragment is set to match, so switchFragment knows which fragment is showing.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, passApplyFragment, "pass_apply");
        transaction.commit();
        currentFragment = passApplyFragment;
    }

    private void initView() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_visitors_apply_group);
        final RadioButton radioButtonDetail = (RadioButton) findViewById(R.id.rb_visitors_apply_detail);
        // Checked before the listener is set, so no fragment switch runs for the default tab.
        radioButtonDetail.setChecked(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_visitors_apply_detail:
                        switchFragment(historyFragment, passApplyFragment);
                        break;
                    case R.id.rb_visitors_apply_history:
                        switchFragment(passApplyFragment, historyFragment);
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initShare();
        initView();
        initData();
    }

}
