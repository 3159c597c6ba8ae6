/*
 * Obtains the device OAID from the com.bun.miitmdid SDK. getDeviceIds initialises MdidSdkHelper
 * with this object as the listener, and the SDK later calls OnSupport, possibly on a worker
 * thread. OnSupport forwards the OAID to the AppIdsUpdater given at construction, but only when
 * the supplier reports support.
 */
package com.dranero.adcommon.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class EmarMiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;
    public EmarMiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }
    //获取设备标识对象及获取设备标识
    public void getDeviceIds(Context cxt) {
        int errCode = CallFromReflect(cxt);
        // The return codes only change what is logged; every code, including the 1008615 fallback,
        // ends in the debug log below.
        if (errCode == 1008612) {
            //手机厂商不支持移动安全联盟定义的设备唯一标识，或该厂商暂不支持
        } else if (errCode == 1008613){
            //加载配置文件出错
        } else if (errCode == 1008611) {
            //不支持的手机厂商
        } else if (errCode == 1008614) {
            //获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
			Log.i("MiitHelper", "getDeviceIds: 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        }
        Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(errCode));
    }
    private int CallFromReflect(Context cxt) {
        try {
            // Any Throwable, such as the SDK classes being absent at runtime, is turned into
            // 1008615, which matches none of the branches in getDeviceIds.
            return MdidSdkHelper.InitSdk(cxt, true, this);
        }catch (Throwable ex) {
            ex.printStackTrace();
            return 1008615;
        }
    }
    private int DirectCall(Context cxt) {
        return new MdidSdk().InitSdk(cxt, this);
    }
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        try {
            // Nothing is forwarded when the supplier is null or unsupported; the isSupport
            // argument is not consulted.
            if (_supplier == null || !_supplier.isSupported()){
                return;
            }
            String oaid = _supplier.getOAID();
            // With a null listener the OAID is read and then dropped.
            if (_listener != null) {
                _listener.OnIdsAvalid(oaid);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
    public interface AppIdsUpdater {
        /**
         * Receives the OAID string once the SDK reports it.
         */
        void OnIdsAvalid(@NonNull String ids);
    }
}
