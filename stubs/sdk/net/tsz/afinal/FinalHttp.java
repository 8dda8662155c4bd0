/* Stand-in for the afinal library (not served by any registry): its HTTP client. A real POST with
 * HttpURLConnection (so the JVM proxy properties apply) on a worker thread; the callbacks run on the main thread. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends a POST on a daemon worker thread with HttpURLConnection: onStart is queued to the main
 * looper first, then the worker writes the AjaxParams body and reads the response or error stream
 * as UTF-8, then posts onSuccess for status 200, or onFailure with the status (0 if none arrived)
 * and the body or exception message.
 */
public class FinalHttp {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalHttp");
            t.setDaemon(true);
            return t;
        }
    });

    public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        WORKERS.execute(new Runnable() {
            public void run() {
                int status = 0;
                String body = null;
                Throwable error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", params.getContentType());
                    OutputStream out = conn.getOutputStream();
                    try {
                        params.writeTo(out);
                    } finally {
                        out.close();
                    }
                    status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? "" : read(in);
                    conn.disconnect();
                    if (status != 200) {
                        error = new IOException("HTTP " + status + " " + url);
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final int code = status;
                final String text = body;
                final Throwable t = error;
                main.post(new Runnable() {
                    public void run() {
                        if (t == null) {
                            callBack.onSuccess(text);
                        } else {
                            callBack.onFailure(t, code, text != null ? text : String.valueOf(t.getMessage()));
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
