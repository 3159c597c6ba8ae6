/*
 * Static helpers used by the SDK entry points: a URL syntax check, opening a URL in
 * WebForParameterActivity, and the access-token check that gates the public GHSDKHelper methods.
 */
package com.lanbelio.guihua.utils;

import android.os.Bundle;

import com.lanbelio.guihua.activity.WebForParameterActivity;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.webservice.constants.GHHttpGlobalVariable;

import java.net.URL;

import org.apache.commons.lang.StringUtils;

public class GHSDKAppUtils {


    public static boolean isUrl(String urlStr) {
        boolean isUrl = false;

        try {
            URL url = new URL(urlStr);
            // openConnection only creates the connection object and does not connect, so a
            // well-formed URL to an unreachable host still counts as valid; null or an unknown
            // protocol fails in the URL constructor.
            url.openConnection();

            //这行代码有可能出现异常
            //如果http不可以，即urlStr为伪url
            //则返回false;
            isUrl = true;
        } catch (Exception e) {
            return false;
        }

        return isUrl;
    }

    public static void goWebForParameter(String urlStr) {
        // Null or empty strings open nothing; the string is not checked with isUrl first.
        if (StringUtils.isNotEmpty(urlStr)) {

            Bundle bundle = new Bundle();
            bundle.putString(WebForParameterActivity.URL, urlStr);
            GHHelper.intentTo(WebForParameterActivity.class, bundle);
        }
    }

    public static boolean isHaveToken() {
        return  GHHttpGlobalVariable.getInstance().getHttpConfigure() != null && StringUtils.isNotEmpty(GHHttpGlobalVariable.getInstance().getHttpConfigure().getAccessToken());
  }
}
