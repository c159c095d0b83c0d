/*
 * Shows one reward or punishment feed item that arrives in the launching Intent, and lets the user
 * like it, comment on it, reply to a comment and open its pictures full size. onCreate runs
 * initView first, which reads the item, inflates a layout chosen by the picture count and finds
 * the views. It then runs bindDynamicData, which fills the sender, content, pictures, counters and
 * comments, and finally wires the listeners and the emoticon pager. After a comment is sent, or
 * the flower/hammer screen returns RESULT_OK, reloadDynamic fetches the item again, rebinds
 * everything and reports RESULT_OK to the caller. The dynamicItem field is the shared state: the
 * like toggle edits its count and flag in place before the server call. isReplying and replyPrefix
 * carry a reply target from a comment tap to sendComment.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CommentBean;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PhotoBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.ImageLoaderUtils.Scheme;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.FileUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.StringUtils;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.easemob.chatui.adapter.ExpressionAdapter;
import com.easemob.chatui.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.chatui.widget.ExpandGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 奖罚台动态详情界面
 */
public class DynamicDetailActivity extends BaseActivity implements OnClickListener{

	private TextView senderNameText,senderActionText,createTimeText,contentText;
	private TextView flowerOrHammerText,commentCountText,praiseCountText;
	private ImageView senderHeaderImage,zanButton,zanAnimImage;
	/**
	 * Filled by initView in id order image0 to image(imageCount-1), so list index i is also the
	 * picture index used by bindPictures and resolveImageUrl.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private DynamicItemBean dynamicItem;
	/**
	 * The item's img_num capped at 9. It picks the inflated layout and the number of image views,
	 * and it stays fixed after initView even when a reloaded item has a different count.
	 */
	private int imageCount;

	private LinearLayout topToPersonBar,bottomToPersonBar;
	private PersonGridView toPersonGrid;
	private TextView topRewardPunishText,rangeAllText;
	private PersonLimitGridView bottomPersonGrid;
	
	private TextView bottomRewardPunishText;
	private CommentListView bottomCommentList;
	private LinearLayout bottomCommentContainer;
	private TextView commentNumText;
	
