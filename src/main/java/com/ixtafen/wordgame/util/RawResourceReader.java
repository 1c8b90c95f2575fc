/*
 * Reads a raw resource into a byte array sized from available() and filled by a single read call.
 * Any exception is printed and yields null, so callers must check the result.
 */
package com.ixtafen.wordgame.util;

import android.content.Context;

import java.io.InputStream;

public class RawResourceReader {

    public static byte[] readRawResource(Context context, int resourceId) {
        byte[] buffer = null;
        try {
            android.content.res.Resources resources = context.getResources();
            try (InputStream inputStream = resources.openRawResource(resourceId)) {
                int size = inputStream.available();
                buffer = new byte[size];
                inputStream.read(buffer);
            }
        } catch (Exception ioe) {
            ioe.printStackTrace();
            buffer = null;
        }
        return buffer;
    }

}
