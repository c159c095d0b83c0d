/*
 * Wires the views of the first main fragment's layout into fields of a MainFirstFragment, attaches
 * click handlers to some of them, and undoes all of it on unbind. The constructor looks up each
 * view in the source view by resource id, casts it to the field's type and assigns it to the
 * target. All eight clickable views forward to the target's single onClick, so that method has to
 * tell them apart by the clicked view. unbind must be called exactly once after construction, and
 * it clears both the target fields and the listeners.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.ViewPagerTransform;
import com.lorvivia.zjh.ui.view.marquee.MarqueeView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * The type parameter lets this binding serve any subclass of MainFirstFragment, since it only
 * touches fields and the onClick method reachable through that type.
 */
public class MainFirstFragment_ViewBinding<T extends MainFirstFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; a null value is how unbind detects
   * that it was already called.
   */
  protected T target;

  /**
   * References to the click-bound views are kept only so unbind can remove their listeners; each
   * is set in the constructor and nulled in unbind.
   */
  private View viewVillageName;

  private View viewLeftImg;

  private View viewRightImg;

  private View viewCardNone;

  private View viewChargeState;

  private View viewCallChat;

  private View viewTopicMore;

  private View viewArticleMore;

  /**
   * Every lookup here is a required one: if the layout lacks any of these ids, construction throws
   * and the quoted description (field and/or method name) appears in the error, so renaming an id
   * or field means changing both this code and the layout.
   */
  public MainFirstFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.first_fragment_bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.first_fragment_viewPager, "field 'mPager'", ViewPagerTransform.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.first_fragment_top_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.first_fragment_ScrollView, "field 'mScrollView'", PullToRefreshScrollView.class);
    // Views that have both a field and a click handler are found once as a plain View and then
    // cast, so the same instance is stored in the target and in viewVillageName for later listener
    // removal.
    view = Utils.findRequiredView(source, R.id.first_fragment_top_textView, "field 'mVillageName' and method 'onClick'");
    target.mVillageName = Utils.castView(view, R.id.first_fragment_top_textView, "field 'mVillageName'", TextView.class);
    viewVillageName = view;
    // The debounced listener collapses rapid repeated taps into one call; the anonymous class
    // captures target, which is why unbind has to clear the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_fragment_top_left_img, "field 'mLeftImg' and method 'onClick'");
    target.mLeftImg = Utils.castView(view, R.id.first_fragment_top_left_img, "field 'mLeftImg'", ImageView.class);
    viewLeftImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_fragment_top_right_img, "field 'mRightImg' and method 'onClick'");
    target.mRightImg = Utils.castView(view, R.id.first_fragment_top_right_img, "field 'mRightImg'", ImageView.class);
    viewRightImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mDotLayout = Utils.findRequiredViewAsType(source, R.id.first_fragment_dot_layout, "field 'mDotLayout'", LinearLayout.class);
    target.mRcvMainService = Utils.findRequiredViewAsType(source, R.id.rcv_main_service, "field 'mRcvMainService'", RecyclerView.class);
    target.mRcvCardService = Utils.findRequiredViewAsType(source, R.id.rcv_main_card_service, "field 'mRcvCardService'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_card_service_none, "field 'mLLCardNone' and method 'onClick'");
    target.mLLCardNone = Utils.castView(view, R.id.ll_card_service_none, "field 'mLLCardNone'", LinearLayout.class);
    viewCardNone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLLNoNet = Utils.findRequiredViewAsType(source, R.id.ll_no_net, "field 'mLLNoNet'", LinearLayout.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.marqueeView, "field 'marqueeView'", MarqueeView.class);
    view = Utils.findRequiredView(source, R.id.btn_charge_state, "field 'mBtnChargeState' and method 'onClick'");
    target.mBtnChargeState = Utils.castView(view, R.id.btn_charge_state, "field 'mBtnChargeState'", RelativeLayout.class);
    viewChargeState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLlTopic = Utils.findRequiredViewAsType(source, R.id.ll_topic_main, "field 'mLlTopic'", LinearLayout.class);
    target.mLlArticle = Utils.findRequiredViewAsType(source, R.id.ll_container_article, "field 'mLlArticle'", LinearLayout.class);
    target.mLlArticleList = Utils.findRequiredViewAsType(source, R.id.ll_container_article_list, "field 'mLlArticleList'", LinearLayout.class);
    target.mLlContainerItemTopic = Utils.findRequiredViewAsType(source, R.id.ll_container_item_topic, "field 'mLlContainerItemTopic'", LinearLayout.class);
    target.mLlContainerTopicTitle = Utils.findRequiredViewAsType(source, R.id.ll_container_topic_title, "field 'mLlContainerTopicTitle'", RelativeLayout.class);
    target.mTvIsUnread = Utils.findRequiredViewAsType(source, R.id.tv_is_unread, "field 'mTvIsUnread'", TextView.class);
    target.mTvHouserKeeperDetail = Utils.findRequiredViewAsType(source, R.id.tv_houser_keeper_detail, "field 'mTvHouserKeeperDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_call_chat, "field 'mTvCallChat' and method 'onClick'");
    target.mTvCallChat = Utils.castView(view, R.id.tv_call_chat, "field 'mTvCallChat'", TextView.class);
    viewCallChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLlChatContenter = Utils.findRequiredViewAsType(source, R.id.ll_chat_contenter, "field 'mLlChatContenter'", LinearLayout.class);
    // These two views get a click handler but no field, so the target never holds a reference to
    // them and only this binding keeps one.
    view = Utils.findRequiredView(source, R.id.tv_topic_more, "method 'onClick'");
    viewTopicMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_article_more, "method 'onClick'");
    viewArticleMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so that the null check and the field clearing below work on one value.
    T target = this.target;
    // A second unbind fails fast here instead of dereferencing the already nulled view references
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBottomLayout = null;
    target.mPager = null;
    target.mTopLayout = null;
    target.mScrollView = null;
    target.mVillageName = null;
    target.mLeftImg = null;
    target.mRightImg = null;
    target.mDotLayout = null;
    target.mRcvMainService = null;
    target.mRcvCardService = null;
    target.mLLCardNone = null;
    target.mLLNoNet = null;
    target.marqueeView = null;
    target.mBtnChargeState = null;
    target.mLlTopic = null;
    target.mLlArticle = null;
    target.mLlArticleList = null;
    target.mLlContainerItemTopic = null;
    target.mLlContainerTopicTitle = null;
    target.mTvIsUnread = null;
    target.mTvHouserKeeperDetail = null;
    target.mTvCallChat = null;
    target.mLlChatContenter = null;

    // Listeners are removed before the view references are dropped, because each listener holds
    // the target and would otherwise keep the fragment reachable through its views.
    viewVillageName.setOnClickListener(null);
    viewVillageName = null;
    viewLeftImg.setOnClickListener(null);
    viewLeftImg = null;
    viewRightImg.setOnClickListener(null);
    viewRightImg = null;
    viewCardNone.setOnClickListener(null);
    viewCardNone = null;
    viewChargeState.setOnClickListener(null);
    viewChargeState = null;
    viewCallChat.setOnClickListener(null);
    viewCallChat = null;
    viewTopicMore.setOnClickListener(null);
    viewTopicMore = null;
    viewArticleMore.setOnClickListener(null);
    viewArticleMore = null;

    // Cleared last, since this is the state that the check at the top of unbind tests.
    this.target = null;
  }
}
