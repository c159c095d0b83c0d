/*
 * Shows the bind-a-house prompt with a pulsing wave behind it, then sends the user to either the
 * main screen or city selection. onCreate looks up the three wave images, and each onResume starts
 * the first wave at once; a WaveHandler starts the second and third 700 ms and 1400 ms later, so
 * the rings run a third of their 2100 ms cycle apart. The handler holds the activity only weakly
 * and drops messages once it is gone. Either button starts the chosen screen and finishes this
 * one.
 */
package com.lorvivia.zjh.ui.activity.user.loginregister;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.user.SelectCityActivity;

import java.lang.ref.WeakReference;

public class BoundedHouseActivity extends BaseActivity {
    /**
     * The three rings of the wave; initView sets them in onCreate, and WaveHandler reads waveView2
     * and waveView3 directly, so they must be set before onResume runs.
     */
    private ImageView waveView1;
    private ImageView waveView2;
    private ImageView waveView3;

    /**
     * 执行水波动画效果
     */
    private void startWaveAnimation() {
        AnimationSet set = createWaveAnimation();
        waveView1.startAnimation(set);
        // Built on the main thread, so the handler is bound to the main looper and handleMessage
        // may touch views even though the messages are sent from the worker thread below.
        final WaveHandler handler = new WaveHandler(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Codes 2 and 3 pick the second and third ring in WaveHandler; 700 and 1400 ms are
                // one and two thirds of the 2100 ms cycle, which spaces the rings evenly.
                handler.sendEmptyMessageDelayed(2, 700);
                handler.sendEmptyMessageDelayed(3, 1400);
            }
        }).start();
    }

    /**
     * 创建一个水波动画效果的Wave
     */
    private AnimationSet createWaveAnimation() {
        //缩放组合动画
        AnimationSet set = new AnimationSet(true);

        // Grows from 1x to 2.3x around the view's own centre (pivot 0.5 of its width and height),
        // so the ring spreads outward from where it sits.
        ScaleAnimation scale = new ScaleAnimation(1, 2.3f, 1, 2.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(2100);
        scale.setRepeatCount(Animation.INFINITE);
        set.addAnimation(scale);

        //透明度组合动画
        AlphaAnimation alpha = new AlphaAnimation(1, 0.1f);
        // Same 2100 ms as the scale, so each ring fades to 10% opacity just as it reaches full
        // size; both parts repeat forever.
        alpha.setDuration(2100);
        alpha.setRepeatCount(Animation.INFINITE);
        set.addAnimation(alpha);
        // A new set is built on every call, so each ring gets its own animation with its own start
        // time.
        return set;
    }

    /**
     * 初始化view
     */
    private void initView() {
        waveView1 = (ImageView) this.findViewById(R.id.mWave1);
        waveView2 = (ImageView) this.findViewById(R.id.mWave2);
        waveView3 = (ImageView) this.findViewById(R.id.mWave3);
    }

    /*
    * 按钮单击事件
    * */
    public void onClick(View view) {
        Intent intent = new Intent();
        // For both known ids a target class is set; the chosen screen is started and this one
        // finished, so back does not return here.
        switch (view.getId()) {
            // 跳过绑定房屋
            case R.id.bound_house_jump:
                intent.setClass(BoundedHouseActivity.this, MainActivity.class);
                break;
            // 去绑定房屋
            case R.id.to_bind_activity:
                intent.setClass(BoundedHouseActivity.this, SelectCityActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_bound_house;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen restarts all three waves with fresh
        // timing.
        startWaveAnimation();
    }

    /**
     * Static with a WeakReference so pending delayed messages do not keep a finished activity
     * alive; if the activity is gone the message is ignored.
     */
    public static class WaveHandler extends Handler {

        WeakReference<BoundedHouseActivity> activityRef;

        private WaveHandler(BoundedHouseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BoundedHouseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    //启动第二个wave
                    activity.waveView2.startAnimation(activity.createWaveAnimation());
                    break;
                case 3:
                    //启动第三个wave
                    activity.waveView3.startAnimation(activity.createWaveAnimation());
                    break;
            }
        }
    }
}
