package com.ixtafen.wordgame.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public class AppUtils {

    /**
     * Java deserialization of the given bytes. Returns null if reading throws.
     */
    public static Object deserialize(byte[] bytes) {
        Object object = null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            object = in.readObject();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The app's versionName from the PackageManager, or "" if the package is not found.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
