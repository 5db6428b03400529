/*
 * Copies a bundled asset into the application's files folder and marks it executable, so the CDN
 * manager's files can be run from there. A copy is skipped when the file already exists and
 * overwriting is not asked for. Any failure is logged and reported as false rather than thrown.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares the files of the CDN manager in the application's files folder.
 */
public final class CdnCtrl {
    private static final String TAG = "CdnCtrl";

    /**
     * Copies an asset to a path under the files folder.
     *
     * @param overwrite false keeps a file that is already there
     * @return true when the file is in place
     */
    public static boolean copyAssetsFile(Context context, String assetName, String destPath, boolean overwrite) {
        // destPath is taken relative to the files folder, so "bin/x" lands under
        // getFilesDir()/bin/x.
        File dest = new File(context.getFilesDir(), destPath);
        // An existing file counts as in place without being checked, so a partly copied file stays
        // unless overwrite is true.
        if (dest.exists() && !overwrite) {
            return true;
        }
        try {
            InputStream in = context.getAssets().open(assetName);
            OutputStream out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the asset, so the loop stops there; a zero-length read
            // also ends it.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // The execute bit is set after the data is complete and closed, so the file is never
            // runnable while half written.
            dest.setExecutable(true);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "copyAssetsFile() " + assetName + " failed", e);
            return false;
        }
    }
}
