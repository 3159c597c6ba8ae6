/*
 * Declares the client's HTTP API as a Retrofit service interface, for which Retrofit generates an
 * implementation at runtime. Each method builds one request from its annotations and arguments and
 * returns it as an rx Observable (or a Call) that runs only when subscribed or executed. Relative
 * paths resolve against the base URL of the Retrofit instance that creates the proxy, and absolute
 * URLs bypass that base. Every method after the first two sends the caller's session token in the
 * header named by HEADER_TOKEN. Because results are wrapped in Response, non-2xx statuses reach
 * onNext with their status and error body rather than onError.
 */
package com.aldator.timiclient.network;

import com.aldator.timiclient.network.model.RequestBook;
import com.aldator.timiclient.network.model.RequestItem;
import com.aldator.timiclient.network.model.ResponseAd;
import com.aldator.timiclient.network.model.ResponseBankAssets;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.network.model.ResponseBook;
import com.aldator.timiclient.network.model.ResponseBookBudget;
import com.aldator.timiclient.network.model.ResponseBookItem;
import com.aldator.timiclient.network.model.ResponseCompletedCredit;
import com.aldator.timiclient.network.model.ResponseConfig;
import com.aldator.timiclient.network.model.ResponseCreditShopUrl;
import com.aldator.timiclient.network.model.ResponseError;
import com.aldator.timiclient.network.model.ResponseExportBookItem;
import com.aldator.timiclient.network.model.ResponseHasNew;
import com.aldator.timiclient.network.model.ResponseItem;
import com.aldator.timiclient.network.model.ResponseItemTypeCollection;
import com.aldator.timiclient.network.model.ResponseLogin;
import com.aldator.timiclient.network.model.ResponseNewsList;
import com.aldator.timiclient.network.model.ResponseQiniuToken;
import com.aldator.timiclient.network.model.ResponseRedDot;
import com.aldator.timiclient.network.model.ResponseResetEMail;
import com.aldator.timiclient.network.model.ResponseWishList;
import com.aldator.timiclient.network.model.ResponseWish;
import com.aldator.timiclient.network.model.ResponseRecords;
import com.aldator.timiclient.network.model.ResponseBuySxb;
import com.aldator.timiclient.network.model.ResponseRedeem;
import com.aldator.timiclient.network.model.ResponseGuihuaToken;
import com.aldator.timiclient.network.model.ResponseStoreProducts;
import com.aldator.timiclient.network.model.ResponseStoreRecord;
import com.aldator.timiclient.network.model.ResponseStoreWelfares;
import com.aldator.timiclient.network.model.ResponseUploadBill;
import com.aldator.timiclient.network.model.ResponseUploadImage;
import com.aldator.timiclient.network.model.ResponseUser;
import com.aldator.timiclient.network.model.ResponseWechatAuth;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Tag;
import retrofit2.http.Url;

import rx.Observable;

public interface NetworkInterface {

    /**
     * Header name that carries the session token on authenticated calls; when the token argument
     * is null, Retrofit omits the header entirely rather than sending an empty value.
     */
    public static final String HEADER_TOKEN = "Auth-Token";

    @GET("http://bj-l.adxvip.com/adr")
    Observable<Response<Map<String,Object>>> getJiaADData(@Tag String token,
            @QueryMap Map<String, Object> options);

    @GET
    Call<Response<Object>> requestAdUrl(@Url String url);

    /**
     * Each options entry is sent as a query parameter whose value is converted to a string; the
     * token goes only in the header.
     */
    @GET("user/credit/shop")
    Observable<Response<ResponseCreditShopUrl>> getCreditShopUrl(
            @Header(HEADER_TOKEN) String token,
            @QueryMap Map<String, Object> options
    );

    /**
     * The map is serialized as the request body by the converter registered on the Retrofit
     * instance. The reply is typed as ResponseError rather than ResponseBase.
     */
    @PUT("book/transfer")
    Observable<Response<ResponseError>> bookTransfer(@Header(HEADER_TOKEN) String token,
                                                     @Body Map<String, Object> options);

    @GET("user/credit")
    Observable<Response<ResponseCompletedCredit>> getCompletedCredits(@Header(HEADER_TOKEN) String token,
                                                                      @QueryMap Map<String, Object> options);

    /**
     * taskId is written into the path as its decimal string, so 42 gives user/credit/42. The body
     * map carries the remaining fields.
     */
    @POST("user/credit/{taskId}")
    Observable<Response<ResponseBase>> collectCredits(@Header(HEADER_TOKEN) String token,
                                                      @Path("taskId") long taskId, @Body Map<String, Object> body);

    @GET("store/orders")
    Observable<Response<ResponseStoreRecord>> getStoreOrders(@Header(HEADER_TOKEN) String token,
                                                             @QueryMap Map<String, Object> options);

    /**
     * Decodes into the same ResponseStoreWelfares type as getStoreWelfaresold, which reads
     * store/welfares instead of store/list, so callers can switch between the two paths without
     * changing parsing.
     */
    @GET("store/list")
    Observable<Response<ResponseStoreWelfares>> getStoreWelfares(@Header(HEADER_TOKEN) String token,
                                                                 @QueryMap Map<String, Object> options);

