/*
 * Shows a flower image and a hammer image and, after a short tap animation, routes the user to the
 * screen that sends flowers, knocks with hammers or files a complaint. The intent extras
 * "user_id", "repairID", "toUserID", "truename" and "extra_start_by" decide the target and are
 * forwarded to it. Screens started with request code 1 report back through onActivityResult, which
 * passes RESULT_OK up and closes this one.
 */
package com.lorvivia.zjh.ui.activity.worksheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;

public class RewardActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivSendFlowers;
    private ImageView ivCutKnife;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化
        initView();
        initData();

    }

    private void initData() {
        Intent intent = getIntent();
        // getLongExtra returns 0 for a missing "toUserID", so toUserId is non-null after this
        // runs.
        this.toUserId = Long.valueOf(intent.getLongExtra("toUserID", 0L));
        this.trueName = intent.getStringExtra("truename");
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.reward);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 打赏页面返回成功时,关闭并返回结果
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initView() {
        this.ivSendFlowers = ((ImageView) findViewById(R.id.iv_send_flowers));
        this.ivCutKnife = ((ImageView) findViewById(R.id.iv_cut_knife));
        // Both images share this activity's onClick, and the handlers tell them apart by
        // reference.
        this.ivSendFlowers.setOnClickListener(this);
        this.ivCutKnife.setOnClickListener(this);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_reward;
    }

    private void playClickAnimation(final View target, final OnTapListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.8f, 1.0f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.8f, 1.0f),
                ObjectAnimator.ofFloat(target, "alpha", 0.8f, 1.0f)
        );
        // Start turns off both images' clicks and end turns them back on, so a second tap cannot
        // start another navigation mid-animation. The listener runs at the end, after the animation.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Only the two known images are handled; any other view gets the animation but no
                // image or clickable changes.
                if (target == ivSendFlowers) {
                    ivSendFlowers.setImageResource(R.drawable.send_flowers_ok);
                    ivSendFlowers.setClickable(false);
                    ivCutKnife.setClickable(false);
                } else if (target == ivCutKnife) {
                    ivCutKnife.setImageResource(R.drawable.hammer_knock);
                    ivSendFlowers.setClickable(false);
                    ivCutKnife.setClickable(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                target.setScaleX(1.0f);
                target.setScaleY(1.0f);
                target.setAlpha(1.0f);
                // The listener runs before both images are made clickable again, so navigation
                // starts while taps are still blocked.
                if (listener != null) {
                    listener.onClick(target);
                }

                if (target == ivSendFlowers) {
                    ivSendFlowers.setImageResource(R.drawable.send_flowers_normal);
                    ivSendFlowers.setClickable(true);
                    ivCutKnife.setClickable(true);
                } else if (target == ivCutKnife) {
                    ivCutKnife.setImageResource(R.drawable.hammer_norma);
                    ivSendFlowers.setClickable(true);
                    ivCutKnife.setClickable(true);
                }
            }
        });
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(500L);
        set.start();
    }

    /**
     * The tapped view is passed through playClickAnimation to the OnTapListener, which chooses the
     * target once the animation ends.
     */
    public void onClick(final View v) {
        playClickAnimation(v, new OnTapListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (v == ivSendFlowers) { // 点击点赞
                    intent = new Intent(RewardActivity.this, PraiseFlowerAndMoneyActivity.class);
                    intent.putExtra("extra_is_praise", true);
                    // Flower mode forwards the ids and waits for a result only when "user_id" is
                    // present and nonzero; otherwise the screen opens with just the mode flag.
                    if (getIntent().getLongExtra("user_id", 0L) != 0L) {
                        intent.putExtra("user_id", getIntent().getLongExtra("user_id", 0L));
                        intent.putExtra("repairID", getIntent().getLongExtra("repairID", -1L));
                        startActivityForResult(intent, 1);
                    } else {
                        startActivity(intent);
                    }
                } else if (v == ivCutKnife) {//点击追究
                    // An "extra_start_by" of 1 sends the hammer tap to
                    // PraiseFlowerAndMoneyActivity in hammer mode; any other value opens
                    // PunishActivity instead.
                    if (getIntent().getIntExtra("extra_start_by", 0) == 1) {
                        intent = new Intent(RewardActivity.this, PraiseFlowerAndMoneyActivity.class);
                        intent.putExtra("extra_is_praise", false);
                        // Here a missing "user_id" is detected by the -1 default, unlike the 0
                        // default used in the flower branch.
                        if (getIntent().getLongExtra("user_id", -1L) != -1) {
                            intent.putExtra("user_id", getIntent().getLongExtra("user_id", -1L));
                            intent.putExtra("repairID", getIntent().getLongExtra("repairID", -1L));
                            startActivityForResult(intent, 1);
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        intent = new Intent();
                        intent.setClass(RewardActivity.this, PunishActivity.class);
                        // PunishActivity gets the target user and name, and this screen finishes
                        // right after starting it, so no result comes back.
                        if (toUserId != null) {
                            intent.putExtra("toUserID", toUserId);
                            intent.putExtra("truename", trueName);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });
    }
    /**
     * Callback that playClickAnimation runs with the tapped view at the end of the animation.
     */
    public interface OnTapListener {
        void onClick(View v);
    }

    /**
     * Filled from the intent in initData and forwarded to PunishActivity.
     */
    private Long toUserId;
    private String trueName;
}
