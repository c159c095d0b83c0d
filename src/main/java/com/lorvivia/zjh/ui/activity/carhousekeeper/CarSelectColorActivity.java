/*
 * Shows a grid of car colors and hands the tapped grid position back to the calling screen as an
 * activity result, then closes; the caller must map that position back to the adapter's color
 * order.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.adapters.CarColorsAdapter;

/**
 * Description:选择车辆颜色
 */

public class CarSelectColorActivity extends BaseActivity {

    /**
     * 车辆颜色
     */
    private GridView colorGrid;

    private CarColorsAdapter colorAdapter;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.select_car_color_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_select_color;
    }

    private void initView(){
        colorGrid = (GridView)findViewById(R.id.car_colors_gv);
        // A transparent selector drawable suppresses the grid's default press highlight on color
        // cells.
        colorGrid.setSelector(new ColorDrawable(0));
        colorAdapter = new CarColorsAdapter(CarSelectColorActivity.this);
        colorGrid.setAdapter(colorAdapter);

        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //把选中的位置回传
                Intent intent = new Intent(CarSelectColorActivity.this, CarDetailActivity.class);
                intent.putExtra("car_color_id", position);
                // Result code 5 lets the caller tell this result apart; the intent's target class
                // is not launched, only returned with the result.
                setResult(5, intent);
                finish();
            }
        });
    }

}
