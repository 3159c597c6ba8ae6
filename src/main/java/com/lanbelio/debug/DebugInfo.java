/*
 * Holds, in public fields, one snapshot of app and device facts, which DebugUtils.dump fills in.
 */
package com.lanbelio.debug;

/**
 * 调试信息概要 (写入 overview.json)
 */
public class DebugInfo {
    public long time;
    public String packageName;
    public String versionName;
    public String channel;
    public String brand;
    public String model;
    public String osVersion;
    public int sdkInt;
    public String screenSize;
    public String networkType;
}
