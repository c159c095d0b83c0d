/*
 * Shows the list of friend invitations and lets the user agree to or ignore each pending one. The
 * list is loaded through InviteManager in onCreate, and it is loaded again whenever the
 * InviteMessageDao observer reports a change. Each time, the result replaces the contents of
 * mInviteMsgs on a handler-posted callback, and then the adapter is told to redraw. The adapter
 * binds each message to a row whose buttons depend on its status. Agreeing and refusing each go
 * through a fresh InviteManager, and a successful agree also sends a chat text to the new friend
 * through the EaseMob chat manager. The observer is added in onCreate and removed in onDestroy, so
 * both calls must use the same field instance.
 */
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.data.HandlerResultCallback;
import com.lorvivia.zjh.data.ResultCallback.CallbackInfo;
import com.lorvivia.zjh.api.InviteManager;
import com.lorvivia.zjh.db.bean.InviteMessage;
import com.lorvivia.zjh.db.dao.DataObserver;
import com.lorvivia.zjh.db.dao.InviteMessageDao;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.StringUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友消息页面
 */
public class NewFriendsMsgActivity extends BaseActivity {
    /**
     * Backing list shared by the adapter and both load callbacks. It is cleared and refilled in
     * place rather than replaced, so the adapter always reads this same object.
     */
    private List<InviteMessage> mInviteMsgs = new ArrayList<>();
    private NewFriendsMsgAdapter mInviteAdapter = new NewFriendsMsgAdapter();
    private InviteManager mInviteMsgService = new InviteManager();
    /**
     * Bound to the looper of the thread that constructs the activity. HandlerResultCallback
     * results posted to it therefore run there and can update views and mInviteMsgs.
     */
    private Handler mHandler = new Handler();
    /**
     * On any DAO change, the whole invite list is reloaded and the individual change entries
     * passed in are ignored.
     */
    private DataObserver mInviteMsgObserver = new DataObserver() {
        @Override
        public void onChangeOnUiThread(List<DataObserver.ChangeEntry> changes) {
            mInviteMsgService.loadInvites(new HandlerResultCallback(mHandler) {
                @Override
                public void callbackOnHandler(CallbackInfo<?> callbackInfo) {
                    // Clearing before adding means a null result ends in an empty list rather than
                    // leaving stale rows.
                    mInviteMsgs.clear();
                    List<InviteMessage> list = (List<InviteMessage>) callbackInfo.dataList;
                    if (list != null) {
                        mInviteMsgs.addAll(list);
                    }
                    mInviteAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.new_friend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // R.id.list must exist in the layout that getContentRes returns, or the cast and
        // setAdapter fail.
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(mInviteAdapter);

        // Initial load, using the same replace-then-notify steps as the observer, so the first
        // screen and later refreshes show data in the same way.
        mInviteMsgService.loadInvites(new HandlerResultCallback(mHandler) {
            @Override
            public void callbackOnHandler(CallbackInfo<?> callbackInfo) {
                mInviteMsgs.clear();
                List<InviteMessage> list = (List<InviteMessage>) callbackInfo.dataList;
                if (list != null) {
                    mInviteMsgs.addAll(list);
                }
                mInviteAdapter.notifyDataSetChanged();
            }
        });
        // Registered after the first load starts, so any DAO change from here on triggers another
        // full reload.
        InviteMessageDao.getInstance().addObserver(mInviteMsgObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops the DAO from calling back into a destroyed activity and
        // reloading into its adapter.
        InviteMessageDao.getInstance().removeObserver(mInviteMsgObserver);
    }

    /**
     * Runs on every resume, not only the first, so the stored new-friend flag is reset to false
     * each time this page comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 清除新好友邀请提示
        SPUtils.getInstance().putBoolean("new_friend_msg", false);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_new_friends_msg;
    }

    /**
     * Adapter over mInviteMsgs whose rows are recycled through ViewHolder. Anything one bind sets
     * on a row must be set again or cleared by the next bind.
     */
    public class NewFriendsMsgAdapter extends BaseAdapter {
        private class ViewHolder {
            ImageView avatorIv;
            TextView reasonTv;
            TextView nickNameTv;
            TextView agreeBtn;
            TextView ignoreBtn;
            LinearLayout actionContainerLL;
        }

        @Override
        public int getCount() {
            // Returns 0 when there is no list.
            return mInviteMsgs == null ? 0 : mInviteMsgs.size();
        }

        @Override
        public InviteMessage getItem(int position) {
            return mInviteMsgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are not given distinct ids; every position returns 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A new row is inflated and its child views looked up once, then the holder is stored
            // in the tag. Recycled rows take the holder back from the tag instead of searching
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(NewFriendsMsgActivity.this, R.layout.listitem_invite_msg, null);
                holder.avatorIv = (ImageView) view.findViewById(R.id.iv_avatar);
                holder.reasonTv = (TextView) view.findViewById(R.id.tv_reason);
                holder.nickNameTv = (TextView) view.findViewById(R.id.tv_nickname);
                holder.agreeBtn = (TextView) view.findViewById(R.id.btn_agree);
                holder.ignoreBtn = (TextView) view.findViewById(R.id.btn_ignore);
                holder.actionContainerLL = (LinearLayout) view.findViewById(R.id.btn_container);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            final InviteMessage msg = getItem(position);
            if (msg != null) {
                ImageLoaderUtils.loadWithPlaceholder(msg.fromUserPhoto, holder.avatorIv, R.drawable.ic_user_defaut);
                // Shows the account when no nickname is set; the reason replacement below uses the
                // same fallback.
                holder.nickNameTv.setText(TextUtils.isEmpty(msg.nickname) ? msg.account : msg.nickname);
                if (!TextUtils.isEmpty(msg.getReason())) {
                    // 将理由中的系统账号替换为昵称显示
                    String tempStr = "zanjiahao" + msg.fromUserID;
                    // The sender's marker is "zanjiahao" followed by the numeric ID, e.g. 42 gives
                    // "zanjiahao42". replace treats both arguments as literal text.
                    if(msg.getReason().contains(tempStr)){
                    	String reason = msg.getReason().replace(tempStr, TextUtils.isEmpty(msg.nickname)?msg.account:msg.nickname);
                    	holder.reasonTv.setText(reason);
                    }else{
                    	holder.reasonTv.setText(msg.getReason());
                    }
                    // Marks the reason view as selected, which a TextView needs for marquee
                    // scrolling when its layout enables it. This is done only when there is reason
                    // text.
                    holder.reasonTv.setSelected(true);
                } else {
                    holder.reasonTv.setText("");
                }
                // The status decides the buttons. A pending invite gets agree and ignore. A
                // handled invite shows only a label on the ignore button, with its click listener
                // removed. Any other status leaves the recycled row's buttons as they were.
                switch (msg.getStatus()) {
                    case BEINVITEED:
                        holder.agreeBtn.setVisibility(View.VISIBLE);
                        holder.ignoreBtn.setVisibility(View.VISIBLE);
                        holder.agreeBtn.setText(R.string.agree);
                        holder.ignoreBtn.setText(R.string.ignore);
                        // Only pending invites with no reason get the default request text. The
                        // branch above has already set the text to empty.
                        if (TextUtils.isEmpty(msg.getReason())) {
                            holder.reasonTv.setText(R.string.Request_to_add_you_as_a_friend);
                        }
                        // These listeners capture this row's msg, so they are set on every bind;
                        // otherwise a recycled row would act on an earlier invite's user ID.
                        holder.agreeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                acceptInvitation(msg.fromUserID);
                            }
                        });
                        holder.ignoreBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refuseInvitation(msg.fromUserID);
                            }
                        });

                        break;
                    case AGREED:
                        // The agree button is hidden and the ignore button becomes a plain status
                        // label.
                        holder.agreeBtn.setVisibility(View.GONE);
                        holder.ignoreBtn.setVisibility(View.VISIBLE);
                        holder.ignoreBtn.setText(R.string.agreed);
                        // Removing the listener means tapping the label no longer sends a refusal
                        // for a recycled row's earlier invite.
                        holder.ignoreBtn.setOnClickListener(null);
                        break;

                    case REFUSED:
                        holder.agreeBtn.setVisibility(View.GONE);
                        holder.ignoreBtn.setVisibility(View.VISIBLE);
                        holder.ignoreBtn.setText(R.string.ignored);
                        holder.ignoreBtn.setOnClickListener(null);
                        break;
                    default:
                        break;
                }
            }
            return view;
        }

