/*
 * An ImageView that clips its drawing to a rounded rectangle in which each corner can be left
 * square. draw builds a white shape in one offscreen layer, then draws the image in a second layer
 * set to SRC_IN, so only image pixels over the shape survive. onLayout sizes the shape and the
 * four quarter rectangles that draw uses. Changing the corner flags or the radius calls
 * invalidate.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvivia.zjh.R;

/**
 * 图片四个角可分别设为圆角或直角
 */
public class CasualRoundCornerImageView extends ImageView {
	/**
	 * Replaced in the constructor; after initPaints it holds the radius in pixels.
	 */
	private float cornerRadius = 20.0f;
	private final RectF bounds = new RectF();

	private final RectF topRightRect = new RectF();
	private final RectF bottomRightRect = new RectF();
	private final RectF topLeftRect = new RectF();
	private final RectF bottomLeftRect = new RectF();
	private final Paint maskPaint = new Paint();
	private final Paint cornerPaint = new Paint();

	private boolean bottomLeftRound;
	private boolean topLeftRound;
	private boolean bottomRightRound;
	private boolean topRightRound;

	public CasualRoundCornerImageView(Context context) {
		this(context, null);
	}

	public CasualRoundCornerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CasualRoundCornerImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CasualRoundCornerImageView, 0, 0);
		// The attributes are named ...Square, but true gives a rounded corner (see draw).
		bottomLeftRound = a.getBoolean(R.styleable.CasualRoundCornerImageView_bottomLeftSquare, false);
		topLeftRound = a.getBoolean(R.styleable.CasualRoundCornerImageView_topLeftSquare, false);
		bottomRightRound = a.getBoolean(R.styleable.CasualRoundCornerImageView_bottomRightSquare, false);
		topRightRound = a.getBoolean(R.styleable.CasualRoundCornerImageView_topRightSquare, false);
		// getDimension gives pixels, and dividing by the density gives dp, which initPaints
		// multiplies back. At density 2, a 10dp attribute reads as 20, becomes 10, then 20 px
		// again. Without the attribute, the default is 10dp.
		cornerRadius = a.getDimension(R.styleable.CasualRoundCornerImageView_radius, dp2px(10.0f)) / dp2px(1.0f);
		a.recycle();
		initPaints();
	}
	
	private void initPaints() {
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		cornerPaint.setAntiAlias(true);
		cornerPaint.setColor(0xFFFFFFFF);
		
		final float density = getResources().getDisplayMetrics().density;
        cornerRadius = cornerRadius * density;
	}

	public float dp2px(float dp){
		float scale= getResources().getDisplayMetrics().density;
		return dp*scale;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.saveLayer(bounds, cornerPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, cornerPaint);
		// Fills a quarter rectangle over each corner not flagged round, turning that rounded
		// corner back into a square one.
		if(!topLeftRound)
			canvas.drawRect(topLeftRect, cornerPaint);
		if(!bottomLeftRound)
			canvas.drawRect(bottomLeftRect, cornerPaint);
		if(!topRightRound)
			canvas.drawRect(topRightRect, cornerPaint);
		if(!bottomRightRound)
			canvas.drawRect(bottomRightRect, cornerPaint);

		// The second layer composites with SRC_IN when restored, so the image drawn by super.draw
		// is kept only where the white shape was painted. The two restores pop the two layers in
		// reverse order.
		canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);

		super.draw(canvas);
		canvas.restore();      
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		final int width = getWidth();
		final int height = getHeight();
		bounds.set(0, 0, width, height);
		// Each rectangle is one quarter of the view: for a view 200 by 100, the top-right one
		// spans 100 to 200 across and 0 to 50 down.
		topRightRect.set((float) (width*1.0/2), 0, width, (float) (height*1.0/2));
		bottomRightRect.set((float) (width*1.0/2), (float) (height*1.0/2), width, height);
		topLeftRect.set(0, 0, (float) (width*1.0/2), (float) (height*1.0/2));
		bottomLeftRect.set(0,(float) (height*1.0/2),(float) (width*1.0/2),height);
	}
	
	/**
	 * Parameter order is top-left, bottom-left, top-right, bottom-right; true keeps a corner
	 * round.
	 */
	public void setAngle(boolean topLeftRound, boolean bottomLeftRound, boolean topRightRound, boolean bottomRightRound){
		this.topLeftRound = topLeftRound;
		this.bottomLeftRound = bottomLeftRound;
		this.topRightRound = topRightRound;
		this.bottomRightRound = bottomRightRound;
		invalidate();
	}	

	/**
	 * Takes dp and stores pixels, the same unit the constructor leaves in cornerRadius.
	 */
	public void setRectAdius(float rectAdius) {
        cornerRadius = dp2px(rectAdius);
        invalidate();
	}
}
