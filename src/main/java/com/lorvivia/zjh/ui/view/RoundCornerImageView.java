/*
 * An ImageView that clips its own drawing to a rectangle with a separately sized radius at each
 * corner, read from layout attributes at construction.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvivia.zjh.R;

public class RoundCornerImageView extends ImageView {
	private Context context;

	private float topLeftRadius;
	private float topRightRadius;
	private float bottomLeftRadius;
	private float bottomRightRadius;

	public RoundCornerImageView(Context context) {
		this(context, null);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// All constructors end here; for views created in code attrs is null, so each corner gets
		// the fallback radius.
		setCustomAttributes(attrs);
	}

	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundCornerImageView);
		// Each defaults to 10 px.
		topLeftRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_topLeftRadius, 10);
		bottomRightRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_bottomRightRadius, 10);
		topRightRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_topRightRadius, 10);
		bottomLeftRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_bottomLeftRadius, 10);

		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt from the current size on every draw, so size changes are picked up
		// without extra handling.
		Path path = new Path();
		int w = this.getWidth();
		int h = this.getHeight();

		RectF rectF = new RectF(0, 0, w, h);
		// Path takes an x and a y radius per corner, clockwise from top-left, so each value
		// appears twice to make circular corners.
		float[] rids = { topLeftRadius, topLeftRadius,
				topRightRadius, topRightRadius,
				bottomRightRadius, bottomRightRadius,
				bottomLeftRadius, bottomLeftRadius };

		path.addRoundRect(rectF, rids, Path.Direction.CW);

		// The clip must come before super.onDraw so that the image content is cut to the rounded
		// shape.
		canvas.clipPath(path);

		super.onDraw(canvas);
	}


}
