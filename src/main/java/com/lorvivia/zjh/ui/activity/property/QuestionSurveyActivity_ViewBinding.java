/*
 * Binds the activity's questionnaire list and description text to their views by ID, each required
 * to be of the stated type. unbind nulls both fields and the target, and a second call throws
 * IllegalStateException.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class QuestionSurveyActivity_ViewBinding<T extends QuestionSurveyActivity> implements Unbinder {
  protected T target;

  public QuestionSurveyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mListQuestion = Utils.findRequiredViewAsType(source, R.id.list_question, "field 'mListQuestion'", RecyclerView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_question_des, "field 'mTvDes'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListQuestion = null;
    target.mTvDes = null;

    this.target = null;
  }
}
