package com.lanbelio.guihua.webservice.http;

import com.lanbelio.guihua.webservice.apibean.AssetSxbApiBean;
import com.lanbelio.guihua.webservice.apibean.BankForCreateApiBean;
import com.lanbelio.guihua.webservice.apibean.BanksApiBean;
import com.lanbelio.guihua.webservice.apibean.BanksForUserApiBean;
import com.lanbelio.guihua.webservice.apibean.HikeInfoApiBean;
import com.lanbelio.guihua.webservice.apibean.HtmlBeanApiBean;
import com.lanbelio.guihua.webservice.apibean.MoveSxbApiBean;
import com.lanbelio.guihua.webservice.apibean.MyCouponsApiBean;
import com.lanbelio.guihua.webservice.apibean.OrderCouponApiBean;
import com.lanbelio.guihua.webservice.apibean.ProfileBeanApiBean;
import com.lanbelio.guihua.webservice.apibean.ProvincesOrCitysApiBean;
import com.lanbelio.guihua.webservice.apibean.SavingOrdersApiBean;
import com.lanbelio.guihua.webservice.apibean.SxbOrderApiBean;
import com.lanbelio.guihua.webservice.apibean.SxbPreRedeemApiBean;
import com.lanbelio.guihua.webservice.apibean.TimiOrderCouponApiBean;
import com.lanbelio.guihua.webservice.apibean.ValueDateApiBean;
import com.lanbelio.guihua.webservice.apibean.XinMiOrderApiBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 理财服务的接口 (需登录, 请求带 Authorization). 方法同步执行, 出错时抛出 GHError.
 */
public interface GHHttpIService {
    @GET("api/v1/profile/mine")
    ProfileBeanApiBean getProfileMine();

    @GET("api/v1/sxb/asset")
    AssetSxbApiBean getAssetSxb();

    @GET("api/v1/bankcards")
    BanksForUserApiBean getBanksCardList(@QueryMap Map<String, String> map);

    @GET("api/v1/banks")
    BanksApiBean getBanks(@HeaderMap Map<String, String> header);

    @POST("api/v1/bankcards")
    BankForCreateApiBean createBank(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> header);

    @POST("api/v1/bankcards/update")
    BankForCreateApiBean update_bankcard(@FieldMap Map<String, String> map);

    @GET("api/v1/divisions/{year}")
    ProvincesOrCitysApiBean getProvinces(@Path("year") String year);

    @GET("api/v1/divisions/{year}/{code}")
    ProvincesOrCitysApiBean getCitys(@Path("year") String year, @Path("code") String provinceCode);

    @GET("api/v1/products/{uid}/coupons")
    OrderCouponApiBean getOrderCouponBean(@Path("uid") String productUid, @QueryMap Map<String, String> map);

    @GET("api/v1/timi/products/{uid}/coupons")
    TimiOrderCouponApiBean getTiMiOrderCouponBean(@Path("uid") String productUid, @QueryMap Map<String, String> map);

    @GET("api/v1/timi/hike_info")
    HikeInfoApiBean getTimiHikeInfo();

    @GET("api/v1/timi/coupons")
    MyCouponsApiBean getMyTIMICouponsList(@QueryMap Map<String, String> map);

    @POST("api/v1/sxb/orders")
    SxbOrderApiBean createOrderForSxb(@FieldMap Map<String, String> map);

    @POST("api/v1/sxb/orders/{uid}/pay")
    SxbOrderApiBean payOrderForSxb(@Path("uid") String orderUid, @FieldMap Map<String, String> map);

    @POST("api/v1/xinmi/orders")
    XinMiOrderApiBean createOrderForXinMi(@FieldMap Map<String, String> map);

    @POST("api/v1/xinmi/orders/{uid}/pay")
    XinMiOrderApiBean payOrderForXinMi(@Path("uid") String orderUid, @FieldMap Map<String, String> map);

    @GET("api/v1/sxb/products/{uid}/pre_redeem")
    SxbPreRedeemApiBean getPreRedeem(@Path("uid") String productUid);

    @POST("api/v1/sxb/redeem")
    MoveSxbApiBean moveSxb(@FieldMap Map<String, String> map);

    @GET("api/v1/value_date")
    ValueDateApiBean getValueDate(@Query("date") String date);

    @GET("api/v1/contracts/{partner}/{uid}")
    HtmlBeanApiBean getContract(@Path("partner") String partner, @Path("uid") String orderUid);

    @GET("api/v1/saving_orders")
    SavingOrdersApiBean getSavingOrder(@QueryMap Map<String, String> map);
}
