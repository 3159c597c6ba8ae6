/*
 * Public entry points that a host app calls to open SDK screens or fetch account data. Every
 * method except the custom-string pair first asks GHSDKAppUtils.isHaveToken; with no token the
 * start methods return false and open nothing, the fetch methods return null, and
 * getCouponAndHikeInfo returns an empty object. The fetch methods return the login service's
 * results directly and turn request failures into null. getCustomStr and setCustomStr read and
 * update the string map held by GHSDKGlobalVariable.
 */
package com.lanbelio.guihua.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.lanbelio.guihua.account.utils.GHOpenAccountHelper;
import com.lanbelio.guihua.activity.BankManagerActivity;
import com.lanbelio.guihua.activity.PayNewActivity;
import com.lanbelio.guihua.activity.PayOrRedeemSxbActivity;
import com.lanbelio.guihua.activity.ProductDescriptionZQOrSXBActivity;
import com.lanbelio.guihua.activity.SaveRecordActivtiy;
import com.lanbelio.guihua.bean.CouponAndHikeInfo;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.impl.GetProductPayOrRedeemSxbImpl;
import com.lanbelio.guihua.impl.PayNewImpl;
import com.lanbelio.guihua.impl.PayOrRedeemSxbImpl;
import com.lanbelio.guihua.impl.ProductDescriptionZQOrSXBImpl;
import com.lanbelio.guihua.impl.SaveRecordImpl;
import com.lanbelio.guihua.other.PayOrRedeemSxbUtils;
import com.lanbelio.guihua.webservice.apibean.AssetSxbApiBean;
import com.lanbelio.guihua.webservice.apibean.ProfileBeanApiBean;
import com.lanbelio.guihua.webservice.http.GHHttpHepler;

import java.util.HashMap;

public class GHSDKHelper extends GHOpenAccountHelper {

    /**
     * 跳转到产品详情
     */
    public static boolean startProductDescription(Context context, ProductDescriptionZQOrSXBImpl param) {
        if (!GHSDKAppUtils.isHaveToken()) {
            return false;
        }

        ProductDescriptionZQOrSXBActivity.startProductDescriptionZQOrSXBActivity(context, param);
        // true only means the launch call was made with a token present; it says nothing about
        // whether the screen opened.
        return true ;
    }

    /**
     * 跳转到存钱计划
     */
    public static boolean startPaySaveAssistant(FragmentActivity context, PayNewImpl param) {
        if (!GHSDKAppUtils.isHaveToken()) {
            return false;
        }
        PayNewActivity.startPayNewActivity(context, param);
        return true ;
    }
   /**
     * 跳转到存取活期
     */
    public static boolean startPayOrRedeemSxb(FragmentActivity context, PayOrRedeemSxbImpl param) {
       if (!GHSDKAppUtils.isHaveToken()) {
           return false ;
       }
       PayOrRedeemSxbActivity.startPaySxbActivity(context, param);
       return true ;
    }
    /**
     * 跳转到存取活期(请求sxb之后跳转)
     */
    public static boolean getProductToStartPayOrRedeemSxb(FragmentActivity context, GetProductPayOrRedeemSxbImpl param) {
        if (!GHSDKAppUtils.isHaveToken()) {
            return false ;
        }
        // Hands off to PayOrRedeemSxbUtils.getSxbToPayOrRedeem instead of starting an activity
        // here, so any later failure there is not reflected in the returned true.
        PayOrRedeemSxbUtils.getSxbToPayOrRedeem(context, param);
        return true ;
    }
    /**
     * 跳转到存钱记录
     */
    public static boolean startSaveAssistantRecord(Context context) {
        if (!GHSDKAppUtils.isHaveToken()) {
            return false ;
        }
        SaveRecordActivtiy.startSaveRecord(context);
        return true ;
    }
    /**
     * 跳转到存钱记录
     */
    public static boolean startSaveAssistantRecord(Context context, String saveId) {
        if (!GHSDKAppUtils.isHaveToken()) {
            return false ;
        }
        SaveRecordActivtiy.startSaveRecord(context, saveId);
        return true ;
    }

