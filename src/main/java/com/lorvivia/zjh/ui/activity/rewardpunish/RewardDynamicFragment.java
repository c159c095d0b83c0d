/*
 * Shows a paged, pull-to-refresh feed of posts for one community and lets the user like them,
 * comment on them with emoticons and open their photos. onActivityCreated runs findViews,
 * initData, setupClickListeners and loadFirstPage in that order. loadPage asks BusinessApi for a
 * page keyed by a cursor time and pageOffset, and appendDynamicList merges the rows into
 * dynamicItems, which DynamicAdapter renders through the bind* helpers. Good pages are saved to
 * DynamicItemCache, and that cache replaces the list when there is no network or the request
 * fails. The comment bar shares replyMessageId, replyPosition, replyingToComment and replyPrefix
 * between the click listeners, showCommentInput and sendComment. A post added through prependItem
 * has its photos copied, compressed and uploaded, and its row is then reloaded.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CommentBean;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.DynamicListBean;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PhotoBean;
import com.lorvivia.zjh.data.TaskExecutor;
import com.lorvivia.zjh.api.DynamicItemCache;
import com.lorvivia.zjh.api.FileUploader;
import com.lorvivia.zjh.db.bean.DynamicMessageBean;
import com.lorvivia.zjh.db.dao.DataObserver;
import com.lorvivia.zjh.db.dao.DynamicMessageDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.floatbutton.FloatingActionButton;
import com.lorvivia.zjh.module.floatbutton.ScrollDirectionListener;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.activity.property.EmployeeInfoDetailActivity;
import com.lorvivia.zjh.ui.view.CasualRoundCornerImageView;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils.Scheme;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.FileUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.StringUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.looper.LocalAsyncExecutor;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Must be hosted by DynamicActivity, because openCommentFor casts getActivity() to it. Most state
 * lives in fields and is touched only from UI callbacks. The exceptions are the two synchronized
 * list methods and the background snapshot save.
 */
public class RewardDynamicFragment extends BaseFragment {

    private Activity activity;
    private View rootView;
    /**
     * True when the next response should replace the list, as on a pull refresh or a village
     * change. False when it should be appended, as on load-more. appendDynamicList reads it.
     */
    private boolean refreshing;
    /**
     * Read from the "type" argument. It is sent to the server, it is part of the cache key, and
     * when true it suppresses the new-message header.
     */
    private boolean isPersonalList;
    private PullToRefreshListView listView;
    private DynamicAdapter adapter;
    private LinearLayout emptyView;
    /**
     * A page with fewer rows than this marks the end of the feed in appendDynamicList. A full page
     * advances pageOffset by this amount.
     */
    public static final Integer PAGE_SIZE = 15;
    private LayoutInflater inflater;
    private View headerView, newMessageContainer;
    private TextView newMessageText;
    private CasualRoundCornerImageView newMessageAvatar;

    private View commentBar;
    private ViewPager emoticonPager;
    private EditText commentInput;
    private ImageView emoticonButton;
    private Button sendButton;
    /**
     * Id of the post the comment bar will send to. It is set by showCommentInput and is copied by
     * sendComment before the request goes out.
     */
    private Long replyMessageId;
    /**
     * Row index of the post being commented on. sendComment, onActivityResult and
     * openCommentEditor use it to reload that row.
     */
    private int replyPosition;
    /**
     * True when the bar was opened by tapping a comment. sendComment then prepends replyPrefix,
     * and scrollViewAboveKeyboard then uses the comment view's laid-out height.
     */
    private boolean replyingToComment;
    private String replyPrefix;
    /**
     * Community whose feed is shown. loadPage does nothing when it is null or not positive.
     */
    private Long villageId;
    private RelativeLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    /**
     * Full screen height in pixels. Together with keyboardHeight, it sets how far down a row may
     * sit above the keyboard.
     */
    private int screenHeight;
    /**
     * Filled by the global layout listener in openCommentFor once the keyboard is detected. It
     * stays 0 until then.
     */
    private int keyboardHeight;
    /**
     * Backing list of the adapter. loadCachedList replaces it as a whole; appendDynamicList,
     * refreshItem and prependItem change it in place.
     */
    private List<DynamicItemBean> dynamicItems = new ArrayList<>();
    /**
     * Told by LoadMoreScrollListener whether the list is at its top. While null, nobody is told.
     */
    ScrollListener scrollListener;

    /**
     * Told whether the list's first row is on screen after each scroll-state change.
     */
    interface ScrollListener {
        void onReachTop();

        void onLeaveTop();
    }
    private Long userId;
    /**
     * Row offset sent with each page request. Example: after two full pages of 15 it is 30. A
     * refresh resets it to 0.
     */
    private int pageOffset = 0;
    FloatingActionButton floatingButton;
    /**
     * Unread messages of the current user as last queried. It stays null until a query succeeds.
     */
    private List<DynamicMessageBean> newMessages = null;
    private final static int UPDATE_LIKEVIEW = 1;
    private View footerView;
    private List<String> emoticonNames;

