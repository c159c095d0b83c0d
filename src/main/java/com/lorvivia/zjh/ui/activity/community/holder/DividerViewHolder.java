/*
 * Holds a RecyclerView divider row; setDividerVisible looks up view_divider on each call and
 * either shows it or sets it GONE so it takes no space.
 */
package com.lorvivia.zjh.ui.activity.community.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.R;

/**
 * 分割线
 */

public class DividerViewHolder extends RecyclerView.ViewHolder{

    View rootView;

    public DividerViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
    }


    public void setDividerVisible(boolean show){
        View view = rootView.findViewById(R.id.view_divider);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
