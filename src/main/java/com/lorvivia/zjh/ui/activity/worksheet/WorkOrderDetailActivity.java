/*
 * Shows one work order's details and drives what the user can do next with it. The order either
 * arrives serialized in the intent or is fetched by id through loadOrder. Once it is set, initView
 * finds the views and picks the button state, and initData fills the description, schedule
 * timeline and pictures. updateButtons and its helpers store an action (PAY, EVALUATE or REWARD)
 * in a shared field, and onClick reads that field to decide whether the two bottom buttons pay,
 * evaluate, complain, reward or delete. Payment and evaluation screens report back through
 * onActivityResult, and resultChanged records whether RESULT_OK is returned on leaving.
 */
package com.lorvivia.zjh.ui.activity.worksheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.BusinessCardBean;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.EvaluateServiceActivity;
import com.lorvivia.zjh.ui.activity.property.PayForActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.ImagePagerActivity;
import com.lorvivia.zjh.ui.view.EmployeeInfoView;
import com.lorvivia.zjh.ui.view.ListViewForScrollView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class WorkOrderDetailActivity extends BaseActivity {

    private ListViewForScrollView scheduleList;
    private TextView descriptionView;
    /**
     * Schedule entries read by ScheduleAdapter and bindScheduleItem; set only when the order has a
     * non-empty schedule.
     */
    private List<WorkSheetNewBean.RowsBean.ScheduleBean> schedules;
    /**
     * Pictures of the current order, indexed by addPictureView and collectImageUrl with the same
     * loop index.
     */
    private List<WorkSheetNewBean.RowsBean.PicturesBean> pictures;
    private LinearLayout workOrderLayout;

    /**
     * These three are filled by updateButtons with null mapped to 0 and read later by the state
     * methods; they stay null when updateButtons returns early.
     */
    private Integer serviceType;
    private Integer evaluateStatus;
    private Integer cancelStatus;

    /**
     * The order being shown; initView, initData and every button action read it, so it must be set
     * before either init method runs.
     */
    private WorkSheetNewBean.RowsBean order;
    /**
     * Id used for reloading after an evaluation and for payment; a serialized order without an id
     * gives 0.
     */
    private Long orderId;
    private EmployeeInfoView completerCard;
    private TextView reminderView;
    private View topView;
    TextView leftButton;
    TextView rightButton;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    /**
     * Chooses what onClick and the confirm dialog do; one of PAY, EVALUATE or REWARD, starting as
     * PAY.
     */
    private int action = PAY;
    RelativeLayout historyLayout;
    TextView evaluateTime;
    TextView evaluateContent;
    RatingBar evaluateRating;
    LinearLayout detailContainer;
    /**
     * Set after a successful payment or an accepted evaluation, so leaving the screen returns
     * RESULT_OK to the caller.
     */
    private boolean resultChanged = false;

    String currentImageUrl;
    /**
     * Full-size URLs of the pictures actually added, in display order; its size also tells
     * addPictures how many picture views to remove on a reload.
     */
    private List<String> imageUrls;

    /**
     * Handle status from the order, 0 when absent; 0 and 1 keep updateButtons from choosing any
     * button state.
     */
    private Integer handleStatus;
    private static final int REWARD = 3;
    private static final int EVALUATE = 2;
    private static final int PAY = 1;

    /**
     * 添加图片到界面
     */
    private ImageView addPictureView(int width, int i) {
        ImageView imageView = new ImageView(getApplicationContext());
        // Height keeps the picture's aspect ratio in integer pixels: width 960 with an 800x600
        // picture gives 960*600/800 = 720. The caller skips pictures whose width or height is
        // null.
        int height = width * pictures.get(i).getHeight() / pictures.get(i).getWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        // The 60-pixel side margins match the 120 pixels subtracted from the screen width in
        // addPictures.
        layoutParams.setMargins(60, 0, 60, 20);

        // Views are appended, so the picture views end up as the last children of workOrderLayout,
        // which addPictures relies on when removing them.
        workOrderLayout.addView(imageView);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setClickable(true);
        ImageLoaderUtils.loadWithPlaceholder(pictures.get(i).getUrl(), imageView, R.drawable.moren_rectangle);
        // Records the URL here so imageUrls grows in step with the views and the click index built
        // in addPictures matches.
        collectImageUrl(i);

        return imageView;
    }

    /**
     * Adapter over the schedules field; it keeps a ScheduleViewHolder in each row view's tag, so
     * the row's views are looked up only when it is first inflated.
     */
    private class ScheduleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return schedules == null ? 0 : schedules.size();
        }

        @Override
        public Object getItem(int i) {
            return schedules == null ? null : schedules.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView;
            ScheduleViewHolder viewHolder;
            if (view == null) {
                itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.work_order_detail_item, viewGroup, false);
                viewHolder = createScheduleViewHolder(itemView);
                itemView.setTag(viewHolder);
            } else {
                itemView = view;
                viewHolder = (ScheduleViewHolder)view.getTag();
            }
            // Binding runs for new and recycled rows alike, which is why bindScheduleItem sets
            // every colour and line in both branches to overwrite a recycled row's old look.
            bindScheduleItem(i, viewHolder);
            return itemView;
        }
    }

    private ScheduleViewHolder createScheduleViewHolder(View itemView) {
        ScheduleViewHolder viewHolder = new ScheduleViewHolder();
        viewHolder.serviceText = (TextView)itemView.findViewById(R.id.tv_item_service);
        viewHolder.timeText = (TextView)itemView.findViewById(R.id.tv_item_time);
        viewHolder.topLine = itemView.findViewById(R.id.view_top);
        viewHolder.bottomLine = itemView.findViewById(R.id.view_bottom);
        viewHolder.circleImage = (ImageView)itemView.findViewById(R.id.img_item__now_circle);
        return viewHolder;
    }

    public class ScheduleViewHolder {
        TextView serviceText;
        TextView timeText;
        View topLine;
        View bottomLine;
        ImageView circleImage;
    }

    /**
     * Sends the whole order to the evaluation screen; its result arrives as CODE_COMMIT_EVALUATE
     * and triggers a reload.
     */
    private void openEvaluate() {
        Intent intent = new Intent();
        intent.setClass(this, EvaluateServiceActivity.class);
        intent.putExtra("detail_bean", order);
        startActivityForResult(intent, CODE_COMMIT_EVALUATE);
    }

    private void openReward(Intent intent) {
        intent.setClass(this, RewardActivity.class);
        intent.putExtra("extra_start_by", 1);
        // A missing star user id is sent as 0.
        intent.putExtra("user_id", order.getStarinfo().getUserID() == null ? 0L : order.getStarinfo().getUserID().longValue());
        intent.putExtra("repairID", order.getOrder_id());
        startActivityForResult(intent, CODE_COMMIT_REWARD);
    }

    private void updateButtons() {
        // Handle status 0 or 1 leaves detailContainer as laid out and leaves serviceType,
        // evaluateStatus and cancelStatus unset.
        if (handleStatus == 0 || handleStatus == 1) {
            return;
        }
        detailContainer.setVisibility(View.VISIBLE);
        serviceType = order.getOrder_service_type() == null ? 0 : order.getOrder_service_type();
        evaluateStatus = order.getOrder_evaluate_status() == null ? 0 : order.getOrder_evaluate_status();
        cancelStatus = order.getOrder_cancel_status() == null ? 0 : order.getOrder_cancel_status();
        int complainStatus = order.getOrder_is_complain() == null ? 0 : order.getOrder_is_complain();
        detailContainer.setVisibility(View.VISIBLE);
        // A cancelled or complained order gets reward/delete; service type 0 goes straight to the
        // evaluate-or-reward choice; any other type goes through showUnpaidState, which asks for
        // payment first while unpaid.
        if (cancelStatus == 1 || complainStatus == 1) {
            showRewardState();
        } else if (serviceType == 0) {
            refreshActionState();
        } else {
            showUnpaidState();
        }
    }

    /**
     * 放大图片
     */
    private void openImagePager(int pos) {
        // Passes the URL list as an array plus the tapped index to the full-screen pager.
        String[] urls = imageUrls.toArray(new String[imageUrls.size()]);
        Intent i = new Intent(this, ImagePagerActivity.class);
        i.putExtra("image_urls", urls);
        i.putExtra("image_index", pos);
        startActivity(i);
    }

    /**
     * 设置dialog宽度和居中
     */
    private void setDialogWidth(WorkOrderDialog dialog) {
        // Uses the display's pixel width so the dialog spans the whole screen, centred; a dialog
        // without a window keeps its default size. It is called after show so the attributes apply
        // to the shown window.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        dialog.getWindow().setAttributes(lp);
    }

    private void showEvaluation() {
        // Shows the past evaluation only when handle status is not 1 and evaluation status is
        // non-zero. Because updateButtons skips setting evaluateStatus for handle status 0 or 1,
        // it is still null for those orders unless an earlier load set it, and the block stays
        // hidden.
        if (handleStatus == null || evaluateStatus == null || handleStatus == 1 || evaluateStatus == 0) {
            return;
        }
        WorkSheetNewBean.RowsBean.EvaluateBean evaluate = order.getEvaluate();
        if (evaluate == null) {
            return;
        }
        evaluateTime.setText(evaluate.getEvaluate_create_time() == null ? "" : evaluate.getEvaluate_create_time());
        evaluateContent.setText(evaluate.getEvaluate_content() == null ? "" : evaluate.getEvaluate_content());
        // A null star level counts as 0 and the stars are rounded down to a half star.
        evaluateRating.setRating(roundRating(evaluate.getEvaluate_starlevel()));
        historyLayout.setVisibility(View.VISIBLE);
    }

    private void refreshActionState() {
        // Not yet evaluated (status 0) offers evaluate and complain; any other status offers
        // reward and delete.
        if (evaluateStatus == 0) {
            showEvaluateState();
        } else {
            showRewardState();
        }
    }

    /**
     * 绑定ListView Item
     */
    private void bindScheduleItem(int pos, ScheduleViewHolder vh) {
        // Styles rows as a vertical timeline. With more than one entry the first row is
        // highlighted with a blue dot and a white line above. Other rows get grey connecting
        // lines, except white above when there is only one entry and white below the last row. For
        // three entries: row 0 white top, grey bottom; row 1 grey both; row 2 grey top, white
        // bottom.
        final WorkSheetNewBean.RowsBean.ScheduleBean bean = schedules.get(pos);
        if (bean == null) { return; }
        vh.serviceText.setText(bean.getSchedule_content() == null ? "" : bean.getSchedule_content());
        vh.timeText.setText(bean.getCreate_time() == null ? "" : bean.getCreate_time());
        if (pos == 0 && schedules.size() > 1) {
            vh.serviceText.setTextColor(ContextCompat.getColor(this, R.color.color_3BD7D7));
            vh.timeText.setTextColor(ContextCompat.getColor(this, R.color.color_3BD7D7));
            vh.topLine.setBackgroundResource(R.color.white);
            vh.bottomLine.setBackgroundResource(R.color.color_EEEEEE);
            vh.circleImage.setImageResource(R.drawable.shape_blue_circle_dot);
        } else {
            if (schedules.size() == 1) {
                vh.topLine.setBackgroundResource(R.color.white);
            } else {
                vh.topLine.setBackgroundResource(R.color.color_EEEEEE);
            }
            if (pos == schedules.size() - 1) {
                vh.bottomLine.setBackgroundResource(R.color.white);
            } else {
                vh.bottomLine.setBackgroundResource(R.color.color_EEEEEE);
            }
            vh.circleImage.setImageResource(R.drawable.img_circular_green_noraml);
            vh.serviceText.setTextColor(ContextCompat.getColor(this, R.color.text_main));
            vh.timeText.setTextColor(ContextCompat.getColor(this, R.color.text_third));
        }
    }

    private void showUnpaidState() {
        // Unpaid (null counts as 0) sets PAY and shows the price on the left button, 0.0 when the
        // price is null; a paid order moves on to the evaluate-or-reward choice.
        Integer isPayState = order.getOrder_ispay() == null ? 0 : order.getOrder_ispay();
        if (isPayState == 0) {
            action = PAY;
            leftButton.setText(String.format(getString(R.string.service_cost), order.getOrder_price() == null ? 0.0F : order.getOrder_price().floatValue()));
            rightButton.setText(getResources().getString(R.string.pay_for));
            // Only non-zero service types reach here, so type 1 gets the paid-service reminder and
            // every other non-zero type the free-service text.
            if (serviceType == 1) {
                reminderView.setText(getResources().getString(R.string.paid_service_wait_for));
            } else {
                reminderView.setText(getResources().getString(R.string.freed_service));
            }
        } else {
            refreshActionState();
        }
    }

    private void showStarCard(WorkSheetNewBean.RowsBean.StarinfoBean star) {
        // Copies the star info into a business card for the completer view; initView calls this
        // only when star info with a star id is present, so the card stays hidden otherwise.
        BusinessCardBean businessCard = new BusinessCardBean();
        businessCard.setIDPhoto(star.getIDPhoto());
        businessCard.setRolename(star.getRolename());
        businessCard.setSex(star.getSex());
        businessCard.setStarlevel(star.getStarlevel());
        businessCard.setTruename(star.getTruename());
        businessCard.setUserMobile(String.valueOf(star.getUserMobile()));
        businessCard.setUid(star.getUserID());
        completerCard.setBusinessCardBean(businessCard);
        completerCard.setVisibility(View.VISIBLE);
    }

    /**
     * 显示奖惩行为
     */
    private void showRewardState() {
        // Labels and REWARD are set before the cancellation check, so a cancelled order keeps only
        // the right-hand delete button: the left layout is hidden and the reminder is left
        // unchanged.
        leftButton.setText(getString(R.string.reward_or_punish));
        rightButton.setText(getString(R.string.delete));
        action = REWARD;
        if (cancelStatus == 1) {
            leftLayout.setVisibility(View.GONE);
            return;
        }
        // Service type 1 shows the paid amount only once paid; any other type shows the
        // free-service text.
        if (serviceType == 1) {
            Integer isPayState = order.getOrder_ispay() == null ? 0 : order.getOrder_ispay();
            if (isPayState == 1) {
                reminderView.setText(String.format(getResources().getString(R.string.paid_service_paid_money), order.getOrder_price() == null ? 0.0F : order.getOrder_price().floatValue()));
            }
        } else {
            reminderView.setText(R.string.freed_service);
        }
    }

    /**
     * 显示评价行为
     */
    private void showEvaluateState() {
        // EVALUATE makes the left button open the complaint confirmation and the right one the
        // evaluation screen.
        rightButton.setText(R.string.evaluate);
        leftButton.setText(R.string.complain);
        action = EVALUATE;
        // Service type 1 shows the paid amount only once paid; other types get the evaluation
        // reminder text instead.
        if (serviceType == 1) {
            Integer isPayState = order.getOrder_ispay() == null ? 0 : order.getOrder_ispay();
            if (isPayState == 1) {
                reminderView.setText(String.format(getResources().getString(R.string.paid_service_paid_money), order.getOrder_price() == null ? 0.0F : order.getOrder_price().floatValue()));
            }
        } else {
            reminderView.setText(R.string.freed_service_wait_for_evaluate);
        }
    }

    private void addPictures() {
        // On a reload the previous picture views are removed from the end of workOrderLayout,
        // counted by imageUrls.size(), before the list is cleared and rebuilt.
        if (imageUrls != null) {
            workOrderLayout.removeViews(workOrderLayout.getChildCount() - imageUrls.size(), imageUrls.size());
            imageUrls.clear();
        }
        // With no pictures, imageUrls stays as cleared and nothing is added.
        if (order.getPictures() == null || order.getPictures().size() <= 0) {
            return;
        }
        pictures = order.getPictures();
        ImageView imageView;
        // 屏幕宽度，减去左右两边Margin值
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels - 120;
        imageUrls = new ArrayList<>();
        // 循环加载图片
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).getWidth() == null || pictures.get(i).getHeight() == null) {
                continue;
            }
            // The click index is taken before the picture is added, so it equals the picture's
            // position in imageUrls. Skipped pictures without a size do not shift it: pictures A,
            // B (no size) and C get indices 0 and 1.
            final int position = imageUrls.size();
            imageView = addPictureView(width, i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImagePager(position);
                }
            });
        }
    }

    // 评分按0.5向下取整
    private float roundRating(Float rating) {
        // A null rating counts as 0.
        if (rating == null) {
            rating = 0f;
        }
        // The int cast and integer division keep only the whole part. For 3.7, floor(37)/10 = 3,
        // and since 3.7 is not below 3.5 the result is 3.5; 3.2 gives 3.0.
        float ratingFloor = (int)Math.floor(rating * 10.f) / 10;
        if (rating < ratingFloor + 0.5) {
            return ratingFloor;
        }
        return (float) (ratingFloor + 0.5);
    }

    /**
     * 工单确认对话框
     */
    private void showConfirmDialog2(String tvTitle, String left, String right) {
        // Title, confirm text and cancel text come from onClick. The confirm button runs
        // confirmService for EVALUATE and deleteOrder otherwise; onClick opens this dialog only
        // for EVALUATE and REWARD.
        final WorkOrderDialog dialog = new WorkOrderDialog(this, tvTitle, left, right);
        dialog.setClickListener(new WorkOrderDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_dialog_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tv_dialog_sure:
                        dialog.dismiss();
                        if (action == EVALUATE) {
                            confirmService();
                        } else {
                            deleteOrder();
                        }
                        break;
                }
            }
        });
        // The no-title feature is requested before show, and the width is applied after show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        setDialogWidth(dialog);
    }

    private void collectImageUrl(int i) {
        if (pictures.get(i) == null) {
            return;
        }
        // Drops every "_thumb" from the URL so the pager gets the full-size image, for example
        // a_thumb.jpg becomes a.jpg; the result is also kept in currentImageUrl.
        if (pictures.get(i).getUrl().contains("_thumb")) {
            currentImageUrl = pictures.get(i).getUrl().replace("_thumb", "");
        } else {
            currentImageUrl = pictures.get(i).getUrl();
        }
        imageUrls.add(currentImageUrl);
    }

    private void initData() {
        descriptionView.setText(order.getOrder_description() == null ? "" : order.getOrder_description());
        // Pictures are added only inside the schedule branch, so an order without schedule entries
        // hides the top section and shows none of its pictures.
        if (order.getSchedule() == null || order.getSchedule().size() == 0) {
            topView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
            schedules = order.getSchedule();
            BaseAdapter adapter = new ScheduleAdapter();
            scheduleList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            addPictures();
        }
    }

    private void initView() {
        scheduleList = (ListViewForScrollView)findViewById(R.id.work_order_list_view);
        descriptionView = (TextView)findViewById(R.id.tv_worker_description);
        reminderView = (TextView)findViewById(R.id.tv_top_reminder);
        workOrderLayout = (LinearLayout)findViewById(R.id.layout_work_order);
        scheduleList.setFocusable(false);
        topView = findViewById(R.id.work_order_top);
        leftButton = (TextView)findViewById(R.id.tv_left);
        rightButton = (TextView)findViewById(R.id.tv_right);
        leftLayout = (LinearLayout)findViewById(R.id.layout_left);
        rightLayout = (LinearLayout)findViewById(R.id.layout_right);
        historyLayout = (RelativeLayout)findViewById(R.id.history_work_order);
        evaluateTime = (TextView)findViewById(R.id.tv_item_time);
        evaluateContent = (TextView)findViewById(R.id.tv_item_content);
        evaluateRating = (RatingBar)findViewById(R.id.tv_item_ratingbar);
        detailContainer = (LinearLayout)findViewById(R.id.work_order_detail);
        ScrollView scrollView = (ScrollView)findViewById(R.id.work_detail_scrollView);
        scrollView.setVisibility(View.VISIBLE);
        // A missing handle status counts as 0, which makes updateButtons skip button setup.
        handleStatus = order.getOrder_handle_status() != null ? order.getOrder_handle_status() : 0;
        WorkSheetNewBean.RowsBean.StarinfoBean star = order.getStarinfo();
        // The completer card is looked up and shown only when star info carries a star id.
        if (star != null && star.getStarID() != null) {
            completerCard = (EmployeeInfoView)findViewById(R.id.completer_card);
            showStarCard(star);
        }
        // updateButtons must run before showEvaluation, because it sets the evaluateStatus that
        // showEvaluation checks.
        updateButtons();
        showEvaluation();
    }

    /**
     * 加载详情数据
     */
    public void loadOrder(Long orderId) {
        // Shows a loading dialog that both callbacks dismiss.
        showLoadingDialog();

        BusinessApi.getInstance().getWorkOrderDetail(orderId, new ResponseCallback<WorkSheetNewBean.RowsBean>(){

            @Override
            public void onSuccess(WorkSheetNewBean.RowsBean result) {
                dismissLoadingDialog();
                // A null result leaves the screen as it is.
                if (result == null) {
                    return;
                }
                order = result;
                // A result without an order id shows the work_detail_delete_view text instead of
                // the details.
                if (order.getOrder_id() == null) {
                    TextView tv = (TextView)findViewById(R.id.work_detail_delete_view);
                    tv.setVisibility(View.VISIBLE);
                } else {
                    // order is assigned first because initView and initData read it; on a reload
                    // both run again, rebuilding buttons, evaluation and pictures.
                    initView();
                    initData();
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 确认工单
     */
    public void confirmService() {
        // Stops with a toast before any request when there is no network.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable);
            return;
        }

        showLoadingDialog();

        // Sends the logged-in user's id with the order id; success returns RESULT_OK and closes,
        // failure shows the error message and keeps the screen.
        Long workerUserId = ZJHApplication.getInstance().getLoginInfo().getUserID();
        Long orderId = order.getOrder_id();
        BusinessApi.getInstance().convertWorkOrder(orderId, workerUserId, new ResponseCallback<String>() {

            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                dismissLoadingDialog();
                ToastUtils.showMessage(getApplicationContext(), e.getMessage());
            }
        });
    }

    /**
     * 删除工单
     */
    public void deleteOrder() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable);
            return;
        }

        showLoadingDialog();

        // Same flow as confirmService, deleting by the order's id.
        BusinessApi.getInstance().deleteWorkOrder(order.getOrder_id(), new ResponseCallback<String>() {

            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                dismissLoadingDialog();
                ToastUtils.showMessage(getApplicationContext(), e.getMessage());
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleWithBack(R.string.work_order_detail, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title's back arrow returns RESULT_OK only when resultChanged is set,
                // matching onBackPressed.
                if (resultChanged) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_START_PAY:
                // Only RESULT_OK with data is examined. A missing pay_result counts as failure;
                // "success" marks the result changed and goes straight to the evaluation screen;
                // "cancel" and other values only show a toast.
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Bundle extras = data.getExtras();
                    String payResult = extras.getString("pay_result");
                    if (payResult == null) {
                        ToastUtils.showMessage(this, getResources().getString(R.string.pay_failure));
                        break;
                    }
                    switch (payResult) {
                        case "success":
                            resultChanged = true;
                            openEvaluate();
                            ToastUtils.showMessage(this, getResources().getString(R.string.pay_success));
                            break;
                        case "cancel":
                            ToastUtils.showMessage(this, getResources().getString(R.string.pay_cancel));
                            break;
                        default:
                            ToastUtils.showMessage(this, getResources().getString(R.string.pay_failure));
                    }
                }
                break;
            case CODE_COMMIT_EVALUATE:
                // The order is reloaded whether or not the evaluation was submitted; only
                // RESULT_OK marks the result changed.
                if (resultCode == Activity.RESULT_OK) {
                    resultChanged = true;
                }
                loadOrder(orderId);
                break;
            case 123:
                // Request code 123 switches to evaluate state, reading serviceType as set earlier
                // by updateButtons.
                showEvaluateState();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (resultChanged) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    public void onClick(View v) {
        String left = getResources().getString(R.string.cancel_no);
        // The left layout opens reward for REWARD or the complaint confirmation for EVALUATE and
        // does nothing for PAY. The right layout opens the delete confirmation for REWARD,
        // evaluation for EVALUATE or payment for PAY.
        switch (v.getId()) {
            case R.id.layout_left:
                Intent i = new Intent();
                switch (action) {
                    case REWARD:
                        openReward(i);
                        break;
                    case EVALUATE:
                        showConfirmDialog2(getResources().getString(R.string.wait_evaluate_complain), getResources().getString(R.string.sure_ok), left);
                        break;
                }
                break;
            case R.id.layout_right:
                switch (action) {
                    case REWARD:
                        String right = getResources().getString(R.string.sure_delete);
                        showConfirmDialog2(getResources().getString(R.string.sure_delete_work_order), right, left);
                        break;
                    case EVALUATE:
                        openEvaluate();
                        break;
                    case PAY:
                        Intent intent = new Intent(this, PayForActivity.class);
                        // Payment gets price, order id and category; its outcome comes back as
                        // REQUEST_START_PAY.
                        intent.putExtra(PayForActivity.EXTRA_PAY_MONEY, order.getOrder_price());
                        intent.putExtra(PayForActivity.EXTRA_PAY_ORDER, orderId);
                        intent.putExtra("order_cate", order.getOrder_cate());
                        startActivityForResult(intent, REQUEST_START_PAY);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The order comes either serialized under work_sheet_bean or, failing that, as an id to
        // fetch.
        WorkSheetNewBean.RowsBean order = (WorkSheetNewBean.RowsBean) intent.getSerializableExtra("work_sheet_bean");
        this.order = order;
        if (order == null) {
            orderId = intent.getLongExtra("order_id", -1L);
            // Without an order id the screen is left empty.
            if (orderId == -1) { return; }
            loadOrder(orderId);
        } else {
            orderId = order.getOrder_id() == null ? 0 : order.getOrder_id();
            initView();
            initData();
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.work_order_detail;
    }

    /**
     * Request codes for evaluation, reward and payment results; they share the onActivityResult
     * switch with 123, so they must stay distinct.
     */
    private static final int CODE_COMMIT_EVALUATE = 1;

    private static final int CODE_COMMIT_REWARD = 2;

    private static final int REQUEST_START_PAY = 5;

}