    @GET("store/welfares")
    Observable<Response<ResponseStoreWelfares>> getStoreWelfaresold(@Header(HEADER_TOKEN) String token,
                                                                    @QueryMap Map<String, Object> options);

    @GET("store/products")
    Observable<Response<ResponseStoreProducts>> getStoreProducts(@Header(HEADER_TOKEN) String token,
                                                                 @QueryMap Map<String, Object> options);

    /**
     * GET and POST share the store/purchases path. This GET returns ResponseStoreProducts, while
     * the POST reply below is read as a plain string-to-string map.
     */
    @GET("store/purchases")
    Observable<Response<ResponseStoreProducts>> getStorePurchases(@Header(HEADER_TOKEN) String token,
                                                                  @QueryMap Map<String, Object> options);

    @POST("store/purchases")
    Observable<Response<Map<String, String>>> getStorePurchasesValue(@Header(HEADER_TOKEN) String token,
                                                                     @Body Map<String, Object> body);

    @GET("config")
    Observable<Response<ResponseConfig>> getConfig(@Header(HEADER_TOKEN) String token,
                                                   @QueryMap Map<String, Object> options);

    @GET("notification/list")
    Observable<Response<ResponseNewsList>> getNewsList(@Header(HEADER_TOKEN) String token,
                                                       @QueryMap Map<String, Object> options);

    @GET("notification/new")
    Observable<Response<ResponseHasNew>> getHasNews(@Header(HEADER_TOKEN) String token,
                                                    @QueryMap Map<String, Object> options);

    @GET("new/since")
    Observable<Response<ResponseRedDot>> getNewSince(@Header(HEADER_TOKEN) String token,
                                                     @QueryMap Map<String, Object> options);

    @GET("book/budget")
    Observable<Response<ResponseBookBudget>> getBookBudget(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);

    @POST("uploadImage")
    @Multipart
    Observable<Response<ResponseUploadImage>> setImage(@Header(HEADER_TOKEN) String token, @PartMap Map<String, RequestBody> options);

