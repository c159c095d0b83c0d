/*
 * Web page fragment whose URL is passed in the arguments under extra_url. It calls refresh each
 * time it resumes and each time it is reported visible to the user, so the page can reload more
 * than once while shown.
 */
package com.lorvivia.zjh.dialog;

import android.os.Bundle;

import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;

public class WebPageFragment extends BaseWebFragment {

    public static WebPageFragment newInstance(String extraUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", extraUrl);
        WebPageFragment editFragment = new WebPageFragment();
        editFragment.setArguments(bundle);
        return editFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refresh();
        }
    }
}
