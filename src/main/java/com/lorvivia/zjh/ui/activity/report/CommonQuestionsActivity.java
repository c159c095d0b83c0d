/*
 * Lists question topics under a heading, and tapping a topic opens QuestionDetailActivity with
 * that topic's first detail entry. The data comes from one of two sources. If the intent has
 * gotoDetail set to true, the groups are fetched from the server and the last one is used.
 * Otherwise a SuggestionQuestionBeans passed under beansExtra is used. Both paths set
 * questionBeans and details and then call initView before bindItemClicks, since the listener is
 * attached to the list that initView finds. The adapter and the click listener both read details
 * directly, so they always show whatever list was assigned last.
 */
package com.lorvivia.zjh.ui.activity.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.SuggestionQuestionBeans;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 意见建议的常见问题界面
 */

public class CommonQuestionsActivity extends BaseActivity {
    /**
     * Shared by QuestionAdapter and the item click listener; it stays null until one of the two
     * data paths assigns it.
     */
    private List<SuggestionQuestionBeans.DetailBean> details;
    public QuestionAdapter                      adapter;
    private ListView                                 listView;

    /**
     * Public and static so callers can use the same key when they put the bean into the intent.
     */
    public static String beansExtra = "beans";
    private SuggestionQuestionBeans questionBeans;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("常见问题");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // A missing extra counts as false, which selects the intent-bean path.
        boolean goToDetail = getIntent().getBooleanExtra("gotoDetail", false);
        if (goToDetail) {
            loadData();
        } else {
            // That path expects the bean to be present; if it is not, the getDetail() call throws
            // on null.
            this.questionBeans = (SuggestionQuestionBeans) getIntent().getSerializableExtra(beansExtra);
            details     = questionBeans.getDetail();

            initView();
            bindItemClicks();
        }
    }

    private void initView() {
        TextView menuNameTv = (TextView) findViewById(R.id.common_question_textView);
        listView = (ListView) findViewById(R.id.common_ex_listView);
        // A null menu title shows as an empty heading.
        String menuName = questionBeans.getMenu_detail() == null ? "" : questionBeans.getMenu_detail();
        menuNameTv.setText(menuName);
        adapter = new QuestionAdapter();
        listView.setAdapter(adapter);
    }

    private void bindItemClicks() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Topics with a null or empty theme_detail list ignore taps. Otherwise only
                // element 0 is sent, so any later entries are never opened from here.
                if (details.get(position).getTheme_detail() == null
                        || details.get(position).getTheme_detail().isEmpty()) return;

                Intent toDetailTntent = new Intent(getBaseContext(), QuestionDetailActivity.class);
                toDetailTntent.putExtra(QuestionDetailActivity.detailExtra,
                        details.get(position).getTheme_detail().get(0));
                startActivity(toDetailTntent);
            }
        });
    }

    private class QuestionAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null details list gives zero rows instead of throwing.
            return details == null ? 0 : details.size();
        }

        @Override
        public Object getItem(int position) {
            return details.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and caches its child views in
            // the tag. Recycled rows reuse those cached children.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CommonQuestionsActivity.this).inflate(R.layout.common_group_item,parent,false);
                holder.leftText = (TextView) convertView.findViewById(R.id.common_left_tv_item);
                holder.rightImage = (ImageView) convertView.findViewById(R.id.common_right_image_item);
                holder.spaceView  = convertView.findViewById(R.id.view_space);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            SuggestionQuestionBeans.DetailBean canQuestionBean = details.get(position);
            if( canQuestionBean == null ) return null;
            holder.spaceView.setVisibility(View.VISIBLE);
            String text = canQuestionBean.getTheme() == null ? "" : canQuestionBean.getTheme();
            holder.leftText.setText(text);
            // The color and size are set on every bind, so a recycled row never keeps some other
            // styling.
            holder.leftText.setTextColor(Color.parseColor("#333333"));
            holder.leftText.setTextSize(15);
            return convertView;
        }
    }

    public static class ViewHolder{
        TextView leftText;
        ImageView rightImage;
        View      spaceView;
    }

    private void loadData() {
        // When offline, the screen shows a toast and returns before any dialog is shown, and no
        // adapter is ever set.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(this, R.string.please_check_network_connect);
            return;
        }

        showLoadingDialog();

        BusinessApi.getInstance().getSuggestProblemsLists( new ResponseCallback<List<SuggestionQuestionBeans>>(){
            @Override
            public void onError(Request call, ResponseException exception) {
                // On error the dialog goes away, a message is shown and the list is never built.
                dismissLoadingDialog();
                if (!isFinishing()) {
                    ToastUtils.showToastRes(CommonQuestionsActivity.this, R.string.please_check_network_connect);
                }
            }

            @Override
            public void onSuccess(List<SuggestionQuestionBeans> questionBeanses) {
                // If the activity is finishing, the callback returns before touching the dialog or
                // the views.
                if (isFinishing()) return;

                dismissLoadingDialog();

                // A null response counts as empty. With three groups, mLength is 3 and the group
                // at index 2 is used.
                int mLength = questionBeanses == null ? 0 : questionBeanses.size();

                // An empty response leaves the screen with only the dismissed dialog and no list.
                if (mLength != 0) {
                    questionBeans = questionBeanses.get(mLength - 1);
                    details     = questionBeans.getDetail();

                    initView();
                    bindItemClicks();
                }
            }
        });
    }

    @Override
    protected int getContentRes() {
        // The ids found in initView must come from this layout.
        return R.layout.activity_common_questions;
    }
}
