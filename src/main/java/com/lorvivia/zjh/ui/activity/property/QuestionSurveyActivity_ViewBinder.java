/*
 * Gives ButterKnife a factory that builds QuestionSurveyActivity_ViewBinding for a given target
 * and view source and returns it as the Unbinder.
 */
package com.lorvivia.zjh.ui.activity.property;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QuestionSurveyActivity_ViewBinder implements ViewBinder<QuestionSurveyActivity> {
  @Override
  public Unbinder bind(Finder finder, QuestionSurveyActivity target, Object source) {
    return new QuestionSurveyActivity_ViewBinding<>(target, finder, source);
  }
}
