/*
 * Downloads a URL with OkHttp on a background thread and streams the body into a file in the
 * shared pictures directory. A URL OkHttp rejects, a network error, a non-2xx status and an IO
 * error while writing each post one failure runnable to the main thread. Success reports the path
 * from the download thread.
 */
package com.landeno.bucketdiagram.download;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves the file at a URL into the device's pictures folder.
 */
public class DownloadUtil {

    public static void startDownload(final Activity context, final String url, final DownLoadCompleteListener listener) {
        final Runnable failure = new Runnable() {
            @Override
            public void run() {
                listener.onFailure();
            }
        };
        Request request;
        try {
            // Request.Builder.url throws for a malformed URL or for a scheme other than http or
            // https.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            context.runOnUiThread(failure);
            return;
        }
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                context.runOnUiThread(failure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply such as 404 becomes an IOException, so it takes the same
                        // failure path.
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    dir.mkdirs();
                    String name = Uri.parse(url).getLastPathSegment();
                    // A path ending in /a/b.gif saves as b.gif and replaces any file of that name;
                    // with no last segment, the name is the current time in milliseconds plus
                    // .png.
                    File file = new File(dir, TextUtils.isEmpty(name) ? System.currentTimeMillis() + ".png" : name);
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    listener.onDownLoadComplete(file.getAbsolutePath());
                } catch (IOException e) {
                    context.runOnUiThread(failure);
                } finally {
                    // Closing the response in finally releases the connection on success and on
                    // failure.
                    response.close();
                }
            }
        });
    }
}
