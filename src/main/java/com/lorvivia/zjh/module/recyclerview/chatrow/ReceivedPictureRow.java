/*
 * Supplies the row_received_picture layout for received picture rows, but convert binds nothing
 * and isForViewType returns false for every message.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * 接受图片适配器
 */
public class ReceivedPictureRow implements ItemViewDelegate<EMMessage> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.row_received_picture;
    }

    @Override
    public void convert(RecyclerViewHolder holder, List<EMMessage> emMessages, int position) {

    }

    @Override
    public boolean isForViewType(EMMessage bean, int position) {
        return false;
    }
}
