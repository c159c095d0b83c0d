/*
 * Wires the view fields of an AddDMVFaceActivity to views found under a root view, and clears them
 * again on unbind. The constructor looks up 25 ids, casts each view to the declared widget type
 * and stores it in the matching field of the target. unbind nulls those same 25 fields and then
 * drops the target. The constructor must run before the activity reads any of these fields, and
 * unbind can succeed only once per instance.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class AddDMVFaceActivity_ViewBinding<T extends AddDMVFaceActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null after unbind, which is how a second
   * unbind call is detected.
   */
  protected T target;

  /**
   * The source is the root view to search. Lookups run in order, so a missing id or a view of
   * another widget type makes ButterKnife throw IllegalStateException partway, naming the field
   * from its description string. Fields after that lookup stay unset.
   */
  public AddDMVFaceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.title_left, "field 'mTitleLeft'", TextView.class);
    target.mAddFaceRoom = Utils.findRequiredViewAsType(source, R.id.add_face_room, "field 'mAddFaceRoom'", TextView.class);
    target.mRlAddFaceRoom = Utils.findRequiredViewAsType(source, R.id.rl_add_face_room, "field 'mRlAddFaceRoom'", RelativeLayout.class);
    target.mAddFaceFamily = Utils.findRequiredViewAsType(source, R.id.add_face_family, "field 'mAddFaceFamily'", RadioButton.class);
    target.mAddFaceTenant = Utils.findRequiredViewAsType(source, R.id.add_face_tenant, "field 'mAddFaceTenant'", RadioButton.class);
    target.mAddFaceVisitor = Utils.findRequiredViewAsType(source, R.id.add_face_visitor, "field 'mAddFaceVisitor'", RadioButton.class);
    target.mAddFaceIdentity = Utils.findRequiredViewAsType(source, R.id.add_face_identity, "field 'mAddFaceIdentity'", RadioGroup.class);
    target.mRlPropertyRoles = Utils.findRequiredViewAsType(source, R.id.rl_property_roles, "field 'mRlPropertyRoles'", RelativeLayout.class);
    target.mAddFaceName = Utils.findRequiredViewAsType(source, R.id.add_face_name, "field 'mAddFaceName'", TextView.class);
    target.mRlAddFaceName = Utils.findRequiredViewAsType(source, R.id.rl_add_face_name, "field 'mRlAddFaceName'", RelativeLayout.class);
    target.mAddFaceMale = Utils.findRequiredViewAsType(source, R.id.add_face_male, "field 'mAddFaceMale'", RadioButton.class);
    target.mAddFaceFemale = Utils.findRequiredViewAsType(source, R.id.add_face_female, "field 'mAddFaceFemale'", RadioButton.class);
    target.mAddFaceSex = Utils.findRequiredViewAsType(source, R.id.add_face_sex, "field 'mAddFaceSex'", RadioGroup.class);
    target.mAddFaceCellphone = Utils.findRequiredViewAsType(source, R.id.add_face_cellphone, "field 'mAddFaceCellphone'", TextView.class);
    target.mRlAddFacePhone = Utils.findRequiredViewAsType(source, R.id.rl_add_face_phone, "field 'mRlAddFacePhone'", RelativeLayout.class);
    target.mAddFaceStartTime = Utils.findRequiredViewAsType(source, R.id.add_face_start_time, "field 'mAddFaceStartTime'", TextView.class);
    target.mRlAddFaceStartTime = Utils.findRequiredViewAsType(source, R.id.rl_add_face_start_time, "field 'mRlAddFaceStartTime'", RelativeLayout.class);
    target.mRlAddFacePhoto = Utils.findRequiredViewAsType(source, R.id.rl_add_face_photo, "field 'mRlAddFacePhoto'", RelativeLayout.class);
    target.mAddFaceSave = Utils.findRequiredViewAsType(source, R.id.add_face_save, "field 'mAddFaceSave'", Button.class);
    target.mLlRenterContaniner = Utils.findRequiredViewAsType(source, R.id.ll_renter_contaniner, "field 'mLlRenterContaniner'", LinearLayout.class);
    target.mAddFaceZhi = Utils.findRequiredViewAsType(source, R.id.add_face_zhi, "field 'mAddFaceZhi'", TextView.class);
    target.mAddFaceOwner = Utils.findRequiredViewAsType(source, R.id.add_face_owner, "field 'mAddFaceOwner'", RadioButton.class);
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    target.mImageFace = Utils.findRequiredViewAsType(source, R.id.image_face, "field 'mImageFace'", ImageView.class);
    target.mImageDelete = Utils.findRequiredViewAsType(source, R.id.image_delete, "field 'mImageDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so that the null check and every clear below work on one reference.
    T target = this.target;
    // A second call finds the target already null and fails here, rather than quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field set in the constructor is nulled, so the activity no longer references these
    // views after unbinding.
    target.mTitleLeft = null;
    target.mAddFaceRoom = null;
    target.mRlAddFaceRoom = null;
    target.mAddFaceFamily = null;
    target.mAddFaceTenant = null;
    target.mAddFaceVisitor = null;
    target.mAddFaceIdentity = null;
    target.mRlPropertyRoles = null;
    target.mAddFaceName = null;
    target.mRlAddFaceName = null;
    target.mAddFaceMale = null;
    target.mAddFaceFemale = null;
    target.mAddFaceSex = null;
    target.mAddFaceCellphone = null;
    target.mRlAddFacePhone = null;
    target.mAddFaceStartTime = null;
    target.mRlAddFaceStartTime = null;
    target.mRlAddFacePhoto = null;
    target.mAddFaceSave = null;
    target.mLlRenterContaniner = null;
    target.mAddFaceZhi = null;
    target.mAddFaceOwner = null;
    target.mLlContainer = null;
    target.mImageFace = null;
    target.mImageDelete = null;

    // Clearing the target last is what makes any later unbind call hit the check above.
    this.target = null;
  }
}
