/*
 * Draws a received chat message whose "message_source" attribute is "employee_card". convert looks
 * up the row's views into fields. bindBusinessCard then parses the JSON "message_body" attribute
 * into a BusinessCardBean and fills the photo, name, sex icon, role, stars and score. It wires the
 * call button to a dialing dialog and the card to the employee detail screen. bindUserInfo shows
 * the sender, and bindTimestamp decides whether the row shows a time.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.BusinessCardBean;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.EmployeeInfoDetailActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.utils.DateUtils;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

public class ReceivedBusinessCardDelegate implements ItemViewDelegate<EMMessage> {
    private BaseActivity mActivity;

    private User mUser;
    private String mChatId;

    private EMMessage mMessage;
    private RoundImageView mHeadImage;
    private TextView mNameView;
    private TextView mPostView;
    private RatingBar mRatingBar;
    private TextView mScoreView;
    private TextView mCallView;
    private RelativeLayout mCardLayout;

    private RoundImageView mUserHead;
    private TextView mUserIdView;
    private TextView mTimestampView;

    public ReceivedBusinessCardDelegate(BaseActivity activity, User user, String chatId) {
        this.mActivity = activity;
        this.mUser = user;
        this.mChatId = chatId;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.row_received_business_card;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // Messages without the attribute compare the default "" and are not matched.
        return item.getStringAttribute("message_source", "").equals("employee_card");
    }

    @Override
    public void convert(RecyclerViewHolder holder, final List<EMMessage> messages, int position) {
        mMessage = messages.get(position);
        mHeadImage = holder.getView(R.id.iv_head_image);
        mNameView = holder.getView(R.id.name);
        mPostView = holder.getView(R.id.post);

        mRatingBar = holder.getView(R.id.ratingBar);
        mScoreView = holder.getView(R.id.scord);
        mCallView = holder.getView(R.id.call);
        mCardLayout = holder.getView(R.id.business_card_layout);
        mTimestampView = holder.getView(R.id.timestamp);

        mUserIdView = holder.getView(R.id.tv_userid);
        mUserHead = holder.getView(R.id.iv_userhead);

        bindBusinessCard();
        bindUserInfo();
        bindTimestamp(messages, position);
    }

    private void bindBusinessCard() {
        String jsonBody = mMessage.getStringAttribute("message_body", "");
        Gson gson = new Gson();
        final BusinessCardBean card = gson.fromJson(jsonBody, BusinessCardBean.class);

        ImageLoaderUtils.loadAvatar(card.getIDPhoto(), mHeadImage);
        mNameView.setText(card.getTruename());
        // Any sex other than "GG", including null, gets the female icon.
        int resid = "GG".equals(card.getSex()) ? R.drawable.sex_male : R.drawable.sex_female;
        Drawable drawable = ResourcesCompat.getDrawable(mActivity.getResources(), resid, null);
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // first; a null drawable clears the right-hand icon.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        mNameView.setCompoundDrawables(null, null, drawable, null);
        mPostView.setText(card.getRolename());

        // A null star level counts as 0.
        float rate = card.getStarlevel() == null ? 0 : card.getStarlevel();
        mRatingBar.setRating(roundToHalfStar(rate));
        // The score is truncated to one decimal, not rounded: 4.37 gives 43.7, floored to 43,
        // divided by 10 to 4.3.
        mScoreView.setText(String.valueOf(Math.floor(rate * 10) / 10));

        // The listeners capture the local card, not the view fields, so a row's clicks keep acting
        // on its own card after other rows are bound.
        mCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog(card);
            }
        });

        mCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEmployeeDetail(card);
            }
        });

    }

    /**
     * Rounds down to the nearest half star. floorNum / 10 is integer division, which gives the
     * whole part: 3.7 yields floorNum 37 and decNum 3.0, and 3.7 is not below 3.5, so 3.5 is
     * returned, while 3.2 returns 3.0.
     */
    private float roundToHalfStar(float val) {
        int floorNum = (int) Math.floor(val * 10);
        double decNum = floorNum / 10;
        if (val < decNum + 0.5) {
            return (float) decNum;
        } else
            return (float) (decNum + 0.5);
    }

    /**
     * The first row always shows its time. A later row hides it when DateUtils.isCloseEnough
     * accepts the gap to the previous message, and shows it otherwise. Visibility is set on every
     * path because RecyclerView reuses holders across rows.
     */
    private void bindTimestamp(List<EMMessage> messages, int position) {
        EMMessage message = messages.get(position);
        if (position == 0) {
            mTimestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            mTimestampView.setVisibility(View.VISIBLE);

        } else {
            //后面条目
            EMMessage lastMessage = messages.get(position - 1);
            if (lastMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), lastMessage.getMsgTime())) {
                mTimestampView.setVisibility(View.GONE);
            } else {
                mTimestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                mTimestampView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * A known contact outside "zanjiahao-guanjia1" gets its photo and nickname, while that
     * conversation gets fixed drawable and string resources. The "zanjiahao-gonggao" branch is
     * reached only when mUser is null and hides the name. Any other case leaves the views as they
     * were.
     */
    private void bindUserInfo() {
        if (mUser != null && !"zanjiahao-guanjia1".equals(mChatId)) {
            ImageLoaderUtils.loadWithPlaceholder(mUser.getUserPhoto(), mUserHead, R.drawable.icon_morentouxiang_40pt);
            mUserIdView.setText(mUser.getNickname());
        } else if ("zanjiahao-guanjia1".equals(mChatId)) {
            mUserHead.setImageResource(R.drawable.personal_house_keeper);
            mUserIdView.setText(R.string.private_house_keeper);
        } else if ("zanjiahao-gonggao".equals(mChatId)) {
            mUserHead.setImageResource(R.drawable.ic_area_notice_normal);
            mUserIdView.setVisibility(View.GONE);
        }
    }

    private void openEmployeeDetail(BusinessCardBean card) {
        Long uid = card.getUid();
        // A card without a uid opens nothing.
        if (uid == null) return;
        Intent intent = new Intent(mActivity, EmployeeInfoDetailActivity.class);
        intent.putExtra("userId2Employee", uid.toString());
        mActivity.startActivity(intent);
    }

    private void showCallDialog(final BusinessCardBean card) {
        // The title is the call string formatted with the card's mobile. onSelected dials "tel:"
        // plus that mobile with ACTION_CALL, which places the call directly and needs the
        // CALL_PHONE permission; onCanceled does nothing.
        SimpleDialog.Builder builder = SimpleDialog.create(mActivity, mActivity.getSupportFragmentManager());
        builder.setTitle(mActivity.getString(R.string.call, card.getUserMobile()));
        builder.setCancelableOnTouchOutside(true)
                .setPositiveButtonId(R.string.ok)
                .setNegativeButtonId(R.string.wrong_click);
        SimpleDialog dialog = (SimpleDialog) builder.show();
        dialog.setListener(new ISimpleDialogListener() {
            @Override
            public void onSelected(int id) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + card.getUserMobile()));
                mActivity.startActivity(intent);
            }

            @Override
            public void onCanceled(int id) {

            }
        });
    }
}
