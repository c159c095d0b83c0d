/*
 * Lists questionnaires of the type given by the EXTRA_SURVEY_ID extra and opens the chosen one in
 * OwnerSurveyActivity. loadQuestions checks the network and fetches through BusinessApi, then
 * either hands the list to showQuestions or writes a no-questionnaire message to mTvDes. It runs
 * in onCreate and again in every onResume, so the list is refreshed whenever the screen returns to
 * the front, and on first start it runs twice. When launched with is_from_card, the first
 * questionnaire is opened directly and this screen finishes.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.QuestionNaire;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.module.recyclerview.view.LinearDividerDecoration;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

public class QuestionSurveyActivity extends BaseActivity {

    @BindView(R.id.list_question)
    RecyclerView mListQuestion;

    @BindView(R.id.tv_question_des)
    TextView mTvDes;

    /**
     * Survey type sent to the API; 0 when the extra is absent.
     */
    private int questionType=0;

    /**
     * Each row shows only the questionnaire's title.
     */
    class QuestionAdapter extends BaseRecyclerAdapter<QuestionNaire> {

        public QuestionAdapter(Context context, int layoutId, List<QuestionNaire> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(RecyclerViewHolder holder, List<QuestionNaire> qNaireLists, int position) {
            QuestionNaire bean = qNaireLists.get(position);
            holder.setText(R.id.tv_question_title, bean.getQu_title());
        }

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("问卷调查");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        questionType=this.getIntent().getIntExtra(OwnerSurveyActivity.EXTRA_SURVEY_ID, 0);
        loadQuestions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadQuestions();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_question;
    }

    private void loadQuestions() {
        // When offline only a toast appears; the current list and text stay as they are.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showTextRes(this, R.string.network_unavailable);
            return;
        }

        showLoadingDialog();
        BusinessApi.getInstance().getQuestionnaire(questionType, new ResponseCallback<List<QuestionNaire>>() {

            @Override
            public void onError(Request request, ResponseException exception) {
                dismissLoadingDialog();
                // Errors show the same no-questionnaire text as an empty result.
                mTvDes.setText("您暂没有需要填写的问卷");
            }

            @Override
            public void onSuccess(List<QuestionNaire> pageResult) {
                dismissLoadingDialog();
                if (pageResult != null && pageResult.size() > 0) {
                    showQuestions(pageResult);
                } else {
                    mTvDes.setText("您暂没有需要填写的问卷");
                }
            }
        });
    }

    private void showQuestions(final List<QuestionNaire> questions) {
        // The load of onCreate and that of onResume both land here: once the first has opened the
        // questionnaire and finished, the second does nothing.
        if (isFinishing()) {
            return;
        }
        // A card launch skips the list: the first entry is opened and the activity finished,
        // though the list below is still built for this call.
        if (this.getIntent().getBooleanExtra("is_from_card", false)) {// 跳转到问卷调查
            Intent intent2 = new Intent();
            intent2.setClass(QuestionSurveyActivity.this, OwnerSurveyActivity.class);
            intent2.putExtra(OwnerSurveyActivity.EXTRA_BEAN, questions.get(0));
            startActivity(intent2);
            finish();
        }

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mListQuestion.setLayoutManager(manager);
        // A fresh adapter replaces the previous one on every load.
        MultiItemTypeAdapter adapter = new QuestionAdapter(this, R.layout.item_question, questions);
        mListQuestion.setAdapter(adapter);
        // The divider is added only once, since repeated loads would otherwise stack one divider
        // per call.
        if (mListQuestion.getItemDecorationCount() == 0) mListQuestion.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.shape_divider_bg_with_border_grey));
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                intent.setClass(QuestionSurveyActivity.this, OwnerSurveyActivity.class);
                // The questionnaire at the tapped position goes to OwnerSurveyActivity under
                // EXTRA_BEAN, and this list stays open.
                intent.putExtra(OwnerSurveyActivity.EXTRA_BEAN, questions.get(position));
                startActivity(intent);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long clicks are left unconsumed.
                return false;
            }
        });
    }

}
