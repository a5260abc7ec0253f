// Stand-in for the com.lidroid.xutils.HttpUtils SDK class: downloads a URL to a file over HTTP on a background thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Callbacks come on the main thread: onLoading as bytes arrive, then onSuccess or onFailure. */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        // This download returns nothing and never calls onStart, unlike xUtils, whose download
        // returns an HttpHandler that can cancel the transfer and calls onStart before any bytes
        // arrive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                Runnable done;
                try {
                    fetch(url, file, callBack);
                    done = new Runnable() {
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    };
                } catch (final Exception e) {
                    file.delete();
                    done = new Runnable() {
                        public void run() {
                            callBack.onFailure(new HttpException(e.getMessage(), e), String.valueOf(e.getMessage()));
                        }
                    };
                }
                main.post(done);
            }
        }, "HttpUtils-download").start();
    }

    private void fetch(String url, File file, final RequestCallBack<File> callBack) throws IOException {
        URL u = new URL(url);
        HttpURLConnection conn;
        int status;
        // Redirects are followed by hand, as HttpURLConnection will not cross from http to https.
        for (int redirects = 0; ; redirects++) {
            conn = (HttpURLConnection) u.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            status = conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            if (status < 300 || status > 399 || status == 304 || location == null || redirects >= 5) {
                break;
            }
            conn.disconnect();
            u = new URL(u, location);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
            }
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            String length = conn.getHeaderField("Content-Length");
            final long total = length == null ? -1 : Long.parseLong(length.trim());
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[16 * 1024];
            long current = 0;
            long lastReport = 0;
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                current += n;
                if (SystemClock.uptimeMillis() - lastReport >= 200 || current == total) {
                    lastReport = SystemClock.uptimeMillis();
                    final long sofar = current;
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onLoading(total, sofar, false);
                        }
                    });
                }
            }
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
    }
}
