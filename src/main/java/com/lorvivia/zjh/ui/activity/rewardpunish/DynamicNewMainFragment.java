/*
 * Shows two RewardDynamicFragment pages in a ViewPager behind two radio tabs, loads the signed-in
 * user's property list, and shows either an empty-community layout or the current village with a
 * create button. The lifecycle order matters: onCreate restores the saved child pages and photo
 * path, onCreateView inflates rootView, and onActivityCreated then runs initViews, loadProperties
 * and bindListeners. initViews needs rootView, and the async property callback needs the views it
 * finds. The chosen village id is pushed to both pages through applyVillageId, from the property
 * list, the village picker, or the first visible hint. The floating button opens a type dialog
 * whose camera, album or text choice starts CreateRewardPunishActivity, and a posted item that
 * comes back is prepended to page 0.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.floatbutton.FloatingActionButton;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.ui.view.guideview.MainPageGuideView;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.Constants;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.LogUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 主界面的fragment
 */
public class DynamicNewMainFragment extends BaseFragment {

    /**
     * Holds the two RewardDynamicFragment pages under keys 0 and 1. The pager adapter, the result relay
     * and applyVillageId all read it with get(i) for i below size(), so the keys must run from 0
     * with no gaps.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Rebuilt on each non-null getPropertyList response and holds only entries with at least one
     * cottage whose status is 2. refreshVillageState and the village picker both index into it, so
     * its order is the order the picker shows.
     */
    private List<PropertyBean> properties = new ArrayList<>();
    private View rootView;

    private RadioGroup tabGroup;
    private RadioButton leftTab, rightTab;
    private ViewPager contentPager;
    private FloatingActionButton createButton;
    private RelativeLayout noCommunityLayout;
    private LinearLayout hasCommunityLayout;
    private ImageView boundCommunityView;
    private TextView villageNameView;

