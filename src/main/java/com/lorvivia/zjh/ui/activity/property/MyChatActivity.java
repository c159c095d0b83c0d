/*
 * Opens a chat screen by adding a ChatFragment to the container only on a fresh creation. After a
 * restore, the fragment manager brings back the existing fragment, so adding another would stack a
 * second one.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.module.easemob.ChatFragment;
import com.lorvivia.zjh.ui.activity.BaseActivity;

/**
 * Hosts a ChatFragment in fl_chat_container, created on a fresh (not restored) onCreate for the fixed agent
 * "zanjiahao-guanjia1".
 */
public class MyChatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

      if (savedInstanceState == null) {
        FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
        ft2.add(R.id.fl_chat_container, ChatFragment.newInstance("zanjiahao-guanjia1", 1, null));
        ft2.commit();
      }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_my_chat;
    }

    @Override
    protected void onResume() {
      super.onResume();

      // Runs on every resume, so the bottom bar is shown again whenever the user returns to this
      // screen.
      showBottomBar(true);
    }
}
