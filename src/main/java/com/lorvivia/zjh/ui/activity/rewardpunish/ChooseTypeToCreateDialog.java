/*
 * Shows a cancelable dialog with a floating action button and three rows (text, camera, album),
 * and reports the user's choice through CreateTypeListener. onCreate binds the views, rotates the
 * fab to 45 degrees and slides the rows in with staggered timings. Clicks stay locked until that
 * entry animation has finished. Tapping the fab runs collapse, which plays reverse animations
 * before dismissing; tapping a row dismisses at once and calls the matching listener method.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.module.floatbutton.FloatingActionButton;

public class ChooseTypeToCreateDialog extends Dialog implements View.OnClickListener {

    /**
     * Uses the app's alert_dialog_auto style as the theme.
     */
    public ChooseTypeToCreateDialog(Context context) {
        this(context, R.style.alert_dialog_auto);
    }

    public ChooseTypeToCreateDialog(Context context, int theme) {
        super(context, theme);
        // Back presses and outside taps close the dialog without going through onClick, so no
        // listener method runs for them.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    LinearLayout textLayout;
    LinearLayout cameraLayout;
    LinearLayout albumLayout;

    FloatingActionButton fab;
    private float initialRotation;
    /**
     * Starts true so taps during the entry animation are ignored; onCreate clears it after 600 ms,
     * and collapse sets it again for the exit animation.
     */
    private boolean clickLocked = true;

    public void collapse() {
        clickLocked = true;
        // Each row slides until its left edge reaches the fab's x position.
        final float fabX = fab.getX();

        // Rotates from the rotation recorded in onCreate to -90, which goes past the starting
        // angle, over 500 ms.
        ObjectAnimator.ofFloat(fab, "rotation", initialRotation, -90f)
                .setDuration(500)
                .start();

        // The first two keyframes hold the row at the resting offset captured in onCreate, then it
        // slides to the target. The 400, 600 and 800 ms durations stagger the camera, album and
        // text rows.
        ObjectAnimator.ofFloat(cameraLayout,
                "translationX", cameraTranslationX,
                cameraTranslationX, fabX - cameraLayout.getX())
                .setDuration(400)
                .start();

        ObjectAnimator.ofFloat(albumLayout,
                "translationX", albumTranslationX,
                albumTranslationX, fabX - albumLayout.getX())
                .setDuration(600)
                .start();

        ObjectAnimator.ofFloat(textLayout,
                "translationX", textTranslationX,
                textTranslationX, fabX - textLayout.getX())
                .setDuration(800)
                .start();

        // 800 ms matches the text row's slide, the longest one, so the dialog is not dismissed
        // mid-animation; clicks unlock again after dismissal.
        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                clickLocked = false;
                textLabel.setText("");
            }
        }, 800);

        // Each label is cleared when its own row's slide ends: 400 ms for camera, 600 ms for
        // photos.
        cameraLabel.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraLabel.setText("");
            }
        }, 400);

        photosLabel.postDelayed(new Runnable() {
            @Override
            public void run() {
                photosLabel.setText("");
            }
        }, 600);

    }

    private TextView textLabel;
    private TextView cameraLabel;
    private TextView photosLabel;
    /**
     * Resting offsets read in onCreate before any animation starts; collapse uses them as its
     * starting keyframes.
     */
    private float cameraTranslationX;
    private float albumTranslationX;
    private float textTranslationX;

    /**
     * Must be set before any click is accepted, since onClick calls it directly.
     */
    public CreateTypeListener listener;

    public void setCreateTypeListener(CreateTypeListener listener) {
        this.listener = listener;
    }

    public interface CreateTypeListener {
        void onFabClicked();

        void onAlbumSelected();

        void onTextSelected();

        void onCameraSelected();
    }

    @Override
    public void onClick(View v) {

        // Ignores all taps while an entry or exit animation is running.
        if (clickLocked) {
            return;
        }

        switch (v.getId()) {
            // onFabClicked fires right away, while collapse only dismisses 800 ms later.
            case R.id.fab_create_dialog_main:
                collapse();
                listener.onFabClicked();
                break;
            // Row taps dismiss without the exit animation, then notify the listener.
            case R.id.ll_create_dialog_carema:
                dismiss();
                listener.onCameraSelected();
                break;
            case R.id.ll_create_dialog_album:
                dismiss();
                listener.onAlbumSelected();
                break;
            case R.id.ll_create_dialog_text:
                dismiss();
                listener.onTextSelected();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dynamic_fragment_main);
        fab = (FloatingActionButton) findViewById(R.id.fab_create_dialog_main);
        fab.setOnClickListener(this);

        cameraLayout = (LinearLayout) findViewById(R.id.ll_create_dialog_carema);
        textLabel = (TextView) findViewById(R.id.tv_text);
        cameraLabel = (TextView) findViewById(R.id.tv_camera);
        photosLabel = (TextView) findViewById(R.id.tv_photos);
        cameraLayout.setOnClickListener(this);

        albumLayout = (LinearLayout) findViewById(R.id.ll_create_dialog_album);
        albumLayout.setOnClickListener(this);

        textLayout = (LinearLayout) findViewById(R.id.ll_create_dialog_text);
        textLayout.setOnClickListener(this);

        // Recorded before the 45-degree rotation below, so collapse starts from the layout
        // rotation rather than from 45.
        initialRotation = fab.getRotation();

        ObjectAnimator.ofFloat(fab, "rotation", initialRotation, 45f)
                .setDuration(500)
                .start();

        cameraTranslationX = cameraLayout.getTranslationX();
        // Keyframes 200 → -100 → resting make each row enter from the right, overshoot left and
        // settle. Durations of 200, 400 and 600 ms stagger camera, album and text.
        ObjectAnimator.ofFloat(cameraLayout,
                "translationX", 200f,
                -100f, cameraTranslationX)
                .setDuration(200)
                .start();

        albumTranslationX = albumLayout.getTranslationX();
        ObjectAnimator.ofFloat(albumLayout,
                "translationX", 200f,
                -100f, albumTranslationX)
                .setDuration(400)
                .start();

        textTranslationX = textLayout.getTranslationX();
        ObjectAnimator.ofFloat(textLayout,
                "translationX", 200f,
                -100f, textTranslationX)
                .setDuration(600)
                .start();

        // 600 ms equals the text row's entry, the longest, so clicks open only once every row is
        // in place.
        fab.postDelayed(new Runnable() {
        @Override
        public void run() {
            clickLocked = false;
            }
        }, 600);
    }
}