    /**
     * Created without a looper argument, so it runs on the thread that creates the fragment. It
     * ends the one-shot like animation by showing the static like icon again over the loading
     * icon.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == UPDATE_LIKEVIEW) {
                ViewHolder holder = (ViewHolder) msg.obj;
                holder.likeIcon.setVisibility(View.VISIBLE);
                holder.likeLoadingIcon.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Attached only in onResume, through the floating button. Each time scrolling comes to rest on
     * the last position, it requests the page after the last loaded row and reports whether the
     * first row is visible.
     */
    private class LoadMoreScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The ListView count includes the header and footer views added in initData, so
                // this matches when the last position, often the footer, is on screen.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    if (reachedEnd) {
                        return;
                    }
                    // A visible loading layout means a load-more is already in flight. This stops
                    // a second request until the response hides it.
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Cleared so appendDynamicList adds the next page instead of clearing the
                    // list.
                    refreshing = false;
                    int count = dynamicItems.size();
                    if (count > 0) {
                        DynamicItemBean item = dynamicItems.get(count - 1);
                        if (item != null) {
                            // The cursor is the create_time of the oldest loaded row, so the
                            // server returns the rows that follow it.
                            loadPage(item.create_time, villageId);
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (listView.getRefreshableView()
                        .getFirstVisiblePosition() == 0) {
                    if (scrollListener != null) {
                        scrollListener.onReachTop();
                    }
                } else {
                    if (scrollListener != null) {
                        scrollListener.onLeaveTop();
                    }
                }
            }

            // Runs on every scroll-state change, idle or not, so any scroll closes the comment bar
            // and keyboard. scrollViewAboveKeyboard detaches this listener for that reason.
            hideCommentBar();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

        }
    }

    private boolean reachedEnd;

    /**
     * One view type per image count from 0 to 9. Each type is inflated from its own layout, named
     * listitem_dynamic_image0 to listitem_dynamic_image9.
     */
    public class DynamicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dynamicItems == null ? 0 : dynamicItems.size();
        }

        @Override
        public int getViewTypeCount() {
            return 10;
        }

        @Override
        public int getItemViewType(int position) {
            // ListView requires the type to lie in 0..getViewTypeCount()-1, so img_num is capped
            // at 9, as getView does.
            return Math.min(dynamicItems.get(position).img_num, 9);
        }

        @Override
        public DynamicItemBean getItem(int position) {
            return dynamicItems == null ? null : dynamicItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null entry returns the recycled view without binding it.
            DynamicItemBean dynamicItemBean = dynamicItems.get(position);
            if (dynamicItemBean == null) {
                return convertView;
            }
            int sfl_type = dynamicItemBean.getSfl_type();
            int imgNum = dynamicItemBean.getImg_num();
            // Rows with more than nine images use the nine-image layout and show only the first
            // nine pictures. Example: 12 images gives imgNum 9.
            if (imgNum > 9) {
                imgNum = 9;
            } else {
                imgNum = dynamicItemBean.getImg_num();
            }

            ViewHolder holder;
            if (convertView == null) {
                // The layout is looked up by name at runtime, so each count from 0 to 9 needs a
                // matching layout resource.
                String layoutIdentifier = "listitem_dynamic_image" + imgNum;
                int layoutId = activity.getResources().getIdentifier(
                        layoutIdentifier, "layout", activity.getPackageName());
                convertView = inflater.inflate(layoutId, null);
                holder = new ViewHolder();
                holder.avatar = (RoundImageView) convertView
                        .findViewById(R.id.iv_sender_header_image);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_sender_name);
                holder.actionText = (TextView) convertView
                        .findViewById(R.id.tv_sender_action);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.tv_create_time);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.expandText = (TextView) convertView
                        .findViewById(R.id.tv_dynamic_all_article);
                holder.actionCountText = (TextView) convertView
                        .findViewById(R.id.tv_flower_or_hammer);
                holder.commentCountText = (TextView) convertView
                        .findViewById(R.id.tv_send_comment);
                holder.likeCountText = (TextView) convertView
                        .findViewById(R.id.tv_praise_or_punish);
                holder.likeIcon = (ImageView) convertView
                        .findViewById(R.id.iv_dynamic_zan);
                holder.likeLoadingIcon = (ImageView) convertView
                        .findViewById(R.id.iv_dynamic_zan1);

                holder.topPersonBar = (LinearLayout) convertView
                        .findViewById(R.id.layout_top_to_person_bar);
                holder.topBadge = (TextView) holder.topPersonBar
                        .findViewById(R.id.tv_reward_punish);
                holder.topPersonGrid = (PersonGridView) holder.topPersonBar
                        .findViewById(R.id.pg_to_person_info);
                holder.rangeAllText = (TextView) holder.topPersonBar
                        .findViewById(R.id.tv_range_all);

                holder.bottomPersonBar = (LinearLayout) convertView
                        .findViewById(R.id.layout_bottom_to_person_bar);
                holder.bottomBadge = (TextView) holder.bottomPersonBar
                        .findViewById(R.id.tv_bottom_reward_punish);
                holder.bottomPersonGrid = (PersonLimitGridView) holder.bottomPersonBar
                        .findViewById(R.id.plg_praise_trample_to_person_info);

                holder.commentList = (CommentListView) convertView
                        .findViewById(R.id.comment_container);

                // pictureViews is filled only when the row is first inflated. Because the view
                // type equals the capped imgNum, a recycled row always has exactly imgNum picture
                // views.
                for (int i = 0; i < imgNum; i++) {
                    String imageIdentifier = "image" + i;
                    int identifier = getResources().getIdentifier(
                            imageIdentifier, "id",
                            activity.getPackageName());
                    ImageView img = (ImageView) convertView
                            .findViewById(identifier);
                    holder.pictureViews.add(img);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every part is rebound on each call. A recycled row can hold another post's values,
            // so each bind step sets its views for this bean.
            bindHeader(holder, dynamicItemBean, sfl_type);
            bindContent(holder, dynamicItemBean);

            bindPictures(holder, imgNum, dynamicItemBean);
            holder.commentList.setComments(dynamicItemBean,
                    getChildFragmentManager());
            bindActionCounts(holder, dynamicItemBean, sfl_type);
            bindListeners(holder, dynamicItemBean, position, sfl_type, convertView);

            return convertView;
        }
    }

    /**
     * Per-row view references, kept as the row's tag so getView does not repeat findViewById.
     */
    public static class ViewHolder {
        public RoundImageView avatar;
        public TextView nameText;
        public TextView actionText;
        public TextView timeText;
        public TextView contentText;

        public TextView commentCountText;
        public TextView likeCountText;
        public TextView actionCountText;

        public ImageView likeIcon;
        public ImageView likeLoadingIcon;
        public TextView expandText;
        public List<ImageView> pictureViews = new ArrayList<ImageView>();

        public LinearLayout topPersonBar;
        public TextView topBadge, rangeAllText;
        public PersonGridView topPersonGrid;

        public LinearLayout bottomPersonBar;
        public TextView bottomBadge;
        public PersonLimitGridView bottomPersonGrid;
        public CommentListView commentList;
    }

    /**
     * The flag is stored under "type", which initData reads, so the fragment must be created
     * through this method or be given that argument.
     */
    public static RewardDynamicFragment newInstance(boolean isPersonaList) {
        RewardDynamicFragment fragment = new RewardDynamicFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("type", isPersonaList);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Scrolls the list so the tapped row or comment ends up above the keyboard and comment bar.
     * The view's screen position is taken now, before the keyboard appears. The height check waits
     * 500 ms, or 300 ms if the keyboard has already been seen, so keyboardHeight can be measured
     * first.
     */
    private void scrollViewAboveKeyboard(final View view) {
        int refreshDelay = 500;
        if (keyboardShown) {
            refreshDelay = 300;
        }

        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int viewTop = location[1];

        listView.getRefreshableView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Height of the view the reply belongs to
                int replyViewHeight;

                // A whole row, which is used when commenting on a post, is measured with
                // unspecified specs. A comment view, used when replying, keeps its laid-out
                // height.
                if (!replyingToComment) {
                    view.measure(0, 0);
                    replyViewHeight = view.getMeasuredHeight();
                } else {
                    replyViewHeight = view.getHeight();
                }

                int softButtonsHeight = WindowUtils
                        .getNavigationBarHeight(getActivity());

                // Example: top 1200 plus height 300 minus a 0 navigation bar gives 1500. A 1920
                // screen minus a 700 keyboard and a 120 bar allows 1100, so the list scrolls by
                // 400 px.
                int totalViewHeight = viewTop + replyViewHeight;

                totalViewHeight -= softButtonsHeight;
                int maxViewHeight = screenHeight - keyboardHeight - commentBar.getHeight();

                if (totalViewHeight > maxViewHeight) {
                    // The scroll listener is removed so this programmatic scroll does not trigger
                    // hideCommentBar. Calling onResume 300 ms later, after the 200 ms scroll,
                    // attaches it again through the floating button.
                    listView.getRefreshableView().setOnScrollListener(null);
                    listView.getRefreshableView().smoothScrollBy(
                            totalViewHeight - maxViewHeight, 200);
                    listView.getRefreshableView().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    onResume();
                                }
                            }, 300);
                }
            }
        }, refreshDelay);
    }

    /**
     * Updates the like state and count locally before the server answers. On unlike, like_num
     * is unboxed, so it must be non-null while is_like is 1. On like, a null count becomes 1.
     */
    private void toggleLike(final ViewHolder holder, final DynamicItemBean item,
            int unlikedIcon, int likedIcon) {
        if (item == null) {
            return;
        }
        // Logs the like tap as an analytics event before the local state changes.
        AnalyticsHelper.fillCommonProperties(getActivity(),
                "home_shangfa_article_praise", null);
        if (item.is_like == 1) {
            holder.likeIcon.setImageResource(unlikedIcon);
            holder.likeCountText.setTextColor(getResources().getColor(
                    R.color.text_third));
            item.like_num = item.like_num - 1L;
            item.is_like = 0;
        } else {
            holder.likeIcon.setImageResource(likedIcon);
            holder.likeCountText.setTextColor(getResources().getColor(
                    R.color.main_blue));
            Long like_num = item.like_num;
            if (like_num != null) {
                item.like_num = like_num + 1L;
            } else {
                item.like_num = 1L;
            }
            item.is_like = 1;
            // Only sfl_type 0 and 2 play the loading animation. Types 1 and 3 just switch icons.
            if (item.getSfl_type() == 2 || item.getSfl_type() == 0) {
                holder.likeIcon.setVisibility(View.INVISIBLE);
                holder.likeLoadingIcon.setVisibility(View.VISIBLE);

                DrawableTypeRequest<Integer> likeAnimRequest;
                likeAnimRequest = Glide.with(getActivity()).load(R.drawable.select_ing);
                // Caches the decoded source of the animated resource on disk, so later likes need
                // not decode it again.
                likeAnimRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                likeAnimRequest.listener(new RequestListener<Integer, GlideDrawable>() {

                            @Override
                            public boolean onResourceReady(
                                    GlideDrawable arg0,
                                    Integer arg1,
                                    Target<GlideDrawable> arg2,
                                    boolean arg3, boolean arg4) {
                                // When the animation resource is ready, the handler is told to
                                // restore the static icon 700 ms later.
                                Message msg = Message.obtain();
                                msg.what = UPDATE_LIKEVIEW;
                                msg.obj = holder;
                                handler.sendMessageDelayed(msg, 700);
                                return false;
                            }

                            @Override
                            public boolean onException(Exception arg0,Integer arg1,
                                    Target<GlideDrawable> arg2,
                                    boolean arg3) {
                                return false;
                            }
                        });
                // The second argument limits the GIF to one loop, so the animation plays once.
                likeAnimRequest.into(new GlideDrawableImageViewTarget(
                            holder.likeLoadingIcon, 1));
            }

        }
    }

    /**
     * activity and inflater must be set before initHeader and addFooterView use them. initHeader
     * must run before refreshNewMessages touches the header views. The header and footer are added
     * before setAdapter. The observer registered here is removed in onDestroyView.
     */
    private void initData() {
        DynamicMessageDao.getInstance().addObserver(dataObserver);
        screenHeight = DensityUtils.getScreenHeight(getActivity());
        // getArguments() must not be null here, which newInstance guarantees.
        isPersonalList = getArguments().getBoolean("type");
        LoginJsonBean user = ZJHApplication.getInstance().getLoginInfo();
        if(user != null){
        	// userId stays null when no user is logged in.
        	userId = user.getUserID();        	
        }
        activity = getActivity();

        inflater = LayoutInflater.from(activity);
        initHeader();
        refreshNewMessages();
        addFooterView();
        adapter = new DynamicAdapter();
        listView.setAdapter(adapter);
        // Read after the list is set up and before loadFirstPage, which depends on it.
        villageId = ZJHApplication.getInstance().getVillageId();
        initEmoticons();
    }

    /**
     * rootView must already be inflated by onCreateView. The method also wires the pull-refresh
     * and starts the bottom loading animation.
     */
    private void findViews() {
        commentBar = rootView
                .findViewById(R.id.layout_dynamic_comment_input_bar);
        commentInput = (EditText) commentBar
                .findViewById(R.id.et_dynamic_send_message);
        emoticonButton = (ImageView) commentBar
                .findViewById(R.id.iv_emoticons_normal);
        sendButton = (Button) commentBar.findViewById(R.id.btn_send);
        emoticonPager = (ViewPager) commentBar.findViewById(R.id.vPager);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.pull_to_refresh);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // This single OnRefreshListener handles pulls from either end, and both reload the first
        // page. Loading further pages is left to LoadMoreScrollListener.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restores pulling from both ends, since appendDynamicList switches to
                // PULL_FROM_START once the last page is reached.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                refreshing = true;
                pageOffset = 0;
                loadPage(0L, villageId);
            }
        });

        emptyView = (LinearLayout) rootView
                .findViewById(R.id.dynamic_listview_empty);
        loadingLayout = (RelativeLayout) rootView
                .findViewById(R.id.pull_up_loading_layout);

        TextView loadingTextView = (TextView) rootView
                .findViewById(R.id.pull_up_loading);
        Drawable[] compoundDrawables = loadingTextView
                .getCompoundDrawables();

        // The left compound drawable of the loading text must be an AnimationDrawable, or this
        // cast throws. The animation is started once and stopped in onDestroyView.
        loadingAnimation = (AnimationDrawable) compoundDrawables[0];
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }

    }

    private void addFooterView() {
        // Footer that says there is nothing more. It stays GONE until appendDynamicList gets a
        // page shorter than PAGE_SIZE.
        footerView = inflater.inflate(R.layout.simple_text_view_center, null);
        TextView noMore = (TextView) footerView
                .findViewById(R.id.simple_text_view);
        noMore.setText(R.string.no_more);
        footerView.setVisibility(View.GONE);
        listView.getRefreshableView().addFooterView(footerView);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        listView.getRefreshableView().setFooterDividersEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reward_dynamic,
                container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animation is stopped and the observer removed, so the DAO no longer calls into views
        // that are being destroyed.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        DynamicMessageDao.getInstance().removeObserver(dataObserver);
    }

    /**
     * With 35 names, page 1 holds ee_1 to ee_20 and page 2 holds ee_21 to ee_35.
     * createEmoticonPage adds a delete key to each page.
     */
    private void initEmoticons() {

        emoticonNames = createEmoticonNames(35);
        List<View> views = new ArrayList<View>();
        views.add(createEmoticonPage(1));
        views.add(createEmoticonPage(2));

        ExpressionPagerAdapter expressionPagerAdapter = new ExpressionPagerAdapter(
                views);
        emoticonPager.setAdapter(expressionPagerAdapter);
    }

    @SuppressWarnings("deprecation")
    private View createEmoticonPage(int page) {
        View gv = View.inflate(getActivity(), R.layout.expression_gridview,
                null);
        ExpandGridView gridview = (ExpandGridView) gv
                .findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (page == 1) {
            // subList(0, 20) needs at least 20 names, and page 2 takes the rest.
            list.addAll(emoticonNames.subList(0, 20));
        } else if (page == 2) {
            list.addAll(emoticonNames.subList(20, emoticonNames.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
                getActivity(), 1, list);
        gridview.setAdapter(expressionAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    if (!"delete_expression".equals(filename)) {

                        // The file name is used as the name of a public static field of
                        // SmileUtils, and that field's String value is turned into a smiley span
                        // and appended to the input.
                        Field field = Class.forName(
                                "com.easemob.chatui.utils.SmileUtils")
                                .getField(filename);
                        commentInput.append(SmileUtils.getSmiledText(
                                getActivity(), (String) field.get(null)));
                    } else {
                        // Delete works back from the cursor. If the text between the last "["
                        // before the cursor and the cursor is a SmileUtils key, the whole token
                        // goes; otherwise one character goes. Example: text "ab[x" with the cursor
                        // at 4 gives the candidate "[x".
                        if (!TextUtils.isEmpty(commentInput.getText())) {
                            int selectionStart = commentInput.getSelectionStart();
                            if (selectionStart > 0) {
                                String body = commentInput.getText()
                                        .toString()
                                        .substring(0, selectionStart);
                                int lastIndexOf = body.lastIndexOf("[");
                                if (lastIndexOf != -1) {
                                    CharSequence subSequence = body
                                            .substring(lastIndexOf,
                                                    selectionStart)
                                            .toString();
                                    if (SmileUtils.containsKey(subSequence
                                            .toString())) {
                                        commentInput
                                                .getEditableText()
                                                .delete(lastIndexOf,
                                                        selectionStart);
                                    } else {
                                        commentInput.getEditableText().delete(
                                                selectionStart - 1,
                                                selectionStart);
                                    }
                                } else {
                                    commentInput.getEditableText().delete(
                                            selectionStart - 1, selectionStart);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing field, is printed and the tap has no effect.
                    e.printStackTrace();
                }

            }
        });
        return gv;
    }

    /**
     * For example, a count of 35 gives ee_1 to ee_35.
     */
    public List<String> createEmoticonNames(int count) {
        List<String> emoticonNames = new ArrayList<String>();
        for (int x = 1; x <= count; x++) {
            emoticonNames.add("ee_" + x);
        }
        return emoticonNames;
    }

    private void setupClickListeners() {
        // Tapping the empty view shows the list again and retries the first page.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新事件
                showList();
                loadFirstPage();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmoticons();
            }
        });

        // Tapping the input hides the emoticon pager, so the keyboard and the pager are not both
        // shown.
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonPager.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: findViews creates listView and the comment views, initData needs listView
        // and sets villageId, and loadFirstPage needs villageId.
        findViews();
        initData();
        setupClickListeners();
        loadFirstPage();
    }

    private void loadFirstPage() {
        // villageId is unboxed here.
        if (villageId <= 0){
            return;
        }
        // refreshing is not set here, so the response appends or replaces the list according to
        // the flag's current value.
        pageOffset = 0;
        loadPage(0L, villageId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment pauses.
        KeyboardUtils.hideKeyboard(getActivity(), commentInput);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load-more scroll listener exists only through the floating button. Without
        // setFloatingButton there is no load-more and no top callbacks. scrollViewAboveKeyboard
        // also calls this to reattach the listener.
        if (floatingButton != null) {
            floatingButton.attachToListView(listView.getRefreshableView(),
                    new ScrollDirectionListener() {
                        @Override
                        public void onScrollDown() {

                        }

                        @Override
                        public void onScrollUp() {

                        }
                    }, new LoadMoreScrollListener());
        }
    }

    /**
     * A cursorTime of 0 requests the newest page. When offline, the method shows a toast at once
     * and, after 2 s, shows the cached list and stops both spinners. Otherwise the response goes
     * through appendDynamicList.
     */
    public void loadPage(Long cursorTime, Long communityId) {
        if (communityId == null || communityId <= 0) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            dismissLoadingDialog();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCachedList();
                    listView.onRefreshComplete();
                    loadingLayout.setVisibility(View.GONE);
                }
            }, 2000);
            ToastUtils.show(activity,
                    R.string.no_available_network);
            return;
        }
        BusinessApi.getInstance().getMessageLists(null,
                communityId, cursorTime, PAGE_SIZE, isPersonalList, pageOffset,
                new ResponseCallback<DynamicListBean>() {
                    @Override
                    public void onSuccess(DynamicListBean dynamicListBean) {
                        // A response arriving after the fragment has been detached is dropped,
                        // since the views may no longer be usable.
                        if (getActivity() == null) {
                            return;
                        }
                        dismissLoadingDialog();
                        listView.onRefreshComplete();
                        loadingLayout.setVisibility(View.GONE);
                        if (dynamicListBean == null) {
                            showEmptyView();
                        } else {
                            appendDynamicList(dynamicListBean);
                            // The empty-or-list decision is made on the merged list, not on this
                            // page alone. Only a non-empty list is cached.
                            if (dynamicItems.size() <= 0) {
                                showEmptyView();
                            } else {
                                showList();
                                cacheDynamicList();
                            }
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException exception) {
                        if (getActivity() == null) {
                            return;
                        }
                        dismissLoadingDialog();
                        listView.onRefreshComplete();
                        // On failure, the cached list replaces whatever is shown.
                        loadCachedList();
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void cacheDynamicList() {
        // The background save gets a copy, so later changes to dynamicItems on the UI thread do
        // not affect it.
        final List<DynamicItemBean> snapshot = new ArrayList<>(dynamicItems);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DynamicItemCache.getInstance().saveItems(snapshot,
                        villageId, isPersonalList);
            }
        });
    }

    /**
     * Synchronized with appendDynamicList on this fragment. It swaps in the list returned by the
     * cache for the given village and list type.
     */
    private synchronized void loadCachedList() {
        dynamicItems = DynamicItemCache.getInstance().getItems(villageId,
                isPersonalList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches one post again and puts it at the given row. The position must still point into
     * dynamicItems when the reply arrives. Errors leave the row as it is.
     */
    public void refreshItem(final Long dynamicId, final int position) {
        BusinessApi.getInstance().getMessageDetail(dynamicId,
                new ResponseCallback<DynamicItemBean>() {
                    @Override
                    public void onSuccess(DynamicItemBean item) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (item != null) {
                            dynamicItems.set(position, item);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException exception) {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 comes from openCommentEditor. Example: with 5 rows, a replyPosition of 5
        // fails the check 4 < 5 and nothing is reloaded.
        if (requestCode == 2) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (dynamicItems == null) {
                return;
            }
            if (dynamicItems.size() - 1 < replyPosition) {
                return;
            }
            DynamicItemBean bean = dynamicItems.get(replyPosition);
            if (bean == null) {
                return;
            }
            refreshItem(bean.getId(), replyPosition);
        }
    }

    /**
     * Sets the avatar, name, sex icon and, by sfl_type, which badge and recipient bar are shown.
     */
    private void bindHeader(final ViewHolder holder, final DynamicItemBean bean,
            int sfl_type) {

        DynamicPersonInfoBean sender = bean.getSender();
        String userPhoto = sender == null ? "" : sender.userPhoto;
        // Cancels any image request still pending for this recycled avatar, so an older post's
        // photo cannot land on this row.
        ImageLoaderUtils.cancelLoad(holder.avatar);
        // For anonymous posts, a default avatar is used and the name is masked.
        if (bean.anonymous == 1) {
            holder.avatar
                    .setImageResource(R.drawable.icon_morentouxiangniming_40pt);
            holder.nameText.setText(StringUtils
                    .maskName(sender == null ? ""
                            : sender.nickname));
        } else {
            ImageLoaderUtils.loadWithPlaceholder(userPhoto,holder.avatar,
                    R.drawable.icon_morentouxiang_40pt);

            holder.nameText
                    .setText(sender == null ? "" : sender.nickname);
        }

        // 添加性别
        int iconid;
        // "MM", ignoring case, picks the girl icon; any other value picks the man icon. The icon
        // is attached only when sex is non-empty and not "0".
        iconid = sender != null && "MM".equalsIgnoreCase(sender.getSex()) ? R.drawable.icon_girl
                : R.drawable.icon_man;
        Drawable sex_icon = getResources().getDrawable(iconid);
        sex_icon.setBounds(0, 0, sex_icon.getMinimumWidth(),
                sex_icon.getMinimumHeight());
        if(sender != null && !TextUtils.isEmpty(sender.getSex()) && !"0".equals(sender.getSex())) {
            holder.nameText.setCompoundDrawables(null, null, sex_icon, null);
        }

        // Types 0 and 1 show a badge, the sender's flower or hammer total and the top recipient
        // bar. Types 2 and 3 show only the action label on top and a badge with recipients at the
        // bottom. Any other value changes none of these views.
        switch (sfl_type) {
            case 0:
                showTopBadgeWithText(holder,
                        R.drawable.shape_round_pink_bg,
                        R.string.award,
                        R.drawable.shape_round_rect_pink_corner_3dp,
                        String.format(
                                getResources().getString(R.string.send_flowers_number),
                                AppUtils.formatAmount(bean.getSender_flowerorknife_num())));
                bindRangeView(holder, bean);
                break;
            case 1:
                showTopBadgeWithText(holder,
                        R.drawable.shape_round_yellow_bg,
                        R.string.punish,
                        R.drawable.shape_round_rect_yellow_corner_3dp,
                        String.format(
                                getResources().getString(R.string.give_hammer_number),
                                AppUtils.formatAmount(bean.getSender_flowerorknife_num())));
                bindRangeView(holder, bean);
                break;
            case 2:
                showTopBadge(holder,
                        R.drawable.shape_round_rect_pink_corner_3dp,
                        R.string.perform_praise);
                showBottomBadge(holder,
                        R.drawable.shape_round_pink_bg,
                        R.string.award);
                bindBottomPersons(holder, bean);
                break;
            case 3:
                showTopBadge(holder,
                        R.drawable.shape_round_rect_yellow_corner_3dp,
                        R.string.perform_trample);
                showBottomBadge(holder,
                        R.drawable.shape_round_yellow_bg,
                        R.string.punish);
                bindBottomPersons(holder, bean);
                break;
            default:
                break;
        }

    }

    private void bindContent(final ViewHolder holder, final DynamicItemBean bean) {
        // Null content counts as empty. Non-empty text is trimmed and its emoticon codes are
        // turned into images.
        String content = bean.content == null ? "" : bean.content
                .trim();
        if (!TextUtils.isEmpty(content)) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(SmileUtils.buildSmiledText(getActivity(), content));
        } else {
            holder.contentText.setVisibility(View.GONE);

        }
        // A null layout means the text has not been laid out yet, so the line count is read after
        // the next layout pass. Otherwise it is read at once.
        Runnable lineCheck = new Runnable() {
                @Override
                public void run() {
                    if (holder.contentText.getLineCount() > 3) {
                        holder.expandText
                                .setVisibility(View.VISIBLE);
                        if (bean.isShowContent == null) {
                            holder.expandText
                                    .setText(activity
                                            .getResources()
                                            .getString(
                                                    R.string.dynamic_all_article));
                            bean.isShowContent = false;
                        }
                    } else {
                        holder.expandText
                                .setVisibility(View.GONE);
                    }
                }
            };
        if (holder.contentText.getLayout() == null) {
            holder.contentText.post(lineCheck);
        } else {
            lineCheck.run();
        }
        holder.expandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the state from before the tap, then flips it. Null and false become true,
                // and true becomes false. Example: false expands the text and stores true.
                toggleContentExpand(
                        holder.contentText,
                        holder.expandText,
                        bean.isShowContent);
                bean.isShowContent = bean.isShowContent == null || !bean.isShowContent;
            }
        });
    }

    /**
     * Pads the photo list with empty PhotoBeans up to imgNum so every picture view has an entry to
     * read. urls gets one full-size URL per shown picture for the image pager.
     */
    private void bindPictures(final ViewHolder holder, final int imgNum,
            final DynamicItemBean bean) {
        List<PhotoBean> photos = bean.getPictures();
        final List<String> urls;
        if (photos == null) {
            photos = new ArrayList<PhotoBean>(imgNum);
            for (int i = 0; i < imgNum; i++) {
                photos.add(new PhotoBean());
            }
            urls = new ArrayList<String>();
        } else {
            int size = photos.size();
            if (size < imgNum) {
                for (int i = 0; i < imgNum - size; i++) {
                    photos.add(new PhotoBean());
                }
            }
            urls = new ArrayList<String>();
        }
        final List<PhotoBean> picList = photos;
        if (imgNum == 1) {
            LinearLayout.LayoutParams layout;
            List<ImageView> pictureViews = holder.pictureViews;
            if (pictureViews == null || pictureViews.size() <= 0) {
                return;
            }
            final ImageView imageView = pictureViews.get(0);
            // This placeholder value is treated like a missing URL by resolvePhotoUrl.
            String url = "''";

            // Pictures fit a 210 dp box while keeping their aspect ratio. Example: 800x400 gives
            // 210x105 dp, and 300x600 gives 105x210 dp. A missing size keeps 210x210.
            float imageWidth = 210, imageHeight = 210;
            if (picList.size() == imgNum) {
                PhotoBean photo = picList.get(0);
                if (imageView == null) {
                    return;
                }
                url = photo.getUrl();
                int width = photo.getWidth();
                int height = photo.getHeight();
                if (width > 0 && height > 0) {
                    if (width > height) {
                        imageWidth = 210;
                        imageHeight = (float) height * imageWidth / (float) width;
                    } else {
                        imageHeight = 210;
                        imageWidth = (float) width * imageHeight / (float) height;
                    }
                }
                url = resolvePhotoUrl(bean, 0, url);
            }
            layout = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(getActivity(), imageWidth),
                    DensityUtils.dpToPx(getActivity(), imageHeight));
            imageView.setLayoutParams(layout);
            // urls is rebuilt on each bind, so the click listener always opens this post's
            // pictures.
            addPhotoUrl(urls, url);
            
            ImageLoaderUtils.loadWithPlaceholder(url, imageView,
                    R.drawable.bg_grey);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String[] photoArr = new String[urls.size()];
                    urls.toArray(photoArr);
                    openImagePager(0, photoArr);
                }
            });
        } else {
            // Picture i loads URL i and opens the pager at index i. The padding above keeps
            // picList.get(i) in range.
            for (int i = 0; i < imgNum; i++) {
                final int position = i;
                ImageView imageView = holder.pictureViews.get(position);
                PhotoBean photo = picList.get(position);
                String url = photo == null ? "" : photo.getUrl();
                url = resolvePhotoUrl(bean, position, url);
                addPhotoUrl(urls, url);
                ImageLoaderUtils.loadWithPlaceholder(url, imageView,
                        R.drawable.bg_grey);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String[] photoArr = new String[urls.size()];
                        urls.toArray(photoArr);
                        openImagePager(position, photoArr);
                    }
                });
            }
        }
    }

    private void addPhotoUrl(List<String> urls, String url) {
        // Removes every "_thumb" in the URL to get the full image. Example: "a_thumb.jpg" becomes
        // "a.jpg". Empty or null URLs are added unchanged.
        urls.add(!TextUtils.isEmpty(url) && url.contains("_thumb") ? url.replace("_thumb","") : url);
    }

    // Photos of the user's own new post are shown from the local cache until uploaded
    private String resolvePhotoUrl(DynamicItemBean bean, int index, String url) {
        // Only a missing URL on the current user's own post is replaced. The path uses the same
        // tempCacheDir/<id>/image<index>.jpg naming as saveImagesToDisk, hashed into imageCacheDir
        // with a file prefix. Any other URL, null included, is returned as is.
        if (url == null || "''".equals(url)) {
            Long dynamicId = bean.getId();
            DynamicPersonInfoBean sender = bean.getSender();
            Long senderId = sender == null ? 0L : sender.getUserID().longValue();
            StringBuilder builder = new StringBuilder();
            if (userId != null && userId.equals(senderId)) {
                String localPath = builder.append(AppConstants.FilePaths.tempCacheDir)
                        .append("/").append(dynamicId).append("/image").append(index)
                        .append(".jpg").toString().trim();
                url = Scheme.FILE.addPrefix(AppConstants.FilePaths.imageCacheDir + "/"
                        + FileUtils.hashName(localPath));
            }
        }
        return url;
    }

    private void openImagePager(int position, String[] imageUrls) {
        Intent intent = new Intent(activity,
                ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        activity.startActivity(intent);
    }

    /**
     * Sets the time, the flower or hammer count and the like icon by sfl_type, and then the
     * comment and like counts. Counts above zero are shown in blue, others in the third text
     * color.
     */
    private void bindActionCounts(final ViewHolder holder,
            final DynamicItemBean bean, int sfl_type) {

        // create_time is in seconds, so it is multiplied by 1000 to get the milliseconds
        // formatTime takes.
        holder.timeText.setText(DateUtils2.formatTime(bean
                .create_time.longValue() * 1000L));

        switch (sfl_type) {
            case 0:
            case 2:
                holder.actionCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flower, 0, 0, 0);
                holder.actionCountText.setText(AppUtils.formatAmount(bean.flower_num) == null ? "0" : AppUtils.formatAmount(bean.flower_num));
                if (bean.flower_num != null
                        && Float.valueOf(bean.flower_num) > 0) {
                    holder.actionCountText.setTextColor(getResources().getColor(
                            R.color.main_blue));
                } else {
                    holder.actionCountText.setTextColor(getResources().getColor(
                            R.color.text_third));
                }
                if (bean.is_like == 1) {
                    holder.likeIcon.setImageResource(R.drawable.icon_zan_yidian);
                    holder.likeCountText.setTextColor(getResources().getColor(
                            R.color.main_blue));
                } else {
                    holder.likeIcon.setImageResource(R.drawable.icon_zan_unselect);
                    holder.likeCountText.setTextColor(getResources().getColor(
                            R.color.text_third));
                }
                break;
            case 1:
            case 3:
                holder.actionCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chuizi, 0, 0, 0);
                holder.actionCountText.setText(AppUtils.formatAmount(bean.knife_num) == null ? "0" : AppUtils.formatAmount(bean.knife_num));
                if (bean.knife_num != null
                        && Float.valueOf(bean.knife_num) > 0) {
                    holder.actionCountText.setTextColor(getResources().getColor(
                            R.color.main_blue));
                } else {
                    holder.actionCountText.setTextColor(getResources().getColor(
                            R.color.text_third));
                }
                if (bean.is_like == 1) {
                    holder.likeCountText.setTextColor(getResources().getColor(
                            R.color.main_blue));
                    holder.likeIcon.setImageResource(R.drawable.icon_fa_yidian);
                } else {
                    holder.likeIcon.setImageResource(R.drawable.icon_fa);
                    holder.likeCountText.setTextColor(getResources().getColor(
                            R.color.text_third));
                }
                break;
            default:
                break;
        }

        holder.commentCountText.setText(AppUtils.formatCount(bean.comment_num) == null ? "0" : AppUtils.formatCount(bean.comment_num));
        holder.likeCountText.setText(AppUtils.formatCount(bean.like_num) != null ? AppUtils.formatCount(bean
                .like_num) : "0");

        if (bean.comment_num != null
                && Float.valueOf(bean.comment_num.longValue()) > 0) {
            holder.commentCountText.setTextColor(getResources().getColor(
                    R.color.main_blue));
        } else {
            holder.commentCountText.setTextColor(getResources().getColor(
                    R.color.text_third));        	
        }


    }

    /**
     * Listeners are set again on every bind and capture the current bean and position, so a
     * recycled row never acts on its previous post.
     */
    private void bindListeners(final ViewHolder holder,
            final DynamicItemBean bean, final int position, final int sfl_type, final View convertView) {

        holder.topPersonGrid
                .setOnItemClickListener(new PersonGridView.PersonClickListener() {
                    @Override
                    public void onPersonClick(
                            DynamicPersonInfoBean person) {
                        openEmployeeInfo(person.getUserID());
                    }
                });

        holder.actionCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the flower or hammer count opens the comment editor for this post, and
                // its result reloads this row.
                openCommentEditor(position, bean);

            }
        });

        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        		// Commenting on the post itself: there is no reply prefix, and the whole row is
        		// scrolled above the keyboard.
        		replyingToComment = false;
        		openCommentFor(convertView);
                showCommentInput(bean, position, getResources().getString(R.string.comments));
                AnalyticsHelper.fillCommonProperties(getActivity(), "home_shangfa_comment", null);
            }
        });

        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick(holder, bean, sfl_type);
            }
        });
        
        holder.likeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick(holder, bean, sfl_type);
            }
        });

        holder.commentList
                .setCommentContentClickListener(new CommentListView.CommentContentClickListener() {
                    @Override
                    public void onCommentClick(View view, CommentBean comment) {
                        // Replying to a comment: the reply prefix names the comment's sender, with
                        // the name masked when the comment is anonymous, and it is used both as
                        // the hint and as the text prefix when sending.
                        replyingToComment = true;
                        DynamicPersonInfoBean sender = comment.getSender();
                        if (comment.anonymous == 0) {
                            replyPrefix = String.format(getResources()
                                    .getString(R.string.reply_to_somebody),
                                    sender == null ? "" : sender
                                            .getNickname());
                        } else {
                            replyPrefix = String
                                    .format(getResources()
                                            .getString(
                                                    R.string.reply_to_somebody),
                                            StringUtils
                                                    .maskName(sender == null ? ""
                                                            : sender
                                                                    .getNickname()));
                        }
                        openCommentFor(view);
                        showCommentInput(bean, position, replyPrefix);
                    }
                });

        holder.bottomPersonGrid.setOnItemClickListener(new PersonLimitGridView.OnPersonClickListener() {
            @Override
            public void onPersonClick(DynamicPersonInfoBean person) {
                openEmployeeInfo(person.getUserID());
            }
        });

        holder.bottomPersonGrid.setonMoreClickListener(new PersonLimitGridView.OnMoreClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" cell of the recipient grid opens the post's detail screen.
                openDynamicDetail(bean);
            }
        });
    }

    /**
     * replyMessageId is always the post id, even when replying to a comment, and sendComment posts
     * it as message_id.
     */
    private void showCommentInput(DynamicItemBean bean, int position, String replyPrefix) {
        replyMessageId = bean.id;
        replyPosition = position;
        // The bar is shown, and the input is focused before showKeyboard so the keyboard attaches
        // to it.
        commentBar.setVisibility(View.VISIBLE);
        commentInput.setHint(replyPrefix);
        commentInput.requestFocus();
        showKeyboard();

    }
    
    /**
     * Hides the host's menu and shows the bar. It then swaps in one layout listener that measures
     * the keyboard, and scrolls the given view above it.
     */
    private void openCommentFor(final View view) {
    	((DynamicActivity) getActivity()).hideFabMenu();
        commentBar.setVisibility(View.VISIBLE);
        
        final int[] location = new int[2];
        commentBar.getLocationOnScreen(location);
        
        ViewTreeObserver vto = commentBar.getViewTreeObserver();
        // The previous listener is removed first, so repeated taps never stack layout listeners.
        if (keyboardLayoutListener != null) {
            vto.removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        vto.addOnGlobalLayoutListener(keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override 
            public void onGlobalLayout() { 
                Rect r = new Rect(); 
                commentBar.getWindowVisibleDisplayFrame(r); 
                int rootHeight = commentBar.getRootView().getHeight(); 
                int heightDifference = rootHeight - (r.bottom - r.top);
                // The keyboard counts as shown when the hidden part is over a third of the root
                // height. Example: root 1920 and visible 1100 leave 820, which is above 640, so
                // keyboardHeight is 820 minus the status bar.
                if (heightDifference > (rootHeight/3)) {
                    // Keyboard is shown
                	keyboardHeight = heightDifference - AppUtils.getStatusBarHeight(getActivity());
                	keyboardShown = true;
                }
            } 
        });
        
        scrollViewAboveKeyboard(view);
    }

    private boolean keyboardShown = false;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * The like icon is disabled before anything else and enabled again by the server callback,
     * or at once when there is no network. The like count text stays tappable throughout.
     */
    private void onLikeClick(final ViewHolder holder,
            final DynamicItemBean bean, int sfl_type) {
        holder.likeIcon.setClickable(false);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            holder.likeIcon.setClickable(true);
            return;
        }

        switch (sfl_type) {
            case 0:
            case 2:
                toggleLike(holder, bean,
                        R.drawable.icon_zan_unselect,
                        R.drawable.icon_zan_yidian);
                break;
            case 1:
            case 3:
                toggleLike(holder, bean,
                        R.drawable.icon_fa,
                        R.drawable.icon_fa_yidian);
                break;
            default:
                break;
        }
        // The count text is updated right after the local toggle, without waiting for the server.
        holder.likeCountText.setText(AppUtils.formatCount(bean.like_num));
        BusinessApi.getInstance().praiseMessage(bean.id,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (getActivity() == null) {
                            return;
                        }
                        holder.likeIcon.setClickable(true);
                    }

                    @Override
                    public void onError(Request call, ResponseException exception) {
                        if (getActivity() == null) {
                            return;
                        }
                        holder.likeIcon.setClickable(true);
                    }
                });

    }

    private void showEmoticons() {
        // The emoticon pager and the keyboard are never shown together: each of these two methods
        // hides the other.
        emoticonPager.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(getActivity(), commentInput);
    }

    private void showKeyboard() {
        emoticonPager.setVisibility(View.GONE);
        KeyboardUtils.showKeyboard(getActivity(), commentInput);
    }

    /**
     * Called on every list scroll-state change and after sending, so it must work when the bar is
     * already hidden.
     */
    private void hideCommentBar() {
        emoticonPager.setVisibility(View.GONE);
        commentBar.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(getActivity(), commentInput);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public void openEmployeeInfo(Long userID) {
        Intent intent = new Intent(activity, EmployeeInfoDetailActivity.class);
        // The user id is sent as a String, and only when it is not null.
        if (null != userID) {
            intent.putExtra("userId2Employee",
                    String.valueOf(userID));
        }
        activity.startActivity(intent);
    }

    private void openDynamicDetail(DynamicItemBean item) {
        Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
        // Passes the whole post and its own village id, not the fragment's.
        intent.putExtra("dynamic_bean", item);
        intent.putExtra("village_id", item.village_id);
        startActivity(intent);
    }

    /**
     * Started from this fragment with request code 2, so the result comes back to its
     * onActivityResult, which reloads this row (replyPosition).
     */
    private void openCommentEditor(int position, DynamicItemBean item) {
        replyPosition = position;
        Intent intent = new Intent(activity, CreateCommentActivity.class);
        intent.putExtra("dynamic_item_bean", item);
        intent.putExtra("village_id", villageId);
        startActivityForResult(intent, 2);
        AnalyticsHelper.fillCommonProperties(getActivity(), "home_shangfa_article_flower", null);
    }

    /**
     * A to_range of 0 shows the named recipients. Any other value shows the "all" text, and the
     * grid becomes INVISIBLE so it keeps its space.
     */
    private void bindRangeView(final ViewHolder holder,
            final DynamicItemBean bean) {
        holder.topPersonBar.setVisibility(View.VISIBLE);
        holder.bottomPersonBar.setVisibility(View.GONE);
        if (bean.to_range == 0) {
            holder.topPersonGrid.setVisibility(View.VISIBLE);
            holder.topPersonGrid.setPersonData(bean.to);
            holder.rangeAllText.setVisibility(View.GONE);
        } else {
            holder.topPersonGrid.setVisibility(View.INVISIBLE);
            holder.rangeAllText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bottom bar is shown only when the post has at least one recipient. The top bar is always
     * hidden for these types.
     */
    private void bindBottomPersons(final ViewHolder holder,
            final DynamicItemBean bean) {
        holder.topPersonBar.setVisibility(View.GONE);
        List<DynamicPersonInfoBean> persons = bean.to;
        if (persons != null && persons.size() > 0) {
            holder.bottomPersonBar.setVisibility(View.VISIBLE);
            holder.bottomPersonGrid.setPersonData(bean.to, 10);
        } else {
            holder.bottomPersonBar.setVisibility(View.GONE);
        }
    }

    /**
     * The last parameter is already formatted text, not a resource id.
     */
    private void showTopBadgeWithText(ViewHolder holder, int badgeResId,
            int badgeStrId, int bgResId, String resStrId) {
        holder.topBadge.setVisibility(View.VISIBLE);
        holder.topBadge.setBackgroundResource(badgeResId);
        holder.topBadge.setText(badgeStrId);
        holder.actionText.setBackgroundResource(bgResId);
        holder.actionText.setText(resStrId);
    }

    private void showTopBadge(ViewHolder holder, int badgeResId, int badgeResStr) {
        holder.topBadge.setVisibility(View.GONE);
        holder.actionText.setBackgroundResource(badgeResId);
        holder.actionText.setText(badgeResStr);
        holder.topPersonBar.setVisibility(View.GONE);
    }

    private void showBottomBadge(ViewHolder holder, int badgeResId,
            int badgeResText) {
        holder.bottomBadge.setVisibility(View.VISIBLE);
        holder.bottomBadge.setBackgroundResource(badgeResId);
        holder.bottomBadge.setText(badgeResText);
    }

    /**
     * Expanding replaces the three-line limit with a maximum height equal to the screen height.
     * Collapsing sets the limit back to three lines.
     */
    private void toggleContentExpand(TextView contentText, TextView expandText,
            boolean isExpanded) {
        if (!isExpanded) {// 展开
            contentText.setMaxHeight(getResources().getDisplayMetrics().heightPixels);// 设置全部文本
            expandText.setText(getString(R.string.dynamic_fewer_article));// 显示收起
        } else {
            contentText.setMaxLines(3);// 收起，显示三行数据
            expandText.setText(getString(R.string.dynamic_all_article));// 显示全文
        }
    }

    /**
     * Copies a new post's local photos into the temp cache in the background. It then hands the
     * compress-and-upload step to LocalAsyncExecutor from onPostExecute.
     */
    private class SaveImagesTask extends AsyncTask<Void, Void, Void> {
        private Long dynamicId;
        private List<String> imageUrls;

        public SaveImagesTask(Long dynamicId, List<String> imageUrls) {
            this.dynamicId = dynamicId;
            this.imageUrls = imageUrls;
        }

        @Override
        protected Void doInBackground(Void... params) {
            saveImagesToDisk(dynamicId, imageUrls);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LocalAsyncExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    uploadImages(dynamicId, imageUrls);
                }
            });
        }
    }

    private void saveImagesToDisk(Long dynamicId, List<String> imageUrls) {
        if (imageUrls == null) {
            return;
        }
        String identifier, localPath, path;
        int count = imageUrls.size();
        for (int i = 0; i < count; i++) {
            localPath = imageUrls.get(i);
            if (localPath.startsWith("file://")) {
                localPath = Scheme.FILE.removePrefix(localPath);
            }
            File localFile = new File(localPath);
            if (!localFile.exists()) {
                continue;
            }
            identifier = "image" + i + ".jpg";
            String cacheDir = AppConstants.FilePaths.tempCacheDir + "/"
                    + dynamicId;
            path = cacheDir + "/" + identifier;
            FileUtils.saveBitmap(path, BitmapUtils.loadImage(localPath), null);
        }
    }

    /**
     * Uses the same directory and file names as saveImagesToDisk, so the compressed copy replaces
     * the saved one. It passes the fixed arguments 480, 800 and 50 to BitmapUtils.compressImage,
     * and returns only files that exist after saving.
     */
    private List<File> compressImages(Long dynamicId, List<String> imageUrls)
            throws IOException {
        List<File> imageFiles = new ArrayList<File>();

        String identifier, localPath;
        int count = imageUrls.size();
        for (int i = 0; i < count; i++) {
            localPath = imageUrls.get(i);
            if (localPath.startsWith("file://")) {
                localPath = Scheme.FILE.removePrefix(localPath);
            }
            File localFile = new File(localPath);
            if (!localFile.exists()) {
                continue;
            }
            identifier = "image" + i + ".jpg";
            String compressedDir = AppConstants.FilePaths.tempCacheDir + "/"
                    + dynamicId;
            Bitmap compressedBitmap = BitmapUtils.compressImage(localPath, 480,800, 50);
            BitmapUtils.saveBitmap(compressedDir, compressedBitmap, identifier);
            // The bitmap is recycled once written, since only the file is needed after this.
            if (compressedBitmap != null && !compressedBitmap.isRecycled()) {
                compressedBitmap.recycle();
            }

            File compressedFile = new File(compressedDir, identifier);
            if (compressedFile.exists()) {
                imageFiles.add(compressedFile);
            }
        }

        return imageFiles;
    }

    /**
     * Whatever the upload outcome, onAfter reloads row 0, where prependItem put the new post.
     * Exceptions, including an IOException from compression, are printed and nothing is uploaded.
     */
    private void uploadImages(final Long dynamicId, List<String> imageUrls) {
        if (imageUrls == null) {
            return;
        }
        try {
            ResponseCallback<String> callback = new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onError(Request call, ResponseException exception) {

                }

                @Override
                public void onAfter() {
                    if (getActivity() == null) {
                        return;
                    }
                    refreshItem(dynamicId, 0);
                }
            };
            List<File> compressImages = compressImages(dynamicId, imageUrls);
            FileUploader.uploadImages("sfl", dynamicId, compressImages, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendComment() {
        // Offline or empty input does nothing and leaves the text in the field.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        Map<String,Object> params = new HashMap<>();
        String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (replyingToComment) {
            // Example: the prefix "Reply A:" plus "ok" is sent as "Reply A:ok".
            content = replyPrefix + content;
        }
        params.put("message_id" ,replyMessageId);
        params.put("to_ids" ,"");
        params.put("to_range" ,1);
        params.put("sfl_ctype" , 2);
        params.put("content" ,content);

        // The input is cleared and the bar hidden before the request, so a failed send does not
        // restore the text.
        commentInput.setText("");
        hideCommentBar();
        // Copied now because the reply fields can change while the request is running.
        final Long sentMessageId = replyMessageId;
        final int sentPosition = replyPosition;
        BusinessApi.getInstance().followMessage(params,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The post id and position are those captured when the comment was sent.
                        refreshItem(sentMessageId, sentPosition);
                        AnalyticsHelper.fillCommonProperties(getActivity(), "home_shangfa_comment_send", null);
                    }

                    @Override
                    public void onError(Request call, ResponseException exception) {

                    }
                });
    }

    /**
     * Synchronized with loadCachedList. On refresh it clears the list, the offset and the end
     * flag, then appends the rows. A page of 15 moves the offset from 0 to 15; a page of 7 sets
     * reachedEnd, shows the footer and limits pulling to the top. An empty page changes neither
     * the offset nor the flag.
     */
    private synchronized void appendDynamicList(DynamicListBean listBean) {
        if (refreshing) {
            pageOffset = 0;
            if (dynamicItems != null) {
                dynamicItems.clear();
            } else {
                dynamicItems = new ArrayList<DynamicItemBean>();
            }
            reachedEnd = false;
        }
        List<DynamicItemBean> listItems = listBean.getRows();
        if (listItems == null || listItems.size() <= 0) {
        } else {
            if (dynamicItems == null) {
                dynamicItems = new ArrayList<DynamicItemBean>();
            }
            dynamicItems.addAll(listItems);
            if (listItems.size() < PAGE_SIZE) {
                reachedEnd = true;
                footerView.setVisibility(View.VISIBLE);
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pageOffset = pageOffset + PAGE_SIZE;
                footerView.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts the user's new post at the top, scrolls there and starts caching and uploading its
     * photos. The item is not written to DynamicItemCache here.
     */
    public void prependItem(final DynamicItemBean item) {
        if (item == null) {
            return;
        }
        dynamicItems.add(0, item);
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().smoothScrollToPosition(0);
        cacheImages(item);
    }

    private void cacheImages(final DynamicItemBean item) {
        // A post without an id uses 0 as its cache directory name.
        Long dynamicId = item.id == null ? 0L : item.id.longValue();
        List<PhotoBean> picList = item.getPictures();
        if (picList != null && picList.size() > 0) {
            List<String> imageUrls = new ArrayList<String>();
            for (PhotoBean photo :picList) {
                if (photo == null) {
                    continue;
                }
                // Null photos are skipped, so the index of each URL here can differ from its
                // position in the post's picture list.
                imageUrls.add(photo.getUrl());
            }
            new SaveImagesTask(dynamicId, imageUrls).execute();
        }

    }

    /**
     * Any change in the message DAO refreshes the header one second later. headerView must exist,
     * which initHeader ensures before the observer can fire.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void onChangeOnUiThread(List<DataObserver.ChangeEntry> items) {
            headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshNewMessages();
                }
            }, 1000);
        }
    };

    /**
     * Does nothing for the personal list. A failed query keeps the previous newMessages. An empty
     * result leaves the container as it is; initHeader hides it, and so does a tap on the header.
     * The avatar comes from the first unread message.
     */
    private void refreshNewMessages() {
        if (isPersonalList) {
            return;
        }
        try {
            newMessages = DynamicMessageDao.getInstance().queryUnreadForCurrentUser();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (newMessages != null && newMessages.size() > 0) {
            DynamicMessageBean message = newMessages.get(0);
            newMessageContainer.setVisibility(View.VISIBLE);
            DynamicPersonInfoBean sender = message.getSender();
            String createPhoto = sender == null ? "" : sender
                    .getUserPhoto();
            ImageLoaderUtils.loadWithPlaceholder(createPhoto,
                    newMessageAvatar, R.drawable.icon_morentouxiang_40pt);
            newMessageText.setText(newMessages.size() + "条新消息");
        }
    }

    /**
     * Shows another village's posts from the first page (the community picker of
     * DynamicNewMainFragment).
     */
    public void setVillageId(Long villageId) {
        this.villageId = villageId;
        // Before onActivityCreated the id is only stored, and initData then overwrites it with the
        // application's village id.
        if (listView != null) {
            refreshing = true;
            pageOffset = 0;
            loadPage(0L, villageId);
        }
    }

    /**
     * Must be set before onResume for the load-more scroll listener to be attached.
     */
    public void setFloatingButton(FloatingActionButton floatingButton) {
        this.floatingButton = floatingButton;
    }

    /**
     * The header is added before setAdapter in initData and starts hidden. A tap opens the
     * new-message screen with message_type true and hides the header.
     */
    private void initHeader() {
        headerView = inflater.inflate(
                R.layout.layout_dynamic_new_message_header_view, null);
        newMessageContainer = headerView.findViewById(R.id.header_container);
        newMessageText = (TextView) headerView
                .findViewById(R.id.tv_simple_text);
        newMessageAvatar = (CasualRoundCornerImageView) headerView
                .findViewById(R.id.crc_sender_header_image);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        RewardNewMessageActivity.class);
                intent.putExtra("message_type", true);
                startActivity(intent);
                newMessageContainer.setVisibility(View.GONE);
            }
        });

        listView.getRefreshableView().addHeaderView(headerView);
        newMessageContainer.setVisibility(View.GONE);
    }
}
