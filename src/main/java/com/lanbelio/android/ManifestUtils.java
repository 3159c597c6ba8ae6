/*
 * Reads a single meta-data string declared for this application in its manifest.
 */
package com.lanbelio.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanbelio.AndroidBaseLibrary;

public class ManifestUtils {

    public static final String TAG = "ManifestUtils";
    public static String getMeta(String name) {
        Context appContext = AndroidBaseLibrary.getContext();
        PackageManager packageManager = appContext.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.
                    getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle!=null){
               // Bundle.getString gives null when the key is missing or holds a non-string value,
               // so a meta-data value stored as another type reads as null.
               return bundle.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
