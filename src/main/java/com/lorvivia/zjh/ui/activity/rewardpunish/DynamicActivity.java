/*
 * Shows the reward-and-punish feed for the user's current village, or an empty view with a link to
 * SelectCityActivity when no village is set. A listener on the "default_village" preference runs
 * initData again, so binding a village adds the feed fragment once. The floating button opens
 * ChooseTypeToCreateDialog. Text opens CreateRewardPunishActivity directly, while camera and album
 * first collect images and then open that page with them. Each path uses request code 4589, and
 * the returned "message_bean" is placed at the top of the feed. The camera's target path is kept
 * in the saved instance state, because the result may arrive after the activity has been
 * recreated.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.module.floatbutton.FloatingActionButton;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.user.SelectCityActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.WalletNewActivity;
import com.lorvivia.zjh.ui.view.PublishProgressManager;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 赏罚令首页
 */
public class DynamicActivity extends BaseActivity {
    @BindView(R.id.fa1b_main_fragment)
    FloatingActionButton mFab;
    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;
    @BindView(R.id.dynamic_community_is_null)
    RelativeLayout mDynamicCommunityIsNull;
    @BindView(R.id.dynamic_to_bound_community)
    ImageView mDynamicToBoundCommunity;
    /**
     * File the camera app writes into; the camera result handler reads this instead of the
     * returned data.
     */
    private String capturePath;
    /**
     * Created at most once by showRewardList; addDynamicItem needs it to exist.
     */
    private RewardDynamicFragment rewardFragment;
    private ArrayList<String> selectedImagePaths;

    /**
     * Ignores every preference key except "default_village".
     */
    private SPUtils.OnPrefsChangedListener prefsListener = new SPUtils.OnPrefsChangedListener() {
        @Override
        public void onPrefsChanged(SharedPreferences sharedPreferences, String key) {
            if (!"default_village".equals(key)) {
                return;
            }
            initData();
        }
    };

