/*
 * Shows an employee card with avatar, name, gender icon, role, star rating, numeric score and a
 * call button. getContentResId names the layout, and initViews finds the children in rootView and
 * makes the avatar open the employee detail screen. setBusinessCardBean stores the card and fills
 * the views. The call button asks for confirmation in a SimpleDialog before dialling the card's
 * mobile number.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.BusinessCardBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.EmployeeInfoDetailActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

/**
 * 头部个人信息简记内容块
 */

public class EmployeeInfoView extends TDBaseView {
    private static final String TAG = EmployeeInfoView.class.getSimpleName();

    private BusinessCardBean businessCard;
    private ImageView headImage;
    private TextView nameView;
    private ImageView sexIcon;
    private TextView postView;
    private RatingBar ratingBar;
    private TextView scoreView;
    private TextView callView;
    /**
     * The call button casts this context to BaseActivity, so the view must be placed in one of
     * those for calling to work.
     */
    private Context context;

    public EmployeeInfoView(Context context) {
        super(context);
        this.context = context;
    }

    public EmployeeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public EmployeeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected int getContentResId() {
        return R.layout.view_employee_information;
    }

    @Override
    protected void initViews() {
        headImage = (ImageView) rootView    // 用户头像
                .findViewById(R.id.iv_head_image);

        nameView = (TextView) rootView.findViewById(R.id.name);  // 姓名
        sexIcon = (ImageView) rootView.findViewById(R.id.iv_sex); // 性别
        postView = (TextView) rootView.findViewById(R.id.post);  // 职位

        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        scoreView = (TextView) rootView.findViewById(R.id.scard); // 评分
        callView = (TextView) rootView.findViewById(R.id.call);

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens inside the detail activity itself, or when no card or uid is
                // set. Otherwise the uid is passed as a string extra named "userId2Employee".
                if (context instanceof EmployeeInfoDetailActivity || businessCard == null) return;
                Long uid = businessCard.getUid();
                if (uid == null) return;

                Intent detail = new Intent(context, EmployeeInfoDetailActivity.class);
                detail.putExtra("userId2Employee", uid.toString());
                context.startActivity(detail);
            }
        });
    }

    public void setBusinessCardBean(BusinessCardBean businessCard) {
        this.businessCard = businessCard;
        bindData();
    }

    private void bindData() {
        ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
        // A null card returns early and leaves the current content on screen.
        if (businessCard == null) return;

        // Each field is updated only when non-empty, so an empty value keeps whatever was shown
        // before, whether the layout default or an earlier card.
        if (!TextUtils.isEmpty(businessCard.getIDPhoto())) {
            ImageLoaderUtils.loadAvatar(businessCard.getIDPhoto(), headImage);
        }

        if (!TextUtils.isEmpty(businessCard.getTruename())) {
            nameView.setText(businessCard.getTruename());
        }

        if (!TextUtils.isEmpty(businessCard.getSex())) {
            // "GG" shows the boy icon, and any other non-empty value shows the girl icon.
            if ("GG".equals(businessCard.getSex())) {
                sexIcon.setImageResource(R.drawable.ic_gende_boy_normal);
            } else {
                sexIcon.setImageResource(R.drawable.ic_gende_girl_normal);
            }
        }

        if (!TextUtils.isEmpty(businessCard.getRolename())) {
            postView.setText(businessCard.getRolename());
            // The role view is shown when a role exists and is never hidden again here.
            postView.setVisibility(VISIBLE);
        }

        float starLevel;
        if (businessCard.getStarlevel() == null) {
            starLevel = 0;
        } else {
            starLevel = businessCard.getStarlevel();
        }
        ratingBar.setRating(roundToHalfStar(starLevel));
        // The score is floored to one decimal, so 3.87 becomes floor(38.7)/10 = 3.8 and is shown
        // as "3.8", while a null level shows "0.0".
        scoreView.setText("" + Math.floor(starLevel * 10) / 10);


        // The click reads businessCard when tapped, so the number dialled belongs to the latest
        // card bound.
        callView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDialog.Builder builder = SimpleDialog
                        .create(context, ((BaseActivity) context).getSupportFragmentManager());
                builder.setTitle(context.getString(R.string.call, businessCard.getUserMobile()));
                builder = builder.setCancelableOnTouchOutside(true);
                builder.setPositiveButtonId(R.string.ok);
                builder.setNegativeButtonId(R.string.wrong_click);
                ((SimpleDialog) builder.show()).setListener(new ISimpleDialogListener() {
                    @Override
                    public void onSelected(int which) {
                        // ACTION_CALL dials at once without the dialer confirming and needs the
                        // CALL_PHONE permission. The confirmation dialog shown here comes first.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + businessCard.getUserMobile()));
                        context.startActivity(intent);
                    }

                    @Override
                    public void onCanceled(int which) {

                    }
                });
            }
        });
    }

    /**
     * Rounds down to the nearest half star. 3.7 gives base 3 and candidate 3.5, and since 3.7 is
     * not below 3.5, 3.5 is kept. 3.2 is below 3.5, so it returns 3.0.
     */
    private float roundToHalfStar(float score) {
        // Both operands are ints, so the division drops the tenths and base is the whole-star
        // part: 37 / 10 gives 3.
        float base = ((int) Math.floor(score * 10)) / 10;
        float result = base + 0.5F;
        if (score < result) {
            result = base;
        }
        return result;
    }
}
