/*
 * Shows a grid of share targets in a dialog. The constructor inflates the layout and fills a fixed
 * list of five icon-and-label items. It then attaches an adapter that draws each item as a
 * TextView with its icon above the label. Callers learn about taps only through
 * setOnItemClickListener, which forwards to the grid, so the position they receive must be mapped
 * back to the order in which initView added the items.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvivia.zjh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹框
 */

public class ShareDialog extends Dialog {
	private GridView gridView;
	/**
	 * The adapter reads the items list only when the grid asks for its count and views, so
	 * creating it before the list is filled is fine.
	 */
	private ShareAdapter adapter = new ShareAdapter();
	private List<ShareItem> items = new ArrayList<>();

	public ShareDialog(@NonNull Context context) {
		super(context, R.style.share_dialog);
		initView();
	}

	/**
	 * Runs from the constructor, so gridView is set before any caller can reach
	 * setOnItemClickListener.
	 */
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_share, null);
		setContentView(view);
		gridView = (GridView) view.findViewById(R.id.grid_view);

		ShareItem weibo = new ShareItem();
		weibo.iconRes = R.drawable.logo_sinaweibo;
		weibo.label = "微博";
		items.add(weibo);

		ShareItem wechat = new ShareItem();
		wechat.iconRes = R.drawable.logo_wechat;
		wechat.label = "微信朋友";
		items.add(wechat);

		ShareItem wechatMoments = new ShareItem();
		wechatMoments.iconRes = R.drawable.icon_fri;
		wechatMoments.label = "朋友圈";
		items.add(wechatMoments);

		ShareItem qq = new ShareItem();
		qq.iconRes = R.drawable.logo_qq;
		qq.label = "QQ";
		items.add(qq);

		ShareItem qzone = new ShareItem();
		qzone.iconRes = R.drawable.logo_qq_zone;
		qzone.label = "QQ空间";
		items.add(qzone);

		// The grid's positions follow insertion order above, so position 0 is the first item added
		// and position 4 the last.
		gridView.setAdapter(adapter);
	}

	/**
	 * The listener's position argument indexes items, e.g. a tap on position 2 means the third
	 * entry added in initView.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	public static class ShareItem {
		public int iconRes;

		public String label;
	}

	private class ShareAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// Only a newly created cell gets gravity and drawable padding; a recycled cell already
			// carries them from its first pass here.
			if (convertView == null) {
				tv = new TextView(getContext());
				tv.setCompoundDrawablePadding(10);
				tv.setGravity(Gravity.CENTER);
			} else {
				tv = (TextView) convertView;
			}

			ShareItem item = items.get(position);
			// Icon, label, colour, size and padding are set on every call, so a recycled cell
			// never keeps the previous item's icon or text. The icon goes in the second, top slot
			// so it sits above the label.
			tv.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
			tv.setText(item.label);
			tv.setTextColor(getContext().getResources().getColor(R.color.text_color3));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			// These padding values are raw pixels, while the text size above is in dp.
			tv.setPadding(6, 6, 6, 6);

			return tv;
		}
	}
}
