/*
 * Turns a picked Uri into a readable file path. getPath works from the scheme and, for document
 * Uris, from the provider authority. queryData reads the media store's _data column. When no path
 * passes the canRead check, copyToCache streams the content into the cache. The three other public
 * methods only forward to getPath.
 */
package com.quadalio.payment.ui.activity.scan;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由 Uri 取得文件路径 (the gallery and document pickers answer with content Uris). A file Uri gives
 * its path; a media or document Uri gives the file the media store records for it; anything else
 * (cloud documents, files the app may not read directly) is copied into the cache and that copy's
 * path is returned. Null when the Uri is null or cannot be read.
 */
public final class UriPathUtils {

    private UriPathUtils() {
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File Uris need no lookup, and their path is returned without the readability check
        // applied further down.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Schemes other than file and content are neither resolved nor copied.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // The document id has the form type:rest; for example 'primary:DCIM/a.jpg' gives
            // split[0] 'primary' and split[1] 'DCIM/a.jpg'.
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        // Only the primary volume is mapped, to the external storage directory
                        // plus the relative part; other volumes leave path null and fall through
                        // to the copy.
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    break;
                case "com.android.providers.media.documents":
                    // The id prefix picks the media table, so 'image:42' queries the images table
                    // for _id 42; any prefix other than video or audio uses images.
                    Uri base = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    if (split.length > 1) {
                        path = queryData(context, base, "_id=?", new String[]{split[1]});
                    }
                    break;
                case "com.android.providers.downloads.documents":
                    if (docId.startsWith("raw:")) {
                        path = docId.substring(4);
                    } else if (docId.matches("\\d+")) {
                        path = queryData(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                    }
                    break;
                default:
                    break;
            }
        } else {
            path = queryData(context, uri, null, null);
        }
        // A null path, or one naming a file this app cannot read, is not returned; the content is
        // copied instead.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    /**
     * Returns the first row's _data value, or null when there is no cursor, no row or no such
     * column.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            // A provider without a _data column, or one that refuses the query.
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The millisecond timestamp gives successive copies distinct names in the cache directory.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            // On a failed or refused read the partly written copy is deleted, so no broken file
            // path is returned.
            file.delete();
            return null;
        }
    }
}
