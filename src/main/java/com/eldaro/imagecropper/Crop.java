package com.eldaro.imagecropper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops an image without a crop screen: start() reads the source, turns it upright, cuts the
 * centre square when asked, writes it as JPEG to the output Uri and hands the activity's
 * onActivityResult request code 6709 with RESULT_OK and the output Uri under
 * MediaStore.EXTRA_OUTPUT ("output"). Nothing is delivered when the crop fails.
 */
public class Crop {

    private static final String TAG = "Crop";
    public static final int REQUEST_CROP = 6709;
    /** The source is read at no more than about this size on its shorter side. */
    private static final int MAX_SIZE = 1024;

    private Uri source;
    private Uri output;
    private boolean square;

    public Crop(Uri source) {
        this.source = source;
    }

    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    public Crop asSquare() {
        square = true;
        return this;
    }

    public void start(Activity activity) {
        try {
            Bitmap bitmap = decode(activity);
            if (bitmap == null) {
                Log.e(TAG, "Cannot read " + source);
                return;
            }
            if (square) {
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                        (bitmap.getHeight() - size) / 2, size, size);
            }
            OutputStream out = activity.getContentResolver().openOutputStream(output);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            Intent data = new Intent();
            data.putExtra(MediaStore.EXTRA_OUTPUT, output);
            activity.createPendingResult(REQUEST_CROP, data,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT)
                    .send(Activity.RESULT_OK);
        } catch (Exception e) {
            Log.e(TAG, "Crop failed", e);
        }
    }

    /** Reads the source scaled down by a power of two and turned as its EXIF orientation says. */
    private Bitmap decode(Activity activity) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(source);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = activity.getContentResolver().openInputStream(source);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        in = activity.getContentResolver().openInputStream(source);
        try {
            degrees = new ExifInterface(in).getRotationDegrees();
        } catch (IOException e) {
            // no EXIF: keep the image as it is
        } finally {
            in.close();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
