package ru.pelraro.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

import ru.pelraro.util.log.Log;

/**
 * Loads an account's remote images: fetches the URL off the main thread, decodes it no larger than
 * needed for the given size and hands the bitmap to the target on the main thread.
 */
public class ImageLoader {
    private static final Log LOG = Log.getLog(ImageLoader.class);

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    ImageLoader(ExecutorService executor) {
        this.executor = executor;
    }

    /** onError (may be null) runs on the main thread when the image can't be had. */
    public void loadImage(String url, PreviewImageTarget target, int width, int height, Context context,
            Runnable onError) {
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = fetch(url, width, height);
            } catch (IOException e) {
                LOG.e("image " + url + " failed", e);
            }
            Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (result != null) {
                    target.onResourceReady(result, null);
                } else if (onError != null) {
                    onError.run();
                }
            });
        });
    }

    private static Bitmap fetch(String url, int width, int height) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            byte[] data = in.readAllBytes();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
                    && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } finally {
            connection.disconnect();
        }
    }
}
