package com.lorvivia.zjh.module.recyclerview.chatrow;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.module.easemob.ChatCallback;
import com.lorvivia.zjh.module.easemob.ChatFragment;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * Row type for red-packet messages. Nothing in the app sends or receives one (and every received
 * text already has its row), so, like ReceivedPictureRow, it matches no message and binds nothing.
 */
public class RedPacketDelegate implements ItemViewDelegate<EMMessage> {

    public RedPacketDelegate(BaseActivity activity, MultiItemTypeAdapter adapter, ChatFragment fragment,
                             ChatCallback callback) {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.row_received_message;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        return false;
    }

    @Override
    public void convert(RecyclerViewHolder holder, List<EMMessage> datas, int position) {
    }
}
