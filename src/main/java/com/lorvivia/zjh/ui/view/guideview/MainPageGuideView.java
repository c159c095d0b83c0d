/*
 * Draws a full-screen guide overlay that darkens the screen and cuts a soft-edged hole over one
 * target view per step, with an arrow bitmap and a caption next to it. The mask lives in a
 * screen-sized offscreen bitmap. Each onDraw refills it with maskColor, lets the current step's
 * draw method erase a circle or oval through maskPaint, and then composites it under the arrows
 * and text. Step targets come from fields or from MainActivity getters at draw time, and each is
 * moved up by statusBarOffset. Each tap advances stepIndex and redraws until step 4, where a tap
 * hides the view and notifies the dismiss listener; isNeedShow keeps a one-time flag in SPUtils.
 */
package com.lorvivia.zjh.ui.view.guideview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.SPUtils;

public class MainPageGuideView extends View {
    /**
     * The paint has alpha 0 and DST_IN mode, so anything it draws multiplies the mask's alpha by 0
     * and clears the mask there; the 15 px NORMAL blur makes the cleared shape fade out at its
     * edge instead of ending sharply.
     */
    private Paint maskPaint;
    /**
     * Screen-sized offscreen mask reused every frame; maskCanvas draws into it.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    /**
     * Arrow bitmaps are decoded the first time their step draws and kept for later frames.
     */
    private Bitmap arrowPlayBitmap;
    private Bitmap arrowUpBitmap;
    private Bitmap arrowSlideBitmap;
    private Bitmap arrowNoticeBitmap;
    private Bitmap arrowPublishBitmap;
    private Paint textPaint;
    /**
     * Shared scratch bounds, refilled by getGlobalVisibleRect at the start of each step's drawing.
     */
    private Rect rect;
    private RectF rectF;
    /**
     * 步骤索引, 0: 开门有礼, 1: 切换栏目, 2: 社区公告, 3: 活动推荐, 4: 开始聊天, 5: 发布赏罚令
     */
    private int stepIndex;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 屏幕高度
     */
    private int screenHeight;
    /**
     * 是否点击界面之外退出
     */
    private boolean touchOutsideDismiss = true;
    /**
     * 遮罩颜色
     */
    private int maskColor = 0x99000000;
    /**
     * Called after the view hides itself on the last tap; may be null.
     */
    private OnDismissListener dismissListener;
    /*************************** 引导层对应的View ***************************/
    private View giftView;
    private View columnView;
    private View noticeView;
    private View recommendView;
    private View chatView;
    private View publishView;
    /**
     * A 20 dp gap between caption lines, also used to push the notice hole down by three gaps when
     * the bottom tab is hidden.
     */
    private int lineSpacing;
    /**
     * Pixels subtracted from each target's global top so positions line up with this view; 0 until
     * setStatusBarHeight is called.
     */
    private int statusBarOffset;

    public MainPageGuideView(Context context) {
        this(context, null);
    }

