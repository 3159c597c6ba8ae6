package com.chinaums.pppay.quickpay;

/**
 * State of a payment started by scanning a merchant code: set by the scan entry, read by the
 * quick-pay screens.
 */
public class ScanCodePayActivity {
    public static boolean posPayMode = false;
    public static boolean isScanCodePay = false;
    public static boolean fromScanCode = false;
    public static boolean resultPending = false;
    public static String defaultMerchantId = "";
    public static String scanPayCode = "";
}
