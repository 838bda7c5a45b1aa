/*
 * Reads a bundled asset file into a string for callers that need its text.
 */
package com.example.android_vpn;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActivityUtil {

    /**
     * Reads the named asset as text, such as the MSA cert that MyApplication hands to InitCert.
     * A missing asset is logged and gives "".
     */
    public static String loadPemFromAssetFile(Context context, String assetFile) {
        try (InputStream in = context.getAssets().open(assetFile)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until read returns -1 at end of stream, so an asset of
            // any size is read whole.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decodes the bytes as UTF-8. An IOException from open, read or decoding falls to the
            // catch below.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("ActivityUtil", "loadPemFromAssetFile: " + assetFile, e);
            return "";
        }
    }
}
