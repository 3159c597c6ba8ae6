/*
 * Adds the loading and navigation calls a presenter can make on its page.
 */
package com.lanbelio.guihua.base.mvp;

import android.os.Bundle;

/**
 * GHABActivity 对 presenter 提供的接口
 */
public interface GHIViewABActivity extends GHIView {
    void showLoading();

    void intent2Activity(Class<?> cls, Bundle bundle);

    void intent2Activity(Class<?> cls, Bundle bundle, int requestCode);
}
