/*
 * Binds one received location message row. convert stores the message and views in fields, then
 * sets the timestamp header, the sender header and the address text with its listeners. Tapping
 * the address opens MapActivity in view mode 0 with the coordinates and address. Long-press always
 * goes through the activity with request code 3, since this row has no adapter path.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.user.MapActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.util.LatLng;

import java.util.Date;
import java.util.List;

public class ReceivedLocationRow implements ItemViewDelegate<EMMessage> {

	private EMMessage message;
	private BaseActivity activity;
	private User user;
	private String chatId;

	private TextView timeView;
	private TextView nameView;
	private RoundImageView avatarView;
	private TextView locationView;

	public ReceivedLocationRow(BaseActivity activity, User user, String chatId) {
		this.activity = activity;
		this.user = user;
		this.chatId = chatId;

	}

	/**
	 * The coordinates and body are captured in final locals, so the click handler reads the values
	 * of the row it was bound for, even after later converts replace the fields.
	 */
	private void bindLocation(final int position) {
		final LocationMessageBody locBody = (LocationMessageBody) message.getBody();
		locationView.setText(locBody.getAddress());
		final LatLng latLng = new LatLng(locBody.getLatitude(), locBody.getLongitude());
		locationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MapActivity.class);
				intent.putExtra("view_mode", 0);
				intent.putExtra("extra_latitude", latLng.latitude);
				intent.putExtra("extra_longitude", latLng.longitude);
				intent.putExtra("extra_address", locBody.getAddress());
				activity.startActivity(intent);
			}
		});

		locationView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				activity.startActivityForResult(
						(new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
								EMMessage.Type.LOCATION.ordinal()), 3);
				return true;
			}
		});
	}

	/**
	 * Position 0 always shows the time. A later row hides it only when DateUtils.isCloseEnough
	 * holds for this message and the one before it.
	 */
	private void bindTimestamp(List<EMMessage> mDatas, int position) {
		EMMessage msg = mDatas.get(position);
		if (position == 0) {
			timeView.setText(DateUtils.getTimestampString(new Date(msg.getMsgTime())));
			timeView.setVisibility(View.VISIBLE);
		} else {
			EMMessage prevMessage = mDatas.get(position - 1);
			if (prevMessage != null && DateUtils.isCloseEnough(msg.getMsgTime(), prevMessage.getMsgTime())) {
				timeView.setVisibility(View.GONE);
			} else {
				timeView.setText(DateUtils.getTimestampString(new Date(msg.getMsgTime())));
				timeView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The housekeeper id overrides any user. A null user on an id other than the two fixed ones
	 * leaves the avatar and name as they were.
	 */
	private void bindSender() {
		if (user == null || "zanjiahao-guanjia1".equals(chatId)) {
			if ("zanjiahao-guanjia1".equals(chatId)) {
				avatarView.setImageResource(R.drawable.personal_house_keeper);
				nameView.setText(R.string.private_house_keeper_nick);
			} else if ("zanjiahao-gonggao".equals(chatId)) {
				avatarView.setImageResource(R.drawable.ic_area_notice_normal);
				nameView.setVisibility(View.GONE);
			}
		} else {
			ImageLoaderUtils.loadWithPlaceholder(user.getUserPhoto(), avatarView, R.drawable.icon_morentouxiang_40pt);
			nameView.setText(user.getNickname());
		}
	}

	/**
	 * Fields are filled before the bind calls because those methods read them.
	 */
	@Override
	public void convert(RecyclerViewHolder holder, List<EMMessage> mDatas, int position) {
		message = mDatas.get(position);
		timeView = (TextView) holder.getView(R.id.timestamp);
		nameView = (TextView) holder.getView(R.id.tv_userid);
		avatarView = (RoundImageView) holder.getView(R.id.iv_userhead);
		locationView = (TextView) holder.getView(R.id.tv_location);

		bindTimestamp(mDatas, position);
		bindSender();
		bindLocation(position);

	}

	@Override
	public boolean isForViewType(EMMessage item, int position) {
		return item.getType() == EMMessage.Type.LOCATION && item.direct == EMMessage.Direct.RECEIVE;
	}

	@Override
	public int getItemViewLayoutId() {
		return R.layout.row_received_location;
	}

}
