/*
 * Lists the user's past feedback in a pull-to-refresh list, loaded in pages of 10 from
 * getFeedbackListss. Pulling down sets isRefresh and reloads from offset 0, replacing the list.
 * Pulling up clears isRefresh and loads from the current count, appending to the list. Each row
 * shows time, content, up to three thumbnails that open ImagePagerActivity at the tapped index,
 * and one inflated row per reply.
 */
package com.lorvivia.zjh.ui.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.SuggestBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.ImagePagerActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import okhttp3.Request;

public class SuggestionListsActivity extends BaseActivity {

    private PullToRefreshListView listView;

    /**
     * The adapter holds this same list after setItems, so appending here also changes what the
     * adapter shows.
     */
    private List<SuggestBean> suggestions;
    private SuggestionAdapter adapter;

    /**
     * Set by the refresh listener before each load. The first load in onCreate relies on its
     * starting value of true, so it replaces the list.
     */
    private Boolean isRefresh = true;
    private TextView emptyView;

    /**
     * Cached on each row view through setTag, so recycled rows skip findViewById.
     */
    public static class ItemViewHolder {
        TextView timeText, contentText;
        LinearLayout imageContainer;
        LinearLayout replyContainer;
        LinearLayout parentLayout;
    }



    /**
     * start is the offset of the first item to fetch; the page size is fixed at 10.
     */
    private void loadPage(int start) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            listView.onRefreshComplete();
            return;
        }

        showLoadingDialog();

        BusinessApi.getInstance().getFeedbackListss(start, 10, new ResponseCallback<List<SuggestBean>>() {
            @Override
            public void onError(Request request, ResponseException ex) {
                dismissLoadingDialog();
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(List<SuggestBean> returnValue) {
                // The pull indicator is stopped before the finishing check, so it ends even if the
                // activity is closing.
                listView.onRefreshComplete();
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                if (returnValue == null) {
                    return;
                }
                if (isRefresh) {
                    suggestions = returnValue;
                } else {
                    suggestions.addAll(returnValue);
                }
                // A short page ends paging. For example, after pages of 10, 10 and 5, the last one
                // sets PULL_FROM_START, so only pull-down remains. A full page of 10 keeps both
                // directions on.
                if (returnValue.size() < 10) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // An empty result after a refresh hides the list and shows the empty text view
                // instead.
                if (suggestions == null || suggestions.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                adapter.setItems(suggestions);
            }
        });
    }

    /**
     * Rows are recycled, so the old reply rows are removed first. Null replies are skipped. The
     * list itself is iterated directly and must not be null.
     */
    private void fillReplies(LinearLayout container, List<SuggestBean.ReplyBean> replies) {
        container.removeAllViews();
        for (SuggestBean.ReplyBean reply : replies) {
            if (reply == null) {
                continue;
            }
                View view = LayoutInflater.from(this).inflate(R.layout.suggestion_lists_repaired_item, container, false);
                TextView contentTxt = (TextView) view.findViewById(R.id.lists_item_content_tv);
                TextView timeTxt = (TextView) view.findViewById(R.id.lists_item_time);
                contentTxt.setText(reply.getContent() == null ? "" : reply.getContent());
                timeTxt.setText(reply.getCreate_time() != null ? reply.getCreate_time() : "");
                container.addView(view);
        }
    }


    private class SuggestionAdapter extends BaseAdapter {

        private List<SuggestBean> items;

        public void setItems(List<SuggestBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            SuggestBean bean = items.get(position);
            // A null entry returns convertView unchanged instead of binding it.
            if (bean == null) {
                return convertView;
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.suggest_item, parent, false);
                holder = new ItemViewHolder();
                holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
                holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.suggest_list_imageParent);
                holder.contentText = (TextView) convertView.findViewById(R.id.lists_item_content_tv);
                holder.replyContainer = (LinearLayout) convertView.findViewById(R.id.comment_repair_item);
                holder.timeText = (TextView) convertView.findViewById(R.id.lists_item_time);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.timeText.setText(bean.getCreate_time() == null ? "" : bean.getCreate_time());
            holder.contentText.setText(bean.getContent() != null ? bean.getContent() : "");
            // Both child containers are rebuilt on every bind, because a recycled row still holds
            // the views of its previous item.
            fillImages(holder.imageContainer, bean.getPictures());
            fillReplies(holder.replyContainer, bean.getReply());
            return convertView;
        }
    }

    private void setRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                loadPage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                // With no list loaded yet, there is no offset to continue from, so the pull just
                // ends.
                if (suggestions != null)
                    loadPage(suggestions.size());
                else
                    listView.onRefreshComplete();
            }
        });
    }

    /**
     * The URL array is capped at three to match the three thumbnails shown, and index is the
     * tapped thumbnail's position.
     */
    private void openImagePager(List<SuggestBean.PicturesBean> imageUrls, int index) {
        int size = imageUrls.size() > 3 ? 3 : imageUrls.size();
        String urls[] = new String[size];
        for (int i = 0; i < size; i++) {
            urls[i] = imageUrls.get(i).getUrl();
        }
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        startActivity(intent);
    }

    private void fillImages(LinearLayout container, final List<SuggestBean.PicturesBean> picUrls) {
        container.removeAllViews();
        // A row with no pictures hides its image strip entirely.
        if (picUrls == null || picUrls.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            // At most three thumbnails are shown, each 55 dp wide. Five pictures still give three
            // thumbnails.
            int size = picUrls.size() >3 ? 3: picUrls.size();
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(this);
                // Each thumbnail has its own params, so the first one keeps its own margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 55), LinearLayout.LayoutParams.MATCH_PARENT);
                if (i == 0) {
                    // These margins are raw pixels, not dp: the first image has only a right gap,
                    // and later images have gaps on both sides.
                    params.setMargins(0, 0, 12, 0);
                } else {
                    params.setMargins(12, 0, 12, 0);
                }
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoaderUtils.loadWithPlaceholder(picUrls.get(i).getUrl(), imageView, R.drawable.fail_img_add);
                container.addView(imageView);
                imageView.setClickable(true);
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImagePager(picUrls, position);
                    }
                });

            }
        }
    }
    private void initView(){
        listView = (PullToRefreshListView)findViewById(R.id.suggestion_list);
        emptyView = (TextView) findViewById(R.id.lists_isEmpty);
        // Sets a 12 dp gap between rows. Both pull directions start enabled until a short page
        // turns pull-up off.
        listView.getRefreshableView().setDividerHeight(AppUtils.dpToPx(this, 12));
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new SuggestionAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.feedback_lists);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_suggestion_lists;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The first page is requested before the refresh listener is attached. isRefresh is still
        // true then, so that page replaces the empty list.
        loadPage(0);
        setRefreshListener();
    }
}
