package com.lanbelio.guihua.webservice.constants;

public class GHHttpContantsConfig {
    /** 调试模式: 编码错误直接抛出 */
    public static boolean isDebug = false;
}
