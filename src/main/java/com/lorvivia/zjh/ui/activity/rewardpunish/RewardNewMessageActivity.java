/*
 * Lists flower and hammer reward messages for the current user from the local message DAO and
 * marks them read. An intent extra chooses between unread messages only and all messages. Tapping
 * a row fetches the full dynamic from the server and opens DynamicDetailActivity. The activity and
 * its inner adapter share the messages list, and onCreate must run initView before initData
 * because initData uses the list views and the click listener uses the adapter.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.db.bean.DynamicMessageBean;
import com.lorvivia.zjh.db.dao.DynamicMessageDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.chatui.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class RewardNewMessageActivity extends BaseActivity {

    /**
     * When true, only unread messages are shown, the right title button is enabled, and each
     * opened message is removed from the list.
     */
    private boolean isMessageType;
    /**
     * Starts as an empty list but is replaced by the DAO result, which may be null. getCount and
     * initData both allow for null.
     */
    private List<DynamicMessageBean> messages = new ArrayList<>();
    private ListView messageList;
    private TextView reloadView;
    private MessageAdapter adapter;
    private LayoutInflater inflater;

    @Override
    protected int getContentRes() {
        return R.layout.activity_reward_new_message;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleBar(0, null, null, getString(R.string.message), 0, 0, null, null, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra or a null intent leaves this false, which selects the all-messages
            // query.
            isMessageType = intent.getBooleanExtra("message_type", false);
        }

        inflater = LayoutInflater.from(this);
        View tv_edit = mTitleBuilder.findView(R.id.tv_right);
        // If the query throws, messages keeps its earlier value, the initial empty list on first
        // load, so the empty view is shown instead.
        try {
            if (isMessageType) {
                messages = DynamicMessageDao.getInstance().queryUnreadForCurrentUser();
                tv_edit.setVisibility(View.VISIBLE);
                tv_edit.setClickable(true);
            } else {
                messages = DynamicMessageDao.getInstance().queryAllForCurrentUser();
                tv_edit.setVisibility(View.INVISIBLE);
                tv_edit.setClickable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exactly one of the list and the empty view is visible, chosen by whether any messages
        // were loaded.
        if (messages == null || messages.size() == 0) {
            messageList.setVisibility(View.GONE);
            reloadView.setVisibility(View.VISIBLE);
        } else {
            messageList.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
        }
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);

        // Every loaded message is marked read right after loading. In unread mode the list on
        // screen still holds them until each one is opened.
        if (messages != null) {
            DynamicMessageDao.getInstance().markAllRead(messages);
        }
    }

    private void initView() {
        messageList = (ListView) findViewById(R.id.lv_reward_new_message_list);
        reloadView = (TextView) findViewById(R.id.tv_touch_reload);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loading dialog shown here is dismissed by either callback in
                // loadDynamicAndOpen, unless the activity is already finishing.
                showLoadingDialog();
                final DynamicMessageBean message = adapter.getItem(position);
                loadDynamicAndOpen(message);
            }
        });
    }

    public void loadDynamicAndOpen(final DynamicMessageBean message) {
        BusinessApi.getInstance().getMessageDetail(message.message_id, new ResponseCallback<DynamicItemBean>() {

            @Override
            public void onSuccess(DynamicItemBean data) {
                // If the activity is finishing, the callback returns at once without touching the
                // dialog or views.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // A successful response with no data dismisses the dialog but opens nothing.
                if (data == null) {
                    return;
                }
                openDynamicDetail(data, message);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }
        });
    }

    private void openDynamicDetail(DynamicItemBean bean, DynamicMessageBean message) {
        Intent intent = new Intent(this, DynamicDetailActivity.class);
        intent.putExtra("dynamic_bean", bean);
        startActivity(intent);
        // Only in unread mode is the opened message removed and the list refreshed, so it is gone
        // when the user comes back. In all-messages mode the list is left unchanged.
        if (isMessageType) {
            messages.remove(message);
            adapter.notifyDataSetChanged();
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public DynamicMessageBean getItem(int position) {
            // No bounds or null check is done here. It is only called for positions below
            // getCount.
            return messages.get(position);
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder;
            // A new row view and holder are created only when there is nothing to recycle.
            // Recycled rows reuse the holder stored in the view tag.
            if (convertView == null) {
                holder = new MessageViewHolder();
                convertView = inflater.inflate(R.layout.layout_dynamic_new_message_list_item, parent, false);
                holder.userPhoto = (RoundImageView) convertView.findViewById(R.id.riv_new_message_user_photo);
                holder.senderName = (TextView) convertView.findViewById(R.id.tv_new_message_sender_name_or_action);
                holder.content = (TextView) convertView.findViewById(R.id.tv_new_message_content);
                holder.createTime = (TextView) convertView.findViewById(R.id.tv_create_time);
                holder.flowerOrHammerNumber = (TextView) convertView.findViewById(R.id.tv_new_message_flower_or_hammer_number);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }

            DynamicMessageBean item = getItem(position);
            holder.content.setText(item.content);
            int sflCtype = item.getSfl_ctype();
            DynamicPersonInfoBean sender = item.getSender();
            StringBuilder nameBuilder = new StringBuilder();
            String defaultString = getResources().getString(R.string.anonymous_user);
            // The name falls back to the anonymous string when there is no sender, and anonymous
            // == 1 forces that string even when a sender exists.
            String name = sender == null ? defaultString : sender.getNickname();
            // anonymous == 1 hides the sender's photo and name
            if (item.anonymous == 1) {
                holder.userPhoto.setImageResource(R.drawable.icon_morentouxiangniming_40pt);
                name = defaultString;
            } else {
                // With no sender, an empty photo string goes to the loader, which gets the default
                // avatar as its placeholder.
                String photo = sender == null ? "" : sender.getUserPhoto();
                ImageLoaderUtils.loadWithPlaceholder(photo, holder.userPhoto, R.drawable.icon_morentouxiang_40pt);
            }
            nameBuilder.append(name);

            // 0: flowers, 1: hammers
            switch (sflCtype) {
                case 0:
                    holder.flowerOrHammerNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flower_gray, 0, 0, 0);
                    // A null count is shown as 0. The same null-to-0 rule applies to the number
                    // passed to appendNumber.
                    String flowerNum = String.valueOf(item.getFlower_num() != null ? item.getFlower_num() : 0);
                    holder.flowerOrHammerNumber.setText(flowerNum);
                    appendNumber(nameBuilder, getResources().getString(R.string.send_flowers_number), item.flower_num == null ? 0L : item.flower_num);
                    appendReceivers(item, nameBuilder);
                    break;
                case 1:
                    holder.flowerOrHammerNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chuizi_gray, 0, 0, 0);
                    String hammerNum = String.valueOf(item.getKnife_num() != null ? item.getKnife_num() : 0);
                    holder.flowerOrHammerNumber.setText(hammerNum);
                    appendNumber(nameBuilder, getResources().getString(R.string.give_hammer_number), item.knife_num == null ? 0L : item.knife_num);
                    appendReceivers(item, nameBuilder);
                    // Any sfl_ctype other than 0 or 1 adds no count or receivers, so the name line
                    // holds only the sender name.
                    break;
            }
            holder.senderName.setText(nameBuilder.toString());
            String content = item.getContent();
            // Non-empty content is rendered with emoji through SmileUtils. Empty content hides the
            // view.
            if (!TextUtils.isEmpty(content)) {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(SmileUtils.buildSmiledText(RewardNewMessageActivity.this, content));
            } else {
                holder.content.setVisibility(View.GONE);
            }
            holder.createTime.setText(DateUtils2.formatMonthDayTime(item.create_time));
            return convertView;
        }
    }

    private static class MessageViewHolder {
        private RoundImageView userPhoto;
        private TextView senderName;
        private TextView content;
        private TextView createTime;
        private TextView flowerOrHammerNumber;
    }

    /**
     * The resource string is used as a format pattern and receives the count as a Long, so it
     * needs a matching integer specifier.
     */
    private void appendNumber(StringBuilder sb, String format, Long number) {
        sb.append(String.format(format, number));
    }

    /**
     * For receivers A and B this appends "给A,B," and then deletes the last comma, leaving "给A,B".
     * With a null or empty list nothing is appended.
     */
    private void appendReceivers(DynamicMessageBean bean, StringBuilder stringBuilder) {
        List<DynamicPersonInfoBean> receivers = bean.getTo();
        if (receivers != null && receivers.size() > 0) {
            stringBuilder.append("给");
            for (DynamicPersonInfoBean receiver : receivers) {
                stringBuilder.append(receiver.getTruename());
                stringBuilder.append(",");
            }

            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
        }
    }
}
