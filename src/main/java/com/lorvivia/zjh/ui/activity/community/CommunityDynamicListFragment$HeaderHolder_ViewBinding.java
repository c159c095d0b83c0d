/*
 * Fills a HeaderHolder's three view fields from a source view by id and clears them again in
 * unbind. No click handlers are involved, so the binding keeps only the target.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.CasualRoundCornerImageView;

public class CommunityDynamicListFragment$HeaderHolder_ViewBinding<T extends CommunityDynamicListFragment.HeaderHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CommunityDynamicListFragment$HeaderHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source, and the error names the field from
    // the quoted text.
    target.mSenderHeaderImage = Utils.findRequiredViewAsType(source, R.id.crc_sender_header_image, "field 'mSenderHeaderImage'", CasualRoundCornerImageView.class);
    target.mSimpleText = Utils.findRequiredViewAsType(source, R.id.tv_simple_text, "field 'mSimpleText'", TextView.class);
    target.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.header_container, "field 'mHeaderContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSenderHeaderImage = null;
    target.mSimpleText = null;
    target.mHeaderContainer = null;

    this.target = null;
  }
}