    /**
     * Read only in setUserVisibleHint, and the guide is shown only while this is non-null.
     */
    private GuideShowListener guideListener;
    /**
     * Turns true after the first visible hint has pushed currentVillageId to the pages, so later
     * visibility changes do not push it again.
     */
    private boolean dataLoaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadProperties();
        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 3 are relayed unchanged to both pages, and 4386 reloads the property list.
        // The three private request codes drive the create flow: camera or album, then the editor,
        // then the returned item.
        switch (requestCode) {
            case 2:
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 3:
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 4386:
                loadProperties();
                break;
            case REQUEST_IMAGE_CAPTURE:
                // A cancelled capture returns before selectedImages is touched, so the editor is
                // not opened.
                if (resultCode != Activity.RESULT_OK)
                    return;
                // photoPath was set by takePhoto before the camera started, or restored in
                // onCreate if the process was recreated meanwhile. The captured photo becomes a
                // one-element list.
                selectedImages = new ArrayList<>();
                selectedImages.add(photoPath);
                openCreateWithImages();
                break;
            case ACTION_ALBUM_SELECT:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // The extra is cast without a check. If the extra is missing, selectedImages
                // becomes null and openCreateWithImages still runs with that null list.
                selectedImages = (ArrayList<String>) data.getSerializableExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
                openCreateWithImages();
                break;
            case REQUEST_POST_REWARD_PUNISH_DYNAMIC:
                if (resultCode != Activity.RESULT_OK)
                    return;
                if (data == null)
                    return;
                DynamicItemBean dynamicItemBean = data.getParcelableExtra("message_bean");
                // The returned item goes only to page 0, through refreshDynamicItem.
                refreshDynamicItem(dynamicItemBean);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (TextUtils.isEmpty(photoPath)) {
                photoPath = savedInstanceState.getString("filePath");
            }
            FragmentManager fm = getChildFragmentManager();
            fragments.put(0, fm.getFragment(savedInstanceState, "myfragment0"));
            fragments.put(1, fm.getFragment(savedInstanceState, "myfragment1"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", photoPath);
        FragmentManager fm = getChildFragmentManager();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.valueAt(i);
            if (f != null && f.isAdded()) {
                fm.putFragment(outState, "myfragment" + fragments.keyAt(i), f);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_table_switch_pager, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The guide is considered only after initViews has run and a community exists, which
            // is when noCommunityLayout is GONE. It is then posted 130 ms later on that view's
            // handler.
            if (guideListener != null && noCommunityLayout != null && noCommunityLayout.getVisibility() == View.GONE) {
                // 是否需要显示用户引导
                if (isNeedShowUserGuide() || MainPageGuideView.isNeedShow()) {
                    noCommunityLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            guideListener.show();
                        }
                    }, 130);
                }
            }
        }
        // Sends the village to the pages the first time this fragment becomes visible; after
        // that, changes come from the property list and the picker. currentVillageId can still be null here if the
        // property list has not arrived yet.
        if (isVisibleToUser && !dataLoaded) {
            applyVillageId(currentVillageId);
            dataLoaded = true;
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position it has no fragment for yet. The count
     * is 2 once initViews has filled both keys.
     */
    private class DynamicPagerAdapter extends FragmentPagerAdapter {

        public DynamicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * The checked tab gets 75 dp and the other 55 dp, both at full height; true means the left tab
     * is checked.
     */
    private void updateTabWidths(boolean isChecked) {
        RadioGroup.LayoutParams boldParams = new RadioGroup.LayoutParams(DensityUtils.dpToPx(getActivity(), 75f), ViewGroup.LayoutParams.MATCH_PARENT);
        RadioGroup.LayoutParams underParams = new RadioGroup.LayoutParams(DensityUtils.dpToPx(getActivity(), 55f), ViewGroup.LayoutParams.MATCH_PARENT);
        if (isChecked) {
            leftTab.setWidth(DensityUtils.dpToPx(getActivity(), 75f));
            leftTab.setLayoutParams(boldParams);
            rightTab.setLayoutParams(underParams);
        } else {
            leftTab.setLayoutParams(underParams);
            rightTab.setLayoutParams(boldParams);
        }
    }

    /**
     * Returns without a request when there is no login info or user id. onError does nothing, so a
     * failed request leaves the views and currentVillageId as they were.
     */
    public void loadProperties() {
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginJsonBean == null || loginJsonBean.getUserID() == null) return;
        // 获取用户的小区列表
        BusinessApi.getInstance().getPropertyList(new ResponseCallback<List<PropertyBean>>() {
            @Override
            public void onSuccess(List<PropertyBean> propertyBeen) {
                // The response can arrive after the fragment is detached. Without an activity, the
                // later dpToPx and getDrawable calls would have no context, so the response is
                // dropped.
                if (getActivity() == null)
                    return;

                // A null list skips the rebuild. refreshVillageState then renders whatever
                // properties already held, which is empty on the first load.
                if (propertyBeen == null) {
                    refreshVillageState();
                    return;
                }

                // Example: entry A with cottage statuses [1, 2] and entry B with [1] leave
                // properties as [A]. The break after the first status-2 cottage adds each entry at
                // most once.
                properties.clear();

                int size = propertyBeen.size();
                for (int i = 0; i < size; i++) {
                    List<PropertyBean.CottageBean> cottageBeens = propertyBeen.get(i).getCottage();

                    // An entry without cottages is skipped and the pass goes on with the next one.
                    if (cottageBeens == null || cottageBeens.size() == 0) {
                        // 数据无效
                        continue;
                    }

                    int coSize = cottageBeens.size();

                    for (int jj = 0; jj < coSize; jj++) {
                        PropertyBean.CottageBean cottageBean = cottageBeens.get(jj);
                        if (cottageBean == null) {
                            // 数据无效
                            continue;
                        }
                        Integer status = cottageBean.getStatus();
                        if (status == 2) {
                            properties.add(propertyBeen.get(i));
                            //只显示有权限的小区
                            break;
                        }
                    }
                }

                refreshVillageState();
            }

            @Override
            public void onError(Request call, ResponseException exception) {

            }
        });
    }

    private void pickImages() {
        Intent intent = new Intent(getActivity(), MultiSelectImageActivity.class);
        // The picker is capped at 9 images.
        intent.putExtra(MultiSelectImageActivity.EXTRA_MAX_SELECT_COUNT, 9);
        startActivityForResult(intent, ACTION_ALBUM_SELECT);
    }

    /**
     * Filled by the camera or album result just before openCreateWithImages sends it to the
     * editor.
     */
    private ArrayList<String> selectedImages;

    private void refreshDynamicItem(DynamicItemBean item) {
        // Page 0 is the one built with newInstance(false) in initViews.
        RewardDynamicFragment firstFragment = (RewardDynamicFragment) fragments.get(0);
        firstFragment.prependItem(item);
    }

    /**
     * Null until the first property list with an accepted entry arrives. It becomes -1 when that
     * first entry has no village id, and the picker changes it afterwards.
     */
    private Long currentVillageId;

    private void applyVillageId(Long id) {
        // Every page is cast to RewardDynamicFragment. A null id is passed through unchanged.
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            RewardDynamicFragment fragment = (RewardDynamicFragment) fragments.get(i);
            fragment.setVillageId(id);
        }
    }

    private final static int REQUEST_IMAGE_CAPTURE = 34121;
    private String photoPath;

