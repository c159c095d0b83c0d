/*
 * Applies the same binding pattern to AddJavaDMVFaceActivity. The constructor finds 12 ids under
 * the root view, casts each view to its widget type and stores it in the activity field; unbind
 * nulls those 12 fields and then the target. ButterKnife.bind in that activity's onCreate creates
 * this binding, so the fields are usable right after that call.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class AddJavaDMVFaceActivity_ViewBinding<T extends AddJavaDMVFaceActivity> implements Unbinder {
  protected T target;

  /**
   * Lookups run in order, so a missing id or a view of another type throws IllegalStateException
   * naming that field, and later fields stay unset.
   */
  public AddJavaDMVFaceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.title_left, "field 'mTitleLeft'", TextView.class);
    target.mAddFaceRoom = Utils.findRequiredViewAsType(source, R.id.add_face_room, "field 'mAddFaceRoom'", TextView.class);
    target.mRlAddFaceRoom = Utils.findRequiredViewAsType(source, R.id.rl_add_face_room, "field 'mRlAddFaceRoom'", RelativeLayout.class);
    target.mRlAddFaceRole = Utils.findRequiredViewAsType(source, R.id.rl_add_face_role, "field 'mRlAddFaceRole'", RelativeLayout.class);
    target.mAddFaceRole = Utils.findRequiredViewAsType(source, R.id.add_face_role, "field 'mAddFaceRole'", TextView.class);
    target.mRlAddFaceCard = Utils.findRequiredViewAsType(source, R.id.rl_add_face_card, "field 'mRlAddFaceCard'", RelativeLayout.class);
    target.mAddFaceCard = Utils.findRequiredViewAsType(source, R.id.add_face_card, "field 'mAddFaceCard'", TextView.class);
    target.mRlAddFacePhoto = Utils.findRequiredViewAsType(source, R.id.rl_add_face_photo, "field 'mRlAddFacePhoto'", RelativeLayout.class);
    target.mAddFaceSave = Utils.findRequiredViewAsType(source, R.id.add_face_save, "field 'mAddFaceSave'", Button.class);
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    target.mImageFace = Utils.findRequiredViewAsType(source, R.id.image_face, "field 'mImageFace'", ImageView.class);
    target.mImageDelete = Utils.findRequiredViewAsType(source, R.id.image_delete, "field 'mImageDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Fails on a second call, because the target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleLeft = null;
    target.mAddFaceRoom = null;
    target.mRlAddFaceRoom = null;
    target.mRlAddFaceRole = null;
    target.mAddFaceRole = null;
    target.mRlAddFaceCard = null;
    target.mAddFaceCard = null;
    target.mRlAddFacePhoto = null;
    target.mAddFaceSave = null;
    target.mLlContainer = null;
    target.mImageFace = null;
    target.mImageDelete = null;

    // Nulling the target last is what makes a repeated call hit the check above.
    this.target = null;
  }
}
