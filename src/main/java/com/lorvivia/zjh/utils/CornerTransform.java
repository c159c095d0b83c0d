/*
 * Glide BitmapTransformation that copies the source into an ARGB_8888 bitmap of the same size,
 * drawing it as a rounded rectangle through a clamped BitmapShader, and then squares off chosen
 * corners by painting radius-sized rects with the same shader. The radius is converted from dp
 * once at construction using the system display density, and getId keys cached results on that
 * radius and the corner flags.
 */
package com.lorvivia.zjh.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角图片装换类
 */

public class CornerTransform extends BitmapTransformation {

    /**
     * Each instance keeps its own radius.
     */
    private float radius; //图片圆角的半径，单位px

    /**
     * When true, the matching corner is repainted square after rounding.
     */
    private boolean cornerTopLeft;
    private boolean cornerTopRight;
    private boolean cornerBottomLeft;
    private boolean cornerBottomRight;

    public CornerTransform(Context context) {
        // Defaults to a radius of 10 dp.
        this(context, 10);//默认为10dp
    }

    public CornerTransform(Context context, int dp) {
        super(context);
        // Example: density 3 with 10 dp gives a radius of 30 px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    /**
     * 根据自定义需求，设置四个角的圆角模式
     *
     * @param dp                圆角半径，单位dp
     * @param cornerTopLeft     是否取消左上角的圆角
     * @param cornerTopRight    是否取消右上角的圆角
     * @param cornerBottomLeft  是否取消左下角的圆角
     * @param cornerBottomRight 是否取消右下角的圆角
     */
    public CornerTransform(Context context, int dp, boolean cornerTopLeft, boolean cornerTopRight,
                           boolean cornerBottomLeft, boolean cornerBottomRight) {
        super(context);
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
        this.cornerTopLeft = cornerTopLeft;
        this.cornerTopRight = cornerTopRight;
        this.cornerBottomLeft = cornerBottomLeft;
        this.cornerBottomRight = cornerBottomRight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result keeps the source's dimensions.
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // The pool may have no matching bitmap, so a new one is allocated.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints source pixels at their own coordinates, so every shape drawn with this
        // paint copies that area of the image.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // A radius-sized square over a corner refills the part that the rounded rect cut away.
        if (cornerTopLeft) {
            //取消左上角圆角
            canvas.drawRect(0,0,radius, radius,paint);
        }
        if (cornerTopRight) {
            //取消右上角圆角
            canvas.drawRect(canvas.getWidth()-radius,0,canvas.getWidth(), radius,paint);
        }
        if (cornerBottomLeft) {
            //取消左下角圆角
            canvas.drawRect(0,canvas.getHeight()-radius,radius, canvas.getHeight(),paint);
        }
        if (cornerBottomRight) {
            //取消右下角圆角
            canvas.drawRect(canvas.getWidth()-radius,canvas.getHeight()-radius,canvas.getWidth(), canvas.getHeight(),paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The cache key holds the class name, the rounded radius and the four corner flags.
        return CornerTransform.class.getName() + Math.round(radius)
                + cornerTopLeft + cornerTopRight + cornerBottomLeft + cornerBottomRight;
    }
}
