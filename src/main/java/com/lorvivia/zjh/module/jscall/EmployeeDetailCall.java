/*
 * Opens the employee detail screen when a web page asks for it, passing along the page's userId;
 * it returns no title or subtitle, so the factory sends no JavaScript callback after it runs.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;
import android.text.TextUtils;

import com.lorvivia.zjh.ui.activity.property.EmployeeInfoDetailActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

public class EmployeeDetailCall extends JsCallBase {
    public EmployeeDetailCall(BaseBrowserActivity activity, Map<String, String> param) {
        super(activity, param);
    }

    @Override
    public void call() {
        String userId = params.get("userId");
        // A missing or empty userId makes the call do nothing.
        if (!TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(activity, EmployeeInfoDetailActivity.class);
            // The id goes under the extra key userId2Employee, not under the query's own key.
            intent.putExtra("userId2Employee", userId);
            activity.startActivity(intent);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }


}
