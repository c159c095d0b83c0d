/*
 * Lets the user mark up one image from a list passed in by the caller, then returns the list,
 * which may have changed. onCreate reads the list and index, turns the chosen entry into a path
 * and hands it to the inner DrawView. DrawView keeps an untouched copy of the picture and a
 * working copy that the marks are drawn into. The radio buttons switch it between free painting, a
 * single circle and a single arrow, and each switch wipes the marks. The title bar actions either
 * return the list unchanged, remove the current entry, or save the working copy as a JPEG and put
 * its file URL in place of the entry; each of these ends in finishWithResult.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class EditImageViewActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout editContainer;
    private RadioButton paintButton;
    private RadioButton circleButton;
    private RadioButton arrowButton;
    private TextView titleText;
    private DrawView drawView;
    private TextView cancelView;
    /**
     * Received from the caller, edited in place and sent back as the result, so entries keep their
     * order except for one removed or replaced entry.
     */
    private ArrayList<String> imageUrls;
    /**
     * Position in imageUrls being edited; it is 0 when the caller sends no index.
     */
    private int index;
    /**
     * Path of the source image on disk; its last five characters also end the saved file's name.
     */
    private String imagePath;

    @Override
    protected int getContentRes() {
        return R.layout.activity_edit_image;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleBar(0, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the title bar returns the list unchanged, still with RESULT_OK.
                finishWithResult();
            }
        }, null, 0, 0,getString(R.string.delete_image), getString(R.string.save_pic), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing by int index shifts later entries down, so the caller gets a list one
                // shorter.
                imageUrls.remove(index);
                finishWithResult();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    String id = UUID.randomUUID().toString().replace("-", "");
                    // The name is small_ plus the UUID's first four characters plus the last five
                    // characters of the source path. For a path ending in photo.jpg the suffix is
                    // o.jpg, giving e.g. small_ab12o.jpg. imagePath needs at least five characters
                    // or substring throws.
                    String url = AppConstants.FilePaths.imageCacheDir + "/" + "small_" + id.substring(0, 4) + imagePath.substring(imagePath.length() - 5, imagePath.length());
                    File file = new File(url);
                    // Creates the cache directory when absent so the stream can open the file.
                    file.getParentFile().mkdirs();
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fileOutputStream = null;

                    fileOutputStream = new FileOutputStream(file);

                    // The pixels are written as JPEG at quality 100, whatever the source's
                    // extension.
                    drawView.getResultBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.close();
                    // The new copy takes the edited entry's position, so the caller sees the
                    // marked-up image where the original was.
                    imageUrls.set(index, "file://" + url);
                    finishWithResult();
                } catch (IOException e) {
                    ToastUtils.showTextToast(getApplicationContext(), "保存图片失败");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Sends the current list under edit_result and closes. Every exit reports RESULT_OK, so the
     * caller can only tell changes apart by the list's contents.
     */
    private void finishWithResult() {
        Intent intent =new Intent();
        intent.putStringArrayListExtra("edit_result", imageUrls);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getIntent().getIntExtra("image_index", 0);
        imageUrls = getIntent().getStringArrayListExtra("image_urls_edit");
        // Drops the first eight characters of the stored entry to get the path given to the
        // loader. The entry must be longer than eight characters.
        imagePath = imageUrls.get(index).substring(8);


        titleText = (TextView)mTitleBuilder.findView(R.id.title_center_text);
        titleText.setText("编辑图片");
        editContainer = (LinearLayout) findViewById(R.id.image_edit_activity);
        paintButton = (RadioButton)findViewById(R.id.rb_edit_paint);
        circleButton = (RadioButton)findViewById(R.id.rb_edit_circle);
        arrowButton = (RadioButton)findViewById(R.id.rb_edit_arrow);
        cancelView = (TextView) findViewById(R.id.iv_cross_cancel);
        cancelView.setCompoundDrawablePadding(15);
        paintButton.setCompoundDrawablePadding(15);
        circleButton.setCompoundDrawablePadding(15);
        arrowButton.setCompoundDrawablePadding(15);

        paintButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        arrowButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Matches DrawView's starting mode, free paint.
        paintButton.setChecked(true);

        // The view is built in code and fills the container. It loads the bitmap in its
        // constructor and may finish the activity if that fails.
        drawView = new DrawView(getApplicationContext(), imagePath );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editContainer.addView(drawView, params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_edit_paint:
                // Each tool choice first wipes all marks, so switching tools never keeps earlier
                // drawing.
                drawView.setPaintMode();
                break;
            case R.id.rb_edit_circle:
                drawView.setCircleMode();
                break;
            case R.id.rb_edit_arrow:
                drawView.setArrowMode();
                break;
            case R.id.iv_cross_cancel:
                // Wipes the marks but keeps the current tool.
                drawView.discardMarks();
                break;
            default:
                break;
        }
    }

    /**
     * Draw surface holding two same-sized mutable RGB_565 copies of the image. originalBitmap is
     * never drawn into and is used to reset; editedBitmap is the target of canvas and becomes the
     * result. Free-paint strokes are gathered in path while the finger moves and baked in on
     * release. Circle and arrow modes repaint the original first, so only one such shape exists at
     * a time, and finished strokes are wiped too.
     */
    class DrawView extends View {
        /**
         * Minimum movement in pixels on either axis before a move is processed. Smaller moves
         * leave lastX/lastY unchanged, so slow motion still registers once it adds up to four
         * pixels.
         */
        private static final float TOUCH_TOLERANCE = 4f;
        private Bitmap originalBitmap;
        private Bitmap editedBitmap;
        private Bitmap arrowBitmap;
        private Paint bitmapPaint;
        private Canvas canvas;
        private Paint paint;
        private Path path;
        /**
         * Last processed touch point; it is also the circle's centre and the arrow's top-left
         * corner.
         */
        private float lastX;
        private float lastY;

        /**
         * Stays true until the first two-finger move of a gesture records startDistance; it is
         * reset on ACTION_UP.
         */
        boolean firstTouch = true;
        /**
         * Set by discardMarks to hide the circle or arrow overlay for exactly one onDraw pass.
         */
        boolean skipDraw = false;
        float startDistance;
        float currentDistance;
        // 1 = free paint, 2 = circle, 3 = arrow
        private int mode = 1;
        /**
         * Circle radius in pixels, changed by pinching and kept across gestures and mode switches.
         */
        private int radius = 100;

        public DrawView(Context context, String imagePath) {
            super(context);
            Bitmap bitmap = BitmapUtils.loadBitmapFitScreen(EditImageViewActivity.this, imagePath);
            arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_rde_arrow_normal);
            if (bitmap != null) {
                // The source is recycled only after both copies exist.
                editedBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                originalBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                bitmap.recycle();
            } else {
                ToastUtils.showTextToast(context, "加载图片失败");
                // The early return leaves canvas, path and the paints unset while the activity
                // finishes.
                finishWithResult();
                return;
            }

            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            canvas = new Canvas(editedBitmap);
            path = new Path();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(12);
        }

        /**
         * In paint mode it extends the stroke with a quadratic curve whose control point is the
         * previous point and whose end is the midpoint. For example, from (10,10) a touch at
         * (20,14) makes the curve end at (15,12). In circle and arrow modes it resets the working
         * copy and draws the shape at the previous point.
         */
        private void drawMove(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);

            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                switch (mode) {
                    case 1:
                        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                        break;
                    case 2:
                        canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
                        canvas.drawCircle(lastX, lastY, radius, paint);
                        break;
                    case 3:
                        canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
                        canvas.drawBitmap(arrowBitmap,lastX, lastY, bitmapPaint);
                        break;
                    default:
                        break;
                }

                lastX = x;
                lastY = y;
            }
        }

        /**
         * Paint mode starts a fresh path. Circle and arrow modes bake the shape at the coordinates
         * left by the previous event; lastX/lastY move to the new point only afterwards, and
         * onDraw overlays the shape there.
         */
        private void touchDown(float x, float y) {
            switch (mode) {
                case 1:
                    path.reset();
                    path.moveTo(x, y);
                    break;
                case 2:
                    canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
                    canvas.drawCircle(lastX, lastY, radius, paint);
                    break;
                case 3:
                    canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
                    canvas.drawBitmap(arrowBitmap,lastX, lastY, bitmapPaint);
                    break;
                default:
                    break;
            }
            lastX = x;
            lastY = y;

        }

        /**
         * Paint mode closes the stroke to the release point, draws it into editedBitmap and clears
         * path so onDraw stops overlaying it. Circle and arrow modes reset to the original and
         * bake the single shape at the release point.
         */
        private void touchUp(float x, float y) {
            lastX = x;
            lastY = y;

            switch (mode) {
                case 1:
                    path.lineTo(x, y);
                    canvas.drawPath(path, paint);
                    path.reset();
                    invalidate();
                    break;
                case 2:
                    canvas.drawBitmap(originalBitmap,0, 0, bitmapPaint);
                    canvas.drawCircle(lastX, lastY, radius, paint);
                    invalidate();
                    break;
                case 3:
                    canvas.drawBitmap(originalBitmap,0, 0, bitmapPaint);
                    canvas.drawBitmap(arrowBitmap,lastX, lastY, bitmapPaint);
                    invalidate();
                    break;
                default:
                    break;
            }
        }

        /**
         * The first call stores the distance between the fingers. Each later move adds (current -
         * start) / 80 to radius, always measured against that same start: fingers held 80 pixels
         * further apart grow the circle by 1 on each move event. The int compound assignment
         * truncates toward zero, so 100 + 0.5 stays 100 while 100 - 0.5 becomes 99.
         */
        private void handleZoom(MotionEvent e) {
            if (firstTouch) {
                startDistance = (float) Math.sqrt((Math.pow(e.getX(0) - e.getX(1), 2) + Math.pow(e.getY(0) - e.getY(1), 2)));
                firstTouch = false;
            } else {
                currentDistance = (float) Math.sqrt((Math.pow(e.getX(0) - e.getX(1), 2) + Math.pow(e.getY(0) - e.getY(1), 2)));
                float diff = currentDistance - startDistance;
                float thershold = 80;
                float ratio = diff / thershold;
                radius += ratio;
                canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
                canvas.drawCircle(lastX, lastY, radius, paint);
                invalidate();
            }
        }

        /**
         * Resets the working copy to the original, erasing every stroke and shape, and suppresses
         * the overlay on the next redraw.
         */
        public void discardMarks() {
            skipDraw = true;
            canvas.drawBitmap(originalBitmap,0, 0, bitmapPaint);
            invalidate();
        }

        public void setArrowMode() {
            discardMarks();
            mode = 3;
        }

        public void setCircleMode() {
            discardMarks();
            mode = 2;
        }

        public void setPaintMode() {
            discardMarks();
            mode = 1;
        }

        /**
         * Returns the working copy itself; the save/restore pair leaves it unchanged, and a stroke
         * still in path is not part of it.
         */
        public Bitmap getResultBitmap() {
            canvas.save();
            canvas.restore();
            return editedBitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            switch (mode) {
                case 1:
                    canvas.drawBitmap(editedBitmap, 0, 0, bitmapPaint);
                    canvas.drawPath(path, paint);
                    break;
                case 2:
                    canvas.drawBitmap(editedBitmap, 0, 0, bitmapPaint);
                    if (!skipDraw) {
                        canvas.drawCircle(lastX, lastY, radius, paint);
                    }
                    skipDraw = false;
                    break;
                case 3:
                    canvas.drawBitmap(editedBitmap, 0, 0, bitmapPaint);
                    if (!skipDraw) {
                        canvas.drawBitmap(arrowBitmap, lastX, lastY, bitmapPaint);
                    }
                    skipDraw = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (e.getPointerCount() == 1) {
                        touchDown(x, y);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Two fingers in circle mode resize the circle. Any other move, including two
                    // fingers in another mode, draws using the first pointer's coordinates.
                    if (e.getPointerCount() == 2 && mode == 2) {
                        handleZoom(e);
                    } else {
                        drawMove(x, y);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Re-arms handleZoom so the next pinch measures a fresh start distance.
                    firstTouch = true;
                    touchUp(x, y);
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
