package com.lorvivia.zjh.ui.activity.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.ArticleListBean;
import com.lorvivia.zjh.ui.activity.community.holder.ArticleViewHolder;
import com.lorvivia.zjh.ui.activity.community.holder.DividerViewHolder;

import java.util.List;

/**
 * 文章列表
 */
public class ArticleListAdapter extends RecyclerView.Adapter {

	private List<ArticleListBean.RowsBean> articles;

	private Context context;
	private boolean noMoreData;
	private int footerViewType = 3;
	private int listType;

	public ArticleListAdapter(int listType) {
		this.listType = listType;
	}

	public void setData(List<ArticleListBean.RowsBean> articles, boolean noMoreData, Context context) {
		this.articles = articles;
		this.noMoreData = noMoreData;
		this.context = context;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		if (noMoreData) {
			// Once no more pages exist, one extra position at the end holds the footer row; a null
			// list gives zero rows even when noMoreData is true.
			return articles == null ? 0 : articles.size() + 1;
		}
		return articles == null ? 0 : articles.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position, and only once noMoreData is true, is the footer; every other row
		// gets the default type 0, so footerViewType must never be 0.
		if (noMoreData && (position == getItemCount() - 1)) {
			return footerViewType;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ArticleViewHolder) {
			ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
			articleViewHolder.onBindViewHolder(articles, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == footerViewType) {
			// Views are inflated with the context passed to setData, so setData must run before
			// the first row is created.
			DividerViewHolder dividerViewHolder = new DividerViewHolder(View.inflate(context, R.layout.item_no_more_data, null));
			dividerViewHolder.setDividerVisible(false);
			return dividerViewHolder;
		} else {
			return new ArticleViewHolder(View.inflate(context, R.layout.item_article_list, null), context, false, listType);
		}
	}
}
