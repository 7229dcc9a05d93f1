/*
 * Static helpers used when a file or photo is attached to a post. They make an empty file for the
 * camera to write into, turn a file or content URI into a local path, work out a MIME type, and
 * decode an image scaled to fit a size limit. They share no state. Content URIs are resolved
 * through a ContentResolver: the MIME lookup takes it from the application context, and the other
 * methods take it from the Context they are given.
 */
package com.dalmenia.dalmenia.refactor.tools.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dalmenia.dalmenia.DalmeNiaApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers for attaching files and photos to posts.
 */
public class FileUploadUtils {

    private static final String ANY_TYPE = "*/*";

    /**
     * A new empty JPEG file in the public pictures folder, named by the current time, for the
     * camera to write a photo into.
     */
    public static File createImageFile() throws IOException {
        // Locale.US keeps the stamp in ASCII digits whatever the device's locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs runs only when the folder is missing, and a failure surfaces as this IOException
        // rather than inside createTempFile.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("cannot create " + storageDir);
        }
        // createTempFile puts a random part between the prefix and the suffix and creates the file
        // empty, so two calls in the same second still get different files.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * The MIME type of a file path or URI string, e.g. "image/png" for "/a/b.png". A content URI
     * is asked of its provider. Never null: an unknown type gives the wildcard ANY_TYPE.
     */
    @NonNull
    public static String getMimeType(String path) {
        String type = null;
        // The check is case-sensitive and needs the exact "content:" prefix; any other string, a
        // file URI included, is judged by its extension.
        if (path != null && path.startsWith(ContentResolver.SCHEME_CONTENT + ":")) {
            type = DalmeNiaApp.getAppContext().getContentResolver().getType(Uri.parse(path));
        } else if (path != null) {
            String extension = getExtension(path);
            if (!TextUtils.isEmpty(extension)) {
                // Android's extension table is asked first; the JDK's file-name table is asked
                // second, with a made-up name that carries only the extension.
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (type == null) {
                    type = URLConnection.guessContentTypeFromName("file." + extension);
                }
            }
        }
        return type != null ? type : ANY_TYPE;
    }

    /**
     * A file path from a path or file URI string: the "file://" prefix is dropped and escapes
     * such as "%20" are decoded.
     */
    public static String getCorrectedPath(String path) {
        if (path == null) {
            return null;
        }
        String filePrefix = ContentResolver.SCHEME_FILE + "://";
        String corrected = path.startsWith(filePrefix) ? path.substring(filePrefix.length()) : path;
        return Uri.decode(corrected);
    }

    /**
     * The file system path behind a file or content URI, or null when the provider does not tell
     * one.
     */
    @Nullable
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        // DocumentsContract exists from KitKat on, so older devices go straight to the plain
        // data-column query below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids look like "primary:Download/a.pdf" or "image:42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (split.length < 2) {
                return null;
            }
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume is mapped: "primary:Download/a.pdf" becomes the
                    // external storage directory plus "/Download/a.pdf", and ids of other volumes
                    // give null.
                    return "primary".equalsIgnoreCase(split[0])
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.media.documents":
                    Uri mediaUri;
                    // For "image:42", row 42 of the media store's image table is queried; document
                    // types other than image, video and audio give null.
                    if ("image".equals(split[0])) {
                        mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        return null;
                    }
                    try {
                        return getDataColumn(context, ContentUris.withAppendedId(mediaUri, Long.parseLong(split[1])));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                default:
                    return null;
            }
        }
        // A content URI that is not a document, or any content URI on an older device, is asked
        // for its data column directly.
        return getDataColumn(context, uri);
    }

    /**
     * Decodes the image behind the URI scaled down, keeping its proportions, to fit within
     * maxWidth by maxHeight. A smaller image keeps its size.
     */
    @NonNull
    public static Bitmap resize(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first decode reads only the size. It uses up the stream, which is why the URI is
        // opened again below.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // Data that is not an image leaves the size non-positive.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }

        // Decodes at the largest power-of-two reduction that still covers the target size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // For a 4000 x 3000 image with a 1000 x 1000 limit, one halving gives 2000 x 1500, so
        // inSampleSize becomes 2. The next halving would give a height of 750, below the limit, so
        // the loop stops there.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        try (InputStream in = resolver.openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("cannot decode " + uri);
        }

        // Continuing that example, min(1000 / 2000, 1000 / 1500) = 0.5 gives 1000 x 750, keeping
        // the 4:3 shape.
        float scale = Math.min((float) maxWidth / decoded.getWidth(), (float) maxHeight / decoded.getHeight());
        // A scale of 1 or more means the decoded image already fits, and it is returned without
        // being enlarged.
        if (scale >= 1) {
            return decoded;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded,
                Math.max(1, Math.round(decoded.getWidth() * scale)),
                Math.max(1, Math.round(decoded.getHeight() * scale)), true);
        // createScaledBitmap can return its source unchanged; recycling the source only when it is
        // a different bitmap keeps the returned bitmap usable.
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    /**
     * The extension after the last dot of the last path segment, lower-cased; "" when none.
     */
    private static String getExtension(String path) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "/a.b/c" gives "" while
        // "/a/b.PNG" gives "png".
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    @Nullable
    private static String getDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor and also accepts a null one, which a query may
        // return.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            // A provider without a data column throws here.
        }
        return null;
    }
}
