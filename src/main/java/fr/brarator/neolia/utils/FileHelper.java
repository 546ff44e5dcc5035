package fr.brarator.neolia.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Saves the files that downloads answer in base64 (receipts, notices, terms of use, claim
 * attachments) and opens them in a viewer app, and copies the files pickers hand back.
 */
public class FileHelper {

    private static final String TAG = "FileHelper";

    /**
     * Decodes base64 into fileName in the app's files dir, replacing any earlier file of that
     * name, then asks for a viewer through the app's FileProvider. Despite the name, ".jpg" names
     * (follow attachments) are written the same way and opened as images.
     */
    public static void base64DecodePdf(Context ctx, String fileName, String base64) {
        File file = new File(ctx.getFilesDir(), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Base64.DEFAULT accepts line breaks in the input. Malformed base64 throws
            // IllegalArgumentException, which this catch does not handle.
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } catch (IOException e) {
            Logr.e(TAG, "cannot write " + fileName + ": " + e.getMessage());
            // No viewer is started for a file that failed to write.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        // The authority must match the provider declared in the manifest, with the files dir among
        // its paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(ctx, "fr.brarator.neolia.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Any name not ending in .pdf, whatever its case, is sent as image/jpeg.
        intent.setDataAndType(uri, fileName.toLowerCase().endsWith(".pdf") ? "application/pdf" : "image/jpeg");
        // NEW_TASK because ctx may not be an activity; the read grant lets the viewer open the
        // app's private file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a viewer the file stays saved and the user is shown nothing.
            Logr.e(TAG, "no viewer for " + fileName);
        }
    }

    /**
     * Copies what a picker's Uri holds (a content Uri, or a file Uri) through the content resolver
     * into the app's cache dir, named after the last segment of the Uri's path, and returns that
     * file.
     */
    public static File copyToCache(Context ctx, Uri uri) throws IOException {
        // A path ending ".../IMG_1.jpg" gives cache file "IMG_1.jpg"; two picks whose paths end
        // alike share one file, and the later overwrites it.
        File file = new File(ctx.getCacheDir(), new File(uri.getPath()).getName());
        try (InputStream in = ctx.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(file)) {
            // 4 KB chunks. Try-with-resources closes both streams even when a read throws.
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
        }
        return file;
    }
}
