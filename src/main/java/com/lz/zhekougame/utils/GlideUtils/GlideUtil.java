/*
 * Static helpers that wrap Glide 3 request chains. Each one starts from Glide.with(context), picks
 * a source, switches to asBitmap() where a BitmapTransformation must run, and ends in into(). The
 * rounded variants override the target size to width x height and pass the same numbers to
 * GlideRoundTransformScaleImageFourRadius. The circle and blur variants use the private transforms
 * below, which draw into a pooled or new bitmap and leave the input untouched.
 */
package com.lz.zhekougame.utils.GlideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image loading into ImageViews (Glide 3). Sizes and radii are in px.
 */
public class GlideUtil {

    /**
     * Gets the same arguments Glide passed to onResourceReady, after the drawable is already shown
     * in the view.
     */
    public interface IOnLoadSuccess {
        void onsuccess(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation);
    }

    public static void loadBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the image at its own size, shows it in imageView, then calls onLoadSuccess (which may
     * size the view from the drawable's intrinsic size).
     */
    public static void loadBitmap(Context context, final ImageView imageView, String url, final IOnLoadSuccess onLoadSuccess) {
        // A SimpleTarget built with no size asks Glide for the image's original size, not the
        // view's size.
        Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                imageView.setImageDrawable(resource);
                // An animated drawable is set to loop forever and started here, because a plain
                // target does not start it.
                if (resource.isAnimated()) {
                    resource.setLoopCount(GlideDrawable.LOOP_FOREVER);
                    resource.start();
                }
                if (onLoadSuccess != null) {
                    onLoadSuccess.onsuccess(resource, glideAnimation);
                }
            }
        });
    }

    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).asBitmap().transform(new CircleTransform(context)).into(imageView);
    }

    /**
     * A size x size image with all four corners rounded by radius.
     */
    public static void loadRoundBitmap(Context context, ImageView imageView, String url, int radius, int size) {
        // One radius is used for all four corners and size for both bounds. With size 100, a
        // 200x100 image comes out 100x50, with the same radius on every corner.
        loadFourRoundBitmap(context, imageView, url, radius, radius, radius, radius, size, size);
    }

    /**
     * A resource image fitted in width x height, corners top-left, top-right, bottom-right,
     * bottom-left rounded by r1..r4.
     */
    public static void loadRoundBitmap(Context context, ImageView imageView, int resId, int r1, int r2, int r3, int r4, int width, int height) {
        // override sets width x height as the target size Glide passes in. The transformation
        // ignores that and fits the image to its own copy of the same bounds.
        Glide.with(context).load(resId).asBitmap().override(width, height)
                .transform(new GlideRoundTransformScaleImageFourRadius(context, r1, r2, r3, r4, width, height))
                .into(imageView);
    }

    /**
     * The image fitted in width x height, corners top-left, top-right, bottom-right, bottom-left
     * rounded by r1..r4.
     */
    public static void loadFourRoundBitmap(Context context, ImageView imageView, String url, int r1, int r2, int r3, int r4, int width, int height) {
        // Same chain as the resource variant above; only the source differs.
        Glide.with(context).load(url).asBitmap().override(width, height)
                .transform(new GlideRoundTransformScaleImageFourRadius(context, r1, r2, r3, r4, width, height))
                .into(imageView);
    }

    /**
     * The image shrunk by sampling and blurred with radius (px of the shrunk image).
     */
    public static void loadBitmapBlur(Context context, ImageView imageView, String url, int radius, int sampling) {
        // The radius applies after shrinking. With sampling 4 and radius 5, each output pixel
        // averages 11 shrunk pixels per axis, about 44 source pixels.
        Glide.with(context).load(url).asBitmap().transform(new BlurTransform(context, radius, sampling)).into(imageView);
    }

    /**
     * The centre square of the image, cut to a circle.
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The shorter side: a 300x200 image gives 200.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Shifting by half the difference centres the source. For 300x200 the shift is (-50,
            // 0), so the middle 200 columns land in the square.
            matrix.setTranslate((size - toTransform.getWidth()) / 2f, (size - toTransform.getHeight()) / 2f);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setShader(shader);
            // The circle fills the square edge to edge; the square's corners are not drawn.
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            // A constant id, because this transform has no settings to tell apart.
            return "GlideUtil.CircleTransform";
        }
    }

    /**
     * Box blur (a horizontal and a vertical pass) of the image shrunk by mIntSampling.
     */
    private static class BlurTransform extends BitmapTransformation {

        private int mIntRadius;
        /**
         * The constructor clamps this to at least 1, so the divisions in transform never divide by
         * zero.
         */
        private int mIntSampling;

        BlurTransform(Context context, int radius, int sampling) {
            super(context);
            mIntRadius = radius;
            mIntSampling = Math.max(1, sampling);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Integer division with a floor of 1: a 1000x10 image with sampling 16 gives 62x1.
            int width = Math.max(1, toTransform.getWidth() / mIntSampling);
            int height = Math.max(1, toTransform.getHeight() / mIntSampling);
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            // Scales the canvas by the ratio of the rounded sizes, so the whole source is drawn
            // into the small bitmap with filtering.
            canvas.scale(width * 1.0f / toTransform.getWidth(), height * 1.0f / toTransform.getHeight());
            canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

            // The first pass reads pixels and writes temp transposed (height x width). The second
            // pass reads temp and transposes back into pixels, so the vertical blur also runs as a
            // row pass and pixels ends in width x height layout again.
            int[] pixels = new int[width * height];
            int[] temp = new int[width * height];
            result.getPixels(pixels, 0, width, 0, 0, width, height);
            blurRowsTransposed(pixels, temp, width, height, mIntRadius);
            blurRowsTransposed(temp, pixels, height, width, mIntRadius);
            result.setPixels(pixels, 0, width, 0, 0, width, height);
            return result;
        }

        /**
         * Blurs each row of src (width x height) and writes it as a column of dst (height x width).
         */
        private static void blurRowsTransposed(int[] src, int[] dst, int width, int height, int radius) {
            // The window is 2r+1 pixels wide; radius 0 gives div 1 and copies every pixel
            // unchanged.
            int div = radius * 2 + 1;
            for (int y = 0; y < height; y++) {
                int row = y * width;
                int a = 0, r = 0, g = 0, b = 0;
                // Seeds the sums for the window centred on x = 0. Indices past the edges are
                // clamped, so edge pixels count more than once: radius 2 sums p0, p0, p0, p1, p2.
                for (int i = -radius; i <= radius; i++) {
                    int p = src[row + Math.min(Math.max(i, 0), width - 1)];
                    // Uses >>> for alpha so the top byte comes out unsigned, 0 to 255.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                for (int x = 0; x < width; x++) {
                    // Writes the average for x, then slides the window: it takes out the pixel at
                    // x-radius and adds the one at x+radius+1, both clamped to the row. The
                    // division truncates each channel.
                    dst[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                    int pOut = src[row + Math.max(x - radius, 0)];
                    int pIn = src[row + Math.min(x + radius + 1, width - 1)];
                    a += (pIn >>> 24) - (pOut >>> 24);
                    r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                    g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                    b += (pIn & 0xff) - (pOut & 0xff);
                }
            }
        }

        @Override
        public String getId() {
            // Both settings go into the id, so different radius or sampling values are cached
            // apart.
            return "GlideUtil.BlurTransform(" + mIntRadius + "," + mIntSampling + ")";
        }
    }
}
