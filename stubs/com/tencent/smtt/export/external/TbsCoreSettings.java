// Stand-in for the outside Tencent X5 web core (tbssdk): the served tbssdk 44286 boots its own engine (core files, threads, reports) on first use, so this plain stand-in is the system WebView.
package com.tencent.smtt.export.external;

public class TbsCoreSettings {
    public static final String TBS_SETTINGS_USE_SPEEDY_CLASSLOADER = "use_speedy_classloader";
    public static final String TBS_SETTINGS_USE_DEXLOADER_SERVICE = "use_dexloader_service";
}
