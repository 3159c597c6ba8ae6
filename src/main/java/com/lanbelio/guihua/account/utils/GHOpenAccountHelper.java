/*
 * Static entry points for the shared HTTP configuration and for the "is the account opened" check.
 * openAccount runs the profile request on the HTTP executor, can show a loading dialog around it,
 * and then hands true or false to the callback through the main-looper executor. The callback runs
 * exactly once per call, including when the request throws.
 */
package com.lanbelio.guihua.account.utils;

import android.support.v4.app.FragmentActivity;

import com.lanbelio.guihua.account.fragment.LoadingDialogFragment;
import com.lanbelio.guihua.account.impl.GHOpenAccountImpl;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.webservice.apibean.ProfileBeanApiBean;
import com.lanbelio.guihua.webservice.constants.GHHttpGlobalVariable;
import com.lanbelio.guihua.webservice.http.GHHttpHepler;
import com.lanbelio.guihua.webservice.impl.GHHttpConfigureImpl;

/**
 * 请求配置与开通台账的入口
 */
public class GHOpenAccountHelper {

    /**
     * Both configuration accessors only pass through to the GHHttpGlobalVariable singleton.
     */
    public static GHHttpConfigureImpl getHttpConfigure() {
        return GHHttpGlobalVariable.getInstance().getHttpConfigure();
    }

    public static void setHttpConfigure(GHHttpConfigureImpl httpConfigure) {
        GHHttpGlobalVariable.getInstance().setHttpConfigure(httpConfigure);
    }

    /**
     * 验证是否已开通台账 (已实名), 结果在主线程交给 impl
     *
     * @param isShowLoading 验证时是否显示加载框
     */
    public static void openAccount(final FragmentActivity activity, final boolean isShowLoading, final GHOpenAccountImpl impl) {
        GHHelper.getThreadPoolHelper().getHttpExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // The dialog is only created when requested; null is the "no dialog" marker used
                // in the finally block.
                LoadingDialogFragment loading = isShowLoading ? LoadingDialogFragment.newInstance() : null;
                boolean opened = false;
                try {
                    if (loading != null) {
                        // Called off the main thread; LoadingDialogFragment.show moves the work to
                        // the main looper itself.
                        loading.show(activity.getSupportFragmentManager(), "");
                    }
                    ProfileBeanApiBean profile = GHHttpHepler.getInstance().getHttpIServiceForLogin().getProfileMine();
                    // true only if every link is present and has_identity is set. A null profile,
                    // success=false or null data all give false.
                    opened = profile != null && profile.success && profile.data != null && profile.data.has_identity;
                } catch (Exception e) {
                    // Any exception, network errors included, leaves opened false and is only
                    // printed.
                    e.printStackTrace();
                } finally {
                    if (loading != null) {
                        // In finally, so the dialog is dismissed whether the request succeeds or
                        // throws.
                        loading.dismiss();
                    }
                }
                // A final copy is needed because the anonymous Runnable below can only capture
                // final locals.
                final boolean result = opened;
                GHHelper.getMainLooper().execute(new Runnable() {
                    @Override
                    public void run() {
                        impl.openAccountListener(result);
                    }
                });
            }
        });
    }
}
