/*
 * Registers the row layout for sent video messages, matched by VIDEO with SEND. convert binds
 * nothing, so the row shows only what the layout itself defines, and the constructor ignores its
 * activity argument.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.easemob.chat.EMMessage;

import java.util.List;

public class SentVideoDelegate implements ItemViewDelegate<EMMessage> {


    public SentVideoDelegate(BaseActivity activity) {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.row_sent_video;
    }

    @Override
    public boolean isForViewType(EMMessage bean, int position) {
        return bean.getType() == EMMessage.Type.VIDEO && bean.direct == EMMessage.Direct.SEND;
    }

    @Override
    public void convert(RecyclerViewHolder holder, List<EMMessage> datas, int position) {

    }
}
