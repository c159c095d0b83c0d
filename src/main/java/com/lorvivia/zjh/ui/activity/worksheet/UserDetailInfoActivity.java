/*
 * Shows one user's profile. onCreate finds the views, then takes the user id from the launching
 * intent and asks the contact manager for that single user. The first user in the asynchronous
 * result fills the name, avatar, sex icon, address, signature and joined tags. Its nickname
 * replaces the blank title set in initTitle. A failed query leaves the screen as laid out.
 */
package com.lorvivia.zjh.ui.activity.worksheet;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class UserDetailInfoActivity extends BaseActivity {

    private TextView nameView;
    private ImageView headImage;
    private ImageView sexImage;
    private TextView addressView;
    private TextView signView;
    private TextView tagsView;

    private Long userId;

    /**
     * Parses tags as a JSON array of strings and joins them, each followed by a space, so
     * ["a","b"] gives "a b ". A null or empty input gives "". A parse or element error is logged,
     * and whatever was joined before it is returned.
     */
    private String joinTags(String tags){
        String all = "";
        try {
            if (!TextUtils.isEmpty(tags)) {
                JsonArray array = mJsonParser.parse(tags).getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    all = all + array.get(i).getAsString() + " ";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return all;
    }

    private void bindUser(User user){
        if (user != null) {
            // Null or empty nickname and real name are shown as empty text rather than passed
            // through.
            mTitleBuilder.setTitleText(TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname());
            nameView.setText(TextUtils.isEmpty(user.getTruename()) ? "" :user.getTruename());
            ImageLoaderUtils.loadWithPlaceholder(user.userPhoto, headImage,R.drawable.default_headicon);
            // Any sex value other than "GG", null included, shows the female icon.
            if ("GG".equals(user.sex)) {
                sexImage.setImageResource(R.drawable.sex_male);
            } else {
                sexImage.setImageResource(R.drawable.sex_female);
            }
            addressView.setText(user.villageAddress);
            signView.setText(user.sign);
            tagsView.setText(joinTags(user.getTags()));
        }
    }

    private void initData(){
        // A missing extra yields -1, and that value is still sent to queryUsers.
        userId = getIntent().getLongExtra("extra_user_id", -1L);
        // The query takes a list, so the single id is wrapped in a one-element list.
        List<Long>uids = new ArrayList<>();
        uids.add(userId);
        ChatContactManager.getInstance().queryUsers(uids, null, new ResponseCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> result) {
                // Skips binding when the response arrives after the activity has started
                // finishing.
                if (isFinishing()){
                    return;
                }
                // Only the first returned user is shown; a null or empty list leaves the views
                // untouched.
                if (result != null && result.size() > 0) {
                    bindUser(result.get(0));
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {

            }
        });
    }

    private void initView(){
        addressView = (TextView)findViewById(R.id.tv_address);
        signView = (TextView)findViewById(R.id.tv_sign);
        tagsView = (TextView)findViewById(R.id.tv_tags);
        nameView = (TextView) findViewById(R.id.tv_head_image);
        headImage = (ImageView) findViewById(R.id.iv_head_image);
        sexImage = (ImageView) findViewById(R.id.iv_sex);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before the query starts, because the callback writes into them.
        initView();
        initData();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_user_detail_info;
    }
}
