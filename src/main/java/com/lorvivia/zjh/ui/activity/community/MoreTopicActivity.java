/*
 * Shows the current village's topics in a pull-to-refresh list, loaded page by page from
 * BusinessApi. onCreate binds the views, attaches TopicAdapter, registers the pull listeners and
 * loads the first page. Pulling down clears the list and reloads from offset 0, while pulling up
 * asks for the rows after those already held. Each reply is appended to the shared topics list and
 * handed whole to the adapter. A short or empty page disables pull-up and adds a "no more data"
 * footer.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.TopicColumnBean;
import com.lorvivia.zjh.bridge.TopicListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.community.holder.DividerViewHolder;
import com.lorvivia.zjh.ui.activity.community.holder.TopicColumnViewHolder;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 更多 话题
 */
public class MoreTopicActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    PullToRefreshRecyclerView mPullToRefreshRecyclerView;

    /**
     * The inner list is taken from the pull-to-refresh wrapper, and the layout manager and adapter
     * are set on it, not on the wrapper.
     */
    private RecyclerView recyclerView;
    private TopicAdapter adapter;

    /** 数据 */
    private List<TopicColumnBean> topics = new ArrayList<>();
    
    /**
     * Row offset of the next request: 0 for a fresh load, otherwise the number of topics already
     * shown.
     */
    private int pageOffset = 0;
    /**
     * Rows asked for per request; a reply with fewer rows is treated as the last page.
     */
    private int pageSize = 15;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleAndBack(R.string.more_topic, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // BOTH enables pull-down and pull-up; it is narrowed to PULL_FROM_START once the last page
        // arrives.
        mPullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView = mPullToRefreshRecyclerView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new TopicAdapter();
        recyclerView.setAdapter(adapter);

        initListener();
        initData();
    }

    private void initData(){

        // The network is checked before the loading dialog is shown, so an offline pull leaves no
        // dialog open. onRefreshComplete stops the spinner of the pull that started this call.
        if(!NetworkUtils.isNetworkAvailable(this)){
            mPullToRefreshRecyclerView.onRefreshComplete();
            ToastUtils.showTextToast(this, "网络不可用");
            return;
        }

        showLoadingDialog();
        long villageId = ZJHApplication.getInstance().getVillageId();
        BusinessApi.getInstance().getTopicList(villageId, pageOffset, pageSize,
                new ResponseCallback<TopicListBean>() {
                    @Override
                    public void onSuccess(TopicListBean response) {
                        // The dialog and the refresh spinner are cleared before any early return
                        // below, so every reply ends both.
                        dismissLoadingDialog();
                        mPullToRefreshRecyclerView.onRefreshComplete();
                        if(response == null) {
                            return;
                        } else {
                            boolean noMoreData = false;
                            List<TopicColumnBean> newLst = response.getRows();
                            if (newLst == null || newLst.size() == 0){
                                // An empty first page leaves the adapter as it was, which after a
                                // pull-down is the cleared list with no footer.
                                if (pageOffset == 0){
                                    return;
                                } else {
                                    // An empty later page means the previous page held exactly
                                    // pageSize rows, e.g. 30 rows in total. Pull-up is turned off
                                    // and the footer is added to the unchanged list.
                                    mPullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    adapter.updateItems(topics, true);
                                    return;
                                }
                            }
                            // A page shorter than pageSize is the last one, e.g. 7 rows when 15
                            // were asked for. noMoreData = true makes the adapter append the
                            // "no more data" footer.
                            if (newLst.size() < pageSize) {
                                //没更多的数据了
                                mPullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                noMoreData = true;
                            }
                            // topics is the same list object the adapter holds, so appending and
                            // then notifying shows the old and new rows together.
                            topics.addAll(newLst);
                            adapter.updateItems(topics, noMoreData);
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException exception) {
                        // On failure the list is left unchanged, so the next pull-up asks for the
                        // same offset again.
                        dismissLoadingDialog();
                        mPullToRefreshRecyclerView.onRefreshComplete();
                        ToastUtils.showTextToast(MoreTopicActivity.this, "加载失败");
                    }
                });
    }

    private void initListener() {

        mPullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Restores pull-up, which an earlier last page may have disabled, then empties the
                // list and resets the offset before reloading.
                mPullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                topics.clear();
                adapter.updateItems(topics, false);
                pageOffset = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // After two full pages topics holds 30 rows, so the next request starts at offset
                // 30.
                pageOffset = topics.size();
                initData();
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_more_topic;
    }

    /**
     * Shows the topic rows plus, when noMore is set, one "no more data" footer row at the end.
     */
    class TopicAdapter extends RecyclerView.Adapter{
        /**
         * This is the same list object as the activity's topics, and it is null until the first
         * updateItems call.
         */
        private List<TopicColumnBean> items;
        private boolean noMore;
        /**
         * Differs from the 0 that super.getItemViewType returns for topic rows.
         */
        private int footerViewType = 3; //尾部布局

        public void updateItems(final List<TopicColumnBean> lstNewData, boolean noMore){
            this.noMore = noMore;
            items = lstNewData;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // With the footer, 15 topics give 16 items; with null items the count is 0 either way.
            int count = 0;
            if (noMore){
                if (items != null){
                    count = items.size() + 1;
                }
                return count;
            }
            if (items != null){
                count = items.size();
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer sits at index items.size(), e.g. index 15 when there are 15 topics.
            if (noMore && (position == (items.size() + 1) - 1)){
                return footerViewType;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer holder is not a TopicColumnViewHolder and needs no binding; topic rows
            // get the full list plus their position.
            if(holder instanceof TopicColumnViewHolder){
                ((TopicColumnViewHolder)holder).bindData(items, position, MoreTopicActivity.this);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == footerViewType){
                @SuppressLint("InflateParams") DividerViewHolder dividerViewHolder = new DividerViewHolder(View.inflate(
                        MoreTopicActivity.this, R.layout.item_no_more_data, null));
                dividerViewHolder.setDividerVisible(false);
                return dividerViewHolder;
            } else {
                @SuppressLint("InflateParams") View inflate = View.inflate(MoreTopicActivity.this,
                        R.layout.item_topic_layout, null);
                return new TopicColumnViewHolder(inflate);
            }
        }
    }
}
