/*
 * Vibrates the device once for the given number of milliseconds, using the system Vibrator service
 * obtained from the supplied context.
 */
package com.chinaums.pppay.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {

    /**
     * 通过Vibrator类控制震动器
     *
     * @param milliseconds 震动时长(毫秒）
     */
    public static void vibrate2(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);    //仅震动一遍
    }
}
