/*
 * Shows one reward or complaint record in a dialog docked to the right edge of the screen: the
 * sender, the flower_num or knife_num count, and the people it went to. newInstance stores a
 * CommentBean in the arguments. onActivityCreated binds the views and fills them from that bean,
 * and onStart sets the window width once the dialog exists.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CommentBean;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

public class RewardPunishDetailFragment extends DialogFragment {

    private View rootView;
    private RoundImageView photoView;
    private TextView actionText;
    private PersonGridView gridView;

    private void bindViews() {
        photoView = (RoundImageView) rootView.findViewById(R.id.riv_reward_punish_person_user_photo);
        actionText = (TextView) rootView.findViewById(R.id.tv_reward_punish_person_action);
        gridView = (PersonGridView) rootView.findViewById(R.id.pgv_reward_punish_person_detail);
    }

    /**
     * The bean is kept in the arguments so it survives re-creation of the fragment; initData reads
     * it back under the same key.
     */
    public static RewardPunishDetailFragment newInstance(CommentBean bean) {
        Bundle data = new Bundle();
        data.putParcelable("comment_bean", bean);
        RewardPunishDetailFragment f = new RewardPunishDetailFragment();
        f.setArguments(data);
        return f;
    }

    private void initData() {
        // With no arguments or no bean, the views stay as inflated.
        if (getArguments() == null) {
            return;
        }

        CommentBean bean = (CommentBean) getArguments().getParcelable("comment_bean");
        if (bean == null) {
            return;
        }

        StringBuilder action = new StringBuilder();
        // 是否匿名
        String anoymous = getResources().getString(R.string.anonymous_user);
        // When anonymous is 1, the fixed anonymous image and label are shown; otherwise a missing
        // sender falls back to the anonymous label and an empty photo path.
        if (bean.anonymous == 1) {
            photoView.setImageResource(R.drawable.img_niming_fang_nor);
            action.append(anoymous);
        } else {
            DynamicPersonInfoBean sender = bean.getSender();
            ImageLoaderUtils.loadWithPlaceholder(sender == null ? "" : sender.getUserPhoto(), photoView, R.drawable.default_headicon);
            action.append(sender == null ? anoymous : sender.getNickname());
        }

        // 表扬或投诉的次数
        String action2 = "";
        // sfl_ctype 0 formats flower_num and 1 formats knife_num; any other value adds no count
        // text.
        if (bean.sfl_ctype == 0) {
            action2 = String.format(getResources().getString(R.string.send_flowers_number), bean.flower_num);
        } else if (bean.sfl_ctype == 1) {
            action2 = String.format(getResources().getString(R.string.give_hammer_number), bean.knife_num);
        }

        action.append(action2);
        action.append(getResources().getString(R.string.give));
        actionText.setText(action.toString());

        gridView.setPersonData(bean.getTo());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // bindViews must come before initData, which writes into the bound views.
        bindViews();
        initData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style gives the dialog its look, and gravity on the window docks it to the right.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_in_from_bottom_style);
        // 设置dialog在右
        dialog.getWindow().setGravity(Gravity.RIGHT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_reward_or_punish_person_detail, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置dialog的宽度，使用原先的高度
        Window dialogWindow = getDialog().getWindow();
        // The width is the screen width less 65 dp, so 1080 px minus 130 px at 2 px per dp gives
        // 950 px; the height already set on the window is kept.
        dialogWindow.setLayout(DensityUtils.getScreenWidth(getActivity()) - AppUtils.dpToPx(getContext(), 65.0F), dialogWindow.getAttributes().height);
    }
}
