/*
 * Lets the user file a complaint against another user by picking tags and writing optional text.
 * onCreate calls initView before initData, so toUserId is read from the intent before initData
 * asks getPraiseTags for type-2 tags. A successful, non-empty answer turns each string into an
 * unselected EntityVo and hands the list to the TagFragment in R.id.tags_container. The upload
 * button runs buildParams and then submitPunish, which posts the map with addPraise and closes the
 * screen on success.
 */
package com.lorvivia.zjh.ui.activity.worksheet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PunishActivity extends BaseActivity {

    /**
     * Sent as "type" in both the tag query and the submit map.
     */
    public static final Long TYPE_PUNISH = 2L; //2 是 追究
    private TagFragment tagFragment;
    private EditText etSuggestion;
    /**
     * 标签列表
     */
    private String tagsJson;
    private List<TagFragment.EntityVo> tagList = new ArrayList<TagFragment.EntityVo>();
    /**
     * 被追究的人id
     */
    private Long toUserId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.reward);
    }

    private Map<String, Object> buildParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        // tagFragment is set only after a successful, non-empty tag load; before that, tagsJson
        // stays null and "tags" is left out of the map.
        if (tagFragment != null) {
            tagsJson = tagFragment.getSelectedTagsJson();
        }
        if (tagsJson != null) {
            map.put("tags", tagsJson);
        }

        // The text is trimmed, so blank input sends no "content" key.
        String suggestion = etSuggestion.getText().toString().trim();
        if (!TextUtils.isEmpty(suggestion)) {
            map.put("content", suggestion);
        }

        LoginJsonBean login = ZJHApplication.getInstance().getLoginInfo();
        if (login != null) {
            Long loginID = login.getUserID();
            if (loginID != null) {
                map.put("fromUserID", loginID);  /* 发起人！  */
            }
        }

        // A user id of 0, the value for a missing extra, is left out of the submit map.
        if (toUserId != null && toUserId != 0L) {
            map.put("toUserID", toUserId);          /* 被评价的人！  */
        }
        map.put("type", TYPE_PUNISH);               /* 评论的tag类型 */
        return map;
    }

    private void submitPunish(Map<String, Object> map) {
        showLoadingDialog();
        BusinessApi.getInstance().addPraise(map, new ResponseCallback<String>() {

            @Override
            public void onError(okhttp3.Request request, ResponseException error) {
                // Both callbacks return early once the activity is finishing, so no dialog or
                // toast is touched then. Errors only close the loading dialog and show no message.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String str) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // 评价上传成功
                ToastUtils.showResToastWithDuration(PunishActivity.this, R.string.reviews_upload_ok, Toast.LENGTH_SHORT);
                finish();
            }

        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_punish;
    }


    private void initData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // toUserId is non-null here because initView ran first, so "userID" is sent even when it
        // is 0.
        if (toUserId != null) {
            params.put("userID", toUserId);
        }
        params.put("type", TYPE_PUNISH);
        showLoadingDialog();
        BusinessApi.getInstance().getPraiseTags(params, new ResponseCallback<List<String>>() {
            @Override
            public void onError(okhttp3.Request request, ResponseException error) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(List<String> tags) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // A null or empty list leaves tagFragment unset, so the fragment shows no tags and
                // the submit carries none.
                if (tags != null && tags.size() > 0) {
                    for (String tag : tags) {
                        TagFragment.EntityVo tagVo = new TagFragment.EntityVo();
                        tagVo.setTagName(tag);
                        tagVo.setSelected(false);
                        tagList.add(tagVo);
                    }

                    tagFragment = (TagFragment) getSupportFragmentManager().findFragmentById(R.id.tags_container);
                    tagFragment.setTags(tagList);

                }
            }
        });
    }

    private void initView() {
        toUserId = getIntent().getLongExtra("toUserID", 0L);
        etSuggestion = (EditText) findViewById(R.id.et_punish_suggestion);
        Button btnUploadSuggestion = (Button) findViewById(R.id.btn_upload_punish);

        btnUploadSuggestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Map<String, Object> params = buildParams();
                submitPunish(params);
            }
        });

    }

}
