// Placeholder until issue 8 (publishing) lands its own class: on merge, take issue 8's version.
package com.norrolix.suishi.util;

import android.content.Context;
import android.net.Uri;

public class FileUtil {
    public static String getFilePathFromUri(Context context, Uri uri) {
        return uri.getPath();
    }
}
