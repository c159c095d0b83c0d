package com.easemob.chatui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.ListDebtBean;
import com.lorvivia.zjh.bridge.VillageNoticeListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.utils.richtext.RichTextParser;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.easemob.util.EMLog;

import java.util.Date;
import java.util.List;

import okhttp3.Request;

/**
 * 会话列表adapter
 * 
 */
public class ConversationAdapter extends ArrayAdapter<EMConversation> {
	private static final String TAG = "ConversationAdapter";
	private LayoutInflater mInflater;
	private Context mContext;

	public ConversationAdapter(Context context, int resource, List<EMConversation> objects) {
		super(context, resource, objects);
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_conversation, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (null == holder) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.msgState = convertView.findViewById(R.id.msg_state);
			convertView.setTag(holder);
		}

		EMConversation conversation = getItem(position);
		// 获取用户username或者群组groupid
		String username = conversation.getUserName();
		EMMessage LastMessage = conversation.getLastMessage();
		// These fixed user names take their title and icon from resources instead of from the
		// conversation.
		if ("zanjiahao-guanjia1".equals(username)) {
			holder.name.setText(R.string.private_house_keeper);
			holder.avatar.setImageResource(R.drawable.personal_house_keeper);
		} else if ("zanjiahao-gonggao".equals(username)) {
			holder.name.setText(R.string.private_house_annoucement);
			holder.avatar.setImageResource(R.drawable.icon_notice_pt);

			long mUserVillage = ZJHApplication.getInstance().getVillageId();
			// When the village id is 0, the notice preview is hidden and no request is made.
			if (0 == mUserVillage) {
				holder.message.setVisibility(View.GONE);
			} else {
				// The callback finishes after getView returns, so it writes to the holder captured
				// here.
				final ViewHolder finalHolder = holder;
				BusinessApi.getInstance().getNoticeLists(mUserVillage, 0L, 1,
						new ResponseCallback<VillageNoticeListBean>() {
							@Override
							public void onError(Request call, ResponseException exception) {
								finalHolder.message.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(VillageNoticeListBean data) {
								// Only the newest row is shown, and an empty or missing list hides
								// the preview.
								if (data != null && data.getRows() != null && data.getRows().size() > 0) {
									finalHolder.message.setVisibility(View.VISIBLE);
									finalHolder.message.setText(data.getRows().get(0).getTitle().trim());
									// Here createTime is read as seconds and scaled to
									// milliseconds. For example, 1500000000 becomes 1500000000000.
									finalHolder.time.setText(DateUtils.getTimestampString(new Date(
											Long.parseLong(data.getRows().get(0).getCreateTime()) * 1000)));
								} else {
									finalHolder.message.setVisibility(View.GONE);
								}

							}
						});
			}
		} else if ("zanjiahao-zaobao".equals(username)) {
			holder.name.setText(R.string.private_house_morningpaper);
			holder.avatar.setImageResource(R.drawable.icon_message_40pt);
			final ViewHolder finalHolder = holder;
			BusinessApi.getInstance().getMorningPapers(0L, 1, new ResponseCallback<VillageNoticeListBean>() {
				@Override
				public void onError(Request call, ResponseException exception) {
					finalHolder.message.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(VillageNoticeListBean data) {
					if (data != null && data.getRows() != null && data.getRows().size() > 0) {
						finalHolder.message.setVisibility(View.VISIBLE);
						finalHolder.message.setText(data.getRows().get(0).getTitle().trim());
						finalHolder.time.setText(DateUtils.getTimestampString(new Date(Long.parseLong(data.getRows()
								.get(0).getCreateTime()) * 1000)));
					} else {
						finalHolder.message.setVisibility(View.GONE);
					}
				}
			});
		} else if ("zanjiahao-zhangdan".equals(username)) {
			holder.name.setText(R.string.private_bill_notice);
			holder.avatar.setImageResource(R.drawable.icon_lisnotice);
			final ViewHolder finalHolder = holder;
			// Only the first entry of the reply is shown.
			BusinessApi.getInstance().getDebtList(1, 1, new ResponseCallback<ListDebtBean>() {
				@Override
				public void onError(Request call, ResponseException exception) {
					finalHolder.message.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(ListDebtBean data) {
					if (data != null && data.getList() != null && data.getList().size() > 0) {
						finalHolder.message.setVisibility(View.VISIBLE);
						finalHolder.message.setText(data.getList().get(0).getCard_maincontent().trim());
						// Unlike the notices above, addtime is passed to Date unscaled, so it is
						// read as milliseconds.
						finalHolder.time.setText(DateUtils.getTimestampString(new Date(Long.parseLong(data.getList()
								.get(0).getCard_addtime()))));
					} else {
						finalHolder.message.setVisibility(View.GONE);
					}

				}
			});
		}

		// The unread count is refreshed for every row type, including the fixed accounts.
		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the label's space, so row layouts stay aligned.
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			digest = getStrng(context, R.string.location_recv);
			break;
		case IMAGE: // 图片消息
			digest = getStrng(context, R.string.picture);
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			// Voice-call text messages show a voice-call prefix followed by the raw text.
			if (message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			} else {
				// 去掉HTML标签后解析富文本和表情
				Spanned span = Html.fromHtml(((TextMessageBody) message.getBody()).getMessage());
				digest = SmileUtils.getSmiledText(context, new RichTextParser(context, span.toString()).parse())
						.toString();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			// Unknown message types are logged and give an empty digest.
			EMLog.e(TAG, "unknow type");
			return "";
		}

		return digest;
	}

	static String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	private static class ViewHolder {
		/** 和谁的聊天记录 */
		TextView name;
		/** 消息未读数 */
		TextView unreadLabel;
		/** 最后一条消息的内容 */
		TextView message;
		/** 最后一条消息的时间 */
		TextView time;
		/** 用户头像 */
		ImageView avatar;
		/** 最后一条消息的发送状态 */
		View msgState;
	}
}
