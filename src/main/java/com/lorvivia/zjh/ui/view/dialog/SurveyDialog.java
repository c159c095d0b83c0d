/*
 * Shows a text and an image in a dialog and animates them: the text fades in and out over 1000 ms,
 * and the image grows to 2.5 times its size over 700 ms and then shrinks back over 500 ms.
 * show(String, int, float, float) animates at once if onCreate has already bound the views, and
 * otherwise stores its arguments for onCreate.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;

public class SurveyDialog extends Dialog {
    /**
     * Pending values kept by show() until onCreate has bound the views; onCreate reads them once.
     */
    private String text;
    private int imageResId;
    private float offset;
    private float ratio;
    private TextView textView;
    private ImageView imageView;

    private SurveyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SurveyDialog(Context context, int imageResId, float ratio) {
        this(context, R.style.alert_dialog_auto);
    }

    private void animateSurvey(String text, int imageResId, float offset, float ratio) {
        textView.setText(text);
        imageView.setImageResource(imageResId);
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);

        // The four alpha keyframes are spread evenly over 1000 ms, so the text fades in over about
        // the first 333 ms, holds, and fades out over the last 333 ms.
        ObjectAnimator textFadeInOut = ObjectAnimator.ofFloat(textView, "alpha", 0, 1, 1, 0).setDuration(1000);
        textFadeInOut.start();

        ObjectAnimator upScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 2.5f).setDuration(700);
        ObjectAnimator upScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 2.5f).setDuration(700);
        ObjectAnimator downScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 2.5f, 1f).setDuration(500);
        ObjectAnimator downScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 2.5f, 1f).setDuration(500);

        AnimatorSet set = new AnimatorSet();
        set.play(upScaleX).with(upScaleY);
        // after(upScaleX) starts the shrink when the grow ends at 700 ms, so the image animation
        // lasts 1200 ms in total.
        set.play(downScaleY).with(downScaleX).after(upScaleX);
        set.start();
    }

    /**
     * This overload does not display the dialog; the platform show() still has to be called so
     * that onCreate runs and replays the stored values.
     */
    public void show(String text, int imageResId, float offset, float ratio) {
        if (textView != null) {
            animateSurvey(text, imageResId, offset, ratio);
        } else {
            this.text = text;
            this.imageResId = imageResId;
            this.offset = offset;
            this.ratio = ratio;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the lookups below, or findViewById returns null.
        setContentView(R.layout.dialog_survey);

        textView = findViewById(R.id.survey_dialog_textView);
        imageView = (ImageView) findViewById(R.id.survey_dialog_ImageView);

        // The stored values are replayed only after show() has stored a non-zero offset. Later
        // show() calls animate at once.
        if (offset == 0) {
            // 未初始化
            return;
        }

        animateSurvey(text, imageResId, offset, ratio);
    }
}
