package com.torridex.commonlib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Formatting, list and file helpers shared by the screens.
 */
public class CommonUtils {
    /**
     * Seconds as mm:ss, e.g. 65 gives "01:05".
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Bytes as B, KB or MB, e.g. 1536 gives "1.5 KB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0));
    }

    /**
     * Index of item in list, -1 when it is absent.
     */
    public static int indexOf(List list, Object item) {
        return list.indexOf(item);
    }

    /**
     * Asks the media scanner to add the file, so other media apps see it.
     */
    public static void scanMediaFile(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * The external storage folder, ending with a separator.
     */
    public static String getRootPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
