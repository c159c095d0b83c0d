/*
 * Builds a horizontal row of small round avatars, each loaded from a URL with a default
 * placeholder and overlapping the one before it. setPersonData rebuilds the row from a list of
 * image URLs, capped at a maximum count unless a non-positive cap asks for all of them. Tapping an
 * avatar passes its URL to the registered listener.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.TopicColumnBean;
import com.lorvivia.zjh.ui.view.CircleImageView;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.WindowUtils;

import java.util.List;

public class CommunityPersonGridView extends LinearLayout {
    private Context context;
    /**
     * Cap on the number of avatars shown; only a positive maxCount argument changes it.
     */
    private int maxCount = 10;
    private ImageClickListener listener;
    private boolean showAll = false;

    public CommunityPersonGridView(Context context) {
        this(context, null);
    }

    public CommunityPersonGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityPersonGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    private void addAvatar(final TopicColumnBean.ImageUrl url, int index, int size) {
        if (url == null) return;
        int dp22 = DensityUtils.dpToPx(context, 22.0F);
        LayoutParams lp = new LayoutParams(dp22, dp22);
        // Every avatar after the first is pulled 8dp left over its predecessor, so with 22dp
        // avatars each one after the first adds 14dp to the row width.
        if (index != 0) {
            // Avatars overlap each other
            lp.leftMargin = DensityUtils.dpToPx(context, -8.0F);
        }
        ImageView avatar = new CircleImageView(context, WindowUtils.dpToPx(context, 1.0F),
                0xfff0f0f0);
        if (Build.VERSION.SDK_INT >= 21) {
            // Elevation falls with the index, so where avatars overlap the earlier ones are drawn
            // on top.
            avatar.setElevation(-index);
        }
        ImageLoaderUtils.loadWithPlaceholder(url.getUrl(), avatar, R.drawable.icon_morentouxiang_40pt);
        addView(avatar, lp);
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(url.getUrl());
                }
            }
        });
    }

    public void setPersonData(List<TopicColumnBean.ImageUrl> data) {
        setPersonData(data, 10);
    }

    public void setPersonData(List<TopicColumnBean.ImageUrl> data, final int maxCount) {
        // Lists with fewer than three entries are ignored, and the current avatars are left as
        // they are.
        if (data == null || data.size() < 3) {
            return;
        }
        if (maxCount > 0) {
            this.maxCount = maxCount;
            showAll = false;
        } else {
            showAll = true;
        }
        removeAllViews();
        // Example: 15 URLs with the default cap of 10 give 10 avatars, while maxCount 0 adds all
        // 15.
        int size = showAll ? data.size() : (data.size() > this.maxCount ? this.maxCount : data.size());
        for (int i = 0; i < size; i++) {
            // A null entry adds no view but still uses up its index, so the next avatar still gets
            // the negative margin.
            addAvatar(data.get(i), i, size);
        }
    }

    public void setOnItemClickListener(ImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the URL of the tapped avatar.
     */
    interface ImageClickListener {
        void onImageClick(String url);
    }
}
