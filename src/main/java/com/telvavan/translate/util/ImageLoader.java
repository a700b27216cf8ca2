/*
 * A cached bitmap is set at once. Otherwise one of three pooled threads downloads and downsamples
 * the picture, and the result is posted back to the main thread. The cache and the pool are static
 * and shared by every loader. The map from each view to its latest URL belongs to one loader and
 * decides whether a finished download may still be shown.
 */
package com.telvavan.translate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Loads a picture from a URL into an ImageView off the main thread, scaled down to a required
 * size and kept in a memory cache. The placeholder shows until the picture arrives or if it fails.
 */
public class ImageLoader {

    /**
     * Keyed by URL alone, so a URL decoded once at one size is served at that size to every later
     * request, whatever requiredSize it asks for.
     */
    private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new HashMap<ImageView, String>());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final int placeholderRes, final ImageView imageView,
                             final View progressView, final int requiredSize) {
        // Recorded before the cache check, so this view's newest URL wins over any download still
        // running for an older one.
        imageViews.put(imageView, url);
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(placeholderRes);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url, requiredSize);
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
                // Views may only be touched on the main thread, so the result goes through the
                // main looper's handler. The progress view hides whether or not a bitmap arrived.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressView != null) {
                            progressView.setVisibility(View.GONE);
                        }
                        // A view reused for another URL meanwhile keeps its newer picture.
                        if (bitmap != null && url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url, int requiredSize) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole body is buffered because it is decoded twice: once for the bounds and once
            // for the pixels.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            int scale = 1;
            // Doubles the scale while both sides would still reach requiredSize. For example,
            // 1000x800 with requiredSize 200: scale 2 gives 500x400 and 4 gives 250x200, but 8
            // would give 125x100, so inSampleSize is 4.
            while (bounds.outWidth / (scale * 2) >= requiredSize && bounds.outHeight / (scale * 2) >= requiredSize) {
                scale *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            // Returns null when the bytes are not a decodable image. For such data the bounds pass
            // leaves outWidth at -1, so the loop above never runs.
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            Timber.e(e, "Image could not be loaded");
            return null;
        }
    }
}
