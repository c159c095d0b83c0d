/*
 * When ButterKnife binds DMVFaceCollectActivity, fills its three view fields from views found by
 * id in source, and sets them back to null on unbind.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class DMVFaceCollectActivity_ViewBinding<T extends DMVFaceCollectActivity> implements Unbinder {
  protected T target;

  public DMVFaceCollectActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // type, so a layout change must keep these ids and types.
    target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.title_left, "field 'mTitleLeft'", TextView.class);
    target.mBtnTakePicture = Utils.findRequiredViewAsType(source, R.id.btn_take_picture, "field 'mBtnTakePicture'", Button.class);
    target.mListViewFace = Utils.findRequiredViewAsType(source, R.id.list_face, "field 'mListViewFace'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleLeft = null;
    target.mBtnTakePicture = null;
    target.mListViewFace = null;

    this.target = null;
  }
}
