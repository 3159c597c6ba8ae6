/*
 * Shows a short toast from any thread by handing Toast creation to the executor from
 * GHHelper.getMainLooper(), using GHHelper.getInstance() as the Context.
 */
package com.lanbelio.guihua.base.modules.toast;

import android.widget.Toast;

import com.lanbelio.guihua.base.mvp.presenter.GHHelper;

/**
 * 可在任意线程调用的 Toast
 */
public class GHToast {
    public static void show(final String msg) {
        GHHelper.getMainLooper().execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GHHelper.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Works like show(msg), but positions the toast with setGravity and the offsets before showing
     * it.
     */
    public static void show(final String msg, final int gravity, final int xOffset, final int yOffset) {
        GHHelper.getMainLooper().execute(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(GHHelper.getInstance(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        });
    }
}
