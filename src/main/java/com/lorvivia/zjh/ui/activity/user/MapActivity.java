/*
 * Hosts one of two map fragments in R.id.fragment_container, chosen by the "view_mode" extra: 0 or
 * absent shows a given location, 1 lets the user pick one. In picker mode the title's finish
 * button asks NearbyPoiFragment for a snapshot. It then returns the latitude, longitude, address
 * and map image path to the caller with RESULT_OK. Any other mode value leaves the container
 * empty.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;

/**
 * 获得坐标并在地图显示
 */
public class MapActivity extends BaseActivity {

    /**
     * Set only in picker mode, the only mode where the finish button that uses it is shown.
     */
    private NearbyPoiFragment pickerFragment;
    private ShowMapFragment detailFragment;

    /**
     * 选择位置模式
     */
    private void showPicker() {
        mTitleBuilder.setTitleText(R.string.select_position);
        // The right title button is the finish button built in initTitle.
        findViewById(R.id.title_right1).setVisibility(View.VISIBLE);
        pickerFragment = NearbyPoiFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, pickerFragment);
        ft.commit();
    }

    /**
     * 显示指定位置地图
     *
     * @param intent
     */
    private void showDetail(Intent intent) {
        if (intent == null)
            return;
        // Missing extras fall back to latitude 39.54 and longitude 116.23, and to a null address.
        mTitleBuilder.setTitleText(R.string.location);
        // Hidden because there is no picker fragment to snapshot in this mode.
        findViewById(R.id.title_right1).setVisibility(View.GONE);
        // 地址 经纬度
        detailFragment = ShowMapFragment.newInstance(intent.getDoubleExtra("extra_latitude", 39.54d), intent.getDoubleExtra("extra_longitude", 116.23d),
                intent.getStringExtra("extra_address"));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, detailFragment);
        ft.commit();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_location;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // showPicker and showDetail set the title text again for their mode.
        mTitleBuilder.setTitleBar(0, null, null, getString(R.string.select_position), 0, 0,
                getString(R.string.finish), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 截屏
                        pickerFragment.takeSnapshot(new NearbyPoiFragment.SnapshotCallback() {
                            @Override
                            public void onSnapshot(boolean success, double latitude, double longitude, String address, String mapImagePath) {
                                // On failure nothing happens and the screen stays open, so the
                                // user can press finish again.
                                if (success) {
                                    Intent intent = new Intent();
                                    intent.putExtra("extra_latitude", latitude);
                                    intent.putExtra("extra_longitude", longitude);
                                    intent.putExtra("extra_address", address);
                                    intent.putExtra("extra_map_image_path", mapImagePath);
                                    // The caller reads these four extras in onActivityResult.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        });
                    }
                }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int viewMode = intent.getIntExtra("view_mode", 0);
        // The default 0 means a caller that sets no mode gets the detail view.
        if (viewMode == 0) {
            // 显示指定位置
            showDetail(intent);
        } else if (viewMode == 1) {
            // 选择位置
            showPicker();
        }
    }

}
