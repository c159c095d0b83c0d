/*
 * Shows a property owner survey: first an intro screen with title, welcome text, picture and
 * village name, then a pager of question pages. onCreate picks where the survey comes from: a
 * survey id matched against the fetched list, a direct lookup by qu id, or a serialized bean from
 * the intent. Every path that gets a result ends in initView, which binds the views and, when a
 * survey was found, replaces questionId with the survey's qv id. The start button, or the remind
 * extra, calls showSurveyPager, which fetches the questions and fills the fragments array that the
 * adapter reads. isPageComplete, isAllAnswered and jumpToUnanswered let callers check answers and
 * move the pager.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.QuestionNaire;
import com.lorvivia.zjh.bridge.Questions;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.List;

import okhttp3.Request;

/**
 * 业主问卷调查界面
 */
public class OwnerSurveyActivity extends BaseActivity implements View.OnClickListener {

    public static String EXTRA_SURVEY_ID = "survey_id";
    public static String EXTRA_SURVEY_QU_ID = "SURVEY_QU_ID";
    public static String EXTRA_BEAN = "bean";
    public static String EXTRA_IS_REMIND = "is_remind";

    /**
     * Maps page index to its question fragment. It is filled only by buildFragments and read by
     * the adapter and by the answer checks.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private ViewPager pager;
    private TextView villageNameView;

    /**
     * Holds the survey id from the intent while matching against qu_id, then is overwritten in
     * initView with the qv id that loadQuestions sends.
     */
    private int questionId;
    private LinearLayout surveyLayout;

    private QuestionNaire questionNaire;
    private Questions questions;
    private SurveyPagerAdapter adapter;

    /**
     * 获取问卷
     */
    private void loadSurveyById() {
        // With no id there is nothing to match, so only the views are bound.
        if (questionId == 0) {
            initView();
            return;
        }
        // Without a network a toast is shown and initView is not reached, so the intro views are
        // never bound.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            return;
        }