    private void showPopupMenu(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(DynamicActivity.this)
                .inflate(R.layout.popup_window_shangfa, null);

        LinearLayout ll_ignore_card_service = (LinearLayout) contentView.findViewById(R.id.ll_ignore_card_service);

        LinearLayout ll_refuse_card_service = (LinearLayout) contentView.findViewById(R.id.ll_refuse_card_service);

        TextView tv_refuse_card_service = (TextView) contentView.findViewById(R.id.tv_refuse_card_service);

        // Popup width is the measured text width plus 80dp, so a longer label gives a wider menu.
        int length = (int) tv_refuse_card_service.getPaint().measureText(tv_refuse_card_service.getText()
                .toString());

        final PopupWindow popupWindow = new PopupWindow(contentView,
                length + WindowUtils.dpToPx(DynamicActivity.this, 80.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        //在按钮下方弹出
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth() + view.getWidth() / 2 + 40, location[1] + view.getHeight());
        // Dims the screen while the menu is open; PopupDismissListener brings the alpha back to
        // 1.0 on any dismissal.
        WindowUtils.setWindowAlpha(this, 0.5f);
        popupWindow.setOnDismissListener(new PopupDismissListener());

        //我发起的
        ll_ignore_card_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
                // The sender's ID and name go inside a Bundle stored under "person_bean", and
                // either is left out if null; without login info the menu only closes.
                if (bean != null) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(DynamicActivity.this, PersonDynamicHistoryActivity.class);
                    Bundle bundle = new Bundle();
                    Long userID = bean.getUserID();
                    String userName = bean.getNickname();

                    if (userID != null) {
                        bundle.putLong("sender_id", userID);
                    }
                    if (userName != null) {
                        bundle.putString("sender_name", userName);
                    }
                    mIntent.putExtra("person_bean", bundle);
                    startActivity(mIntent);
                    // 埋点
                    AnalyticsHelper.fillCommonProperties(DynamicActivity.this,
                            "home_shangfa_shangfaling", null);

                }
                popupWindow.dismiss();
            }
        });

        //花锤消耗记录
        ll_refuse_card_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(DynamicActivity.this, WalletNewActivity.class);
                startActivity(mIntent);
                AnalyticsHelper.fillCommonProperties(DynamicActivity.this,
                        "home_shangfa_huayuchui", null);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 打开花锤编辑页面（在发表之前选了照片）
     */
    private void openCreatePageWithImages() {
        Intent intent = new Intent(this, CreateRewardPunishActivity.class);
        intent.putExtra("selected_images", selectedImagePaths);
        startActivityForResult(intent, 4589);
    }

    /**
     * 打开花锤编辑页面（在发表之前没有选了照片）
     */
    private void openCreatePage() {
        Intent intent = new Intent(DynamicActivity.this, CreateRewardPunishActivity.class);
        startActivityForResult(intent, 4589);
    }

    /**
     * 创建赏罚令的类型选择dialog
     */
    private void setupTypeDialog(final ChooseTypeToCreateDialog dialog, final FloatingActionButton fab) {
        dialog.setCreateTypeListener(new ChooseTypeToCreateDialog.CreateTypeListener() {
            @Override
            public void onTextSelected() {
                restoreFab();
                openCreatePage();
                AnalyticsHelper.fillCommonProperties(DynamicActivity.this, "home_shangfa_word",
                        null);
            }

            @Override
            public void onCameraSelected() {
                restoreFab();
                openCamera();
                AnalyticsHelper.fillCommonProperties(DynamicActivity.this, "home_shangfa_camera",
                        null);
            }

            @Override
            public void onAlbumSelected() {
                restoreFab();
                fab.setVisibility(View.VISIBLE);
                openImagePicker();
                AnalyticsHelper.fillCommonProperties(DynamicActivity.this, "home_shangfa_album",
                        null);
            }

            @Override
            public void onFabClicked() {
                restoreFab();
            }

            /**
             * 显示主页面的发布按钮
             */
            private void restoreFab() {
                fab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fab.setVisibility(View.VISIBLE);
                    }
                }, 800);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // The first back press collapses the dialog instead of closing it, shows the
                // button, and is consumed; repeated key events fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    fab.setVisibility(View.VISIBLE);
                    dialog.collapse();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 打开相册，并选择图片
     */
    private void openImagePicker() {
        Intent intent = new Intent(DynamicActivity.this, MultiSelectImageActivity.class);
        // At most 9 images can be picked; the chosen paths come back under request code 34658.
        intent.putExtra(MultiSelectImageActivity.EXTRA_MAX_SELECT_COUNT, 9);
        startActivityForResult(intent, 34658);
    }

    /**
     * 在头部加入新发布的赏罚令动态
     *
     * @param bean 新建立的动态bean类
     */
    private void addDynamicItem(DynamicItemBean bean) {
        rewardFragment.prependItem(bean);
    }

    /**
     * 显示赏罚令列表
     */
    private void showRewardList() {
        mDynamicCommunityIsNull.setVisibility(View.GONE);
        // The fragment is added only the first time; commitAllowingStateLoss lets the commit
        // happen even after state is saved, for example when the preference listener fires.
        if (rewardFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            rewardFragment = RewardDynamicFragment.newInstance(false);

            transaction.replace(R.id.fragment_container, rewardFragment);
            transaction.commitAllowingStateLoss();
            rewardFragment.setFloatingButton(mFab);
        }
    }

    private void showEmptyView() {
        // Shows the empty overlay only; a feed fragment added earlier is not removed.
        mDynamicCommunityIsNull.setVisibility(View.VISIBLE);
    }

    /**
     * 打开照相机拍照
     */
    private void openCamera() {
        // Needs mounted external storage, otherwise a toast asks the user to check it; if the
        // capture folder can't be made, nothing happens.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File captureFolder = new File(AppConstants.FilePaths.captureDir);
            if (!captureFolder.exists() && !captureFolder.mkdirs()) {
                return;
            }
            // Names the file IMG_ followed by the current milliseconds and ".jpg" inside the
            // capture folder, and passes it to the camera app as a file Uri.
            capturePath = captureFolder + "/IMG_" + System.currentTimeMillis() + ".jpg";
            File captureFile = new File(capturePath);
            Uri imgUri = Uri.fromFile(captureFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            startActivityForResult(captureIntent, 34121);
        } else {
            ToastUtils.showResToast(getApplicationContext(), R.string.please_confirm_sdcard);
        }
    }

    private void initData() {
        // A village ID of 0 or less counts as no village bound.
        if (ZJHApplication.getInstance().getVillageId() <= 0) {
            showEmptyView();
        } else {
            showRewardList();
        }
    }

    public void hideFabMenu() {
        mFab.close(false);
    }

    @OnClick(R.id.dynamic_to_bound_community)
    public void bindProperty() {
        startActivity(new Intent(this, SelectCityActivity.class));
    }

    @OnClick(R.id.fa1b_main_fragment)
    public void clickFab() {
        // 隐藏掉发布按钮
        mFab.setVisibility(View.GONE);

        ChooseTypeToCreateDialog dialog = new ChooseTypeToCreateDialog(this);       // 选择赏罚令类型的dialog
        // The dialog is shown before its listeners are set by setupTypeDialog.
        dialog.show();
        setupTypeDialog(dialog, mFab);      // 配置dialog
        // 埋点
        AnalyticsHelper.fillCommonProperties(DynamicActivity.this, "home_shangfa_fabiao", null);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleWithIcons(R.drawable.icon_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, "赏罚令", R.drawable.icon_menu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupMenu(v);
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4589:    // 编辑赏罚令页面创建赏罚令
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                if (data == null) {
                    break;
                }
                DynamicItemBean bean = data.getParcelableExtra("message_bean");
                addDynamicItem(bean);
                // After the new post is placed at the top of the feed, the publish progress
                // indicator is hidden.
                PublishProgressManager.getInstance().hide();
                break;
            case 34121:  // 打开摄像头拍照
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // A camera result is one image, taken from capturePath and wrapped in a new list.
                selectedImagePaths = new ArrayList<>();
                selectedImagePaths.add(capturePath);
                openCreatePageWithImages(); // 启动编辑赏罚令Activity
                break;
            case 34658: // 从相册选取照片
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                if (data == null) {
                    break;
                }
                // The picker's list replaces any earlier selection before the create page opens.
                selectedImagePaths = data.getStringArrayListExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
                openCreatePageWithImages(); // 启动编辑赏罚令Activity
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // Restores the camera target path, so a capture result delivered after recreation
            // still finds its file.
            capturePath = savedInstanceState.getString("capture_path");
        }
        // Registered here and removed in onDestroy, so the listener does not outlive the activity.
        SPUtils.getInstance().registerListener(prefsListener);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPUtils.getInstance().unregisterListener(prefsListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capture_path", capturePath);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_dynamic_main;
    }

    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowUtils.setWindowAlpha(DynamicActivity.this, 1.0f);
        }
    }

}