    @POST("book/budget")
    Observable<Response<ResponseBase>> setBookBudget(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    @POST("user/info")
    Observable<Response<ResponseBase>> setUserInfo(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    /**
     * The whole list goes out as one body, so several item operations travel in a single request.
     * The reply is likewise a list of ResponseItem.
     */
    @POST("book/item/operation")
    Observable<Response<List<ResponseItem>>> itemOp(@Header(HEADER_TOKEN) String token, @Body List<RequestItem> items);

    @POST("book/operation")
    Observable<Response<List<ResponseBook>>> bookOp(@Header(HEADER_TOKEN) String token, @Body List<RequestBook> items);

    /**
     * This call and register, refreshToken, loginJGQuick, loginPhone and loginSMS all decode into
     * ResponseLogin, so callers can share one handler; they differ only in path and body fields.
     */
    @POST("user/loginSNS")
    Observable<Response<ResponseLogin>> loginSns(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    @POST("user/regist")
    Observable<Response<ResponseLogin>> register(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    @POST("user/verifyCode")
    Observable<Response<ResponseBase>> getVerifyCode(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    /**
     * Although the method is named refreshToken, it posts to user/loginID and returns a full
     * ResponseLogin.
     */
    @POST("user/loginID")
    Observable<Response<ResponseLogin>> refreshToken(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    @POST("user/local_login")
    Observable<Response<ResponseLogin>> loginJGQuick(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    @POST("user/login")
    Observable<Response<ResponseLogin>> loginPhone(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    @POST("user/quick_login")
    Observable<Response<ResponseLogin>> loginSMS(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    @POST("user/mobileResetPassword")
    Observable<Response<ResponseBase>> getPasswordByPhoneNum(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    @POST("user/emailResetPassword")
    Observable<Response<ResponseResetEMail>> getPasswordByEMail(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);


    @POST("user/updatePassword")
    Observable<Response<ResponseBase>> resetPassword(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    @POST("user/verifyMobile")
    Observable<Response<ResponseBase>> bindPhoneNum(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    @POST("user/verifyEmail")
    Observable<Response<ResponseBase>> bindEMail(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    @GET("user/wechat")
    Observable<Response<ResponseWechatAuth>> getWechatAuth(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);

    /**
     * Unlike the GET on the same path, the code travels as a query parameter and an empty body is
     * sent. A null code drops the parameter from the URL.
     */
    @POST("user/wechat")
    Observable<Response<ResponseWechatAuth>> setWechatAuth(@Header(HEADER_TOKEN) String token, @Query("code") String code);

    @GET("user/withdraw")
    Observable<Response<ResponseBase>> wechatWithdraw(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);

    @GET("user/info")
    Observable<Response<ResponseUser>> getUserInfo(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);

    @GET("bank/assets")
    Observable<Response<ResponseBankAssets>> getBankFinancialAssets(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);

    @GET("user/logout")
    Observable<Response<ResponseBase>> logout(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);

    /**
     * The only authenticated call without an options argument. The book list is the top-level
     * response body.
     */
    @GET("book/list")
    Observable<Response<List<ResponseBook>>> getBookList(@Header(HEADER_TOKEN) String token);

    @GET("book/ad")
    Observable<Response<List<ResponseAd>>> getAd(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);

    @GET("book/item/allList")
    Observable<Response<ResponseBookItem>> getBookItem(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);

    /**
     * Decodes into the same ResponseBookItem as getBookItem, but its options are posted as a body
     * instead of being encoded as query parameters.
     */
    @POST("book/item/batchList")
    Observable<Response<ResponseBookItem>> getBookItemList(@Header(HEADER_TOKEN) String token,
                                                           @Body Map<String, Object> options);

    @GET("book/item/type")
    Observable<Response<ResponseItemTypeCollection>> getItemTypeCollection(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);

    @POST("book/item/type")
    Observable<Response<ResponseBase>> setItemTypeCollection(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    /**
     * The upload token can be fetched two ways: with query parameters via this GET, or with a body
     * via the POST on the same path below.
     */
    @GET("upload/token")
    Observable<Response<ResponseQiniuToken>> getQiniuToken(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);

    @POST("upload/token")
    Observable<Response<ResponseQiniuToken>> getQiniuTokenNew(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> body);

    /**
     * The first of three shapes for the same upload/bill endpoint. This one names every part by
     * its map key.
     */
    @Multipart
    @POST("upload/bill")
    Observable<Response<ResponseUploadBill>> uploadBill(@Header(HEADER_TOKEN) String token, @PartMap Map<String, RequestBody> parts);

    @Multipart
    @POST("upload/bill")
    Observable<Response<ResponseUploadBill>> uploadBill2(@Header(HEADER_TOKEN) String token,
                                                        @Part MultipartBody.Part files,
                                                        @Part("type") RequestBody type,
                                                        @Part("password") RequestBody password,
                                                        @Part("bookName") RequestBody bookName);

    /**
     * Takes fully built parts, so the caller decides the name and content of each part and how
     * many there are.
     */
    @Multipart
    @POST("upload/bill")
    Observable<Response<ResponseUploadBill>> uploadBill3(@Header(HEADER_TOKEN) String token, @Part List<MultipartBody.Part> parts);

    @POST("user/close")
    Observable<Response<ResponseBase>> logClose(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> options);

    // 导出账本历史记录的某一条或多条条历史记录
    @Multipart
    @POST("export")
    Observable<Response<ResponseExportBookItem>> exportBookItem(@Header(HEADER_TOKEN) String token, @PartMap Map<String, RequestBody> parts);

    /**
     * Uses the same key-named part encoding as exportBookItem, sent to the debug path.
     */
    @Multipart
    @POST("debug")
    Observable<Response<ResponseBase>> debug(@Header(HEADER_TOKEN) String token, @PartMap Map<String, RequestBody> parts);

    // 导出账本历史记录的某一条或多条条历史记录
    @Multipart
    @POST("export")
    Observable<Response<ResponseExportBookItem>> exportBookItem1(@Header(HEADER_TOKEN) String token, @Part List<MultipartBody.Part> parts);

    /**
     * A DELETE with no body. bookId goes into the path, for example 7 gives book/7, and the reply
     * is parsed as ResponseError.
     */
    @DELETE("book/{bookId}")
    Observable<Response<ResponseError>> bookDelete(@Header(HEADER_TOKEN) String token, @Path("bookId") long bookId);

    // 梦想存钱罐 (wish box)
    @GET("wish/list")
    Observable<Response<ResponseWishList>> getWishList(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);

    /**
     * Creates a wish from the body map. The created wish comes back in the same ResponseWish type
     * that fetchWish returns.
     */
    @POST("wish")
    Observable<Response<ResponseWish>> createWish(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> body);

    @GET("wish/{wishId}")
    Observable<Response<ResponseWish>> fetchWish(@Header(HEADER_TOKEN) String token, @Path("wishId") long wishId);

    /**
     * A PUT with no body argument, so Retrofit sends an empty body. Only the wishId in the path
     * selects which wish is stopped.
     */
    @PUT("wish/{wishId}/stop")
    Observable<Response<ResponseBase>> stopWish(@Header(HEADER_TOKEN) String token, @Path("wishId") long wishId);

    @GET("wish/records")
    Observable<Response<ResponseRecords>> getTradeRecords(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);

    /**
     * The purchase fields go in the body map, and the reply decodes into ResponseBuySxb.
     */
    @POST("wish/buy")
    Observable<Response<ResponseBuySxb>> buySxb(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> body);

    /**
     * The mirror of buySxb on wish/redeem, with its own ResponseRedeem reply type.
     */
    @POST("wish/redeem")
    Observable<Response<ResponseRedeem>> redeem(@Header(HEADER_TOKEN) String token, @Body Map<String, Object> body);

    /**
     * Fetches this token with query parameters via GET, authenticated by the same session header
     * as the other calls.
     */
    @GET("guihua/token")
    Observable<Response<ResponseGuihuaToken>> getGuihuaToken(@Header(HEADER_TOKEN) String token, @QueryMap Map<String, Object> options);
}
