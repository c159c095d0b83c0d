/*
 * Share panel showing five share targets as auto-fit grid cells or inflated list rows; a tap on
 * one of the first two targets forwards the configured title, text, URL or bitmap to ShareHelper.
 * The overrides supply the layout, read listStyle and build the five items; initView then binds
 * the grid found in that layout, so the layout must be in place when the constructor reaches it.
 * Callers set sharedType, the text fields and setBitmap before a tap; taps on the last three
 * targets do nothing.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.thirdparty.share.wechat.ShareHelper;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

public class ShareView extends TDBaseView {
    private GridViewForScrollView gridView;
    private ShareAdapter adapter;
    private List<ShareItem> items;
    private boolean listStyle;
    private Context context;

    private ShareHelper shareHelper;
    @Setter
    private String sharedTitle;
    private String shareText;
    @Setter
    private String contentUrl;
    @Setter
    private String content;
    /**
     * Held weakly, so the bitmap from setBitmap survives only while the caller keeps its own
     * reference; image sharing reads it at tap time and needs setBitmap to have been called.
     */
    private WeakReference<Bitmap> bitmapRef;
    @Setter
    private int sharedType;     // 0 网页 1 图片

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(final Context context) {
        // Without an invite code this returns before the grid gets an adapter or a click listener,
        // so the panel shows nothing and ignores taps.
        String invite_code = ZJHApplication.getInstance().getLoginInfo().getInvite_code();
        if(invite_code == null){
            return;
        }
        // The invite code is formatted into the share text used for image sharing and for the
        // fallback link.
        shareText = String.format(getContext().getString(R.string.share_content), invite_code);
        gridView = (GridViewForScrollView) findViewById(R.id.grid_view);
        adapter = new ShareAdapter();
        // listStyle defaults to true; only grid mode gets fixed 80 dp columns with AUTO_FIT, so
        // the column count follows the available width.
        if(!listStyle){
            gridView.setColumnWidth(AppUtils.dpToPx(context, 80));
            gridView.setNumColumns(GridView.AUTO_FIT);
        }
        gridView.setFocusable(false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (shareHelper == null) {
                    // Created lazily on the first tap and reused afterward; this requires the view
                    // to be hosted by a BaseActivity.
                    shareHelper = new ShareHelper((BaseActivity) getContext());
                }
                // Positions follow the order built in initItems, and only 0 and 1 are handled.
                switch (position) {
                    case 0:
                        // sharedType 0 shares content with contentUrl, 1 shares shareText with the
                        // bitmap, and any other value shares shareText with a fixed download link.
                        if (sharedType == 0) {
                            shareHelper.shareWebToFriend(sharedTitle, content, contentUrl);
                        }
                        else if (sharedType == 1) {
                            shareHelper.shareImageToFriend(shareText, bitmapRef.get());
                        }
                        else {
                            shareHelper.shareWebToFriend(sharedTitle, shareText, "https://webapp.example/share/index/down?wx");
                        }
                        break;
                    case 1:
                        if (sharedType == 0) {
                            shareHelper.shareWebToMoments(sharedTitle, content, contentUrl);
                        }
                        else if (sharedType == 1) {
                            shareHelper.shareImageToMoments(shareText, bitmapRef.get());
                        }
                        else {
                            shareHelper.shareWebToMoments(sharedTitle, shareText, "https://webapp.example/share/index/down?wxf");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The order here defines the positions that the click switch acts on.
     */
    private void initItems() {
        items = new ArrayList<>();

        ShareItem item = new ShareItem();
        item.iconRes = R.drawable.logo_wechat;
        item.label = "微信好友";
        items.add(item);

        item = new ShareItem();
        item.iconRes = R.drawable.icon_fri;
        item.label = "朋友圈";
        items.add(item);

        item = new ShareItem();
        item.iconRes = R.drawable.logo_sinaweibo;
        item.label = "新浪微博";
        items.add(item);

        item = new ShareItem();
        item.iconRes = R.drawable.logo_qq;
        item.label = "QQ好友";
        items.add(item);

        item = new ShareItem();
        item.iconRes = R.drawable.logo_qq_zone;
        item.label = "QQ空间";
        items.add(item);

    }

    public void setBitmap(Bitmap bitmap) {
        bitmapRef = new WeakReference<>(bitmap);
    }

    public void setImageUrl(String url) {

    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShareView);
        if (a != null) {
            // listStyle is true when the attribute is absent.
            listStyle = a.getBoolean(R.styleable.ShareView_listStyle, true);
            a.recycle();
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.view_share;
    }

    @Override
    protected void initData() {
        initItems();
    }


    private class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // List style inflates a new row on every call and ignores convertView, while grid
            // style reuses the TextView passed back in.
            if(listStyle){
                View inflate = View.inflate(context, R.layout.item_share, null);
                ImageView iv_share = (ImageView) inflate.findViewById(R.id.iv_share);
                TextView tv_share = (TextView) inflate.findViewById(R.id.tv_share);
                ShareItem item = items.get(position);
                iv_share.setImageResource(item.iconRes);
                tv_share.setText(item.label);

                return inflate;
            }

            TextView textView;
            if (convertView == null) {
                textView = new TextView(getContext());
                textView.setCompoundDrawablePadding(10);
                textView.setGravity(Gravity.CENTER);
            } else {
                textView = (TextView) convertView;
            }
            ShareItem item = items.get(position);
            // The icon goes above the label as a top compound drawable, so a single TextView
            // serves as the whole cell.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
            textView.setText(item.label);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            textView.setPadding(6, 6, 6, 6);
            return textView;
        }
    }

    public static class ShareItem {
        public int iconRes;
        public String label;
    }

}