        /**
         * 同意好友邀请
         */
        private void acceptInvitation(final Long userID) {
            // The dialog is dismissed in the callback, but not when the activity is already
            // finishing by then.
            showSubmitDialog(R.string.please_wait);
            InviteManager inviteManager = new InviteManager();
            // The new Handler binds to the thread running the click handler, so the callback comes
            // back on that same thread.
            inviteManager.acceptInvitation(userID, new HandlerResultCallback(new Handler()) {
                @Override
                public void callbackOnHandler(CallbackInfo<?> callbackInfo) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissSubmitDialog();
                    // A null result or an error counts as failure. Only success sends the tip
                    // message, and mInviteMsgs is not changed here, so the row's buttons change
                    // only when a reload runs.
                    if (callbackInfo == null || callbackInfo.error) {
                        ToastUtils.showResToast(NewFriendsMsgActivity.this, R.string.add_contact_failure);
                    } else {
                    	sendAgreeApplyTip(userID);
                    }
                }
            });
        }
        
        /**
         * Builds a text message that carries the logged-in user's display name and photo URL as
         * attributes, stores it in the local one-to-one conversation with that user, and then
         * sends it.
         */
        private void sendAgreeApplyTip(Long userId) {  //发送当前登陆人已经同意该好友申请的聊天消息
        	EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        	LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        	// Without login info, the message is still sent, but without the sender name and
        	// avatar attributes.
        	if(loginInfo != null) {
        		message.setAttribute("userNickname", TextUtils.isEmpty(loginInfo.nickname)?loginInfo.account:loginInfo.nickname);
        		message.setAttribute("extra_msg_field_avatarUrl", loginInfo.userPhoto);
        	}
        	TextMessageBody txtBody = new TextMessageBody(StringUtils.getStringRes(R.string.agree_friends_apply_tip));
        	message.addBody(txtBody);
        	// The receiver is the encoded form of the numeric user ID, which is the same string
        	// used below as the conversation key.
        	message.setReceipt(AppUtils.encodeUserId(userId));
        	//保存至本地会话
        	EMConversation  conversation = EMChatManager.getInstance().getConversationByType(AppUtils.encodeUserId(userId), EMConversation.EMConversationType.Chat);
        	// Adding the message locally before sending places it in the conversation whatever the
        	// send result, since the callbacks below do nothing.
        	conversation.addMessage(message);
        	//发送至环信系统
        	EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				// Success, errors and progress are all ignored.
				@Override
				public void onSuccess() {
				}
				@Override
				public void onError(int code, String error) {
				}
				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}

        /**
         * 拒绝好友请求
         */
        private void refuseInvitation(Long userID) {
            // Same flow as acceptInvitation, except that success shows nothing and sends no chat
            // message.
            showSubmitDialog(R.string.please_wait);
            InviteManager inviteManager = new InviteManager();
            inviteManager.refuseInvitation(userID, new HandlerResultCallback(
                    new Handler()) {
                @Override
                public void callbackOnHandler(CallbackInfo<?> callbackInfo) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissSubmitDialog();
                    // Only failure gives feedback, with a toast.
                    if (callbackInfo == null || callbackInfo.error) {
                        ToastUtils.showResToast(NewFriendsMsgActivity.this, R.string.action_failure);
                    }
                }
            });
        }
    }
}
