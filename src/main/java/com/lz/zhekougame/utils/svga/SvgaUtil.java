/*
 * Loads SVGA animations into an SVGAImageView, either from a URL or from the app's assets, using
 * the shared SVGAParser that initApplication sets up together with an HTTP response cache and a
 * file cache. Each load decodes asynchronously, then sets an SVGADrawable, starts the animation
 * and tags the view with the MD5 of the requested url. That tag lets a later call with the same
 * url skip decoding again. Decode errors are only logged; callers get no failure callback.
 */
package com.lz.zhekougame.utils.svga;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.text.TextUtils;
import android.util.Log;

import com.lz.zhekougame.interfac.IOnLoadSvgaSuccess;
import com.lz.zhekougame.utils.Md5Util;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARect;

import java.io.File;
import java.net.URL;

public class SvgaUtil {

    /**
     * Application初始化执行
     */
    public static void initApplication(Context context) {
        if (context == null) {
            return;
        }
        try {
            // 安装 HTTP 缓存
            HttpResponseCache.install(new File(context.getCacheDir(), "http"), 1024 * 1024 * 128);
            SVGACache.INSTANCE.onCreate(context, SVGACache.Type.FILE);
            /**
             * init player
             */
            SVGAParser.Companion.shareParser().init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void loadSvga(final Context context, final String url, final SVGAImageView svgaImageView) {
        loadSvga(context, url, svgaImageView, null);
    }

    public static void loadSvga(final Context context, final String url, final SVGAImageView svgaImageView,
                                final IOnLoadSvgaSuccess iOnLoadSvgaSuccess) {
        if (context == null || svgaImageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Skips work only when the view already shows a drawable and its tag equals the MD5 of
        // this exact url, query string included.
        Object tag = svgaImageView.getTag();
        if (svgaImageView.getDrawable() != null && tag != null && tag instanceof String) {
            String urlTag = (String) tag;
            if (Md5Util.MD5(url).equals(urlTag)) {//相等缓存图片，不用再去下载
                return;
            }
        }
        String urlFinal = url;
        if (url.contains("?")) {
            urlFinal = url.split("\\?")[0];
        }
        try {
            // A malformed url throws here and is caught, so nothing is shown.
            SVGAParser.Companion.shareParser().decodeFromURL(new URL(urlFinal),
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            if (videoItem == null || svgaImageView == null) {
                                return;
                            }
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            svgaImageView.setImageDrawable(drawable);
                            svgaImageView.startAnimation();
                            // The tag is set only after a successful decode, so a failed load
                            // leaves the previous tag in place.
                            svgaImageView.setTag(Md5Util.MD5(url));
                            // Width and height are floats and are truncated to whole pixels for
                            // the callback.
                            SVGARect videoSize = videoItem.getVideoSize();
                            if (iOnLoadSvgaSuccess != null) {
                                iOnLoadSvgaSuccess.onSuccess((int) videoSize.getWidth(),
                                        (int) videoSize.getHeight());
                            }
                        }

                        @Override
                        public void onError() {
                            Log.e("fewfew", "onError: ");
                        }
                    }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载本地svga动画
     */
    public static void loadLocalSvga(final Context context, final String url, final SVGAImageView svgaImageView) {
        // Passes 0 loops, which in SVGAPlayer means repeat without end.
        loadLocalSvga(context, url, svgaImageView, 0, null);
    }

    /**
     * 加载本地svga动画,并设置循环次数
     */
    public static void loadLocalSvga(final Context context, final String url, final SVGAImageView svgaImageView, int loops) {
        loadLocalSvga(context, url, svgaImageView, loops, null);
    }

    /**
     * 加载本地svga动画,并设置循环次数和回调
     */
    public static void loadLocalSvga(final Context context, final String url, final SVGAImageView svgaImageView, int loops, SVGACallback callback) {
        if (context == null || svgaImageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Object tag = svgaImageView.getTag();
        if (tag != null && tag instanceof String) {
            String urlTag = (String) tag;
            // The same-url skip applies only with loops <= 0; a positive loop count always decodes
            // again. Unlike the URL loader, this check does not require a drawable on the view.
            if (loops <= 0 && Md5Util.MD5(url).equals(urlTag)) {
                return;
            }
        }
        try {
            SVGAParser.Companion.shareParser().decodeFromAssets(url,
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            if (videoItem == null || svgaImageView == null) {
                                return;
                            }
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            svgaImageView.setImageDrawable(drawable);
                            svgaImageView.startAnimation();
                            svgaImageView.setTag(Md5Util.MD5(url));
                        }

                        @Override
                        public void onError() {
                            Log.e("fewfew", "onError11: ");
                        }
                    }, null);
            // Callback and loop count are applied to the view at call time, whether or not the
            // decode later succeeds.
            if (callback != null) {
                svgaImageView.setCallback(callback);
            }
            svgaImageView.setLoops(loops);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
