/*
 * Hosts PersonSelectFragment, passing it the preselected people and the village ID from the
 * launching intent. Tapping confirm in the title bar returns the fragment's current selection
 * under "selectedList" with RESULT_OK. Before normal dispatch, every touch event is also passed to
 * each registered TouchListener.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 员工选择
 */
public class PersonSelectActivity extends BaseActivity {
    private PersonSelectFragment staffFragment;

    /**
     * The 10 is only an initial capacity, and any number of listeners can be added.
     */
    private ArrayList<PersonSelectActivity.TouchListener> touchListeners = new ArrayList<>(10);
    /**
     * Passed to the fragment as its mode argument.
     */
    public static final Long DEFAULT_MODE = 1L;

    private void initData() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        // "selectedList" is also the key the confirm handler writes the result to, so a caller can
        // feed a previous result straight back in.
        ArrayList<DynamicPersonInfoBean> persons = intent.getParcelableArrayListExtra("selectedList");
        if (persons != null && persons.size() > 0) {
            selectedPersons.addAll(persons);
        }

        //当前小区ID
        Long villageId = intent.getLongExtra("current_village_id", -1L);

        staffFragment = PersonSelectFragment.newInstance(selectedPersons,villageId,DEFAULT_MODE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The layout from getContentRes must contain person_select_container, and the fragment is
        // tagged "staff".
        fragmentTransaction.replace(R.id.person_select_container,staffFragment,"staff");
        fragmentTransaction.commit();
    }

    private void initView() {

    }

    /**
     * Initialised when the activity is constructed, so it is ready before onCreate calls initData.
     */
    private ArrayList<DynamicPersonInfoBean> selectedPersons = new ArrayList<>();

    public void addTouchListener(PersonSelectActivity.TouchListener touchListener){
        touchListeners.add(touchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every listener sees every event, and their return values are ignored. The event then
        // always goes on to normal dispatch.
        for(PersonSelectActivity.TouchListener listener :touchListeners){
            listener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public interface TouchListener{
        public boolean onTouch(MotionEvent ev);
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        // The confirm text is set as the title bar's right-hand action, with the click handler
        // below.
        mTitleBuilder.setTitleBar(0, null, null, getString(R.string.attendants), 0, 0, getString(R.string.confirm), null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (selectedPersons == null) {
                            selectedPersons = new ArrayList<>();
                        }
                        // Clears the list before copying, so the result reflects the fragment's
                        // current state and not the initial list from the intent.
                        selectedPersons.clear();
                        ArrayList<DynamicPersonInfoBean> staffSelectedPersons = staffFragment.getSelectedPersons();
                        selectedPersons.addAll(staffSelectedPersons);
                        Intent intent = new Intent();
                        intent.putExtra("selectedList", selectedPersons);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_person_select_list;
    }
}
