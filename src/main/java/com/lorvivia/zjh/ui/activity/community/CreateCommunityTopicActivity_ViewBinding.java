/*
 * Looks up the create-topic screen's input box, text-limit label, photo picker and image-count
 * label in the given root view and stores them in the activity's fields. It also reads one string
 * resource into the activity. unbind() clears the four view fields and detaches the binding, and
 * it may be called only once.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.PhotoSelectView;

/**
 * 类描述：新增社区话题ViewBinding
 */
public class CreateCommunityTopicActivity_ViewBinding<T extends CreateCommunityTopicActivity> implements Unbinder {
    protected T target;

    public CreateCommunityTopicActivity_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing from the layout or the view is of another type;
        // the quoted field name is used only in that error message.
        target.mInputContent = Utils.findRequiredViewAsType(source, R.id.et_create_community_input_content, "field 'mInputContent'", EditText.class);
        target.mInputTextLimit = Utils.findRequiredViewAsType(source, R.id.tv_create_community_input_text_limit, "field 'mInputTextLimit'", TextView.class);
        target.mPhotoSelectView = Utils.findRequiredViewAsType(source, R.id.ps_create_community_photo_select_view,
                "field 'mPhotoSelectView'", PhotoSelectView.class);
        target.mTvImageNum = Utils.findRequiredViewAsType(source, R.id.tv_image_num, "field 'mTvImageNum'", TextView.class);
        Resources resources = source.getResources();
        // This format string is not a view, so unbind() below leaves it set.
        target.mNumberString = resources.getString(R.string.number_by_number);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // this.target is null only after an earlier unbind() finished, so a repeat call throws
        // here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mInputContent = null;
            target.mInputTextLimit = null;
            target.mPhotoSelectView = null;
            target.mTvImageNum = null;

            this.target = null;
        }
    }
}
