/*
 * Glide calls transform() with the decoded bitmap. It works out one scale from the two max bounds,
 * takes a bitmap of the result size from the pool, and paints the source through a scaled shader,
 * filling a rounded-rect path. getId() puts all six settings into the cache key, so instances with
 * different settings never share cached results. All fields are set once, in the constructor.
 */
package com.lz.zhekougame.utils.GlideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation: scales the image, keeping its ratio, to fit in maxWidth x maxHeight, and
 * rounds its corners with the radii top-left, top-right, bottom-right, bottom-left (px).
 */
public class GlideRoundTransformScaleImageFourRadius extends BitmapTransformation {

    /**
     * The radii are px of the output bitmap and are applied after scaling, so they do not shrink
     * or grow with the image.
     */
    private float mFloatRadiusTopLeft;
    private float mFloatRadiusTopRight;
    private float mFloatRadiusBottomRight;
    private float mFloatRadiusBottomLeft;
    private float mFloatMaxWidth;
    private float mFloatMaxHeight;

    public GlideRoundTransformScaleImageFourRadius(Context context, float radiusTopLeft, float radiusTopRight,
                                                   float radiusBottomRight, float radiusBottomLeft,
                                                   float maxWidth, float maxHeight) {
        super(context);
        mFloatRadiusTopLeft = radiusTopLeft;
        mFloatRadiusTopRight = radiusTopRight;
        mFloatRadiusBottomRight = radiusBottomRight;
        mFloatRadiusBottomLeft = radiusBottomLeft;
        mFloatMaxWidth = maxWidth;
        mFloatMaxHeight = maxHeight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The smaller ratio wins, so the result fits both bounds and may enlarge as well as
        // shrink. A 400x200 source with max 100x100 gives scale 0.25 and a 100x50 result; a 50x50
        // source gives scale 2 and 100x100. outWidth and outHeight are not used.
        float scale = Math.min(mFloatMaxWidth / toTransform.getWidth(), mFloatMaxHeight / toTransform.getHeight());
        // Rounding can reach 0 for a very thin image, so each side is clamped to at least 1 px.
        int width = Math.max(1, Math.round(toTransform.getWidth() * scale));
        int height = Math.max(1, Math.round(toTransform.getHeight() * scale));

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Worked out again from the rounded integer size, not from scale, so the image fills the
        // bitmap exactly after rounding.
        matrix.setScale(width * 1.0f / toTransform.getWidth(), height * 1.0f / toTransform.getHeight());
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);

        Path path = new Path();
        // The eight values are the x and y radius of each corner, clockwise from top-left, so each
        // corner is a quarter circle. Pixels outside the path are not drawn.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{
                mFloatRadiusTopLeft, mFloatRadiusTopLeft,
                mFloatRadiusTopRight, mFloatRadiusTopRight,
                mFloatRadiusBottomRight, mFloatRadiusBottomRight,
                mFloatRadiusBottomLeft, mFloatRadiusBottomLeft}, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public String getId() {
        return "GlideRoundTransformScaleImageFourRadius(" + mFloatRadiusTopLeft + "," + mFloatRadiusTopRight + ","
                + mFloatRadiusBottomRight + "," + mFloatRadiusBottomLeft + "," + mFloatMaxWidth + "," + mFloatMaxHeight + ")";
    }
}
