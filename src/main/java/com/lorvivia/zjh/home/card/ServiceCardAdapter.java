/*
 * Shows home-page service cards as a multi-type RecyclerView list of MainServiceCardBean, and
 * hands each row's layout to one of nine MainServiceCardDelegate instances.
 */
package com.lorvivia.zjh.home.card;

import android.app.Activity;

import com.lorvivia.zjh.db.bean.MainServiceCardBean;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;

import java.util.List;

/**
 *  项目名称:	zanjiahao_android
 *  包:         com.lorvivia.zjh.home.card
 *  类描述:	    首页服务卡片的view层
 */
public class ServiceCardAdapter extends MultiItemTypeAdapter<MainServiceCardBean> {

    private Activity activity;

    public ServiceCardAdapter(Activity activity, List<MainServiceCardBean> dataList) {
        super(activity, dataList);
        this.activity = activity;
        // The nine delegates differ only in their first argument, 1 to 9. Each one also gets the
        // activity and this adapter itself.
        addItemViewDelegate(new MainServiceCardDelegate(1,activity, this));
        addItemViewDelegate(new MainServiceCardDelegate(2,activity, this));
        addItemViewDelegate(new MainServiceCardDelegate(3,activity, this));
        addItemViewDelegate(new MainServiceCardDelegate(4,activity, this));
        addItemViewDelegate(new MainServiceCardDelegate(5,activity, this));
        addItemViewDelegate(new MainServiceCardDelegate(6,activity, this));
        addItemViewDelegate(new MainServiceCardDelegate(7,activity, this));
        addItemViewDelegate(new MainServiceCardDelegate(8,activity, this));
        addItemViewDelegate(new MainServiceCardDelegate(9,activity, this));
    }

    /**
     * Removes the card at position from the inherited data list, then redraws the whole list
     * rather than only the removed row.
     */
    public void removeItem(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

}
