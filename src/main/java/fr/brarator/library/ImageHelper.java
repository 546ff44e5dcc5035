package fr.brarator.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public class ImageHelper {

    /** Longest side, in pixels, of the bitmaps getThumbnail returns. */
    private static final int THUMBNAIL_SIZE = 1024;

    private ImageHelper() {
    }

    /**
     * Decodes the image at uri (content: or file:) through the content resolver, downscaled by a
     * power of two so that its longest side is at most THUMBNAIL_SIZE. Returns null when the data
     * is not an image.
     */
    public static Bitmap getThumbnail(Uri uri, Context context) throws IOException {
        // Two passes over the same uri: the first reads only the size, and the second decodes at
        // the sample size worked out from it.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With this flag decodeStream returns no bitmap and only fills outWidth and outHeight.
        bounds.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, bounds);
        input.close();
        // A stream that is not an image leaves the sizes at -1.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        // Halves until the longest side fits. For example, 4000 px gives 2000, then 1000 ≤ 1024,
        // so sampleSize is 4.
        while (longest / sampleSize > THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // The first stream was consumed by the bounds pass, so the uri is opened again.
        input = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }

    /**
     * The bitmap as JPEG (quality 75), in Base64 on one line.
     */
    public static String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 75, out);
        // NO_WRAP keeps the text on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
