/*
 * Lets the user compose a reward or punish post from text, optional images and one of four types:
 * send flower, give hammer, praise or trample. Images can arrive through the "selected_images"
 * extra or be added later through photoSelectView. Choosing flower or hammer opens
 * RewardAndPunishActivity for a result, which returns the recipients and a per-person count;
 * praise and trample set the type directly. The title-bar publish button runs submit, which
 * validates the input, posts it through BusinessApi.createCommunityMessage, and on success returns
 * a locally built DynamicItemBean to the caller as "message_bean". The fields sflType,
 * selectedPersons, perPersonNumber and anonymous are shared across these steps, and toRange and
 * imageCount are set in submit and then read by buildDynamicItem.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CreateDynamicResponseBean;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PhotoBean;
import com.lorvivia.zjh.dialog.BuyFlowerResultDialog;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.BuyFlowerActivity;
import com.lorvivia.zjh.ui.view.PhotoSelectView;
import com.lorvivia.zjh.utils.ImageLoaderUtils.Scheme;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class CreateRewardPunishActivity extends BaseActivity implements View.OnClickListener {

	private EditText contentInput;
	private PhotoSelectView photoSelectView;

	private RelativeLayout sendFlowerLayout;
	private RelativeLayout giveHammerLayout;
	private RelativeLayout praiseLayout;
	private RelativeLayout trampleLayout;

	private TextView sendFlowerNumber;
	private TextView giveHammerNumber;

	/**
	 * Read from the application in initData and sent as "village_id" to both the reward page and
	 * the server.
	 */
	private long villageId;

	/**
	 * Holds the images passed in at start, then is overwritten in submit with photoSelectView's
	 * current list so that buildDynamicItem sees what was actually posted.
	 */
	private List<String> selectedImages;
	/**
	 * Recipients returned by the reward page; resetSelection sets it to an empty list, and an
	 * empty list means no specific recipients.
	 */
	private List<DynamicPersonInfoBean> selectedPersons;

	private int perPersonNumber;
	/**
	 * -1 means no type is chosen and submit refuses to post; 0 is flower, 1 is hammer, 2 is praise
	 * and 3 is trample, as the submit switch shows.
	 */
	private int sflType = -1;
	/**
	 * Set in submit: 1 when a flower or hammer post has no selected recipients, 0 otherwise.
	 */
	private int toRange = 0;
	/**
	 * 1 only when the hammer page returned is_anonymous as true; every new type selection sets it
	 * back to 0.
	 */
	private int anonymous = 0;
	private int imageCount;

	@Override
	protected int getContentRes() {
		return R.layout.activity_create_reward_and_punish;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	private void initData() {
		// Without an intent, villageId stays 0 and the preloaded images are skipped.
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		villageId = ZJHApplication.getInstance().getVillageId();
		selectedImages = intent.getStringArrayListExtra("selected_images");
		// The photo strip is hidden when no images were passed in, for example when the page is
		// opened from the text-only entry.
		if (selectedImages != null && selectedImages.size() > 0) {
			photoSelectView.setVisibility(View.VISIBLE);
			for (String path : selectedImages) {
				photoSelectView.addFileImage(path);
			}
		} else {
			photoSelectView.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		photoSelectView.setDeleteable(true);//允许删除
		sendFlowerLayout.setOnClickListener(this);
		giveHammerLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		trampleLayout.setOnClickListener(this);
	}

	private void initView() {
		contentInput = (EditText) findViewById(R.id.et_input_content);
		photoSelectView = (PhotoSelectView) findViewById(R.id.ps_photo_select_view);
		sendFlowerLayout = (RelativeLayout) findViewById(R.id.rb_send_flower);
		giveHammerLayout = (RelativeLayout) findViewById(R.id.rb_give_hammer);
		praiseLayout = (RelativeLayout) findViewById(R.id.rb_praise);
		trampleLayout = (RelativeLayout) findViewById(R.id.rb_trample);

		sendFlowerNumber = (TextView) findViewById(R.id.tv_send_flower_number);
		giveHammerNumber = (TextView) findViewById(R.id.tv_give_hammer_number);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Hides the keyboard when a press lands outside the input's on-screen rectangle; the event
		// is always passed on afterward, so other views still get the touch.
		Rect rect = new Rect();
		contentInput.getGlobalVisibleRect(rect);
		float x = event.getRawX();
		float y = event.getRawY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!rect.contains((int) x, (int) y)) {
				KeyboardUtils.hideKeyboard(this, contentInput);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.setTitleBar(0, null, null, getString(R.string.public_), 0, 0,
				getString(R.string.public_), null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submit();
					}
				}, null);
		mTitleBuilder.setViewTextColor(R.id.title_right1, getResources().getColor(R.color.main_blue));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 are the flower and hammer codes sent by openRewardPage; each other
		// case adds to or replaces the images in photoSelectView.
		switch (requestCode) {
			case 1:
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				if (data == null) {
					break;
				}
				selectedPersons = data.getParcelableArrayListExtra("selected_persons");
				perPersonNumber = data.getIntExtra("per_person_number", 0);
				// The summary text uses the per-person format when recipients were chosen, for
				// example 3 people and 5 each, and the all-person format with only the count
				// otherwise.
				sendFlowerNumber.setVisibility(View.VISIBLE);
				if (selectedPersons != null && selectedPersons.size() > 0) {
					sendFlowerNumber.setText(String.format(getResources()
							.getString(R.string.per_person_per_flower), selectedPersons.size(), perPersonNumber));
				} else {
					sendFlowerNumber.setText(String
							.format(getResources().getString(R.string.all_person_flower), perPersonNumber));
				}
				// The type is committed only once a result arrives, because openRewardPage set it
				// to -1; cancelling the reward page leaves no type selected.
				sflType = 0;
				break;
			case 2:
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				if (data == null) {
					break;
				}
				selectedPersons = data.getParcelableArrayListExtra("selected_persons");
				perPersonNumber = data.getIntExtra("per_person_number", 0);
				boolean selected = data.getBooleanExtra("is_anonymous", false);
				giveHammerNumber.setVisibility(View.VISIBLE);
				if (selectedPersons != null && selectedPersons.size() > 0) {
					giveHammerNumber.setText(String.format(getResources().getString(R.string.per_person_per_hammer), selectedPersons.size(), perPersonNumber));
				} else {
					giveHammerNumber.setText(String.format(getResources().getString(R.string.all_person_hammer), perPersonNumber));
				}
				anonymous = selected ? 1 : 0;
				sflType = 1;
				break;
			case 34121:
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				// The captured image is read from photoSelectView's own capture path, so the
				// returned data is not used here.
				photoSelectView.addFileImage(photoSelectView.getCapturePath());
				break;
			case 34658:
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				if (data == null) {
					break;
				}
				List<String> selectedImages = data
						.getStringArrayListExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
				if (selectedImages != null) {
					for (String selectedImage : selectedImages) {
						photoSelectView.addFileImage(selectedImage);
					}
				}
				break;
			case 5:
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				// The edit result replaces the whole image list rather than adding to it.
				ArrayList<String> editedImages = (ArrayList<String>) data
						.getSerializableExtra("edit_result");
				photoSelectView.setImages(editedImages);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onClick(View view) {
		// Each branch marks exactly one of the four options as selected.
		switch (view.getId()) {
			case R.id.rb_send_flower:
				sendFlowerLayout.setSelected(true);
				giveHammerLayout.setSelected(false);
				praiseLayout.setSelected(false);
				trampleLayout.setSelected(false);
				openRewardPage(0, 1);
				break;
			case R.id.rb_give_hammer:
				sendFlowerLayout.setSelected(false);
				giveHammerLayout.setSelected(true);
				praiseLayout.setSelected(false);
				trampleLayout.setSelected(false);
				openRewardPage(1, 2);
				break;
			case R.id.rb_praise:
				sendFlowerLayout.setSelected(false);
				giveHammerLayout.setSelected(false);
				praiseLayout.setSelected(true);
				trampleLayout.setSelected(false);
				sflType = 2;
				break;
			case R.id.rb_trample:
				sendFlowerLayout.setSelected(false);
				giveHammerLayout.setSelected(false);
				praiseLayout.setSelected(false);
				trampleLayout.setSelected(true);
				sflType = 3;
				break;
		}
		// This runs after openRewardPage has started the reward page, so it clears the old
		// recipients and counts before the new result comes back in onActivityResult.
		resetSelection();
	}

	/**
	 * 还原选择结果
	 */
	private void resetSelection() {
		selectedPersons = Collections.emptyList();
		perPersonNumber = 0;
		anonymous = 0;
		sendFlowerNumber.setVisibility(View.GONE);
		giveHammerNumber.setVisibility(View.GONE);
		sendFlowerNumber.setText("");
		giveHammerNumber.setText("");
	}

	/**
	 * 打开赠花/赠锤页面
	 */
	private void openRewardPage(int type, int requestCode) {
		sflType = -1;
		Intent intent = new Intent(CreateRewardPunishActivity.this, RewardAndPunishActivity.class);
		intent.putExtra("sfl_type", type);
		intent.putExtra("current_village_id", villageId);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Offers to open BuyFlowerActivity, marked with "from_reward_page"; choosing cancel does
	 * nothing.
	 */
	private void showBuyFlowerDialog() {
		String content = getResources().getString(R.string.flower_not_enough_buy_now);
		String confirm = getResources().getString(R.string.go_to_buy);
		String cancel = getResources().getString(R.string.do_it_later);
		BuyFlowerResultDialog dialog = new BuyFlowerResultDialog(content, confirm, cancel);
		dialog.setListener(new BuyFlowerResultDialog.ResultListener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent(CreateRewardPunishActivity.this, BuyFlowerActivity.class);
				intent.putExtra("from_reward_page", true);
				startActivity(intent);
			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	private void submit() {
		// Validation order: empty trimmed text is rejected first, then a missing type.
		final String content = contentInput.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showResToast(getApplicationContext(), R.string.say_some_what);
			return;
		}
		if (sflType < 0) {
			ToastUtils.showResToast(getApplicationContext(), R.string.please_select_sfl_type);
			return;
		}
		selectedImages = photoSelectView.getImagePathList();
		imageCount = selectedImages == null ? 0 : selectedImages.size();

		final Map<String, Object> params = new HashMap<String, Object>();
		// Computed before the switch, but it is sent only for flower or hammer posts that have
		// recipients.
		final String personIds = joinPersonIds();
		switch (sflType) {
			case 0://赠花
				if (selectedPersons != null && selectedPersons.size() > 0) {
					toRange = 0;
					params.put("to_ids", personIds);
				} else {
					toRange = 1;
				}
				// Praise and trample send no count; for flower and hammer the count is
				// perPersonNumber as returned by the reward page.
				params.put("flower_num", perPersonNumber);
				break;
			case 1://赠锤
				if (selectedPersons != null && selectedPersons.size() > 0) {
					toRange = 0;
					params.put("to_ids", personIds);
				} else {
					toRange = 1;
				}
				params.put("knife_num", perPersonNumber);
				break;
			case 2://赞
				toRange = 0;
				break;
			case 3://踩
				toRange = 0;
				break;
		}
		params.put("to_range", toRange);
		params.put("content", content);
		params.put("img_num", imageCount);
		params.put("sfl_type", sflType);
		params.put("village_id", villageId);
		params.put("anonymous", anonymous);
		showLoadingDialog();
		BusinessApi.getInstance().createCommunityMessage(params, new ResponseCallback<CreateDynamicResponseBean>() {

			@Override
			public void onError(Request request, ResponseException e) {
				// Both callbacks return early once the page is finishing, so no dialog or result
				// touches a closing activity.
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
				// Only this error code opens the buy dialog; any other error just closes the
				// loading dialog.
				if (e.getCode() == 110110) {//花锤数量不足
					showBuyFlowerDialog();
				}
			}

			@Override
			public void onSuccess(CreateDynamicResponseBean response) {
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
				DynamicItemBean bean = buildDynamicItem(response, content);
				Intent intent = new Intent();
				intent.putExtra("message_bean", bean);
				setResult(RESULT_OK, intent);
				// finish() does not stop this method, so the analytics call below still runs.
				finish();
				// 埋点
				AnalyticsHelper.fillCommonProperties(CreateRewardPunishActivity.this,
						"home_shangfa_fabiao_fabu", null);
			}
		});
	}

	/**
	 * Builds the new post on the device from the server's message_id and the values captured in
	 * submit, so the caller can show it without reloading.
	 */
	private DynamicItemBean buildDynamicItem(CreateDynamicResponseBean response, String content) {

		DynamicItemBean bean = new DynamicItemBean();
		bean.id = response.message_id;
		bean.village_id = villageId;
		bean.to_range = toRange;
		bean.content = content;

		bean.sfl_type = sflType;
		bean.img_num = imageCount;

		List<PhotoBean> photoBeans = new ArrayList<PhotoBean>();
		if (imageCount > 0) {
			// For a single image, only its bounds are decoded to get its width and height; with
			// more than one image, only the URLs are set.
			if (imageCount == 1) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					String url = selectedImages.get(0);
					if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("file://")) {
						url = Scheme.FILE.removePrefix(url);
					}
					BitmapFactory.decodeFile(url, options);
					PhotoBean photo = new PhotoBean();
					photo.url = Scheme.FILE.addPrefix(url);
					photo.width = options.outWidth;
					photo.height = options.outHeight;
					photoBeans.add(photo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				for (String path : selectedImages) {
					if (!path.toLowerCase().startsWith("file://")) {
						path = Scheme.FILE.addPrefix(path);
					}
					PhotoBean photo = new PhotoBean();
					photo.url = path;
					photoBeans.add(photo);
				}
			}
			bean.pictures = photoBeans;
		}

		if (sflType == 0) {//赠花
			bean.flower_num = String.valueOf(perPersonNumber);
		} else if (sflType == 1) {//赠锤
			bean.knife_num = String.valueOf(perPersonNumber);
		}
		// Set for every type; for praise or trample, resetSelection left the count at 0, so this
		// becomes "0".
		bean.sender_flowerorknife_num = String.valueOf(perPersonNumber);
		// The server time format is seconds, hence the millisecond clock divided by 1000.
		bean.create_time = System.currentTimeMillis() / 1000L;

		DynamicPersonInfoBean person = new DynamicPersonInfoBean();
		LoginJsonBean loginBean = ZJHApplication.getInstance().getLoginInfo();
		// When there is no login info, the sender is an empty person object.
		if (loginBean != null) {
			person.userID = loginBean.userID;
			person.userPhoto = loginBean.userPhoto;
			person.truename = loginBean.truename;
			person.nickname = loginBean.nickname;
		}
		bean.sender = person;
		bean.to = selectedPersons;
		bean.anonymous = anonymous;
		return bean;
	}

	/**
	 * Joins recipient IDs with commas, then removes the trailing comma; for example, IDs 12 and 34
	 * give "12,34", and no recipients give "".
	 */
	private String joinPersonIds() {
		StringBuilder buffer = new StringBuilder();
		if (selectedPersons != null && selectedPersons.size() > 0) {
			for (DynamicPersonInfoBean bean : selectedPersons) {
				buffer.append(bean.getUserID());
				buffer.append(",");
			}
			buffer.replace(buffer.length() - 1, buffer.length(), "");
			return buffer.toString().trim();
		}
		return "";
	}
}
