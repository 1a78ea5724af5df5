/*
 * Shared helpers for the gallery screens: a connectivity check, a plain-text share through a
 * chooser, and an image loader. The loader fetches the URL on a new worker thread and posts the
 * bitmap back through the main looper. The view's tag holds the URL it last asked for, and that
 * tag decides whether a late result is still wanted. Because loadImage touches the view at once,
 * it has to be called on the main thread.
 */
package com.renratia.world.life.free.bocatoca;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Apdapter_Load_Image {
    // Taps on gallery cells, shared by the three screens: every second one goes through an ad.
    public static int count = 0;

    /**
     * Gives false when there is no active network at all, so a missing network counts the same as
     * a disconnected one.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void share_Application(String text, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    // Reads the image off the main thread and sets it on the view on the main thread, unless the
    // view has since been given another URL (a recycled grid cell).
    public static void loadImage(String url, ImageView view) {
        view.setTag(url);
        // Clears the old picture at once, so a reused cell doesn't go on showing the previous
        // URL's image while this one loads.
        view.setImageDrawable(null);
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e("Apdapter_Load_Image", "cannot load " + url, e);
            }
            // A read or decode failure leaves null, which is still posted and leaves the view
            // blank. The copy into a final local is what lets the posted lambda use it.
            Bitmap loaded = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (url.equals(view.getTag())) view.setImageBitmap(loaded);
            });
        }).start();
    }
}
