/*
 * Shows a QR-code dialog that raises screen brightness while it is visible and resets it on close.
 * show stops automatic brightness if it was on and records that in autoBrightnessStopped, then
 * sets the activity brightness to 255 and loads a guide image with Glide. dismiss sets -255 and
 * restarts automatic brightness only when show had stopped it. Clicks switch the building whose
 * key ids are kept in selectedKeyIds, open the key list screen, or request a door opening. The
 * stored context is cast to BaseActivity, FragmentActivity or MainActivity depending on the path,
 * so it must be an instance of each type a reached path uses.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.BluetoothKeyBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.opendoors.OpenDoorManager;
import com.lorvivia.zjh.ui.activity.opendoors.OpenDoorsActivity;
import com.lorvivia.zjh.ui.view.RoundCornerImageView;
import com.lorvivia.zjh.utils.BrightnessUtils;
import com.lorvivia.zjh.utils.CornerTransform;
import com.lorvivia.zjh.utils.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class ScanQrCodeDialog extends Dialog implements View.OnClickListener {
    @BindView(R.id.tv_btn_keylist)
    TextView mTvBtnKeylist;
    @BindView(R.id.tv_btn_bluedoor)
    TextView mTvBtnBluedoor;
    @BindView(R.id.ll_qr_btn)
    LinearLayout mLlQrBtn;
    @BindView(R.id.qr_code_img)
    ImageView mQrCodeImg;

    @BindView(R.id.close)
    ImageView mCloseImg;

    @BindView(R.id.default_building)
    TextView mBuildingIdTxt;

    @BindView(R.id.iv_guide)
    RoundCornerImageView mQrCodeGuide;
    @BindView(R.id.ll_tips)
    LinearLayout mLlTips;
    @BindView(R.id.note_txt)
    TextView note_txt;


    protected ScanQrCodeDialog() {
        super(null);
    }

    /**
     * One list per building, each holding that building's keys. The first key of a group supplies
     * the building name, so no group may be empty.
     */
    private List<List<BluetoothKeyBean>> buildingGroups;
    private Context context;
    private List<String> selectedKeyIds;
    /**
     * Set by show when it turns automatic brightness off, so that dismiss turns it back on only in
     * that case.
     */
    private boolean autoBrightnessStopped;

    private void refreshSelection() {

    }

    private void loadGuideImage() {
        // The builder is final so that the listener below can set a new transform on this same
        // request.
        final com.bumptech.glide.DrawableTypeRequest<Integer> requestBuilder = Glide.with(context).load(R.drawable.qr_open_guide);
        requestBuilder.dontAnimate();
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        requestBuilder.transform(new CornerTransform(context, 10, false, false, true, true));
        requestBuilder.listener(new RequestListener<Integer, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's default behavior.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Width over height, with the height floored at 1 so it never divides by zero. A
                // 1920x1080 image gives 16/9, passes the test and gets radius 10; an 800x800 image
                // gives 1.0 and radius 0.
                float radio_wh = resource.getIntrinsicWidth() * 1.f / Math.max(1, resource.getIntrinsicHeight());
                // Only images at least 16:9 wide get rounded corners
                int radius = 0;
                if (radio_wh >= 16/9f) {
                    radius = 10;
                }

                requestBuilder.transform(new CornerTransform(context, radius, false, false, true, true));

                // Returning false lets Glide put the resource into the target as usual.
                return false;
            }
        });
        requestBuilder.into(mQrCodeGuide);
    }

    @Override
    public void dismiss() {
        // The dialog closes first, then brightness is set to -255, the value this class passes on
        // close as the counterpart to 255 in show.
        super.dismiss();
        BaseActivity activity = (BaseActivity) context;
        BrightnessUtils.setBrightness(activity, -255);
        if (autoBrightnessStopped) {
            BrightnessUtils.startAutoBrightness(context);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;

            case R.id.default_building:
                // Names are built in the same order as buildingGroups, so the index the list
                // returns selects the matching group.
                String[] buildingNames = new String[buildingGroups.size()];
                for (int i = 0; i < buildingGroups.size(); i++) {
                    buildingNames[i] = buildingGroups.get(i).get(0).getBuilding_name();
                }
                ListDialogFragment.show((FragmentActivity) context, "请选择楼栋", buildingNames, new OnListItemSelectedListener() {
                    @Override
                    public void onListItemSelected(String item, int index) {

                        // The selection is replaced, not extended: the previous building's key ids
                        // are cleared before the chosen group's ids are copied in.
                        selectedKeyIds.clear();
                        List<BluetoothKeyBean> selectedOne = buildingGroups.get(index);
                        for (int i = 0; i < selectedOne.size(); i++) {
                            selectedKeyIds.add(selectedOne.get(i).getKey_id());
                        }
                        mBuildingIdTxt.setText(selectedOne.get(0).getBuilding_name());
                        refreshSelection();
                        // Saves the chosen index for later reads; the index keeps its meaning only
                        // while buildingGroups keeps the same order.
                        SPUtils.getInstance().putInt("building_group_last_selected", index);
                    }
                });
                break;
            case R.id.tv_btn_keylist:
                context.startActivity(new Intent(context, OpenDoorsActivity.class));
                break;
            case R.id.tv_btn_bluedoor:
                // Requires the context to be a MainActivity; any other activity fails the cast
                // here.
                OpenDoorManager.getInstance().requestOpenDoor((MainActivity) context);
                break;

            default:

                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // show turns automatic brightness off, and records that, only when it was on, so dismiss
        // never switches a manual setting to automatic.
        if (BrightnessUtils.isAutoBrightness(context)) {
            autoBrightnessStopped = true;
            BrightnessUtils.stopAutoBrightness(context);
        }
        BaseActivity activity = (BaseActivity) context;
        BrightnessUtils.setBrightness(activity, 255);
        // The guide image is loaded again on every show.
        loadGuideImage();
    }
}
