package com.lorvivia.zjh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;

import okhttp3.Request;

/**
 * What the community and reward job tests share: a resident of the seed estate 示例花园 (village
 * 101, chosen as the home page chooses it), waiting for a BusinessApi reply, and finding texts in
 * lists laid out at a phone's width.
 */
public final class CommunityJobs {

    /** The seed resident 李四, with flowers and hammers in the wallet. */
    public static final String RICH = "13900008001";

    private CommunityJobs() {
    }

    public static LoginJsonBean resident(String mobile) throws Exception {
        LoginJsonBean login = AppTestSupport.logIn(mobile);
        ZJHApplication.getInstance().saveDefaultVillage(new DefaultVillage("示例花园", 101L));
        return login;
    }

    /** Lays the view out at a phone's width, so a list makes its rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** The laid-out child of the list that shows the text somewhere, or null. */
    public static View childWith(ViewGroup list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textIn(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The text view under root that shows exactly the text, or null. */
    public static TextView textView(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean textIn(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (textIn(((ViewGroup) root).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A BusinessApi callback whose reply a test waits for: {@code new Reply<Bean>() {}}. */
    public abstract static class Reply<T> extends ResponseCallback<T> {
        private T value;
        private boolean done;

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(Request request, ResponseException e) {
            throw new AssertionError(e.getCode() + " " + e.getMessage());
        }

        public T get() throws Exception {
            AppTestSupport.waitFor(() -> done);
            return value;
        }
    }
}