        BusinessApi.getInstance().getQuestionnaires(
                new ResponseCallback<List<QuestionNaire>>() {
                    @Override
                    public void onError(Request call, ResponseException e) {
                        initView();
                    }

                    @Override
                    public void onSuccess(List<QuestionNaire> naires) {
                        // When the list is null or empty, or nothing matches, questionNaire stays
                        // null and initView only binds the views.
                        if (naires != null && naires.size() > 0) {

                            for (QuestionNaire questionNaire : naires) {
                                // Takes the first survey whose qu id equals the requested id and
                                // stops scanning.
                                if (questionNaire.getQu_id() == questionId) {
                                    OwnerSurveyActivity.this.questionNaire = questionNaire;
                                    break;
                                }
                            }
                        }
                        initView();
                    }
                });
    }

    private void loadSurveyByQuId(int surveyQuId) {
        BusinessApi.getInstance().getQuestionnaire(surveyQuId, new ResponseCallback<List<QuestionNaire>>() {
            @Override
            public void onError(Request call, ResponseException e) {
                initView();
            }

            @Override
            public void onSuccess(List<QuestionNaire> questionNaires) {
                if (questionNaires != null && !questionNaires.isEmpty()) {
                    // Only the first survey returned is used. An empty or null list leaves
                    // questionNaire unset.
                    questionNaire = questionNaires.get(0);
                }
                initView();
            }
        });
    }


    /**
     * 获取问卷调查
     */
    private void loadQuestions() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        showLoadingDialog();
        BusinessApi.getInstance().getQuestions(questionId, new ResponseCallback<Questions>() {
            @Override
            public void onError(Request call, ResponseException e) {
                // Skips UI work when the response arrives after the activity has started
                // finishing.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Questions questions) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // Pages are built only when both the response and its question list are non-null.
                // Otherwise the pager stays empty.
                if (questions != null && questions.getQuestions() != null) {

                    OwnerSurveyActivity.this.questions = questions;
                    villageNameView.setText(OwnerSurveyActivity.this.questions.getVillage_name() == null ? "" : OwnerSurveyActivity.this.questions.getVillage_name());
                    buildFragments(questions);
                }

            }
        });
    }

    private void showSurveyPager() {
        pager = (ViewPager) findViewById(R.id.owner_survey_pager);
        surveyLayout.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        // The request is started before the adapter exists. The adapter is created just below
        // while fragments is still empty, and buildFragments later notifies it.
        loadQuestions();

        adapter = new SurveyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
    }

    /**
     * 创建问卷调查问题
     */
    private void buildFragments(Questions questions) {
        List<Questions.QuestionsBean> questionsBeanList = questions.getQuestions();
        int size = questionsBeanList.size();
        // The counter is advanced inside the put call. The key is read before ++i runs, so the key
        // is 0-based and the page number passed is 1-based: with i = 0, key 0 gets page 1 and i
        // becomes 1. The loop stops at the first null entry, so later questions get no page.
        for (int i = 0; i < size; ) {
            if (questionsBeanList.get(i) == null) {
                break;
            }

            fragments.put(i, SurveyQuestionFragment.newInstance(++i, questions));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示问卷调查详情
     */
    private void initView() {
        findViewById(R.id.owner_survey_start_survey).setOnClickListener(this);
        villageNameView = (TextView) findViewById(R.id.owner_survey_village_name);

        surveyLayout = (LinearLayout) findViewById(R.id.owner_survey_layout);
        ImageView imageView = (ImageView) findViewById(R.id.owner_survey_ImageView);
        TextView titleView = (TextView) findViewById(R.id.owner_survey_title);

        // When no survey was found, the views stay at their layout defaults and the pager is never
        // opened from here.
        if (questionNaire == null) {
            return;
        }
        questionId = questionNaire.getQv_id();
        villageNameView.setText(questionNaire.getVillage_name() == null ? "" : questionNaire.getVillage_name());
        ImageLoaderUtils.loadWithPlaceholder(questionNaire.getQu_picture(), imageView, R.drawable.banner_questionnaire);
        titleView.setText(questionNaire.getQu_welcome() == null ? getResources().getString(R.string.owner_survey_hint) : questionNaire.getQu_welcome());

        ZjhLogger.error("ZZJ", "questionID===" + questionId);

        mTitleBuilder.setTitleText(questionNaire.getQu_title() == null ? "" : questionNaire.getQu_title());

        // The remind extra skips the intro and opens the questions at once.
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_IS_REMIND, false)) {
            showSurveyPager();
        }

    }


    public boolean isPageComplete(int position) {
        // Asks the page fragment at that index whether it has been answered.
        return ((SurveyQuestionFragment) adapter.getItem(position)).isAnswered();
    }

    public Questions getQuestions() {
        return questions;
    }

    /**
     * 类型为3的问题之前的所有问题是否都已作答
     */
    public Boolean isAllAnswered() {
        // Checks pages in order and stops at the first type 3 question. For types [1, 2, 3, 1],
        // only pages 0 and 1 must be answered.
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            if (questions.getQuestions().get(i).getType() == 3) {
                break;
            }
            if (!((SurveyQuestionFragment) adapter.getItem(i)).isAnswered()) {
                return false;
            }
        }
        return true;
    }

    public void jumpToUnanswered(int position) {
        if (pager == null) {
            return;
        }
        int currentItem = position;
        // A position of -1 means scanning starts at the page now shown.
        if (position == -1) {
            currentItem = pager.getCurrentItem();
        }
        int size = fragments.size();
        for (int i = currentItem; i < size;) {
            // When position is 0, the scan runs from the first page and stops at a type 3 question
            // or at the current page. With the current page at 2, only pages 0 and 1 are checked.
            if (position == 0 && (questions.getQuestions().get(i).getType() == 3
                    || i == pager.getCurrentItem())) {
                break;
            }

            if (!((SurveyQuestionFragment) adapter.getItem(i)).isAnswered()) {
                pager.setCurrentItem(i, true);
                return;
            }
            ++i;
        }

        // Goes to the last page when no unanswered page was found before the scan stopped.
        pager.setCurrentItem(fragments.size() - 1, true);
    }

    private class SurveyPagerAdapter extends FragmentPagerAdapter {

        private SurveyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("");
    }

    @Override
    public void onClick(View v) {
        showSurveyPager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as 0, which makes the code fall through to the next source: survey
        // id, then qu id, then the serialized bean.
        questionId = getIntent().getIntExtra(EXTRA_SURVEY_ID, 0);
        if (questionId != 0) {
            loadSurveyById();
        } else {
            int surveyQuId = getIntent().getIntExtra(EXTRA_SURVEY_QU_ID, 0);
            if (surveyQuId != 0) {
                loadSurveyByQuId(surveyQuId);
            } else {
                questionNaire = (QuestionNaire) getIntent().getSerializableExtra(EXTRA_BEAN);
                initView();
            }
        }

    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_owner_survey;
    }
}
