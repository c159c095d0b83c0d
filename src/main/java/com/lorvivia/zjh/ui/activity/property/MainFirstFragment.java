package com.lorvivia.zjh.ui.activity.property;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.FirstMainBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.RegisterMobileBean;
import com.lorvivia.zjh.bridge.ServiceBean;
import com.lorvivia.zjh.bridge.javaBean.JavaLoginTokenBean;
import com.lorvivia.zjh.bridge.javaBean.JavaMenuBean;
import com.lorvivia.zjh.bridge.javaBean.JavaProjectBean;
import com.lorvivia.zjh.bridge.javaBean.JavaTestMenuBean;
import com.lorvivia.zjh.db.bean.CommunityMessageBean2;
import com.lorvivia.zjh.db.bean.MainServiceCardBean;
import com.lorvivia.zjh.db.dao.CommunityMessage2Dao;
import com.lorvivia.zjh.db.dao.DataObserver;
import com.lorvivia.zjh.home.card.ServiceCardAdapter;
import com.lorvivia.zjh.home.card.ServiceIconDefaultAdapter;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.community.MoreTopicActivity;
import com.lorvivia.zjh.ui.activity.message.ChatBrowserActivity;
import com.lorvivia.zjh.ui.view.ViewPagerTransform;
import com.lorvivia.zjh.ui.view.XCRoundRectImageView;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.ui.view.dialog.UpdateDialog;
import com.lorvivia.zjh.ui.view.marquee.MarqueeView;
import com.lorvivia.zjh.ui.view.scan.ScanCodeActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MainFirstFragment extends BaseFragment {

	@BindView(R.id.first_fragment_top_layout)
	RelativeLayout mTopLayout;
	@BindView(R.id.first_fragment_top_left_img)
	ImageView mLeftImg;
	@BindView(R.id.first_fragment_top_right_img)
	ImageView mRightImg;
	@BindView(R.id.first_fragment_top_textView)
	TextView mVillageName;
	@BindView(R.id.first_fragment_viewPager)
	ViewPagerTransform mPager;
	@BindView(R.id.first_fragment_bottom_layout)
	RelativeLayout mBottomLayout;

	@BindView(R.id.first_fragment_ScrollView)
	PullToRefreshScrollView mScrollView;
	@BindView(R.id.tv_is_unread)
	TextView mTvIsUnread;
	@BindView(R.id.first_fragment_dot_layout)
	LinearLayout mDotLayout;
	@BindView(R.id.btn_charge_state)
	public RelativeLayout mBtnChargeState;
	@BindView(R.id.rcv_main_service)
	RecyclerView mRcvMainService;
	@BindView(R.id.rcv_main_card_service)
	RecyclerView mRcvCardService;
	@BindView(R.id.ll_card_service_none)
	LinearLayout mLLCardNone;
	@BindView(R.id.marqueeView)
	MarqueeView<LinearLayout, MainServiceCardBean> marqueeView;

	@BindView(R.id.ll_container_topic_title)
	RelativeLayout mLlContainerTopicTitle;
	@BindView(R.id.ll_topic_main)
	LinearLayout mLlTopic;
	@BindView(R.id.ll_container_article)
	LinearLayout mLlArticle;
	@BindView(R.id.ll_container_article_list)
	LinearLayout mLlArticleList;
	@BindView(R.id.ll_container_item_topic)
	LinearLayout mLlContainerItemTopic;

	@BindView(R.id.ll_no_net)
	LinearLayout mLLNoNet;
	@BindView(R.id.ll_chat_contenter)
	LinearLayout mLlChatContenter;
	@BindView(R.id.tv_call_chat)
	TextView mTvCallChat;
	@BindView(R.id.tv_houser_keeper_detail)
	TextView mTvHouserKeeperDetail;
	private String pileId;
	private String seqNo;
	private BroadcastReceiver pushReceiver;
	private BroadcastReceiver refreshReceiver;
	private BannerHandler bannerHandler;
	private DataObserver dataObserver;
	private boolean userVisible;

	private LoginJsonBean loginUser;
	private List<FirstMainBean.BannerBean> banners;
	private ServiceIconDefaultAdapter mainServiceAdapter;
	private ServiceCardAdapter cardServiceAdapter;

	private List<JavaMenuBean> topMenus;
	private List<JavaProjectBean> projectList = new ArrayList<>();
	private String[] villageNames;
	private List<ServiceBean> services = new ArrayList<>();
	private List<MainServiceCardBean> cardServices = new ArrayList<>();
	private long villageId;
	private long lastRefreshTime = 0;
	private BannerPagerAdapter bannerAdapter;

	private MainActivity mainActivity;
	private int currentBannerIndex = 0;
	public Runnable bannerRunnable;

	private static final class BannerHandler extends Handler {

		private WeakReference<MainFirstFragment> fragmentRef;

		private BannerHandler(MainFirstFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MainFirstFragment hostFragment = fragmentRef.get();
			if (hostFragment == null) {
				return;
			}
			if (msg.what == -12345) {
				hostFragment.mPager.setCurrentItem(hostFragment.mPager.getCurrentItem() + 1);
			}
		}
	}

	private class BannerPagerAdapter extends PagerAdapter {
		private int pendingRefreshes = 0;

		private void setBanners(List<FirstMainBean.BannerBean> banners) {
			MainFirstFragment.this.banners = banners;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			if (MainFirstFragment.this.banners == null || MainFirstFragment.this.banners.size() < 1) {
				return 1;
			}
			return Integer.MAX_VALUE;
		}

		@Override
		public int getItemPosition(Object object) {
			if (pendingRefreshes > 0) {
				--pendingRefreshes;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			XCRoundRectImageView imageView = new XCRoundRectImageView(getContext());
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (MainFirstFragment.this.banners != null && MainFirstFragment.this.banners.size() >= 1) {
				position = position % MainFirstFragment.this.banners.size();
				FirstMainBean.BannerBean banner = MainFirstFragment.this.banners.get(position);
				if (banner != null) {
					ImageLoaderUtils.loadCircle(banner.getAd_coverpic(), imageView, R.drawable.bg_load_failed_1);
					setBannerClick(banner, imageView, 2, position);
				}
			} else {
				if (ZJHApplication.getInstance().getDefaultVillage() == null) {
					imageView.setImageResource(R.drawable.banner_oneminute);
					setBannerClick(null, imageView, 0, position);
				} else {
					setBannerClick(null, imageView, 1, position);
					imageView.setImageResource(R.drawable.banner_shouye_moren);
				}
			}
			return imageView;
		}

		@Override
		public void notifyDataSetChanged() {
			pendingRefreshes = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@OnClick({R.id.tv_topic_more, R.id.tv_article_more, R.id.first_fragment_top_right_img,
			R.id.ll_card_service_none,R.id.first_fragment_top_left_img,R.id.btn_charge_state,
			R.id.first_fragment_top_textView,R.id.tv_call_chat})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_topic_more:
				openMoreTopics();
				break;
			case R.id.tv_article_more:
				openArticleTab();
				break;
			case R.id.tv_call_chat:
				openChatWithButler();
				break;
			case R.id.first_fragment_top_left_img:
				openHouseKeeper();
				break;
			case R.id.first_fragment_top_right_img:
				openScanCode();
				break;
			case R.id.ll_card_service_none:
				openCardServiceTab();
				break;
			case R.id.first_fragment_top_textView:
				showVillageSelector();
				break;
			case R.id.btn_charge_state:
				openSweepCodeCharge();
				break;
		}
	}

	/**
	 * 打开更多话题列表
	 */
	private void openMoreTopics() {
		Intent intent = new Intent(mainActivity, MoreTopicActivity.class);
		startActivity(intent);
		AnalyticsHelper.fillCommonProperties(mainActivity,"home_huati_all",null);
	}

	/**
	 * 打开扫描编码
	 */
	private void openScanCode() {
		if (ContextCompat.checkSelfPermission(mainActivity, android.Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(mainActivity,
					new String[]{android.Manifest.permission.CAMERA},
					100);
		} else {
			Intent intent = new Intent();
			intent.setClass(getContext(), ScanCodeActivity.class);
			intent.putExtra("come_from_where", "reward");
			intent.putExtra("seq", seqNo);
			startActivity(intent);
			AnalyticsHelper.fillCommonProperties(getActivity(), "home_scan", null);
		}
	}

	private void setupCardService() {
		mRcvCardService.setNestedScrollingEnabled(false);
		mRcvCardService.setLayoutManager(new LinearLayoutManager(mainActivity));
		cardServiceAdapter = new ServiceCardAdapter(mainActivity, cardServices);
		mRcvCardService.setAdapter(cardServiceAdapter);
		cardServiceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				if (position >= 0 && position < cardServices.size()) {
					MainServiceCardBean serviceCard = cardServices.get(position);
					Integer templateNo = Integer.valueOf(serviceCard.getTemplate_no());
					// templates 4 and 9 are not routed on click
					if (templateNo != 4 && templateNo != 9) {
						DeepLinkRouter.getInstance().handleCardClick(mainActivity, serviceCard);
					}
				}
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});

	}

	private void bindListeners() {
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				onBannerPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mLLNoNet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	private void checkCrashDialog() {
		if (SPUtils.getInstance().getBoolean("IsCrashed", false)) {
			if (WindowUtils.hasVersionChanged(getContext())) {
				UpdateDialog updateDialog = new UpdateDialog(mainActivity);
				updateDialog.show();
				SPUtils.getInstance().putBoolean("IsCrashed", false);
			}
		}
	}

	private void refreshServiceList() {
		services.clear();
		services.add(new ServiceBean("物业缴费", "zanjiahao://jiaofei/list"));
		services.add(new ServiceBean("报事报修", "zanjiahao://workorder/new"));
		services.add(new ServiceBean("托收签约", "zanjiahao://parklot"));
		services.add(new ServiceBean("有客来访", "zanjiahao://visitor/new"));
		services.add(new ServiceBean("更多", "zanjiahao://moreService"));
		if (mainServiceAdapter != null) {
			mainServiceAdapter.notifyDataSetChanged();
		}
	}

	private void updateUnreadCount() {
		if (!HXSDKHelper.getInstance().isLogined()) {
			return;
		}
		int unreadCount = 0;
		EMConversation conversation1 = EMChatManager.getInstance().getConversation("zanjiahao-gonggao");
		unreadCount += conversation1.getUnreadMsgCount();

		EMConversation conversation2 = EMChatManager.getInstance().getConversation("zanjiahao-zaobao");
		unreadCount += conversation2.getUnreadMsgCount();
		// 查询消息中心的未读项
		List<CommunityMessageBean2> allMessages = CommunityMessage2Dao.getInstance().queryAllForCurrentUser();

		if (allMessages != null && !allMessages.isEmpty()) {
			int i, len;
			CommunityMessageBean2.MessageBodyBean body;
			for (i = 0, len = allMessages.size(); i < len; i++) {
				CommunityMessageBean2 message = allMessages.get(i);
				body = message.getMessage_body();
				int messageType = message.getMessage_type();
				int showed = body.getIsOutModed();
				if (messageType == 1) {
					if (showed != 1) {
						unreadCount++;
					}
				} else {
					if (showed != 1) {
						unreadCount++;
					}
				}

			}

		}
		mTvIsUnread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
	}

	private void initMainViews() {
		updateUnreadCount();
		mTopLayout.getBackground().mutate().setAlpha(255);
		// 业务 主题与视图初始化
		GridLayoutManager mgLayoutManager;
		mgLayoutManager = new GridLayoutManager(mainActivity, 5);
		mainServiceAdapter = new ServiceIconDefaultAdapter(mainActivity, R.layout.item_main_service, services, true);
		mRcvMainService.setHasFixedSize(true);
		mRcvMainService.setLayoutManager(mgLayoutManager);
		mRcvMainService.setAdapter(mainServiceAdapter);
		setupCardService();

		//初始化轮播控件
		ViewGroup.LayoutParams params = mPager.getLayoutParams();
		int pagerWidth = DensityUtils.getScreenWidth(mainActivity) - AppUtils.dpToPx(mainActivity, 30.0F);
		int pagerHeight = pagerWidth * 165 / 345;
		params.width = pagerWidth;
		params.height = pagerHeight;
		mPager.setLayoutParams(params);

		bannerAdapter = new BannerPagerAdapter();
		mPager.setPageMargin(AppUtils.dpToPx(mainActivity, 12.0F));
		mPager.setAdapter(bannerAdapter);
		if (banners != null && banners.size() != 0)
			mPager.setCurrentItem(banners.size());

		//创建handler类型对象
		bannerHandler = new BannerHandler(this);
		bannerRunnable = new Runnable() {
			@Override
			public void run() {
				if (banners != null && banners.size() > 1)
					bannerHandler.sendEmptyMessageDelayed(-12345, 5000L);
				bannerHandler.postDelayed(this, 5000L);
			}
		};
		bannerHandler.postDelayed(bannerRunnable, 5000L);

		AppUtils.setBoldText(mVillageName);
	}

	private void updateVillageIndicator() {
		if (villageNames != null && villageNames.length > 1) {
			Drawable down = ContextCompat.getDrawable(getContext(), R.drawable.icon_switch_triangle);
			down.setBounds(0, 0, AppUtils.dpToPx(mainActivity, 14.0F), AppUtils.dpToPx(mainActivity, 10.0F));
			mVillageName.setCompoundDrawables(null, null, down, null);
			mVillageName.setPadding(0, 0, 0, 0);
			mVillageName.setCompoundDrawablePadding(AppUtils.dpToPx(mainActivity, 6.0F));
		} else {
			mVillageName.setCompoundDrawables(null, null, null, null);
			mVillageName.setPadding(AppUtils.dpToPx(mainActivity, 15.0F), 0, AppUtils.dpToPx(mainActivity, 15.0F), 0);
		}
	}

	private void onBannerPageSelected(int position) {
		if (banners != null && banners.size() > 1) {
			position %= banners.size();
			mDotLayout.getChildAt(position).setEnabled(true);
			mDotLayout.getChildAt(currentBannerIndex).setEnabled(false);
			currentBannerIndex = position;
		}
	}

	/**
	 * 重置为默认小区名
	 */
	private void resetVillageName() {
		mVillageName.setText(getString(R.string.app_name));
		villageId = 0;
	}

	private void createDots(int size) {
		mDotLayout.removeAllViews();
		currentBannerIndex = 0;
		if (size <= 1) {
			mDotLayout.setVisibility(View.GONE);
			return;
		} else {
			mDotLayout.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < size; i++) {
			View dotView = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			if (i != 0) {
				params.leftMargin = 8;
				dotView.setEnabled(false);
			} else {
				dotView.setEnabled(true);
			}
			dotView.setLayoutParams(params);
			dotView.setBackgroundResource(R.drawable.dot_selector);// 设置每个圆点的背景，颜色选择器
			mDotLayout.addView(dotView);
		}
	}

	private void setBannerClick(final FirstMainBean.BannerBean banner, final ImageView img, int type, final int position) {
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 小区数据加载完成，在这里解析并显示
	 */
	private void onProjectsLoaded(List<JavaProjectBean> data) {
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastRefreshTime < 100) {
			return;
		}
		lastRefreshTime = currentTimeMillis;
		DefaultVillage savedVillage = ZJHApplication.getInstance().getDefaultVillage();
		if (data.size() < 1) {
			villageNames = null;
			resetVillageName();
			// 刷新banner
			bannerAdapter.setBanners(null);
			// 刷新dots
			createDots(0);
			ZJHApplication.getInstance().saveDefaultVillage(null);
			// Need clear first data
			ZJHApplication.getInstance().saveFirstMainData(null);
			bannerAdapter.notifyDataSetChanged();
		} else {
			villageNames = null;
			villageNames = new String[data.size()];
			int length = data.size();
			int i, size;
			size = data.size();
			// 查看本地有无保存过
			if (savedVillage != null) {
				for (i = 0; i < size; i++) {
					JavaProjectBean project = data.get(i);
					String villageName = project.getName();
					villageNames[i] = villageName;
					if (savedVillage.getVillageID().equals(project.getId())) {
						mVillageName.setText(villageName);
						villageId = savedVillage.getVillageID();
						// 保存一次小区
						DefaultVillage currentVillage = new DefaultVillage(villageName, villageId);
						ZJHApplication.getInstance().saveDefaultVillage(currentVillage);
						break;
					}
					if (i == size - 1) {
						JavaProjectBean firstProject = data.get(0);
						mVillageName.setText(firstProject.getName());
						villageId = firstProject.getId();
						DefaultVillage village = new DefaultVillage(firstProject.getName(), villageId);
						ZJHApplication.getInstance().saveDefaultVillage(village);
					}
				}
			} else {
				JavaProjectBean project = data.get(0);
				mVillageName.setText(project.getName());
				villageId = data.get(0).getId();
				DefaultVillage village = new DefaultVillage(project.getName(), project.getId());
				ZJHApplication.getInstance().saveDefaultVillage(village);
			}
			for (i = 0; i < length; i++) {
				villageNames[i] = data.get(i).getName();
			}
			updateVillageIndicator();
			fetchLoginToken(villageId);
		}

	}

	private void showVillageSelector() {
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			ToastUtils.showResToast(getContext(), R.string.network_unavailable);
		} else {
			if (villageNames == null || villageNames.length < 2) {
				return;
			}
			ListDialogFragment.show(mainActivity, getString(R.string.please_select_village), villageNames,
					new OnListItemSelectedListener() {

						@Override
						public void onListItemSelected(String name, int position) {
							JavaProjectBean project = projectList.get(position);
							long villageId = project.getId();
							String projectName = project.getName();
							mVillageName.setText(projectName);
							if (villageId == MainFirstFragment.this.villageId){
								return;
							}
							MainFirstFragment.this.villageId = villageId;

							// 保存一次小区
							DefaultVillage tempVillage = new DefaultVillage(projectName,
									MainFirstFragment.this.villageId);
							ZJHApplication.getInstance().saveDefaultVillage(tempVillage);

							fetchLoginToken(MainFirstFragment.this.villageId);
						}
					});

		}
	}

	private void fetchLoginToken(long villageId) {
		String loginToken = BusinessApi.getInstance().getLoginToken();
		BusinessApi.getInstance().getProjectToken(loginToken, this.villageId, new ResponseCallback<JavaLoginTokenBean>() {
			@Override
			public void onSuccess(JavaLoginTokenBean data) {
				if (TextUtils.isEmpty(data.getToken()))
					return;
				SPUtils.getInstance().putString("java_login_token", data.getToken());
			}

			@Override
			public void onError(Request call, ResponseException e) {

			}
		});
	}

	private void initData() {
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			if (cardServices == null || cardServices.size() == 0) {
				mLLNoNet.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.GONE);
			}
			ToastUtils.showResToast(getContext(), R.string.network_unavailable);
		} else {
			fetchTabMenus();
			fetchProjects();

		}

	}

	/**
	 * 获取首页上面的分类
	 */
	private void fetchTabMenus() {

		String value = SPUtils.getInstance().getString("last_input_mobile", null);
		BusinessApi.getInstance().getTestMenu(value, new ResponseCallback<JavaTestMenuBean>() {
			@Override
			public void onSuccess(JavaTestMenuBean data) {
				mScrollView.onRefreshComplete();
				if (data != null) {
					for (JavaMenuBean javaMenuBean1 : data.getTabMenu()) {
						if ("HOME_PAGE".equals(javaMenuBean1.getCode())) {
							for (JavaMenuBean javaMenuBean2 : javaMenuBean1.getChildren()) {
								if ("TOP_MENU".equals(javaMenuBean2.getCode()))
									topMenus = javaMenuBean1.getChildren();
							}
						}
					}
				}
			}

			@Override
			public void onError(Request call, ResponseException e) {
				mScrollView.onRefreshComplete();
			}
		});

	}

	private void fetchProjects() {
		BusinessApi.getInstance().getProjects(new ResponseCallback<List<JavaProjectBean>>() {
			@Override
			public void onError(Request call, ResponseException e) {
				mScrollView.onRefreshComplete();
				mVillageName.setText("云邻");
			}

			@Override
			public void onSuccess(List<JavaProjectBean> data) {
				mScrollView.onRefreshComplete();
				projectList = data;
				onProjectsLoaded(data);
			}

		});
	}

	private void openSweepCodeCharge() {
		Intent intent = new Intent(getContext(), SweepCodeChargeActivity.class);
		intent.putExtra("from_where", true);
		intent.putExtra("pile_id", pileId);
		intent.putExtra("seq", seqNo);
		startActivity(intent);
	}

	/**
	 * 打开跟管家沟通
	 */
	private void openChatWithButler(){
		LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
		String userPhoto = null;
		if (!TextUtils.isEmpty(loginInfo.getUserPhoto())) {
			userPhoto = "https://api.community.example" + loginInfo.getUserPhoto();
		}
		BusinessApi.getInstance().registerMobile(loginInfo.getNickname(), loginInfo.getAccount(), null, userPhoto, new ResponseCallback<RegisterMobileBean>() {
			@Override
			public void onSuccess(RegisterMobileBean data) {
				if (data == null) return;
				if (!TextUtils.isEmpty(data.getManagerUsername())) {
					Intent intent = new Intent();
					intent.setClass(getContext(), ChatBrowserActivity.class);
					String url = "https://butler.community.example/login?username=" + ZJHApplication.getInstance().getLoginInfo().getAccount() + "&type=user";
					intent.putExtra("extra_url", url);
					startActivity(intent);
				} else {
					ToastUtils.showTextToast(mainActivity, "您还未分配对应的管家，请联系客服人员再进行该操作");
				}

			}

			@Override
			public void onError(Request call, ResponseException e) {
				ToastUtils.showTextToast(mainActivity, "您还未分配对应的管家，请联系客服人员再进行该操作");
			}
		});
	}
	/**
	 * 打开园地文章
	 */
	private void openArticleTab() {
		mainActivity.setTab(3);
		AnalyticsHelper.fillCommonProperties(mainActivity, "home_article_all", null);
	}

	/**
	 * 打开物业管家
	 */
	private void openHouseKeeper() {
		Intent intent = new Intent();
		intent.setClass(getContext(), HouseKeeperActivity.class);
		startActivity(intent);
		AnalyticsHelper.fillCommonProperties(getActivity(), "home_service", null);
	}

	private void openCardServiceTab() {
		mainActivity.setTab(1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		initMainViews();
		initData();
		refreshServiceList();
		bindListeners();
		checkCrashDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_first_main, container,
				false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroy() {
		bannerHandler.removeCallbacksAndMessages(null);
		if (dataObserver != null) {
			CommunityMessage2Dao.getInstance().removeObserver(dataObserver);
		}
		SPUtils.getInstance().unregisterListener(prefsListener);
		if (pushReceiver != null) {
			mainActivity.unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}
		if (refreshReceiver != null) {
			mainActivity.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsHelper.onPageEnd(getActivity(), "home");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (userVisible) {
			AnalyticsHelper.onPageStart(getActivity(), "home");
		}
		updateUnreadCount();
		if (SPUtils.getInstance().getBoolean("bind_cottage", false)) {
			SPUtils.getInstance().putBoolean("bind_cottage", false);
		}
	}

	public void refresh() {
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			ToastUtils.showResToast(getContext(), R.string.network_unavailable);
		} else {
			fetchTabMenus();
			fetchProjects();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
		if (isVisibleToUser) {
			AnalyticsHelper.onPageStart(getActivity(), "home");
			if (SPUtils.getInstance().getBoolean("bind_cottage", false)) {
				SPUtils.getInstance().putBoolean("bind_cottage", false);
				refresh();
			}
		} else {
			AnalyticsHelper.onPageEnd(getActivity(), "home");
		}
	}

	SPUtils.OnPrefsChangedListener prefsListener = new SPUtils.OnPrefsChangedListener() {
		@Override
		public void onPrefsChanged(SharedPreferences prefs, String key) {
			if (loginUser == null) {
				return;
			}
			if (key.equals("user_open_failed")) {
				if (!SPUtils.getInstance().getBoolean("user_open_failed", false)) {
					SPUtils.getInstance().putBoolean("user_open_failed", true);
				}
			}
		}
	};
}