    /**
     * 跳转到存钱记录
     */
    public static boolean startSaveAssistantRecord(Context context, SaveRecordImpl param) {
        if (!GHSDKAppUtils.isHaveToken()) {
            return false ;
        }
        SaveRecordActivtiy.startSaveRecord(context, param);
        return true ;
    }
    /**
     * 跳转到存钱记录
     */
    public static boolean startSaveAssistantRecord(Context context, SaveRecordImpl param, String saveId) {
        if (!GHSDKAppUtils.isHaveToken()) {
            return false ;
        }
        SaveRecordActivtiy.startSaveRecord(context, param, saveId);
        return true ;
    }
    /**
     * 跳转到我的管理
     */
    public static boolean startBankManager(Context context) {
        if (!GHSDKAppUtils.isHaveToken()) {
            return false ;
        }
        BankManagerActivity.startBankManagerActivity(context);
        return true ;
    }
    /**
     * 跳转到我的管理
     */
    public static boolean startBankManager(FragmentActivity context, Boolean isCalc) {
        if (!GHSDKAppUtils.isHaveToken()) {
            return false ;
        }
        BankManagerActivity.startBankManagerActivity(context, isCalc);
        return true ;
    }
    //
    // 获取小助手个人资产数据
    //
    public static ProfileBeanApiBean getProfileMineForHttp() {
        if (!GHSDKAppUtils.isHaveToken()) {
            return null;
        }
        try {
            // Any Throwable, including Errors, becomes null, so a null result cannot tell a
            // missing token from a failed request.
            return GHHttpHepler.getInstance().getHttpIServiceForLogin().getProfileMine();
        } catch (Throwable t){
            return null;
        }

    }
    //
    // 获取活期个人资产数据
    //
    public static AssetSxbApiBean getAssetSxbForHttp() {
        if (!GHSDKAppUtils.isHaveToken()){
            return null;
        }
        try {
            // Same contract as getProfileMineForHttp: null for no token or any Throwable.
            return GHHttpHepler.getInstance().getHttpIServiceForLogin().getAssetSxb();
        } catch (Throwable t){
            return null;
        }

    }
    //
    // 获取加息信息和优惠券列表
    //
    public static CouponAndHikeInfo getCouponAndHikeInfo() {
        // Starts as an empty object so the no-token case returns non-null; callers must still
        // handle null, which means a request failed.
        CouponAndHikeInfo couponAndHikeInfo = new CouponAndHikeInfo();
        if (!GHSDKAppUtils.isHaveToken()){
            return couponAndHikeInfo;
        }
          try {
              // Hike info is fetched first; if the coupon request then fails, the filled-in hike
              // info is dropped because the whole result is set to null.
              couponAndHikeInfo.hikeInfo = GHHttpHepler.getInstance().getHttpIServiceForLogin().getTimiHikeInfo().data;
              HashMap<String, String> map = new HashMap<>();
              map.put("offset", "0");
              // One page starting at offset 0 with up to 1000 coupons; coupons beyond that are not
              // requested.
              map.put("count", "1000");
              couponAndHikeInfo.myCouponsContents = GHHttpHepler.getInstance().getHttpIServiceForLogin().getMyTIMICouponsList(map).data;
          } catch (Exception e) {
              e.printStackTrace();
              couponAndHikeInfo = null;
          }

         return couponAndHikeInfo ;
        }

    /**
     * 获取通过setCustomStr自定义的String值
     */
    public static HashMap<String,String> getCustomStr() {


        // No token check here; returns whatever map GHSDKGlobalVariable holds, and its keys decide
        // what setCustomStr will accept.
        return GHSDKGlobalVariable.getInstance().getStringMap();
    }
    /**
     * 设置自定义的String值（如果没有相应的key，则此方法无效）
     */
    public static boolean setCustomStr(String key,String value) {

        // Only keys already in the map can be changed; an unknown key returns false and the map is
        // left as it was, so a key must exist before any value is set for it.
        if (!GHSDKGlobalVariable.getInstance().getStringMap().containsKey(key)){
            return  false ;
        }
        GHSDKGlobalVariable.getInstance().getStringMap().put(key,value);
        return  true;
    }
}
