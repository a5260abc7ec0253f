/*
 * Singleton gateway for HTTP work. get and post wrap a URL and its parameters in a JsonRequest,
 * and load starts an ImageRequest; these come back through submit or submitImage. Both run the
 * fetch on a shared pool of three threads and hand the result to deliver, which posts to the main
 * looper. Images are decoded, then resized or cropped by shape, and kept in an in-memory LRU cache
 * keyed by ImageRequest.key, so a cache hit completes at once on the caller's thread.
 */
package com.calrito.lib.kit.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import com.calrito.lib.kit.network.action.Action;
import com.calrito.lib.kit.network.http.UrlConnectionClient;
import com.calrito.lib.kit.network.request.ImageRequest;
import com.calrito.lib.kit.network.request.JsonRequest;
import com.calrito.lib.kit.network.request.ParamRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests and loads images off the main thread; every outcome is delivered on the main
 * thread.
 */
public class PuzzNetworkService {

    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    private static PuzzNetworkService singleton;

    private final UrlConnectionClient client;
    /**
     * Three workers are shared by requests and image loads; further tasks wait in the pool's
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<Object>();
    /**
     * Bounded by bytes, not entries: sizeOf counts each bitmap's getByteCount, so the 8 MiB cap
     * holds, for example, eight 512x512 ARGB_8888 images of 1 MiB each.
     */
    private final LruCache<String, Bitmap> images = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private PuzzNetworkService(Context context) {
        client = new UrlConnectionClient(context);
    }

    public static PuzzNetworkService instance(Context context) {
        synchronized (PuzzNetworkService.class) {
            if (singleton == null) {
                // The application context is kept, so passing an activity does not hold it for the
                // life of the singleton; the context passed on any later call is ignored.
                singleton = new PuzzNetworkService(context.getApplicationContext());
            }
            return singleton;
        }
    }

    public ReferenceQueue<Object> getReferenceQueue() {
        return referenceQueue;
    }

    public JsonRequest get(String url, Map<String, String> params, Map<String, List<String>> headers) {
        return new JsonRequest(this, new ParamRequest(url, false, params, headers, null));
    }

    public JsonRequest post(String url, Map<String, String> params, Map<String, List<String>> headers,
                            Map<String, String> files) {
        return new JsonRequest(this, new ParamRequest(url, true, params, headers, files));
    }

    public ImageRequest load(String url) {
        return new ImageRequest(this, url);
    }

    /**
     * Sends the action's request; a null or failed response reaches the action as error().
     */
    public void submit(final Action<?, String> action) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    response = action.getData().isPost() ? client.post(action.getData()) : client.get(action.getData());
                } catch (Exception e) {
                    Log.w("PuzzNetworkService", action.getKey(), e);
                }
                deliver(action, response, LoadedFrom.NETWORK);
            }
        });
    }

    /**
     * Drops the cached copy of this image in this shape.
     */
    public void forget(ImageRequest request) {
        images.remove(request.key());
    }

    public void submitImage(final ImageRequest request, final Action<?, Bitmap> action) {
        // A cache hit calls complete directly on the calling thread without going through deliver,
        // so the cancel check does not apply there.
        Bitmap cached = images.get(request.key());
        if (cached != null) {
            action.complete(cached, LoadedFrom.MEMORY);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = shape(decode(request.getUrl()), request);
                } catch (Exception e) {
                    Log.w("PuzzNetworkService", request.getUrl(), e);
                }
                // Only decoded bitmaps are cached, so a failed image is fetched again on the next
                // request.
                if (bitmap != null) {
                    images.put(request.key(), bitmap);
                }
                deliver(action, bitmap, LoadedFrom.NETWORK);
            }
        });
    }

    private <O> void deliver(final Action<?, O> action, final O result, final LoadedFrom from) {
        // Posting to the main looper makes every callback from the worker threads run on the UI
        // thread. A cancelled action is dropped here, after the work has already been done.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (action.isCancelled()) {
                    return;
                }
                if (result == null) {
                    action.error();
                } else {
                    action.complete(result, from);
                }
            }
        });
    }

    private static Bitmap decode(String url) throws IOException {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (url.startsWith("file://")) {
            return BitmapFactory.decodeFile(url.substring("file://".length()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15 * 1000);
        connection.setReadTimeout(20 * 1000);
        try {
            // A status of 300 or above yields null, and so error().
            if (connection.getResponseCode() >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            byte[] bytes = out.toByteArray();
            // The whole body is buffered before decoding; decodeByteArray returns null for data it
            // cannot read, which reaches the action as an error.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } finally {
            connection.disconnect();
        }
    }

    private static Bitmap shape(Bitmap bitmap, ImageRequest request) {
        if (bitmap == null) {
            return null;
        }
        if (request.getWidth() > 0 && request.getHeight() > 0) {
            // Scaling happens only when both sizes are positive, and the aspect ratio is not kept:
            // a 400x200 source asked for 100x100 is stretched.
            bitmap = Bitmap.createScaledBitmap(bitmap, request.getWidth(), request.getHeight(), true);
        }
        if (!request.isRound()) {
            return bitmap;
        }
        // The circle's diameter is the shorter side, e.g. 60 for a 100x60 bitmap, filled from the
        // bitmap's top-left area through the clamped shader. The ARGB_8888 output leaves the
        // corners transparent.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }
}