	private EditText messageInput;
	private ImageView emoticonsButton;
	private Button sendButton;
	private LinearLayout inputContainer;
	private ViewPager expressionPager;
	private List<String> expressionRes;
	/**
	 * Set to true by a tap on a comment and to false by a tap on the comment counter. When it is
	 * true, sendComment puts replyPrefix in front of the typed text.
	 */
	private boolean isReplying;
	private ScrollView scrollView;
	/**
	 * Built from the tapped comment's sender with the reply_to_somebody format. It is also shown
	 * as the input hint.
	 */
	private String replyPrefix;
	/**
	 * Read from the Intent with a default of 0 and only forwarded to CreateCommentActivity.
	 */
	private long villageId;
	
	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.setTitleWithBack(R.string.detail, new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(getApplicationContext(), messageInput);
				finish();
			}
		});
		
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_dynamic_detail;
	}

	/**
	 * Message 1 is sent 700 ms after the like animation is ready. It restores the static like
	 * button and hides the animation view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				zanButton.setVisibility(View.VISIBLE);
				zanAnimImage.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * The order matters: initView must set dynamicItem and the views before the bind methods read
	 * them, and bindListeners and initExpressionPager need views that initView found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		bindDynamicData();
		bindListeners();
		initExpressionPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the soft keyboard whenever the screen comes back, so it does not reopen over the
		// detail view.
		KeyboardUtils.hideKeyboard(this, messageInput);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the CreateCommentActivity started from the flower/hammer count in
		// onClick. Only RESULT_OK triggers a reload from the server.
		switch (requestCode) {
		case 1:
			if(resultCode == RESULT_OK){
				if(dynamicItem != null){
					reloadDynamic();
				}
			}
			break;
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		KeyboardUtils.hideKeyboard(this, messageInput);
	}

	private void initExpressionPager() {
		// Yields 35 names, ee_1 to ee_35. getGridChildView splits them into page 1 with 20 names
		// and page 2 with the other 15.
		expressionRes = getExpressionRes(35);
		List<View> views = new ArrayList<>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		views.add(gv1);
		views.add(gv2);
		expressionPager.setAdapter(new ExpressionPagerAdapter(views));
	}

	/**
	 * Runs once at creation and again after every reload, so each bind step sets visibility for
	 * both its branches instead of relying on the layout defaults.
	 */
	private void bindDynamicData() {
		//发件人信息
		int type = dynamicItem.getSfl_type();
		bindSenderInfo(type);
		bindContent();
		bindPictures();
		bindCounters(type);
		//评论
		if(dynamicItem.getComments() != null && dynamicItem.getComments().size() > 0){
			bottomCommentContainer.setVisibility(View.VISIBLE);

			// The header counts the comments actually in the list. For example, 3 comments give
			// 全部回复（3）.
			commentNumText.setText("全部回复（" + dynamicItem.getComments().size()+ "）");
			// The comment list is filled 200 ms later, not right away. scrollToBottom uses the
			// same delay and is queued after this task on a reload, so the scroll sees the filled
			// list.
			bottomCommentList.postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomCommentList.setComments(dynamicItem,getSupportFragmentManager(),Integer.MAX_VALUE);
				}
			}, 200L);
		}else{
			bottomCommentContainer.setVisibility(View.GONE);
			
		}
	}

	/**
	 * 更新奖罚布局(花,锤)
	 */
	private void bindCounters(int type) {
		// 时间
		createTimeText.setText(DateUtils2.formatTimeAgo(dynamicItem.create_time * 1000));
		// Types 0 and 2 are praise kinds, shown with the flower icon and flower_num. Types 1 and 3
		// are punish kinds, shown with the hammer icon and knife_num. Any other type leaves the
		// icon, the count and the like button as they were.
		switch(type){
			//表扬
			case 0:
			case 2:
				flowerOrHammerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flower, 0, 0, 0);
				// formatCountCapped is called twice. A null result shows "0" instead of an empty
				// text.
				String flowerNum = AppUtils.formatCountCapped(dynamicItem.flower_num) == null ? 
								 "0" : AppUtils.formatCountCapped(dynamicItem.flower_num);
				flowerOrHammerText.setText(flowerNum);
						
				// Only a positive count is colored main_blue. A null or zero count gets the muted
				// text_third color.
				if(dynamicItem.flower_num != null && Float.valueOf(dynamicItem.flower_num) > 0.0f){
					flowerOrHammerText.setTextColor(getResources().getColor(R.color.main_blue));
				}else{
					flowerOrHammerText.setTextColor(getResources().getColor(R.color.text_third));
				}
				
				if (dynamicItem.is_like == 1) {
					zanButton.setImageResource(R.drawable.icon_zan_yidian);
					praiseCountText.setTextColor(getResources().getColor(R.color.main_blue));
				} else {
					zanButton.setImageResource(R.drawable.icon_zan_unselect);
					praiseCountText.setTextColor(getResources().getColor(R.color.text_third));
				}
				break;
				
			//惩罚
			case 1:
			case 3:
				flowerOrHammerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chuizi, 0, 0, 0);
				String knifeNum = AppUtils.formatCountCapped(dynamicItem.knife_num) == null ? 
										 "0" : AppUtils.formatCountCapped(dynamicItem.knife_num);
				flowerOrHammerText.setText(knifeNum);
				
				if(dynamicItem.knife_num != null && Float.valueOf(dynamicItem.knife_num) > 0.0f){
					flowerOrHammerText.setTextColor(getResources().getColor(R.color.main_blue));
				}else{
					flowerOrHammerText.setTextColor(getResources().getColor(R.color.text_third));
				}
				if (dynamicItem.is_like == 1) {
					zanButton.setImageResource(R.drawable.icon_fa_yidian);
					praiseCountText.setTextColor(getResources().getColor(R.color.main_blue));
				} else {
					zanButton.setImageResource(R.drawable.icon_fa);
					praiseCountText.setTextColor(getResources().getColor(R.color.text_third));
				}
				break;
		}
					
		// Comment and like counts go through formatCount, not the capped variant used for flowers
		// and hammers. Again a null result shows "0".
		String commentNum = AppUtils.formatCount(dynamicItem.comment_num) == null ? 
												"0" : AppUtils.formatCount(dynamicItem.comment_num);
		commentCountText.setText(commentNum);
				
		String likeNum =  AppUtils.formatCount(dynamicItem.like_num) == null ?
									"0" : AppUtils.formatCount(dynamicItem.like_num);
		praiseCountText.setText(likeNum);
		
		// comment_num is a boxed Long. It is null-checked first, then compared above zero to
		// choose the color.
		if(dynamicItem.comment_num != null && Float.valueOf(dynamicItem.comment_num.longValue()) > 0.0f){
			commentCountText.setTextColor(getResources().getColor(R.color.main_blue));
		}else{
			commentCountText.setTextColor(getResources().getColor(R.color.text_third));
		}
	}


	/**
	 * 更新发件人信息
	 */
	private void bindSenderInfo(int type) {
		DynamicPersonInfoBean sender = dynamicItem.getSender();
		// 性别
		Drawable genderDrawable;
		// "MM" in any letter case selects the girl icon. Every other value, including a missing
		// sender, selects the man icon.
		if (sender != null && "MM".equalsIgnoreCase(sender.getSex())) {
			genderDrawable = getResources().getDrawable(R.drawable.icon_girl);
		} else {
			genderDrawable = getResources().getDrawable(R.drawable.icon_man);
		}
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
		// from the drawable's minimum size.
		genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(),
				genderDrawable.getMinimumHeight());
		// The gender icon is attached only when sex is present and not "0". Otherwise the name
		// text keeps whatever drawables it already had.
		if (sender != null && !TextUtils.isEmpty(sender.getSex()) && !"0".equals(sender.getSex())) {
			senderNameText.setCompoundDrawables(null, null, genderDrawable, null);
		}
		
		String photoUrl = sender == null ? "" : sender.userPhoto;
		// Types 0 and 1 use the top recipient bar with range handling. Types 2 and 3 hide the top
		// bar and use the bottom bar filled by bindToPersons.
		switch(type){
			//表扬
			case 0:
				topToPersonBar.setVisibility(View.VISIBLE);
				bottomToPersonBar.setVisibility(View.GONE);
	
				topRewardPunishText.setBackgroundResource(R.drawable.shape_round_pink_bg);
				topRewardPunishText.setText(R.string.award);
				
				senderActionText.setBackgroundResource(R.drawable.shape_round_rect_pink_corner_3dp);
				senderActionText.setText(String.format(
						getResources().getString(R.string.send_flowers_number),
						dynamicItem.getSender_flowerorknife_num()));
				
				ImageLoaderUtils.loadWithPlaceholder(photoUrl, senderHeaderImage,R.drawable.img_shangfaling_moren_nor);
				senderNameText.setText(sender != null ? sender.nickname : "");
				
				bindRangePersons();
				break;
				
			//惩罚
			case 1:
				topToPersonBar.setVisibility(View.VISIBLE);
				bottomToPersonBar.setVisibility(View.GONE);
				
				topRewardPunishText.setBackgroundResource(R.drawable.shape_round_yellow_bg);
				topRewardPunishText.setText(R.string.punish);
				
				senderActionText.setBackgroundResource(R.drawable.shape_round_rect_yellow_corner_3dp);
				senderActionText.setText(String.format(
						getResources().getString(R.string.give_hammer_number),
						dynamicItem.getSender_flowerorknife_num()));
				
				// Only the punish type checks the anonymous flag. A value of 1 replaces the avatar
				// and name with fixed anonymous resources, and the real sender is never shown.
				if(dynamicItem.anonymous == 1){
					// 匿名
					senderHeaderImage.setImageResource(R.drawable.img_niming_fang_nor);
					senderNameText.setText(R.string.anonymous_user);
				}else{
					ImageLoaderUtils.loadWithPlaceholder(photoUrl, senderHeaderImage,R.drawable.img_shangfaling_moren_nor);
					senderNameText.setText(sender != null ? sender.nickname : "");
				}
				bindRangePersons();
				break;
				
			//一键表扬
			case 2:
				// Unlike case 3, this case does not set the bottom bar's visibility itself;
				// bindToPersons decides it from the recipient list.
				topToPersonBar.setVisibility(View.GONE);
				
				ImageLoaderUtils.loadWithPlaceholder(photoUrl, senderHeaderImage,R.drawable.img_shangfaling_moren_nor);
				senderNameText.setText(sender != null ? sender.nickname : "");
				
				senderActionText.setBackgroundResource(R.drawable.shape_round_rect_pink_corner_3dp);
				senderActionText.setText(R.string.perform_praise);
				
				bottomRewardPunishText.setBackgroundResource(R.drawable.shape_round_pink_bg);
				bottomRewardPunishText.setText(R.string.award);
				
				//被赞踩人
				bindToPersons();
				break;
				
			//一键踩
			case 3:
				topToPersonBar.setVisibility(View.GONE);
				// Set to visible here, but bindToPersons sets it back to GONE when there are no
				// recipients.
				bottomToPersonBar.setVisibility(View.VISIBLE);
				
				ImageLoaderUtils.loadWithPlaceholder(photoUrl, senderHeaderImage,R.drawable.img_shangfaling_moren_nor);
				senderNameText.setText(sender != null ? sender.nickname : "");
				
				senderActionText.setBackgroundResource(R.drawable.shape_round_rect_yellow_corner_3dp);
				senderActionText.setText(R.string.perform_trample);
				
				bottomRewardPunishText.setBackgroundResource(R.drawable.shape_round_yellow_bg);
				bottomRewardPunishText.setText(R.string.punish);
				
				bindToPersons();
				break;
		}
	}

	/**
	 * 分享的对象的布局(一键花等)
	 */
	private void bindToPersons() {
		List<DynamicPersonInfoBean> toPersons = dynamicItem.getTo();
		// The bar is shown only with at least one recipient. A null or empty list hides it.
		if (toPersons != null && toPersons.size() > 0) {
			bottomToPersonBar.setVisibility(View.VISIBLE);
			bottomPersonGrid
					.setPersonData(dynamicItem.to, Integer.MAX_VALUE);
		} else {
			bottomToPersonBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 分享的对象的布局(花 锤)
	 */
	private void bindRangePersons() {
		// A to_range of 0 lists the named recipients. Any other value shows the "all" label, and
		// the grid is made INVISIBLE so it still keeps its space in the row.
		if (dynamicItem.to_range == 0) {
			// 指定的对象
			toPersonGrid.setVisibility(View.VISIBLE);
			toPersonGrid.setPersonData(dynamicItem.to);
			rangeAllText.setVisibility(View.GONE);
		} else {
			// 全体
			toPersonGrid.setVisibility(View.INVISIBLE);
			rangeAllText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 分享的内容
	 */
	private void bindContent() {
		// A null content becomes "" and the text is trimmed, so content made only of whitespace
		// hides the view. Shown text goes through SmileUtils, which turns emoticon codes into
		// images.
		String content = dynamicItem.content == null ? "" : dynamicItem.content.trim();
		if (!TextUtils.isEmpty(content)) {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(SmileUtils.buildSmiledText(this, content));
		} else {
			contentText.setVisibility(View.GONE);
		}
	}

	private void bindPictures() {
		List<PhotoBean> photos = dynamicItem.getPictures();
		// Pads the list with empty PhotoBeans up to imageCount so photos.get(i) cannot run past
		// the end. For example, imageCount 3 with 1 photo appends 2 empty beans. Extra photos
		// beyond imageCount are left in place.
		if (photos == null) {
			photos = new ArrayList<PhotoBean>(imageCount);
			for (int i = 0; i < imageCount; i++) {
				photos.add(new PhotoBean());
			}
		} else {
			int size = photos.size();
			if (size < imageCount) {
				for (int i = 0; i < imageCount - size; i++) {
					photos.add(new PhotoBean());
				}
			}
		}

		// The default display box is 210 by 210 dp. Only the single-picture layout resizes it.
		float dpHeight = 210;
		float dpWidth = 210;

		final List<String> urls = new ArrayList<String>();

		int realWidth, realHeight;
		// A single picture is scaled so its longer side is 210 dp, keeping the aspect ratio. For
		// example, 800x400 gives a width of 210 and a height of 105, and 300x600 gives a width of
		// 105 and a height of 210. A zero or negative size keeps the 210 square.
		if (imageCount == 1) {
			// 只有一张图片的情况
			if (imageViews == null || imageViews.size() <= 0) {
				return;
			}
			final ImageView view = imageViews.get(0);
			String url;
			// This holds only when exactly one entry is present; a null or short picture list is
			// padded above. More photos than imageCount go to the else branch.
			if (photos.size() == imageCount) {
				// 图片url不为空
				PhotoBean p = photos.get(0);
				if (view == null) {
					return;
				}
				url = p.getUrl();
				realWidth = p.getWidth();
				realHeight = p.getHeight();
				if (realWidth > 0 && realHeight > 0) {
					if (realWidth > realHeight) {
						dpHeight = 210.0f * realHeight / realWidth;
						dpWidth = 210;
					} else {
						dpWidth = 210.0f * realWidth / realHeight;
						dpHeight = 210;
					}
				}

				//如果是本人发的则去找本地缓存的图片
				url = resolveImageUrl(0,url);
				
			} else {
				// The two-quote string is the marker that resolveImageUrl treats like a null url.
				url = "''";
				dpWidth = dpHeight = 210;
			}
		
			// Sizes are converted from dp to pixels here because LayoutParams takes pixels.
			android.widget.LinearLayout.LayoutParams layoutParam = new android.widget.LinearLayout.LayoutParams(
					DensityUtils.dpToPx(this, dpWidth),
					DensityUtils.dpToPx(this, dpHeight));
			
			view.setLayoutParams(layoutParam);

			// The click list gets the full-size url, while the view itself loads the url as given,
			// which may be a thumbnail.
			addPictureUrl(urls,url);
			
			ImageLoaderUtils.loadWithPlaceholder(url, view,R.drawable.bg_grey);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] strs = new String[urls.size()];
					urls.toArray(strs);
					openImagePager(0, strs);
				}
			});

		} else {
			// Each picture keeps the size from the inflated layout. Every click listener shares
			// one urls list, which is complete before any click can run, so the pager always
			// receives all the pictures.
			for (int i = 0; i < imageCount; i++) {
				ImageView view = imageViews.get(i);
				PhotoBean p = photos.get(i);
					
				// A padded bean may return a null url. resolveImageUrl handles null, and
				// addPictureUrl adds it unchanged.
				String url = p == null ? "" : p.getUrl();
				url = resolveImageUrl(i,url);
					
				addPictureUrl(urls,url);
				final int position = i;

				ImageLoaderUtils.loadWithPlaceholder(url, view,R.drawable.bg_grey);
				

				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] strs = new String[urls.size()];
						urls.toArray(strs);
						openImagePager(position,strs);
					}
				});
			}
		}
	}

	/**
	 * 去掉图片url 的 "_thumb" 剪切字符,而去原图
	 */
	private void addPictureUrl(List<String> urls, String url) {
		// Every occurrence of "_thumb" is removed to get the full-size picture. For example,
		// a_thumb.jpg becomes a.jpg. Null or empty urls are added as they are.
		if(!TextUtils.isEmpty(url) && url.contains("_thumb")){
			String realUrl = url.replace("_thumb","");
			urls.add(realUrl);
		}else{
			urls.add(url);
		}
	}

	private String resolveImageUrl(int index , String url) {
		// Only a null url or the two-quote marker is replaced. Any other url is returned
		// unchanged.
		if(url == null || "''".equals(url)){
			//本文件夹是否有缓存的图片
			boolean isSendByMe = false;
			Long id = dynamicItem.getId();
			DynamicPersonInfoBean sender = dynamicItem.getSender();
			long senderId = sender == null ? 0 : sender.getUserID();

			LoginJsonBean loginBean = ZJHApplication.getInstance().getLoginInfo();
			long curId = loginBean != null ? loginBean.getUserID() : 0;
			// The ids default to 0 when the sender or the login info is missing, so both being
			// missing also counts as sent by me.
			if (curId == senderId) {
				isSendByMe = true;
			}
				
			if(isSendByMe){
				StringBuilder sb = new StringBuilder();
				// The cache key is tempCacheDir/<item id>/image<index>.jpg. It is hashed with
				// FileUtils.hashName, and the hash names the file inside tempImageCacheDir, which
				// gets a file-scheme prefix for the image loader.
				String fileName = sb.append(AppConstants.FilePaths.tempCacheDir).append("/").append(id).append("/image").append(index).append(".jpg").toString().trim();
				url = Scheme.FILE.addPrefix(AppConstants.FilePaths.tempImageCacheDir + "/" + FileUtils.hashName(fileName));
			}
		}	
		return url;
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent == null) return;
		// The item arrives as a Parcelable under "dynamic_bean". Without an Intent or an item, no
		// views are looked up.
		dynamicItem = intent.getParcelableExtra("dynamic_bean");
		villageId = intent.getLongExtra("village_id", 0);
		if(dynamicItem == null){
			return;
		}

		// 分别添加不同的预留布局
		scrollView = (ScrollView) findViewById(R.id.dynamic_detail_refresh_scrollview);
		inputContainer = (LinearLayout) (findViewById(R.id.comment_input_view)); //底部输入控件
		// The comment input stays hidden until showCommentInput opens it.
		inputContainer.setVisibility(View.GONE); 
						
		// Caps the picture count at 9. For example, img_num 12 becomes 9 and selects the layout
		// listitem_dynamic_image9.
		imageCount = dynamicItem.getImg_num() <= 9 ? dynamicItem.getImg_num()
				: 9;
		// Layouts are looked up by name, so a listitem_dynamic_image<n> layout must exist for each
		// count from 0 to 9.
		int layoutId = getResources().getIdentifier("listitem_dynamic_image"+ imageCount, "layout", getPackageName());
		// The layout is inflated without a parent and then added to the content frame. All item
		// views below are found inside this inflated view.
		final View view = LayoutInflater.from(this).inflate(layoutId, null);
		((FrameLayout) findViewById(R.id.fl_dynamic_detail_content_container))
						.addView(view);

		// 发件人，收件人，内容
		senderHeaderImage = (ImageView) view
						.findViewById(R.id.iv_sender_header_image);
		senderNameText = (TextView) view.findViewById(R.id.tv_sender_name);
		senderActionText = (TextView) view.findViewById(R.id.tv_sender_action);
		createTimeText = (TextView) view.findViewById(R.id.tv_create_time);
		contentText = (TextView) view.findViewById(R.id.tv_content);
		
		// 底部功能条 赞 评论等
		flowerOrHammerText = (TextView) view	.findViewById(R.id.tv_flower_or_hammer);
		commentCountText = (TextView) view	.findViewById(R.id.tv_send_comment);
		praiseCountText = (TextView) view	.findViewById(R.id.tv_praise_or_punish);
		zanButton = (ImageView) view.findViewById(R.id.iv_dynamic_zan);
		zanAnimImage = (ImageView) view.findViewById(R.id.iv_dynamic_zan1);
		
		//被表扬人的布局
		topToPersonBar = (LinearLayout)view.findViewById(R.id.layout_top_to_person_bar);
		toPersonGrid = (PersonGridView) topToPersonBar.findViewById(R.id.pg_to_person_info);
						
		topRewardPunishText = (TextView)topToPersonBar.findViewById(R.id.tv_reward_punish);
		rangeAllText = (TextView)topToPersonBar.findViewById(R.id.tv_range_all);
		
		//一键表扬或惩罚人的布局
		bottomToPersonBar = (LinearLayout)view.findViewById(R.id.layout_bottom_to_person_bar);
		bottomPersonGrid = (PersonLimitGridView)bottomToPersonBar.findViewById(R.id.plg_praise_trample_to_person_info);
		bottomRewardPunishText = (TextView)bottomToPersonBar.findViewById(R.id.tv_bottom_reward_punish);
						
		//中间的回复布局
		CommentListView commentList = (CommentListView) view.findViewById(R.id.comment_container);
		// The inline comment list is hidden; comments are shown only in the bottom list filled by
		// bindDynamicData.
		commentList.setVisibility(View.GONE);
		//底部显示全部回复布局
		bottomCommentContainer = (LinearLayout)view.findViewById(R.id.ll_dynamic_comment_bottom);
		commentNumText = (TextView)view.findViewById(R.id.tv_comment_num);
		bottomCommentList = (CommentListView)view.findViewById(R.id.comment_container_bottom);
		
		// The image ids are also resolved by name, image0 upward, so each layout must declare
		// exactly those ids.
		for (int i = 0; i < imageCount; i++) {
			ImageView iv = (ImageView) view.findViewById(getResources()
							.getIdentifier("image" + i, "id", getPackageName()));
			imageViews.add(iv);
		}
		
		//输入框及表情控件
		messageInput = (EditText) findViewById(R.id.et_dynamic_send_message);
		emoticonsButton = (ImageView) findViewById(R.id.iv_emoticons_normal);
		sendButton = (Button) findViewById(R.id.btn_send);
		expressionPager = (ViewPager) findViewById(R.id.vPager);
		int listMaxHeight = getResources().getDisplayMetrics().heightPixels;
		// Sets the content text's maximum height to the screen height in pixels, so longer text is
		// cut off there.
		contentText.setMaxHeight(listMaxHeight);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dynamic_zan:
			// Disabled right away so that repeated taps cannot send several like requests.
			// updateLikeState re-enables it when the request answers.
			zanButton.setClickable(false);
			updateLikeState();
			break;
		case R.id.tv_send_comment:
			// A plain comment clears reply mode so that a stale replyPrefix is not added to the
			// text.
			isReplying = false;
			showCommentInput(getResources().getString(R.string.comments));
			break;
		case R.id.et_dynamic_send_message:
			KeyboardUtils.showKeyboard(this, messageInput);
			expressionPager.setVisibility(View.GONE);
			break;
		case R.id.et_sendmessage:
			expressionPager.setVisibility(View.GONE);
			break;
		case R.id.iv_emoticons_normal:
			showEmoticons();
			break;
		case R.id.btn_send:
			sendComment();
			break;
		case R.id.tv_flower_or_hammer: {
			// Request code 1 sends the result back to onActivityResult, which reloads the item on
			// RESULT_OK.
			Intent intent = new Intent(this, CreateCommentActivity.class);
            intent.putExtra("dynamic_item_bean", dynamicItem);
            intent.putExtra("village_id",villageId);
            startActivityForResult(intent, 1);
            break;
		}
		}
	}

	/**
	 * 生成表情资源名列表
	 */
	public List<String> getExpressionRes(int count) {
		// Gives the names ee_1 … ee_count. A count of 0 or less gives an empty list.
		List<String> list = new ArrayList<String>();
		// Gives the names ee_1 to ee_count in order.
		for(int x=1 ;x<=count;x++){
			String filename = "ee_" + x;
			list.add(filename);
		}
		return list;
	}
	
	/**
	 * 获取表情的gridview的子view
	 */
	private View getGridChildView(int i) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			// subList(0, 20) needs at least 20 names. Page 2 takes everything from index 20 to the
			// end.
			list.addAll(expressionRes.subList(0, 20));
		} else if (i == 2) {
			list.addAll(expressionRes.subList(20, expressionRes.size()));
		}
		// The delete key is always the last cell of each page.
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					// 不是删除图标
					if (!filename.equals("delete_expression")) {
						@SuppressWarnings("rawtypes")
						Class clz = Class.forName("com.easemob.chatui.utils.SmileUtils");
						Field field = clz.getField(filename);
						String emojistr = (String) field.get(null);
						messageInput.append(SmileUtils.getSmiledText(DynamicDetailActivity.this, emojistr));
					} else {
						// 删除文字或者表情
						if (!TextUtils.isEmpty(messageInput.getText())) {
							// Deleting works on the text before the cursor. If that text contains
							// "[" and the part from the last "[" to the cursor is a known smiley
							// key, the whole code is removed. Otherwise one character is removed.
							// For example, "ok[x]" with the cursor at the end removes positions 2
							// to 5 when "[x]" is a key. A cursor at 0 deletes nothing.
							int selectionStart = messageInput.getSelectionStart();
							if (selectionStart > 0) {
								String body = messageInput.getText().toString().substring(0, selectionStart);
								int lastIndexOf = body.lastIndexOf("[");
								//判断是否是表情
								if (lastIndexOf != -1) {
									CharSequence cs = body.substring(lastIndexOf, selectionStart).toString();
									if (SmileUtils.containsKey(cs.toString())) {//表情
										//删除表情文本
										messageInput.getEditableText().delete(lastIndexOf, selectionStart);
									} else {//不是表情
										//删除一个文字
										messageInput.getEditableText().delete(selectionStart - 1, selectionStart);
									}
								} else {
									//删除一个文字
									messageInput.getEditableText().delete(selectionStart - 1, selectionStart);
								}
							}
						}

					}
				} catch (Exception e) {
					// Reflection or lookup failures are printed and ignored, and the input is left
					// unchanged.
					e.printStackTrace();
				}
			}
		});
		return view;
	}
	
	private void showEmoticons() {
		expressionPager.setVisibility(View.VISIBLE);
		KeyboardUtils.hideKeyboard(this, messageInput);
	}
	
	private void sendComment() {
		// Returns silently with no network or with text that is empty after trimming.
		if (!NetworkUtils.isNetworkAvailable(this)) return;
		Map<String, Object> map = new HashMap<String, Object>();
		String message = messageInput.getText().toString().trim();
		if (TextUtils.isEmpty(message)) {
			return;
		}
		
		if(isReplying == true){
			//回复给
			message = replyPrefix + message;
		}
		
		// Besides the item id and the text, the request always carries the same fixed to_ids,
		// to_range and sfl_ctype values.
		map.put("message_id", dynamicItem.id);
		map.put("to_ids", "");
		map.put("to_range", 1);
		map.put("sfl_ctype", 2);
		map.put("content", message);
		
		// The keyboard and emoticons close before the request, whatever its outcome.
		hideEmoticonsAndKeyboard();

		BusinessApi.getInstance().followMessage(map, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String t) {
				// On success the input is cleared and hidden and the item is fetched again so that
				// the new comment shows. On error nothing changes and the typed text stays.
				if (isFinishing()) return;
				messageInput.setText("");
				inputContainer.setVisibility(View.GONE);
				reloadDynamic();				
			}

			@Override
			public void onError(Request call,ResponseException e) {
			}
		});

	}
	
	private void hideEmoticonsAndKeyboard() {
		KeyboardUtils.hideKeyboard(this, messageInput);
		expressionPager.setVisibility(View.GONE);
	}
	
	public void reloadDynamic() {
		// A null result is ignored. Otherwise the whole item is replaced and rebound into the
		// existing layout, so imageCount and the image views from initView are reused.
		BusinessApi.getInstance().getMessageDetail(dynamicItem.id,
				new ResponseCallback<DynamicItemBean>() {
					@Override
					public void onSuccess(DynamicItemBean result) {
						if (isFinishing())return;
						if (result != null) {
							dynamicItem = result;
							bindDynamicData();
							scrollToBottom();
							//传值给上层父容器界面
							setResult(RESULT_OK);
						}
					}
					@Override
					public void onError(Request call,ResponseException e) {
					}
				});
	}
	
	private void scrollToBottom() {
		// Waits 200 ms so that the scroll runs after the delayed comment list refill and the input
		// bar have been laid out.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		}, 200l);
	}

	
	private void openImagePager(int index,String[] urls) {
		// The pager receives the full-size urls and the index of the tapped picture.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", index);
		startActivity(intent);
	}

	private void updateLikeState() {
		// The button stays unclickable until likeMessage answers, or is re-enabled at once with
		// no network. Both callbacks re-enable it unless the activity is finishing.
		zanButton.setClickable(false);
		if(!NetworkUtils.isNetworkAvailable(this)){
			zanButton.setClickable(true);
			return;
		}
		
		int sfl_type = dynamicItem.getSfl_type();
		// The like is applied to the local item and the screen first, and only then sent to the
		// server. Types outside 0 to 3 change nothing locally but still send the request.
		switch(sfl_type){
			case 0 :
			case 2 :
				applyLikeChange(R.drawable.icon_zan_unselect,R.drawable.icon_zan_yidian,sfl_type);
				break;
			case 1 :
			case 3 :
				applyLikeChange(R.drawable.icon_fa, R.drawable.icon_fa_yidian,sfl_type);
				break;
			default :
				break; 
		}		
		// Shows the count that applyLikeChange just edited.
		praiseCountText.setText(AppUtils.formatCount(dynamicItem.like_num));
		// Neither callback restores the count or the flag, so the local change stays whatever the
		// server answers.
		BusinessApi.getInstance().praiseMessage(dynamicItem.id,
				new ResponseCallback<String>() {
					@Override
					public void onSuccess(String t) {
						if (isFinishing()) return;
						zanButton.setClickable(true);

					}

					@Override
					public void onError(Request call,ResponseException e) {
						if (isFinishing()) return;
						zanButton.setClickable(true);

					}
				});

	}

	/**
	 * @param noLike 预留不做动画处理的图片资源
	 * @param makeAnimImage 有动画效果的图片资源
	 * @param sfl_type 动态类型
	 */
	private void applyLikeChange(int noLike, int makeAnimImage, int sfl_type) {
		//满血图片
		if (dynamicItem.is_like == 1) {
			zanButton.setImageResource(noLike);
			praiseCountText.setTextColor(getResources().getColor(R.color.text_third));
			dynamicItem.like_num = dynamicItem.like_num - 1L;
			dynamicItem.is_like = 0;
		//未亮图片
		} else {
			zanButton.setImageResource(makeAnimImage);
			praiseCountText.setTextColor(getResources().getColor(R.color.main_blue));
			dynamicItem.like_num = dynamicItem.like_num + 1L;
			dynamicItem.is_like = 1;
			// 一键赞和点赞需要逸点效果
			if(sfl_type == 2 || sfl_type == 0){
				// The static button is hidden and the animation view takes its place until
				// uiHandler swaps them back.
				zanButton.setVisibility(View.INVISIBLE);
				zanAnimImage.setVisibility(View.VISIBLE);
				DrawableTypeRequest<Integer> likeAnimRequest = Glide
						.with(this).load(R.drawable.select_ing);
				// Loads the select_ing animation into zanAnimImage through a target that loops it
				// once, caching the source image on disk.
				likeAnimRequest
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.listener(
								new RequestListener<Integer, GlideDrawable>() {
									@Override
									public boolean onException(
											Exception arg0, Integer arg1,
											Target<GlideDrawable> arg2,
											boolean arg3) {
										return false;
									}

									@Override
									public boolean onResourceReady(
											GlideDrawable arg0, Integer arg1,
											Target<GlideDrawable> arg2,
											boolean arg3, boolean arg4) {
										// Schedules message 1 for 700 ms after the animation is
										// ready; the handler then brings back the static button.
										// Returning false lets Glide still set the drawable on the
										// target.
										uiHandler
												.sendMessageDelayed(
														Message.obtain(
																uiHandler,
																1), 700);
										return false;
									}
								}
								)
						.into(new GlideDrawableImageViewTarget(zanAnimImage,
										1));
			}
		}
	}

	private void bindListeners() {
		// Every listener except the comment tap and touch ones is this activity, so onClick
		// dispatches them by view id.
		flowerOrHammerText.setOnClickListener(this);
		commentCountText.setOnClickListener(this);
		zanButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		emoticonsButton.setOnClickListener(this);
		messageInput.setOnClickListener(this);
		//监听回复内容
		bottomCommentList.setCommentContentClickListener(new  CommentListView.CommentContentClickListener() {
			@Override
			public void onCommentClick(View v, CommentBean cBean) {
				//点击了内容
				isReplying = true;
				DynamicPersonInfoBean sender = cBean.getSender();
				// An anonymous flag of 0 uses the real nickname. Any other value masks it with
				// StringUtils.maskName. A missing sender gives an empty name in both cases.
				if(cBean.anonymous == 0){
					//不是匿名的
					replyPrefix = String.format(
							getResources().getString(R.string.reply_to_somebody),
							sender != null ? sender.getNickname() : "");
				}else{
					// 匿名
					replyPrefix = String.format(
							getResources().getString(R.string.reply_to_somebody),
							StringUtils.maskName(sender != null ? sender.getNickname() : ""));
				}
				//输入框获取焦点
				showCommentInput(replyPrefix);
			}
		});
		
		scrollView.setOnTouchListener(new OnTouchListener() {
			// downY and moveY live in this listener instance, so each gesture compares against its
			// own ACTION_DOWN point.
			float downY, moveY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						downY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						moveY = event.getY();
						// A vertical move of 10 px or more from the down point closes an open
						// input and keyboard. Returning false leaves the ScrollView to scroll
						// normally.
						if (Math.abs(moveY - downY) >= 10) {
							if(inputContainer.getVisibility()==View.VISIBLE){ // 滑动时隐藏输入框和键盘
								inputContainer.setVisibility(View.GONE);
								KeyboardUtils.hideKeyboard(DynamicDetailActivity.this, messageInput);
							}
						}
						break;
					default :
						break;
				}
				return false;
			}
		});
		
	}

	private void showCommentInput(String rPrefix) {
		// Opens the input with the given hint, hides the emoticon pager so it does not cover the
		// keyboard, shows the keyboard and scrolls to the end of the detail view.
		inputContainer.setVisibility(View.VISIBLE);
		messageInput.setHint(rPrefix);
		messageInput.requestFocus();
		expressionPager.setVisibility(View.GONE);
		KeyboardUtils.showKeyboard(this, messageInput);
		scrollToBottom();
	}
}
