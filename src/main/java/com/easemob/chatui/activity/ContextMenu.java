/*
 * Shows a transparent, full-screen menu of actions for one chat message, choosing the layout from
 * the "type" extra compared against EMMessage.Type ordinals. Each action method returns its own
 * result code together with the "position" extra that came in, then closes. Touches the menu views
 * don't consume close the screen with no result set.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.easemob.chat.EMMessage;

/**
 * 按消息类型显示的操作菜单
 *
 */
public class ContextMenu extends BaseActivity {

	private int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStatusBarBackgroundColor(R.color.transparent);

		// -1 is stored when the caller passes no position, and that value is sent back unchanged.
		mPosition = getIntent().getIntExtra("position", -1);
	}

	@Override
	protected int getContentRes() {
		// A missing type (-1) or an unlisted type falls through to the text menu.
		int type = getIntent().getIntExtra("type", -1);
		if (type == EMMessage.Type.TXT.ordinal()) { // 文字
			return R.layout.context_menu_for_text;
		} else if (type == EMMessage.Type.LOCATION.ordinal()) { // 位置
			return R.layout.context_menu_for_location;
		} else if (type == EMMessage.Type.IMAGE.ordinal()) { // 图片
			return R.layout.context_menu_for_image;
		} else if (type == EMMessage.Type.VOICE.ordinal()) { // 语音
			return R.layout.context_menu_for_voice;
		} else if (type == EMMessage.Type.VIDEO.ordinal()) { // 视频
			return R.layout.context_menu_for_video;
		} else {
			return R.layout.context_menu_for_text;
		}

	}
	public void copy(View view) {
		// The result codes are copy 1, delete 2, forward 3, open 4, download 5 and cloud 6.
		setResult(1, new Intent().putExtra("position", mPosition));
		finish();
	}
	
	public void delete(View view){
		setResult(2, new Intent().putExtra("position", mPosition));
		finish();
	}
	
	public void forward(View view){
		setResult(3, new Intent().putExtra("position", mPosition));
		finish();		
	}
	
	public void open(View view){
		setResult(4, new Intent().putExtra("position", mPosition));
		finish();		
	}
	
	public void download(View view){
		setResult(5, new Intent().putExtra("position", mPosition));
		finish();
	}

	public void toCloud(View view) {
		setResult(6, new Intent().putExtra("position", mPosition));
		finish();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closing here never calls setResult, so the caller receives the default cancelled result.
		finish();
		return true;
	}
	
	
}
