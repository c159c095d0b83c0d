/*
 * Shows one sender's reward and punishment posts in a village as a pull-to-refresh list, fetched
 * 15 at a time. The sender and village come from the launching intent's bundle. A pull-down
 * reloads from cursor 0, and a pull-up passes the last loaded item's create time as the cursor.
 * Both directions share one callback, which reads loadingMore to decide whether to replace
 * dynamicItems or append to it. The nested adapter reads dynamicItems directly, picks a text-only
 * or image layout per row, and leaves binding to the activity's bind methods, keyed by the item's
 * sfl_type; tapping a row opens the detail screen, and an OK result from it triggers a new
 * refresh.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.DynamicListBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PhotoBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.CombineImageView;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.DensityUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PersonDynamicHistoryActivity extends BaseActivity {
    private LayoutInflater inflater;
    private View footerView;
    /**
     * Set by the refresh listener just before each loadData call; the success callback reads it to
     * decide whether the new page is appended or replaces the list.
     */
    public boolean loadingMore = false;
    private PullToRefreshListView listView;
    private TextView emptyView;
    /**
     * Backing list read by the adapter on every call; a pull-down assigns the list returned by the
     * server to this field instead of filling the existing one, so the field can point at a
     * different list after each refresh.
     */
    private List<DynamicItemBean> dynamicItems = new ArrayList<>();

    /**
     * Filled from the launching bundle in initData and passed unchanged to every page request.
     */
    private Long senderId;
    private Long villageId;
    private PersonAdapter adapter;

    /**
     * Caches the views of one row so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        public LinearLayout itemLayout;
        public TextView timeView;
        public CombineImageView imagesView;
        public TextView contentView;
        public TextView punishView;
        public TextView punishExtraView;
        public TextView rangeAllView;
        public PersonLimitGridView praisePersonsView;
        public TextView flowerView;
        public TextView commentView;
        public TextView praiseCountView;
        public LinearLayout actionLayout;
        public View spaceView;
    }

    public class PersonAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Rows whose item has no images get type 0 and the text-only layout; any other image count
         * gets type 1. The same value later decides the combine flag passed to bindItem.
         */
        @Override
        public int getItemViewType(int position) {
            DynamicItemBean item = dynamicItems.get(position);
            return (item.img_num == 0) ? 0 : 1;
        }

        @Override
        public int getCount() {
            return dynamicItems.size();
        }

        @Override
        public DynamicItemBean getItem(int position) {
            return dynamicItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createItemView(int position, ViewGroup parent) {
            int type = getItemViewType(position);
            int layoutId;
            switch (type) {
                case 0:
                    layoutId = R.layout.activity_person_dynamic_history_image0;
                    break;
                case 1:
                    layoutId = R.layout.activity_person_dynamic_history_image1;
                    break;
                default:
                    layoutId = R.layout.activity_person_dynamic_history_image0;
            }

            View itemView = inflater.inflate(layoutId, parent, false);
            return itemView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View v = convertView;
            // A null convertView means a new row: the layout for this position's type is inflated
            // and its views cached in a holder stored as the tag. ListView only recycles rows of
            // the same type, so a recycled row's holder matches its layout.
            if (convertView == null) {
                holder = new ViewHolder();
                v = createItemView(position, parent);
                holder.itemLayout = (LinearLayout) v.findViewById(R.id.person_dynamic_history_item_layout);
                holder.timeView = (TextView) v.findViewById(R.id.person_dynamic_history_time);
                holder.imagesView = (CombineImageView) v.findViewById(R.id.person_dynamic_history_images);
                holder.contentView = (TextView) v.findViewById(R.id.person_dynamic_history_content);
                holder.punishView = (TextView) v.findViewById(R.id.tv_reward_punish);
                holder.punishExtraView = (TextView) v.findViewById(R.id.tv_reward_punish1);
                holder.rangeAllView = (TextView) v.findViewById(R.id.tv_range_all);
                holder.praisePersonsView = (PersonLimitGridView) v.findViewById(R.id.person_dynamic_history_praise_persons);
                holder.flowerView = (TextView) v.findViewById(R.id.person_dynamic_history_flower);
                holder.commentView = (TextView) v.findViewById(R.id.person_dynamic_history_comment);
                holder.praiseCountView = (TextView) v.findViewById(R.id.person_dynamic_history__praise_number);
                holder.actionLayout = (LinearLayout) v.findViewById(R.id.person_dynamic_history_action);
                holder.spaceView = v.findViewById(R.id.space);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            DynamicItemBean item = getItem(position);
            // create_time is multiplied by 1000 before formatting; setTimeText then splits the
            // formatted result on spaces into a date line and a time line.
            setTimeText(holder.timeView, DateUtils2.formatMonthDayTime(item.getCreate_time() * 1000));
            // Empty content clears the text explicitly, since a recycled row would otherwise keep
            // the previous item's content.
            if (!TextUtils.isEmpty(item.getContent())) {
                holder.contentView.setText(SmileUtils.buildSmiledText(PersonDynamicHistoryActivity.this, item.getContent()));
            } else {
                holder.contentView.setText("");
            }

            // The separator space is hidden under the last row only and shown again on every other
            // row, which also resets a row recycled from the end.
            if (position == this.getCount() - 1) {
                holder.spaceView.setVisibility(View.GONE);
            } else {
                holder.spaceView.setVisibility(View.VISIBLE);
            }

            // Type 0 (no images) binds in combine mode, type 1 with images.
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    bindItem(item, holder, true);
                    break;
                case 1:
                    bindItem(item, holder, false);
                    break;
                default:
                    bindItem(item, holder, true);
                    break;
            }
            return v;
        }
    }

    /**
     * Builds the "no more" footer once and keeps it hidden until a page shorter than the limit
     * arrives; it must exist before the first response, which toggles its visibility.
     */
    private void initFooter() {
        footerView = inflater.inflate(R.layout.simple_text_view_center, null);
        TextView footerTextView = (TextView) footerView.findViewById(R.id.simple_text_view);
        footerTextView.setText(R.string.no_more);
        footerView.setVisibility(View.GONE);
        listView.getRefreshableView().addFooterView(footerView);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        listView.getRefreshableView().setFooterDividersEnabled(false);
    }

    /**
     * Requests one page for the current sender and village, where lastActionTime is the paging
     * cursor (0 for the first page) and limit the page size. The same callback serves both pull
     * directions and depends on loadingMore having been set first.
     */
    private void loadData(Long lastActionTime, Integer limit) {
        BusinessApi.getInstance()
                .getMessageLists(senderId,
                        villageId,
                        lastActionTime,
                        limit,
                        false, 0, new ResponseCallback<DynamicListBean>() {

                            @Override
                            public void onSuccess(DynamicListBean data) {
                                // Responses that arrive after the activity starts finishing are
                                // dropped, so the views of a closing screen are not touched.
                                if (isFinishing()) {
                                    return;
                                }
                                listView.onRefreshComplete();
                                if (data == null) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                    return;
                                }
                                List<DynamicItemBean> items = data.getRows();
                                // A null row list leaves the current items and visibility as they
                                // are; only the refresh indicator has been stopped.
                                if (items == null) {
                                    return;
                                }

                                if (loadingMore) {
                                    dynamicItems.addAll(items);
                                } else {
                                    dynamicItems = items;
                                }

                                if (dynamicItems == null || dynamicItems.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                // A page shorter than the limit means the server has no more rows,
                                // so pull-up is disabled and the footer shown. With limit 15, a
                                // page of 9 rows turns pull-up off, while a full page of 15 keeps
                                // both directions even if the next pull-up returns nothing.
                                if (items.size() < limit) {
                                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    footerView.setVisibility(View.VISIBLE);
                                } else {
                                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                                    footerView.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(okhttp3.Request request, ResponseException exception) {
                                if (isFinishing()) {
                                    return;
                                }
                                // Any request failure swaps the list for the empty view, including
                                // a failed load-more while items are already shown.
                                listView.onRefreshComplete();
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        });
    }

    private void bindRange(DynamicItemBean item, ViewHolder holder) {
        // to_range 为 0 时显示接收人列表，否则显示“全部”标签
        if (item.to_range == 0) {
            holder.praisePersonsView.setVisibility(View.VISIBLE);
            holder.praisePersonsView.setPersonData(item.getTo(), 2);
            holder.rangeAllView.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the person grid's space in the row when the "all"
            // label is shown.
            holder.praisePersonsView.setVisibility(View.INVISIBLE);
            holder.rangeAllView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the flower icon and count on the shared flowerView and the like icon on
     * praiseCountView. bindKnife reuses the same two views with the hammer count and its icons, so
     * a recycled row's icons are reset on every bind.
     */
    private void bindFlower(DynamicItemBean item, ViewHolder holder) {
        holder.flowerView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flower_gray, 0, 0, 0);
        holder.flowerView.setText(AppUtils.formatCountCapped(item.flower_num));

        if (item.is_like == 1) {
            holder.praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_gray, 0, 0, 0);
        } else {
            holder.praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_gray, 0, 0, 0);
        }
    }

    private void bindKnife(DynamicItemBean item, ViewHolder holder) {
        holder.flowerView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chuizi_gray, 0, 0, 0);
        holder.flowerView.setText(AppUtils.formatCountCapped(item.knife_num));

        if (item.is_like == 1) {
            holder.praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tucao_gray, 0, 0, 0);
        } else {
            holder.praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tucao_gray, 0, 0, 0);
        }
    }

    /**
     * Restyles a view as a text tag that wraps its content. Width and height are reset on each
     * call because the same recycled view may have been sized as a round badge by styleAwardTag.
     * Padding is in raw pixels, while the text size is 13sp.
     */
    private void styleTextTag(int backResId, int textResId, TextView tagView) {
        ViewGroup.LayoutParams layoutParams = tagView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tagView.setLayoutParams(layoutParams);
        tagView.setPadding(12, 2, 12, 2);

        tagView.setBackgroundResource(backResId);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tagView.setText(textResId);
        tagView.setVisibility(View.VISIBLE);
    }

    /**
     * Makes punishView a 30dp square badge. Both size fields are set on every bind because
     * styleTextTag may have switched the same recycled view to wrap content.
     */
    private void styleAwardTag(ViewHolder holder, int backResId, int textResId) {
        ViewGroup.LayoutParams layoutParams = holder.punishView.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(PersonDynamicHistoryActivity.this, 30.0F);
        layoutParams.height = DensityUtils.dpToPx(PersonDynamicHistoryActivity.this, 30.0F);
        holder.punishView.setLayoutParams(layoutParams);
        holder.punishView.setPadding(12, 2, 12, 2);

        holder.punishView.setBackgroundResource(backResId);
        holder.punishView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        holder.punishView.setText(textResId);
        holder.punishView.setVisibility(View.VISIBLE);
    }


    /**
     * Chooses the tag and counts from sfl_type: 0 and 1 show a round award or punish badge with
     * flower or hammer counts, and 2 and 3 show a text tag with the same counts. combine is true
     * for the text-only layout, where types 2 and 3 put their tag in punishExtraView and hide the
     * action row. In the image layout the tag goes in punishView and the pictures are bound.
     */
    private void bindItem(DynamicItemBean item, ViewHolder holder, boolean combine) {
        int type = item.sfl_type;
        switch (type) {
            case 0:
                styleAwardTag(holder, R.drawable.shape_round_pink_bg, R.string.award);
                bindFlower(item, holder);

                // In the text-only layout the extra tag slot is hidden, so a recycled row does not
                // keep a previous type-2 or type-3 tag.
                if (combine) {
                    holder.punishExtraView.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                styleAwardTag(holder, R.drawable.shape_round_yellow_bg, R.string.punish);
                bindKnife(item, holder);

                if (combine) {
                    holder.punishExtraView.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                if (combine) {
                    styleTextTag(R.drawable.shape_round_rect_pink_corner_3dp, R.string.perform_praise, holder.punishExtraView);
                } else {
                    styleTextTag(R.drawable.shape_round_rect_pink_corner_3dp, R.string.perform_praise, holder.punishView);
                }

                bindFlower(item, holder);
                break;
            case 3:
                if (combine) {
                    styleTextTag(R.drawable.shape_round_rect_yellow_corner_3dp, R.string.perform_trample, holder.punishExtraView);
                } else {
                    styleTextTag(R.drawable.shape_round_rect_yellow_corner_3dp, R.string.perform_trample, holder.punishView);
                }

                bindKnife(item, holder);
                break;
            default:
                break;
        }

        bindRange(item, holder);

        // The action row shows on every image row, and on text-only rows only for the award and
        // punish types 0 and 1.
        if (!combine || (type == 0 || type == 1)) {
            holder.actionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.actionLayout.setVisibility(View.GONE);
        }
        holder.commentView.setText(AppUtils.formatCount(item.getComment_num()));
        holder.praiseCountView.setText(AppUtils.formatCount(item.getLike_num()));

        // Only the image layout binds pictures. The URL list is rebuilt on each bind, is empty
        // when the item has no pictures, and is passed along with the item id.
        if (!combine) {
            List<String> photoIds = new ArrayList<>();
            List<PhotoBean> photos = item.getPictures();
            if (photos != null) {
                for (PhotoBean photo : photos) {
                    photoIds.add(photo.getUrl());
                }
            }
            holder.imagesView.setImageUrls(item.id, photoIds);
        }
    }


    /**
     * Reads the sender and village from the "person_bean" bundle; Bundle.getLong yields 0 for a
     * missing key. The right title button, which opens the new-message screen, is visible and
     * clickable only when the sender is the logged-in user. The adapter is attached before
     * autoRefresh starts the first load.
     */
    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("person_bean");
        if (bundle != null) {
            senderId = bundle.getLong("sender_id");
            villageId = bundle.getLong("village_id");
            bundle.getString("sender_name");
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            if (loginInfo != null) {
                long userId = loginInfo.getUserID();
                View rightView = mTitleBuilder.findView(R.id.title_ib_right);
                if (senderId != userId) {
                    rightView.setVisibility(View.INVISIBLE);
                    rightView.setClickable(false);
                } else {
                    rightView.setVisibility(View.VISIBLE);
                    rightView.setClickable(true);
                }
            }
        }
        adapter = new PersonAdapter();
        listView.setAdapter(adapter);
        listView.autoRefresh();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_person_dynamic_history_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because it creates listView, the refresh listener and
        // the footer, which initData's first refresh and its response use.
        super.onCreate(savedInstanceState);

        initView();

        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, used when opening the detail screen, refreshes the list, and only
        // when that screen returned RESULT_OK; every other result is ignored.
        switch (requestCode) {
            case 1:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                break;
            default:
                return;
        }

        listView.autoRefresh();
    }

    private void initView() {
        inflater = LayoutInflater.from(this);

        listView = (PullToRefreshListView) findViewById(R.id.person_dynamic_history_listview);
        emptyView = (TextView) findViewById(R.id.tv_touch_reload);

        // 0.5dp is converted to pixels for the divider height.
        listView.getRefreshableView().setDividerHeight(AppUtils.dpToPx(this, 0.5f));
        // Both pull directions start enabled; loadData later narrows this to pull-down only once a
        // short page arrives.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingMore = false;
                loadData(0l, 15);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingMore = true;
                // The paging cursor is the create time of the last loaded item, so the next page
                // continues from the end of the current list.
                Long lastActionTime = dynamicItems.get(dynamicItems.size() - 1).getCreate_time();
                loadData(lastActionTime, 15);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of dynamicItems, so one is subtracted; a position
                // at or past the list size, such as the footer, is ignored.
                position = position - 1;
                if (position >= dynamicItems.size()) {
                    return;
                }
                DynamicItemBean item = dynamicItems.get(position);
                if (item != null) {
                    Intent intent = new Intent(PersonDynamicHistoryActivity.this, DynamicDetailActivity.class);
                    // The whole item goes to the detail screen as a Parcelable, together with its
                    // village id, under request code 1 so that onActivityResult can refresh on
                    // return.
                    intent.putExtra("dynamic_bean", (Parcelable) dynamicItems.get(position));
                    intent.putExtra("village_id", item.village_id);
                    startActivityForResult(intent, 1);
                }
            }
        });

        initFooter();
    }

    /**
     * Splits the formatted time on spaces and shows the first part as a bold 16sp date, then a
     * newline, then the second part at 14sp in the text_third color. An empty string returns
     * early, and a string without a space makes the second index throw, which the catch swallows;
     * both cases leave the view's existing text in place.
     */
    public void setTimeText(TextView timeView, String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        try {
            String[] dateTime = time.split(" ");
            SpannableStringBuilder builder = new SpannableStringBuilder();

            String date = dateTime[0];
            String t = dateTime[1];

            SpannableString spannableString = new SpannableString(date);
            spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString).append("\n");

            SpannableString timeSpannable = new SpannableString(t);
            timeSpannable.setSpan(new AbsoluteSizeSpan(14, true), 0, t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_third)), 0, t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(timeSpannable);

            timeView.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // One click listener serves both title buttons: the left one finishes the activity, and
        // the right one opens RewardNewMessageActivity with message_type false and records an
        // analytics event.
        mTitleBuilder.setTitleBar(0, "我的赏罚令",
                R.drawable.icon_notice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_ib_left:
                        finish();
                        break;
                    case R.id.title_ib_right:
                        Intent intent = new Intent(PersonDynamicHistoryActivity.this, RewardNewMessageActivity.class);
                        intent.putExtra("message_type", false);
                        startActivity(intent);
                        AnalyticsHelper.fillCommonProperties(PersonDynamicHistoryActivity.this, "home_shangfa_shangfaling_news", null);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
