/*
 * Shows one question of a survey inside OwnerSurveyActivity, either as five mood radio buttons or,
 * for type 3, as a free-text box. newInstance packs a 1-based index and a Questions object into
 * the arguments. onActivityCreated binds the views, builds the page from that argument copy, and
 * then takes the activity's own Questions object. Answers are written into that shared object as
 * content strings at index position - 1. Picking a mood shows a popup for 1.2 seconds and then
 * asks the activity to move on. On the last page the button filters the answers with the
 * activity's page checks, sends them as Gson JSON through BusinessApi, and finishes the activity
 * once the user confirms the success dialog.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.Questions;
import com.lorvivia.zjh.data.http.callback.RequestListener;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SubmitSuccessDialog;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.ui.view.dialog.SurveyDialog;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SurveyQuestionFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Argument key for the 1-based question number that initData reads as position.
     */
    public static String ARG_INDEX = "index";
    /**
     * Argument key for the serialized Questions object; only initData reads it.
     */
    public static String ARG_QUESTION_BEAN = "question_bean";

    private TextView positionText;
    private TextView detailText;
    private RadioGroup radioGroup;
    private LinearLayout buttonContainer;

    private RadioButton veryUnhappyButton;
    private RadioButton unhappyButton;
    private RadioButton normalButton;
    private RadioButton happyButton;
    private RadioButton veryHappyButton;

    private Button uploadButton;

    private View rootView;
    /**
     * 1-based page number, so the answer slot is questions.getQuestions().get(position - 1);
     * position 1 maps to index 0.
     */
    private int position;
    private Questions questions;
    private OwnerSurveyActivity activity;

    private SurveyDialog moodDialog;

    /**
     * Set by a mood choice, by non-empty text, or by a click on a non-last page; cleared only when
     * the text box is emptied. Read from outside through isAnswered.
     */
    private boolean answered = false;

    /**
     * Number of questions; when position equals total, this page is the last and its button
     * uploads instead of moving on.
     */
    private int total;

    private TextView questionLabel;

    private SubmitSuccessDialog submitSuccessDialog;

    public boolean isAnswered() {
        return answered;
    }

    public static SurveyQuestionFragment newInstance(int index, Questions questions) {
        SurveyQuestionFragment fragment = new SurveyQuestionFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        args.putSerializable(ARG_QUESTION_BEAN, questions);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept, so a later onCreateView call on the same instance returns the
        // same view with its state intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.owner_survey_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The cast means this fragment can only be hosted by OwnerSurveyActivity.
        activity = (OwnerSurveyActivity) getActivity();

        // Must run before initData, which uses positionText, radioGroup and questionLabel.
        findViews();

        initData();

        // Assigned after initData, so answers go into the activity's shared object, not the
        // argument copy. The watcher and radio callbacks run only later, so they see this field.
        questions = activity.getQuestions();

    }

    private void initData() {
        Bundle arguments = getArguments();
        position = arguments.getInt(ARG_INDEX, 0);

        // A local that shadows the field; it is used only to lay out the page.
        Questions questions = (Questions) arguments.getSerializable(ARG_QUESTION_BEAN);

        // With no questions or no list, the page stays unbuilt and total stays 0.
        if (questions == null) {
            return;
        }

        List<Questions.QuestionsBean> questionsBeans = questions.getQuestions();
        if (questionsBeans == null) {
            return;
        }

        total = questionsBeans.size();

        positionText.setText(String.format(getString(R.string.question_total), position, questionsBeans.size()));

        // Example: position 3 with 5 questions reads index 2.
        Questions.QuestionsBean question = questionsBeans.get(position - 1);

        int type = question.getType();
        if (type == 3) {
            setupEditText(question);
        } else {
            detailText = (TextView) rootView.findViewById(R.id.survey_fragment_detail);
            detailText.setText(question.getContent() == null ? "" : question.getContent());

            // Sets answered from the group's current state; -1 means no button is checked.
            answered = radioGroup.getCheckedRadioButtonId() != -1;

            setupOptions();
        }

        // Prefixes the label with its number, e.g. "3、" followed by the question label.
        questionLabel.setText(position + "、" + question.getQuestion_label());
    }

    /**
     * Builds an icon that shows selectedRes when selected or checked and normalRes otherwise; -1
     * for either gives no drawable for that state.
     */
    private StateListDrawable createStateDrawable(int normalRes, int selectedRes) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable drawableBackground = (normalRes == -1 ? null : ContextCompat
                .getDrawable(getContext(), normalRes));
        Drawable drawableForeGround = (selectedRes == -1 ? null : ContextCompat
                .getDrawable(getContext(), selectedRes));

        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawableForeGround);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawableForeGround);
        // The empty state set matches everything, so it must be added last or it would hide the
        // selected and checked entries.
        stateListDrawable.addState(new int[]{}, drawableBackground);

        // Bounds are required because setCompoundDrawables, unlike its intrinsic-bounds variant,
        // draws with the drawable's own bounds.
        stateListDrawable.setBounds(0, 0, stateListDrawable.getMinimumWidth(), stateListDrawable.getMinimumHeight());

        return stateListDrawable;
    }

    private void setupOptions() {

        // Only the last page gets the upload button. It starts disabled until a choice is made,
        // and onCheckedChanged enables it.
        if (position == total) {
            uploadButton = (Button) rootView.findViewById(R.id.survey_fragment_button_upload_1);
            uploadButton.setBackgroundResource(R.drawable.bg_blue_bound_white_selector);
            uploadButton.setOnClickListener(this);
            uploadButton.setVisibility(View.VISIBLE);

            if (answered) {
                uploadButton.setEnabled(true);
            } else {
                uploadButton.setEnabled(false);
            }
        }

        detailText.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);

        detailText.setVisibility(View.VISIBLE);

        RadioGroup group = (RadioGroup) rootView.findViewById(R.id.survey_fragment_group);
        // Looks up the same group as radioGroup; registering here means each check fires
        // onCheckedChanged.
        group.setOnCheckedChangeListener(this);

        veryUnhappyButton = (RadioButton) rootView.findViewById(R.id.survey_fragment_button1);
        unhappyButton = (RadioButton) rootView.findViewById(R.id.survey_fragment_button2);
        normalButton = (RadioButton) rootView.findViewById(R.id.survey_fragment_button3);
        happyButton = (RadioButton) rootView.findViewById(R.id.survey_fragment_button4);
        veryHappyButton = (RadioButton) rootView.findViewById(R.id.survey_fragment_button5);

        veryUnhappyButton.setCompoundDrawables(null, createStateDrawable(R.drawable.icon_veryunhappy,
                R.drawable.icon_veryunhappy_selected), null, null);
        unhappyButton.setCompoundDrawables(null, createStateDrawable(R.drawable.icon_unhappy,
                R.drawable.icon_unhappy_selected), null, null);
        normalButton.setCompoundDrawables(null, createStateDrawable(R.drawable.icon_normal,
                R.drawable.icon_normal_selected), null, null);
        happyButton.setCompoundDrawables(null, createStateDrawable(R.drawable.icon_happy,
                R.drawable.icon_happy_selected), null, null);
        veryHappyButton.setCompoundDrawables(null, createStateDrawable(R.drawable.icon_veryhappy,
                R.drawable.icon_veryhappy_selected), null, null);
    }

    private void findViews() {
        positionText = (TextView) rootView.findViewById(R.id.survey_fragment_position);
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.ll_container_but);
        questionLabel = (TextView) rootView.findViewById(R.id.question_label);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.survey_fragment_group);
    }

    /**
     * Free-text page: one button reads "upload" on the last page and "next question" otherwise.
     * Both cases go through onClick.
     */
    private void setupEditText(Questions.QuestionsBean question) {
        EditText editText = (EditText) rootView.findViewById(R.id.survey_fragment_editText);
        Button button_next_or_upload = (Button) rootView.findViewById(R.id.survey_fragment_button_upload_2);
        button_next_or_upload.setOnClickListener(this);
        button_next_or_upload.setVisibility(View.VISIBLE);

        if (position == total) {
            button_next_or_upload.setText(getString(R.string.upload));
        } else {
            button_next_or_upload.setText(getString(R.string.next_question));
        }
        editText.setHint(question.getContent() == null ? "" : question.getContent());
        editText.setVisibility(View.VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text clears the stored content and the answered flag.
                if (!TextUtils.isEmpty(s)) {
                    // Returns when the list has exactly position - 1 entries, which would make the
                    // get below out of range.
                    if (questions.getQuestions().size() == position - 1) {
                        return;
                    }
                    Questions.QuestionsBean questionsBean = questions.getQuestions().get(position - 1);
                    // The answer is stored trimmed, but any non-empty text, even only spaces,
                    // marks the page answered.
                    questionsBean.setContent(s.toString().trim());
                    answered = true;
                } else if (questions.getQuestions().size() != position - 1) {
                    questions.getQuestions().get(position - 1).setContent("");
                    answered = false;
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Read before the switch so the popup lines up vertically with the radio group.
        float y = radioGroup.getY();

        // The dialog is built once and reused. Its vertical anchor is half the screen height minus
        // AppUtils.dpToPx(100). Example: if the height is 1920 and dpToPx returns 300, the result
        // is 660.
        if (moodDialog == null) {
            Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            int y_desc = displayMetrics.heightPixels / 2 - AppUtils.dpToPx(getActivity(), 100.0F);
            moodDialog = new SurveyDialog(getContext(), y_desc, normalButton.getX());
            moodDialog.setCanceledOnTouchOutside(false);
            // Not cancellable, so only the delayed dismiss in showMoodPopup closes it.
            moodDialog.setCancelable(false);
        }

        answered = true;

        if (uploadButton != null) {
            uploadButton.setEnabled(true);
        }

        // Each button stores its rank as a string, from "1" for button1 to "5" for button5.
        // Example: checking button3 on page 2 sets index 1 to "3". The popup shows that choice's
        // label and its unselected icon.
        switch (checkedId) {
            case R.id.survey_fragment_button1:
                showMoodPopup("很不满意", R.drawable.icon_veryunhappy, veryUnhappyButton.getX(), y);
                questions.getQuestions().get(this.position - 1).setContent(String.valueOf(1));
                break;
            case R.id.survey_fragment_button2:
                showMoodPopup("不满意", R.drawable.icon_unhappy, unhappyButton.getX(), y);
                questions.getQuestions().get(this.position - 1).setContent(String.valueOf(2));
                break;
            case R.id.survey_fragment_button3:
                showMoodPopup("一般", R.drawable.icon_normal, normalButton.getX(), y);
                questions.getQuestions().get(this.position - 1).setContent(String.valueOf(3));
                break;
            case R.id.survey_fragment_button4:
                showMoodPopup("满意", R.drawable.icon_happy, happyButton.getX(), y);
                questions.getQuestions().get(this.position - 1).setContent(String.valueOf(4));
                break;
            case R.id.survey_fragment_button5:
                showMoodPopup("很满意", R.drawable.icon_veryhappy, veryHappyButton.getX(), y);
                questions.getQuestions().get(this.position - 1).setContent(String.valueOf(5));
                break;
        }

    }

    /**
     * Does nothing while the popup is already showing. A quick second choice still stores its
     * answer but gets no popup and no extra move.
     */
    private void showMoodPopup(String mood, int icon, float x, float y) {
        if (moodDialog == null || moodDialog.isShowing()) {
            return;
        }

        // The first call passes label, icon and position to the dialog, and the plain show() then
        // displays it.
        moodDialog.show(mood, icon, x, y);
        moodDialog.show();
        // Hide the popup after a short delay and move on
        radioGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1200 ms the popup closes and jumpToUnanswered(-1) moves on. The same -1 is
                // used by the next-question button.
                moodDialog.dismiss();
                if (activity != null) {
                    activity.jumpToUnanswered(-1);
                }
            }
        }, 1200);
    }

    @Override
    public void onClick(final View v) {
        // The activity is set in onActivityCreated; before that, clicks do nothing.
        if (activity == null) {
            return;
        }

        // On the last page the click submits only when the activity reports every question
        // answered. Otherwise a dialog with only a cancel button appears, and cancelling calls
        // jumpToUnanswered(0).
        if (position == total) {
            if (activity.isAllAnswered()) {
                submitAnswers();
            } else {

                SimpleDialog.Builder builder = SimpleDialog.create(getContext(), getFragmentManager());
                builder.setTitle(getString(R.string.you_have_some_questions_donot_choosed));
                builder.setMessage(null);
                builder.setCancelableOnTouchOutside(true).setCancelable(true);
                // Null gives no positive button, so closing the dialog leads only to onCanceled.
                builder.setPositiveButton(null);
                builder.setNegativeButton(getString(R.string.cacel_choose));
                SimpleDialog simpleDialog = (SimpleDialog) builder.show();
                simpleDialog.setListener(new ISimpleDialogListener() {
                    @Override
                    public void onSelected(int requestCode) {

                    }

                    @Override
                    public void onCanceled(int requestCode) {
                        activity.jumpToUnanswered(0);
                    }
                });
            }
        } else {
            // On a non-last page the button counts as an answer even when nothing was chosen or
            // typed.
            answered = true;
            activity.jumpToUnanswered(-1);
        }
    }

    private void submitAnswers() {
        // When offline a toast is shown and nothing is sent, so the loading dialog is never
        // opened.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showResToast(getContext(), R.string.network_unavailable);
            return;
        }

        showLoadingDialog();

        List<Questions.QuestionsBean> questionsBeans = questions.getQuestions();
        List<Questions.QuestionsBean> list = new ArrayList<>();
        // Here i is 0-based and is passed as is to isPageComplete; only pages it reports complete
        // are kept, in order.
        for (int i = 0; i < questionsBeans.size(); i++) {
            Questions.QuestionsBean questionsBean = questionsBeans.get(i);
            if (activity.isPageComplete(i)) {
                list.add(questionsBean);
            }
        }
        // Hands the filtered list to the shared Questions object before serializing. The
        // activity's own object therefore ends up holding only the kept questions.
        questions.setQuestions(list);

        Gson gson = new Gson();
        // The whole Questions object, not just the list, is sent as JSON to submitQuestionnaire.
        String s = gson.toJson(questions);
        ZjhLogger.error("ZZJ", "s====" + s);
        BusinessApi.getInstance().submitQuestionnaire(s, new RequestListener() {
            @Override
            public void onSuccess(String data) {
                // The callback can arrive after the fragment has left its activity, and then it
                // does nothing.
                if (getContext() == null) {
                    return;
                }

                dismissLoadingDialog();

                // The success dialog and its listener are created on the first success and reused.
                // Confirming finishes the hosting activity.
                if (submitSuccessDialog == null) {
                    submitSuccessDialog = SubmitSuccessDialog.newInstance();
                    submitSuccessDialog.setListener(new SubmitSuccessDialog.SubmitCallback() {
                        @Override
                        public void onConfirm() {
                            getActivity().finish();
                        }
                    });
                }
                submitSuccessDialog.show(getChildFragmentManager(), "SubmitSuccessDialog");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (getContext() == null) {
                    return;
                }

                // On failure only the loading dialog is dismissed, and the user stays on the last
                // page.
                dismissLoadingDialog();
            }
        });
    }
}