    private void takePhoto() {
        String sdStatus = Environment.getExternalStorageState();
        // Capture requires mounted external storage; otherwise a toast is shown and no camera
        // starts.
        if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            ToastUtils.showToast(getActivity().getApplicationContext(), R.string.please_confirm_sdcard);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 存储照片文件
        File tempFile = new File(Constants.Path.STORAGE_DIR);
        if (!tempFile.exists()) {
            boolean success = tempFile.mkdirs();
            if (!success) {
                // If the directory cannot be created, the method returns silently with no toast
                // and photoPath unchanged.
                return;
            }
        }
        // photoPath is stored before the camera starts so the result handler knows where the photo
        // was written. Example: STORAGE_DIR + "/IMG_" + current millis + ".jpg", built from the
        // File's path string.
        photoPath = tempFile + "/IMG_" + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(photoPath)));
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    private final static int ACTION_ALBUM_SELECT = 34658;

    private final static int REQUEST_POST_REWARD_PUNISH_DYNAMIC = 4589;

    private void openCreateWithImages() {
        // Passes the image list and the current village id, which may be null or -1. The result
        // comes back under REQUEST_POST_REWARD_PUNISH_DYNAMIC.
        Intent intent = new Intent(getActivity(), CreateRewardPunishActivity.class);
        intent.putExtra("selected_images", selectedImages);
        intent.putExtra("current_village_id", currentVillageId);
        startActivityForResult(intent, REQUEST_POST_REWARD_PUNISH_DYNAMIC);
    }

    private void openCreateText() {
        // Same editor and result path as the image flow, but without the "selected_images" extra.
        Intent intent = new Intent(getActivity(), CreateRewardPunishActivity.class);
        intent.putExtra("current_village_id", currentVillageId);
        startActivityForResult(intent, REQUEST_POST_REWARD_PUNISH_DYNAMIC);
    }

    /**
     * 引导界面显示监听
     */
    public interface GuideShowListener {

        void show();
    }

    public interface PageActionListener {

        void onAction();

        void onCancel();
    }

    private void bindListeners() {
        // Checking a tab moves the pager, and swiping the pager checks the tab. The two listeners
        // do not loop, because setting the pager to the page it already shows does not fire
        // onPageSelected again.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_table_left_main_fragment:
                        updateTabWidths(true);
                        contentPager.setCurrentItem(0);
                        break;
                    case R.id.rb_table_right_main_fragment:
                        updateTabWidths(false);
                        contentPager.setCurrentItem(1);
                        break;
                }
            }
        });
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.rb_table_left_main_fragment);
                        updateTabWidths(true);
                        break;
                    case 1:
                        tabGroup.check(R.id.rb_table_right_main_fragment);
                        updateTabWidths(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays hidden while the dialog is open. Each dialog choice shows it
                // again through showButtonDelayed.
                createButton.setVisibility(View.GONE);
                final ChooseTypeToCreateDialog dialog = new ChooseTypeToCreateDialog(getActivity());
                dialog.show();
                bindCreateDialog(dialog, createButton);
            }
        });

        boundCommunityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is cast to BaseActivity for the bind check.
                DeepLinkRouter.getInstance().checkPropertyBind((BaseActivity) getActivity(), new DeepLinkRouter.SuccessCallback() {

                    @Override
                    public void success() {

                    }
                });
            }
        });
    }

    private void bindCreateDialog(final ChooseTypeToCreateDialog dialog, final FloatingActionButton button) {
        dialog.setCreateTypeListener(new ChooseTypeToCreateDialog.CreateTypeListener() {
            private void showButtonDelayed() {
                // Each choice shows the button again 800 ms later on the button's own handler.
                button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.setVisibility(View.VISIBLE);
                    }
                }, 800);
            }

            @Override
            public void onCameraSelected() {
                showButtonDelayed();
                LogUtils.log("devtag", "点击相机");
                takePhoto();
            }

            @Override
            public void onTextSelected() {
                showButtonDelayed();
                LogUtils.log("devtag", "点击文字");
                openCreateText();
            }

            @Override
            public void onAlbumSelected() {
                showButtonDelayed();
                // The album choice shows the button at once as well as after the delay.
                button.setVisibility(View.VISIBLE);
                LogUtils.log("devtag", "点击相册");
                pickImages();
            }

            @Override
            public void onFabClicked() {
                showButtonDelayed();
                LogUtils.log("devtag", "点击主要部分,取消掉!");
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only the first back press is handled, not key repeats. It is consumed, so the
                // dialog collapses and the button reappears instead of the default back handling
                // running.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    button.setVisibility(View.VISIBLE);
                    dialog.collapse();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * With no accepted entries, only the empty-community layout shows and the create button is
     * hidden. Otherwise the first entry sets currentVillageId, pushes it to both pages and sets
     * the shown name.
     */
    private void refreshVillageState() {
        if (properties == null || properties.size() == 0) {
            // 没有小区的显示
            noCommunityLayout.setVisibility(View.VISIBLE);

            // 隐藏掉FAB按钮
            createButton.setVisibility(View.GONE);
            hasCommunityLayout.setVisibility(View.GONE);
        } else {
            // 绑定过小区
            noCommunityLayout.setVisibility(View.GONE);
            createButton.setVisibility(View.VISIBLE);

            hasCommunityLayout.setVisibility(View.VISIBLE);

            // 显示当前第一个小区的数据
            if (properties.size() > 0) {
                PropertyBean bean = properties.get(0);
                if (bean != null) {
                    // A missing id maps to -1; for example, a first entry without a village id
                    // sends -1 to both pages.
                    currentVillageId = bean.getVillage_id() == null ? -1L : bean.getVillage_id();
                    applyVillageId(currentVillageId);
                    String villageName = bean.getVillage_name() == null ? "" : bean.getVillage_name();
                    villageNameView.setText(villageName);
                }

                // With one village there is no arrow and 15 dp of side padding. With several, an
                // arrow and a click-to-pick listener are added.
                if (properties.size() == 1) {
                    villageNameView.setCompoundDrawables(null, null, null, null);
                    villageNameView.setPadding(DensityUtils.dpToPx(getActivity(), 15f), 0, DensityUtils.dpToPx(getActivity(), 15f), 0);
                } else {
                    // 右边的图标
                    Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_select_cell_nor);
                    if (drawable != null) {
                        // setCompoundDrawables draws nothing without bounds, so the arrow is sized
                        // to 30×30 dp here.
                        drawable.setBounds(0, 0, DensityUtils.dpToPx(getActivity(), 30f), DensityUtils.dpToPx(getActivity(), 30f));
                    }
                    villageNameView.setCompoundDrawables(null, null, drawable, null);
                    villageNameView.setPadding(0, 0, 0, 0);

                    villageNameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Names are built in the same order as properties, so the index the
                            // dialog returns maps back to the same entry.
                            String[] villages = new String[properties.size()];

                            for (int i = 0; i < properties.size(); i++) {
                                PropertyBean bean = properties.get(i);
                                String name = bean.getVillage_name();
                                villages[i] = name;
                            }

                            ListDialogFragment.show(getActivity(), getString(R.string.select_village_to_view_reward), villages,
                                    new OnListItemSelectedListener() {
                                        @Override
                                        public void onListItemSelected(String text, int index) {
                                            Long id = properties.get(index).getVillage_id();
                                            villageNameView.setText(properties.get(index).getVillage_name());
                                            // Picking an entry with no id updates the shown name
                                            // but keeps the previous currentVillageId.
                                            if (id != null) {
                                                currentVillageId = id;
                                                applyVillageId(currentVillageId);
                                            }
                                        }
                                    });
                        }
                    });
                }
            }
        }
    }

    private void initViews() {
        // All views are looked up from rootView, which onCreateView must already have inflated.
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_table_group_main_fragment);
        leftTab = (RadioButton) rootView.findViewById(R.id.rb_table_left_main_fragment);
        rightTab = (RadioButton) rootView.findViewById(R.id.rb_table_right_main_fragment);
        contentPager = (ViewPager) rootView.findViewById(R.id.vp_content_pager_main_fragment);

        noCommunityLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_community_is_null);
        hasCommunityLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_has_community);
        villageNameView = (TextView) rootView.findViewById(R.id.tv_change_current_property_dynamic_fragment);

        createButton = (FloatingActionButton) rootView.findViewById(R.id.fa1b_main_fragment);

        boundCommunityView = (ImageView) rootView.findViewById(R.id.dynamic_to_bound_community);

        // 默认选中第一个
        tabGroup.check(R.id.rb_table_left_main_fragment);

        // Pages restored in onCreate are reused; only a missing key gets a new instance, with
        // false for page 0 and true for page 1.
        RewardDynamicFragment firstFragment = fragments.get(0) != null ? (RewardDynamicFragment) fragments.get(0) : RewardDynamicFragment.newInstance(false);

        RewardDynamicFragment fragment = fragments.get(1) != null ? (RewardDynamicFragment) fragments.get(1) : RewardDynamicFragment.newInstance(true);

        // Both keys must be filled before the adapter is set, since getCount and getItem read this
        // array.
        fragments.put(0, firstFragment);
        fragments.put(1, fragment);

        // 设置pager适配器
        contentPager.setAdapter(new DynamicPagerAdapter(getChildFragmentManager()));

        // Both pages receive the same shared create button.
        firstFragment.setFloatingButton(createButton);
        fragment.setFloatingButton(createButton);
    }

}
