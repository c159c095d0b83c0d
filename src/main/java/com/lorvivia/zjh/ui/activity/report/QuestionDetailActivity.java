/*
 * Shows one question's HTML answer in a WebView with its title above it, and a link below that
 * opens SuggestionActivity. onCreate reads the ThemeDetailBean extra, then finds the views, fills
 * them and sets up the link. initView has to run first because the other two steps write into the
 * views it looks up.
 */
package com.lorvivia.zjh.ui.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.SuggestionQuestionBeans;
import com.lorvivia.zjh.ui.activity.BaseActivity;

public class QuestionDetailActivity extends BaseActivity {
    private WebView  webView;
    private TextView hintView;
    private TextView suggestView;

    private SuggestionQuestionBeans.DetailBean.ThemeDetailBean themeDetail;

    public static String detailExtra = "detail_question";

    /**
     * The span makes part of the fixed prompt tappable, and LinkMovementMethod lets the TextView
     * deliver those taps.
     */
    private void setupSuggestLink(){
        String text = "还没有解决您的问题？去反馈";
        // 转成可点击的Span并监听
        SpannableString spanStr = new SpannableString(text);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widgetView) {
                Intent to = new Intent(QuestionDetailActivity.this,SuggestionActivity.class);
                startActivity(to);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.main_blue));  // 设置前景色为蓝色
                ds.setUnderlineText(true);  // 显示下划线
            }
        };
        // The text is 13 characters long, so the range 10 to 13 covers the last three: everything
        // after the question mark.
        spanStr.setSpan(clickable,10,13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        suggestView.setText(spanStr);
        suggestView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initData() {
        // With no detail bean, both views stay empty, but onCreate still sets up the suggestion
        // link.
        if(null == themeDetail) return;
        // A null answer loads an empty page instead of failing.
        String questionWeb  = themeDetail.getQuestion() == null ? "" : themeDetail.getQuestion();
        // The HTML is passed as is, not URL-encoded, with UTF-8 given as its encoding.
        webView.loadDataWithBaseURL(null, questionWeb, "text/html", "UTF-8", null);
        String questionHint = themeDetail.getQuestion_name() != null ? themeDetail.getQuestion_name() : "";
        hintView.setText(questionHint);
    }

    private void initView() {
        webView     = (WebView) findViewById(R.id.question_detail_textview);
        hintView    = (TextView) findViewById(R.id.question_detail_hint);
        suggestView = (TextView) findViewById(R.id.question_detail_suggest);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("常见问题");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast expects the object that CommonQuestionsActivity puts under detailExtra; if the
        // extra is absent, themeDetail is null.
        this.themeDetail = (SuggestionQuestionBeans.DetailBean.ThemeDetailBean) getIntent()
                .getSerializableExtra(detailExtra);
        initView();
        initData();
        setupSuggestLink();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_question_detail;
    }
}
