/*
 * Binds each community message row in a RecyclerView list. The base adapter hands convert the
 * whole list and a position. convert then fills the sender name, comment text and creation time,
 * and loads the sender's photo into the round image view. Stored times are in seconds and are
 * widened to milliseconds before they are formatted.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.content.Context;
import android.widget.ImageView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.SenderInfoBean;
import com.lorvivia.zjh.db.bean.CommunityMessageBean;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.util.List;

public class CommunityMessageAdapter extends BaseRecyclerAdapter<CommunityMessageBean> {
    public CommunityMessageAdapter(Context context, int layoutId, List<CommunityMessageBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(RecyclerViewHolder holder, List<CommunityMessageBean> data, int position) {
        CommunityMessageBean communityMessageBean = data.get(position);
        if (communityMessageBean == null) {
            return;
        }
        SenderInfoBean sender = communityMessageBean.getSender();

        // A null message leaves the row unbound, so a recycled view keeps the previous row's
        // contents. A null sender shows a blank name and the default head icon.
        if (sender == null) {
            holder.setText(R.id.tv_community_new_message_sender_name, "");
            holder.setText(R.id.tv_community_new_message_content, communityMessageBean.getComment_content());
            holder.setText(R.id.tv_create_time, DateUtils2.formatFull(communityMessageBean.getCreate_time() * 1000L));
            ((ImageView) holder.getView(R.id.riv_community_new_message_user_photo)).setImageResource(R.drawable.default_headicon);
            return;
        }

        holder.setText(R.id.tv_community_new_message_sender_name, sender.getNickname());
        holder.setText(R.id.tv_community_new_message_content, communityMessageBean.getComment_content());
        // create_time holds seconds, and the long literal 1000L makes the product a long in
        // milliseconds, e.g. 1,500 s becomes 1,500,000 ms before DateUtils2.formatFull sees it.
        holder.setText(R.id.tv_create_time, DateUtils2.formatFull(communityMessageBean.getCreate_time() * 1000L));

        ImageView ivSenderPhoto = (ImageView) holder.getView(R.id.riv_community_new_message_user_photo);

        String photoUrl = sender.getUserPhoto();

        // The default head icon is passed as the placeholder, so the row shows it until the
        // sender's photo has loaded.
        ImageLoaderUtils.loadWithPlaceholder(photoUrl, ivSenderPhoto, R.drawable.default_headicon);

    }
}
