/*
 * Gets device identifiers from the MdidSdkHelper SDK and hands them to an AppIdsUpdater.
 * initDeviceIds first loads a certificate from the app assets, then from a cached copy under
 * files/timi/, and if both fail it starts an asynchronous OkHttp download that also writes the
 * file into that same directory. It then sets the SDK timeout and calls InitSdk with this object
 * as listener. The certReady flag is shared between those steps and the download callback. On each
 * failure code the helper calls onSupport itself with an empty supplier, so the listener still
 * gets a result. onSupport stores the ids in DeviceInfoManager and passes "oaid:vaid" on.
 */
package com.aldator.timiclient.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import app.common.DeviceInfoManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OAIDHelper implements IIdentifierListener {
    private static final String TAG = "OAIDHelper";

    /**
     * Receives the combined id string built in onSupport.
     */
    public interface AppIdsUpdater {
        void onIdsValid(String ids);
    }

    public final AppIdsUpdater callbackListener;
    /**
     * Written by initDeviceIds and, on the OkHttp callback thread, by downloadCert.
     */
    public boolean certReady = false;
    /**
     * Passed to InitSdk as its debug flag, so it must be set before initDeviceIds.
     */
    public boolean debug = false;

    public OAIDHelper(AppIdsUpdater downloadListener) {
        // Construction goes on when the version differs; only a warning is logged.
        if (MdidSdkHelper.SDK_VERSION_CODE != 20230202) {
            Log.w(TAG, "SDK version not match.");
        }
        callbackListener = downloadListener;
    }

    /**
     * Appends '\n' after every line, so the text always ends with a newline. Returns "" on
     * IOException, and that empty text is what InitCert then receives.
     */
    public static String readAssetFile(Context context, String filename) {
        try (InputStream open = context.getAssets().open(filename);
             BufferedReader reader = new BufferedReader(new InputStreamReader(open))) {
            StringBuilder builder = new StringBuilder();
            String row = null;
            while ((row = reader.readLine()) != null) {
                builder.append(row).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed：" + e.getMessage());
            return "";
        }
    }

    public static String readLocalFile(Context context, String filename) {
        // Reads from the timi folder under the app files directory, where downloadCert writes its
        // cached copy.
        String cacheCert = context.getFilesDir().getAbsolutePath() + "/timi/" + filename;
        try (FileInputStream open = new FileInputStream(cacheCert);
             BufferedReader reader = new BufferedReader(new InputStreamReader(open))) {
            StringBuilder builder = new StringBuilder();
            String row = null;
            while ((row = reader.readLine()) != null) {
                builder.append(row).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed：" + e.getMessage());
            return "";
        }
    }

    public void downloadCert(Context context){
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        Request request = new Request.Builder().url("https://assets.example/cert/certs.pem").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The same bytes are used both to init the SDK and for the cache file.
                    byte[] certByte = response.body().bytes();
                    certReady = MdidSdkHelper.InitCert(context, new String(certByte));
                    Log.i("TTTT", "downLoadCert：" + certReady);
                    if (!certReady) {
                        Log.w(TAG, "getDeviceIds: cert download failed");
                    }
                    String cert = context.getPackageName() + ".cert.pem";

                    File certCache = new File(context.getFilesDir().getAbsolutePath() + "/timi/", cert);
                    // FileOutputStream needs the directory to exist.
                    if (!certCache.getParentFile().exists()) {
                        certCache.getParentFile().mkdirs();
                    }
                    try (FileOutputStream fileOutputStream = new FileOutputStream(certCache)) {
                        fileOutputStream.write(certByte);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public void init(Context context) {
        initDeviceIds(context, true, true, true);
    }

    /**
     * The three booleans are forwarded to InitSdk to pick which ids are requested.
     */
    public void initDeviceIds(Context context, boolean oaid, boolean vaid, boolean aaid) {
        // initialize, can skip if already called
        if (!certReady) {
            // Catching Error keeps a failing SDK call from ending init; certReady stays false and
            // the next certificate source is tried.
            try {
                certReady = MdidSdkHelper.InitCert(context, readAssetFile(context, "com.aldator.timiclient.cert.pem"));
                Log.i("TTTT", "AssetCertFile：" + certReady);
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!certReady) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        if (!certReady) {
            try {
                certReady = MdidSdkHelper.InitCert(context, readLocalFile(context, "com.aldator.timiclient.cert.pem"));
                Log.i("TTTT", "LocalCertFile：" + certReady);
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!certReady) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        // The download is asynchronous, so InitSdk below still runs in this call before the
        // downloaded certificate can be used.
        if (!certReady) {
            downloadCert(context);
        }

        // set the SDK's global timeout
        try {
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }

        // Stays 0 if InitSdk throws an Error, which then lands in the unknown-code branch.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(context, debug, oaid, vaid, aaid, this);
        } catch (Error e) {
            e.printStackTrace();
        }

        // For each failure code this empty supplier goes to onSupport, so the listener is called
        // even when no ids are available.
        IdSupplierImpl idSupplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(idSupplier);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(idSupplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(idSupplier);
        } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
            // get result in callback (onSupport)
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // Returns without calling the listener when either the supplier or the listener is null.
        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        if (callbackListener == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }

        boolean supported = idSupplier.isSupported();
        boolean isLimited = idSupplier.isLimited();
        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();
        // OAID is stored as user id, VAID as channel and AAID as push token.
        DeviceInfoManager.getInstance().setUserId(oaid);
        DeviceInfoManager.getInstance().setChannel(vaid);
        DeviceInfoManager.getInstance().setPushToken(aaid);
        // AAID is left out of the string; a null OAID with VAID "v1" gives "null:v1" through
        // string concatenation.
        String idStr = oaid + ":" + vaid;
        Log.d(TAG, "onSupport: ids: \n" + idStr);
        callbackListener.onIdsValid(idStr);
    }
}
