/*
 * Lists chat rooms below two fixed rows: the search bar at position 0 and an add-public-room row
 * at position 1. Room n sits at position n+2, and getCount adds two to the number of rooms.
 * getItemViewType gives each of the three kinds its own type, so a recycled view always has the
 * matching layout. Typing in the search bar runs the adapter's own filter over the room list.
 */
package com.easemob.chatui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.easemob.chat.EMChatRoom;

import java.util.List;

public class ChatRoomAdapter extends ArrayAdapter<EMChatRoom> {

	private LayoutInflater mInflater;
	private String mAddChatRoomString;

	public ChatRoomAdapter(Context context, int res, List<EMChatRoom> objects) {
		super(context, res, objects);
		mInflater = LayoutInflater.from(context);
		mAddChatRoomString = context.getResources().getString(R.string.add_public_chat_room);
	}

	@Override
	public int getCount() {
		// Counts the two fixed rows; with three rooms the count is 5 and the rooms are at
		// positions 2 to 4.
		return super.getCount() + 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			// The watcher is added only to a newly inflated bar; a recycled bar already has one,
			// and a second one would filter twice per keystroke.
			boolean isNewSearchBar = convertView == null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_bar_with_padding, null);
			}
			final EditText query = (EditText) convertView.findViewById(R.id.query);
			final ImageButton clearSearch = (ImageButton) convertView.findViewById(R.id.search_clear);
			if (isNewSearchBar) query.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The filter narrows only the room list, so super.getCount shrinks while both
					// fixed rows stay.
					getFilter().filter(s);
					if (s.length() > 0) {
						clearSearch.setVisibility(View.VISIBLE);
					} else {
						clearSearch.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// Setting this again on a recycled bar replaces the earlier listener rather than
			// adding another.
			clearSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing the text fires onTextChanged with empty text, which resets the
					// filter and hides this button.
					query.getText().clear();

				}
			});
		} else if (getItemViewType(position) == 1) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.row_add_group, null);
			}
			((ImageView) convertView.findViewById(R.id.avatar)).setImageResource(R.drawable.add_public_group);
			((TextView) convertView.findViewById(R.id.name)).setText(mAddChatRoomString);
			(convertView.findViewById(R.id.header)).setVisibility(View.VISIBLE);
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.row_group, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(getItem(position - 2).getName());

		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			// 搜索栏
			return 0;
		} else if (position == 1) {
			// 添加公开聊天室
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public int getViewTypeCount() {
		// 三种类型item
		return 3;
	}

}
