package com.mc.headphones;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import storage.DriveFileResult;

/**
 * Shares the app's own files (cache, files and external files directories, see
 * res/xml/provider_paths.xml) with other apps through content uris.
 */
public class GenericFileProvider extends FileProvider {

    private static String getAuthority(final Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getFileUri(final Context context, final File file) {
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }

    public static Uri getUri(final Context context, final File file) {
        return getFileUri(context, file);
    }

    public static Uri getUriForFile(final Context context, final File file) {
        return getFileUri(context, file);
    }

    /**
     * A local file goes through this provider; a document in the picked folder already has a
     * content uri.
     */
    public static Uri getResultUri(final Context context, final DriveFileResult result) {
        if (result.getFile() != null) {
            return getFileUri(context, result.getFile());
        }
        return result.getUri();
    }
}