    public MainPageGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MainPageGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Screen size must be known before initPaints, which creates the mask bitmap from it;
        // Bitmap.createBitmap throws for a width or height of 0.
        initScreenSize(context);
        initPaints(context);
    }

    /**
     * 获取屏幕宽高
     */
    private void initScreenSize(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        int[] screenSize = getScreenSize((Activity) context);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];

        getStatusBarHeight();
    }

    /**
     * Looks up the platform status_bar_height dimension by name in the system resources and
     * returns it in pixels.
     */
    public static int getStatusBarHeight() {
        //获取status_bar_height资源的ID
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return Resources.getSystem().getDimensionPixelSize(resourceId);
    }

    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new int[]{screenWidth, screenHeight};
    }

    private void initPaints(Context context) {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        maskPaint.setARGB(0, 255, 0, 0);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

        // Filled here once with the default color; onDraw refills it every frame, so a later
        // setMaskColor still takes effect.
        maskBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(maskColor);

        rect = new Rect();
        rectF = new RectF(0, 0, 0, 0);
        Rect rect2 = new Rect();
        RectF rectF2 = new RectF(0, 0, 0, 0);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AppUtils.spToPx(getContext(), 15));
        int paddingPx = AppUtils.dpToPx(getContext(), 30);
        int x = AppUtils.dpToPx(getContext(), 10);
        lineSpacing = AppUtils.dpToPx(getContext(), 20);


        int leadingbottompx = AppUtils.spToPx(getContext(), 15);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask is cleared, refilled and cut first, then drawn behind the arrows and text
        // inside a layer, so each frame shows the current step's hole.
        int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        maskCanvas.drawColor(maskColor);

        // A stepIndex outside 0 to 5 matches no case, so the frame shows the full mask with no
        // hole and no caption.
        switch (stepIndex) {
            case 0:
                drawGiftStep(canvas);
                break;
            case 1:
                drawColumnStep(canvas);
                break;
            case 2:
                drawNoticeStep(canvas);
                break;
            case 3:
                drawRecommendStep(canvas);
                break;
            case 4:
                drawChatStep(canvas);
                break;
            case 5:
                drawPublishStep(canvas);
                break;
        }
        Paint behindPaint = new Paint();
        behindPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(maskBitmap, 0, 0, behindPaint);
        // Restoring the layer composites it, hole and captions together, onto the view's canvas.
        canvas.restoreToCount(layer);
    }

    private void drawGiftStep(Canvas canvas) {
        giftView.getGlobalVisibleRect(rect);
        int offset = AppUtils.dpToPx(getContext(), 6);  //屏幕向右偏移
        // The target box is moved 6 dp left and up by the status bar offset before the hole is
        // cut.
        rect.offset(-offset, -statusBarOffset);
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        float cx = ((left + right) / 2);
        float cy = ((top + bottom) / 2);
        // The radius is a quarter of the diagonal plus 4 dp. Example: a 40 × 30 px target has a
        // diagonal of 50, so r = 12.5 plus 4 dp; if that converts to 8 px, r = 20.5 px. The centre
        // uses integer division before widening to float, so an odd sum drops the half pixel.
        float r = (float) Math.sqrt(Math.pow(right - left, 2) + Math.pow(rect.bottom - rect.top, 2)) / 4 + AppUtils.dpToPx(getContext(), 4);
        maskCanvas.drawCircle(cx, cy, r, maskPaint);

        if (arrowPlayBitmap == null) {
            // Decoded only once; drawRecommendStep reuses this bitmap and depends on this step
            // having drawn first.
            arrowPlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_yaoshi_nor);
        }
        canvas.drawBitmap(arrowPlayBitmap, left - AppUtils.dpToPx(getContext(), 15), top + AppUtils.dpToPx(getContext(), 24), null);
        canvas.drawText("开门有礼", left - AppUtils.dpToPx(getContext(), 50), top + AppUtils.dpToPx(getContext(), 62), textPaint);



        canvas.drawText("搬到这里了", left - AppUtils.dpToPx(getContext(), 50), top + AppUtils.dpToPx(getContext(), 62) + lineSpacing, textPaint);
    }

    private void drawColumnStep(Canvas canvas) {
        // The target is fetched from MainActivity on every draw, so the context must be a
        // MainActivity for this step and the two that follow.
        columnView = ((MainActivity) getContext()).getHuatiTab();
        columnView.getGlobalVisibleRect(rect);
        int offset = AppUtils.dpToPx(getContext(), 0);  //屏幕向右偏移
        rect.offset(-offset, -statusBarOffset);

        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        rectF.set(left, top, right, bottom);
        // The oval is inscribed in the tab's bounds with no extra padding.
        maskCanvas.drawOval(rectF, maskPaint);

        if (arrowUpBitmap == null) {
            arrowUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_shangfaling_nor);
        }
        canvas.drawBitmap(arrowUpBitmap, (right + left) / 2, bottom + AppUtils.dpToPx(getContext(), 10), null);
        canvas.drawText("点击或者左右滑动，选择栏目", left - AppUtils.dpToPx(getContext(), 30), bottom + AppUtils.dpToPx(getContext(), 100), textPaint);

        if (arrowSlideBitmap == null) {
            arrowSlideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_huadongi_nor);
        }
        canvas.drawBitmap(arrowSlideBitmap, left - AppUtils.dpToPx(getContext(), 26), bottom + AppUtils.dpToPx(getContext(), 150), null);
    }

    private void drawNoticeStep(Canvas canvas) {
        noticeView = ((MainActivity) getContext()).getBottomTabView();
        noticeView.getGlobalVisibleRect(rect);

        // A visible bottom tab is moved up by the status bar offset; a hidden one is moved down by
        // three caption gaps (3 × 20 dp) instead.
        if (noticeView.getVisibility() == View.VISIBLE) {
            int offset = AppUtils.dpToPx(getContext(), 5);  //屏幕向右偏移
            rect.offset(-offset, -statusBarOffset);
        } else {
            int offset = AppUtils.dpToPx(getContext(), 5);  //屏幕向右偏移
            rect.offset(-offset, 3 * lineSpacing);
        }

        int left = rect.left;
        int top = rect.top - AppUtils.dpToPx(getContext(), 2);
        int right = rect.right + AppUtils.dpToPx(getContext(), 10);
        int bottom = rect.bottom + AppUtils.dpToPx(getContext(), 2);
        // The oval spans only from left to the midpoint of the widened box. Example: with left 0
        // and right 200 px, widened by 10 dp (say 20 px) to 220, the oval runs from 0 to 110.
        rectF.set(left, top, (right + left) / 2, bottom);
        maskCanvas.drawOval(rectF, maskPaint);

        if (arrowNoticeBitmap == null) {
            arrowNoticeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_gonggaoi_nor);
        }
        canvas.drawBitmap(arrowNoticeBitmap, (right + left) / 2, bottom - AppUtils.dpToPx(getContext(), 20), null);
        canvas.drawText("这里是最新社区公告", (right + left) / 2 - AppUtils.dpToPx(getContext(), 26),
                bottom + AppUtils.dpToPx(getContext(), 20), textPaint);
    }

    private void drawRecommendStep(Canvas canvas) {
        recommendView = ((MainActivity) getContext()).getTopBarView();
        recommendView.getGlobalVisibleRect(rect);
        int offset = AppUtils.dpToPx(getContext(), 60);  //屏幕向上偏移
        // The top bar box is moved up by 60 dp plus the status bar offset, then narrowed by 40 dp
        // on each side before the oval is drawn.
        rect.offset(0, -offset - statusBarOffset);

        int left = rect.left + AppUtils.dpToPx(getContext(), 40);
        int top = rect.top;
        int right = rect.right - AppUtils.dpToPx(getContext(), 40);
        int bottom = rect.bottom;
        rectF.set(left, top, right, bottom);
        maskCanvas.drawOval(rectF, maskPaint);

        // Reuses arrowPlayBitmap from the gift step, which must already be decoded.
        canvas.drawBitmap(arrowPlayBitmap, left + AppUtils.dpToPx(getContext(), 70), bottom + AppUtils.dpToPx(getContext(), 0), null);
        canvas.drawText("我们将在这里持续为您推荐", left + AppUtils.dpToPx(getContext(), 55),
                bottom + AppUtils.dpToPx(getContext(), 40), textPaint);
        canvas.drawText("精彩的活动和更新的功能", left + AppUtils.dpToPx(getContext(), 60),
                bottom + AppUtils.dpToPx(getContext(), 40) + lineSpacing, textPaint);
    }


    /**
     * 绘制点击开聊的引导
     */
    private void drawChatStep(Canvas canvas) {
        chatView = ((MainActivity) getContext()).getContentView();
        chatView.getGlobalVisibleRect(rect);
        int offset = 0;
        rect.offset(0, -offset - statusBarOffset);

        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        // The circle's diameter equals the target's width, and the circle is centred on the
        // target.
        float r = (right - left) / 2.0F + AppUtils.dpToPx(getContext(), 0);
        maskCanvas.drawCircle(cx, cy, r, maskPaint);

        // Uses arrowNoticeBitmap, which is decoded by the notice step.
        canvas.drawBitmap(arrowNoticeBitmap, right + AppUtils.dpToPx(getContext(), 2), cy, null);
        canvas.drawText("点击这里开始和", right - AppUtils.dpToPx(getContext(), 2),
                bottom + AppUtils.dpToPx(getContext(), 5), textPaint);
        canvas.drawText("私人管家对话吧", right - AppUtils.dpToPx(getContext(), 2),
                bottom + AppUtils.dpToPx(getContext(), 5) + lineSpacing, textPaint);
    }


    /**
     * 绘制发布赏罚令的引导
     */
    private void drawPublishStep(Canvas canvas) {
        publishView.getGlobalVisibleRect(rect);
        int offsetX = AppUtils.dpToPx(getContext(), 1);  //屏幕向右偏移
        int offsetY = AppUtils.dpToPx(getContext(), 1);
        // The target is moved 1 dp right and 1 dp down, then up by the status bar offset; the
        // radius adds 2 dp around a circle as wide as the target.
        rect.offset(offsetX, offsetY - statusBarOffset);

        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        float r = (right - left) / 2.0F + AppUtils.dpToPx(getContext(), 2);
        maskCanvas.drawCircle(cx, cy, r, maskPaint);

        if (arrowPublishBitmap == null) {
            arrowPublishBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_fabu_nor);
        }
        // The arrow and caption sit above and to the left of the target: the caption starts 100 dp
        // left of it and 20 dp above its top.
        canvas.drawBitmap(arrowPublishBitmap, left - AppUtils.dpToPx(getContext(), 20), top - AppUtils.dpToPx(getContext(), 10), null);
        canvas.drawText("点击这里发布赏罚令", left - AppUtils.dpToPx(getContext(), 100),
                top - AppUtils.dpToPx(getContext(), 20), textPaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so views under the overlay get no touches, but only a finger
        // lift acts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Taps raise stepIndex by one at a time from 0. Once it is 4 or 5, a tap no longer
            // advances; it hides the view instead, or does nothing when touchOutsideDismiss is
            // false.
            if (stepIndex != 4 && stepIndex != 5) {
                stepIndex++;
                invalidate();
                return true;
            } else if (touchOutsideDismiss) {
                setVisibility(GONE);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
            return true;
        }
        return true;
    }

    /**
     * The color is read in onDraw, so it applies at the next redraw; no invalidate is issued here.
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
    }

    /**
     * Set this before the first draw, since every step subtracts it from its target's top.
     */
    public void setStatusBarHeight(int statusBarHeight) {
        statusBarOffset = statusBarHeight;
    }

    /**
     * True only the first time it is asked (the answer is stored at once), as
     * BaseActivity.isNeedShowUserGuide does per screen. A read failure counts as not shown.
     */
    public static boolean isNeedShow() {
        String key = "MainPageGuideView_is_show_user_guide";
        boolean shown = false;
        try {
            // A missing key defaults to false, which counts as first use.
            shown = SPUtils.getInstance().getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!shown) {
            SPUtils.getInstance().putBoolean(key, true);
            return true;
        }
        return false;
    }

    /**
     * Implemented by the host to react when the last tap hides the overlay.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
