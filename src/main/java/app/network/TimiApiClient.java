/*
 * Wraps a Retrofit NetworkInterface over one shared OkHttpClient and exposes server calls as
 * RxJava Observables. Most public methods build a parameter map or multipart parts and hand an
 * interface method name to callApi. callApi prepends the type-prefixed device token, invokes that
 * method by reflection on the io scheduler, rejects failed responses through checkResponse, drops
 * results whose requesting user is no longer the session user, and delivers the body on the main
 * thread. Interceptors on every request add device headers, record server time, toast on 401 and
 * normalise empty successful bodies.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import okhttp3.internal.http.HttpDate;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.network.NetworkInterface;
import com.aldator.timiclient.network.model.RequestBook;
import com.aldator.timiclient.network.model.RequestBookBudget;
import com.aldator.timiclient.network.model.RequestItem;
import com.aldator.timiclient.network.model.RequestItemType;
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
import com.aldator.timiclient.network.model.ResponseLoginSns;
import com.aldator.timiclient.network.model.ResponseNewsList;
import com.aldator.timiclient.network.model.ResponseQiniuToken;
import com.aldator.timiclient.network.model.ResponseRedDot;
import com.aldator.timiclient.network.model.ResponseResetEMail;
import com.aldator.timiclient.network.model.ResponseStoreProducts;
import com.aldator.timiclient.network.model.ResponseStoreRecord;
import com.aldator.timiclient.network.model.ResponseStoreWelfares;
import com.aldator.timiclient.network.model.ResponseUploadBill;
import com.aldator.timiclient.network.model.ResponseUser;
import com.aldator.timiclient.network.model.ResponseWechatAuth;

import app.common.stats.StatisticsConfig;
import app.ads.UserSession;
import app.common.DeviceInfoManager;
import app.common.RateLimiter;
import app.common.StringUtils;
import app.content.UserPrefs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import static com.lanbelio.lang.Transformer.asMap;

public class TimiApiClient {
  /**
   * Set by getInstance the first time it is called and returned unchanged afterwards.
   */
  public static TimiApiClient instance;
  /**
   * Keyed by method name and filled once in the constructor. An unknown name gives null here, and
   * the reflective invoke then fails inside callApi's catch block.
   */
  public Map<String, Method> apiMethods;
  /**
   * Retrofit proxy for NetworkInterface; callApi passes it as the receiver of each reflective
   * invoke.
   */
  public NetworkInterface api;
  public Retrofit retrofit;
  public OkHttpClient httpClient;

  /**
   * Used from loginSocial's concatMap; it only forwards to callApi, so the same token prefixing
   * and user check apply.
   */
  public static <T> Observable<T> invokeApi(TimiApiClient client, String api, long userId, Object[] params) {
    return client.callApi(api, userId, params);
  }

  /**
   * Returns normally only for a successful response; otherwise checkResponse throws with the
   * server's or the default message.
   */
  public static <T> void handleResponse(TimiApiClient client, retrofit2.Response<T> response) {
    client.checkResponse(response);
  }

  // 按 id 格式加类型前缀: 纯数字为 3, 含 "-" 为 2, 其余为 1
  public static String prefixWithType(String token) {
    // Null or empty tokens come back unchanged. The number test parses as int, so "12345" becomes
    // "3:12345" and "-7" becomes "3:-7". "12345678901" is outside int range and has no "-", so it
    // becomes "1:12345678901". "ab-12" becomes "2:ab-12".
    if (!TextUtils.isEmpty(token)) {
      try {
        Integer.parseInt(token);
        token = "3:" + token;
      } catch (Exception e) {
        if (token.contains("-")) {
          token = "2:" + token;
        } else {
          token = "1:" + token;
        }
      }
    }
    return token;
  }

  /**
   * Same classification as prefixWithType but with "|" as the separator, e.g. "42" gives "3|42"
   * and "x-y" gives "2|x-y".
   */
  public static String prefixWithTypePipe(String token) {
    if (!TextUtils.isEmpty(token)) {
      try {
        Integer.parseInt(token);
        token = "3|" + token;
      } catch (Exception e) {
        if (token.contains("-")) {
          token = "2|" + token;
        } else {
          token = "1|" + token;
        }
      }
    }
    return token;
  }

  /**
   * Builds the whole HTTP stack once: the OkHttpClient with its interceptors and cache, Retrofit
   * over that client, the NetworkInterface proxy, and the name-to-method table. Every later call
   * shares these objects.
   */
  public TimiApiClient() {
    // Connect, read and write each time out after 120000 ms, two minutes, and failed connections
    // are not retried automatically. Responses are cached up to 10 * 1024 * 1024 bytes, 10 MiB,
    // under timi_cache in the external cache directory.
    httpClient = new OkHttpClient.Builder()
        .connectTimeout(120000, TimeUnit.MILLISECONDS)
        .readTimeout(120000, TimeUnit.MILLISECONDS)
        .writeTimeout(120000, TimeUnit.MILLISECONDS)
        .retryOnConnectionFailure(false)
        .cache(new Cache(new File(TimiApplication.appContext.getExternalCacheDir(), "timi_cache"), 10 * 1024 * 1024))
        .addInterceptor(new Interceptor() {
          // serverTimeDelta is local time minus the server's Date header, so a device clock 5000
          // ms ahead gives +5000. A missing or unparsable header leaves both static values as they
          // were.
          public final void syncServerTime(Response response) {
            final String dateStr = response.header("Date");  // 在date字段上获取数据
            if (!TextUtils.isEmpty(dateStr)) {
              try {
                final Date date = HttpDate.parse(dateStr);
                if (date != null) {
                  TimiApplication.serverTimeDelta = new Date().getTime() - date.getTime();
                  TimiApplication.serverTime = date.getTime();
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }

          // Added first, so it wraps the header interceptor below. chain.proceed here already
          // sends the added headers, and the rewritten responses returned here are what Retrofit
          // sees.
          @Override public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            okhttp3.Response response = chain.proceed(request);
            // Runs for every response, including 401s and errors, before any branch returns.
            syncServerTime(response);
            if (response.code() == 401) {
              // A 401 from the logout URL passes through untouched, so logging out with an expired
              // session shows no toast.
              if (request.url().toString().contains("user/logout")) {
                return response;
              } else {
                ResponseBody body = response.body();
                if (body == null) {
                  return response;
                }
                MediaType mediaType = body.contentType();
                if (mediaType == null) {
                  mediaType = MediaType.parse("text/plain");
                }
                // string() consumes the body, which is why a new body is built from bodyContent
                // below. Returning the original response would hand Retrofit a body that can no
                // longer be read.
                String bodyContent = body.string();
                String toastMessage = "登录信息失效,请重新登录";
                // If the body is not JSON or has no message field, the default text stays.
                try {
                  JSONObject bodyJson = new JSONObject(bodyContent);
                  if (bodyJson.has("message")) {
                    toastMessage = bodyJson.getString("message");
                  }
                } catch (Exception e) {
                }

                final String finalToastMessage = toastMessage;
                // A toast appears only when RateLimiter grants the unauthorized_toast key for 2500
                // and the app is in the foreground. It is posted to the main looper because this
                // interceptor runs on whatever thread executes the call.
                if (RateLimiter.tryAcquire("unauthorized_toast", 2500) && TimiApplication.isAppInForeground()) {
                  new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(TimiApplication.appContext, finalToastMessage, Toast.LENGTH_SHORT).show());
                }

                // Keeps the original media type, or text/plain when none was sent, so
                // checkResponse can still read the same error text from errorBody.
                ResponseBody rebuiltBody = ResponseBody.create(mediaType, bodyContent);
                return response.newBuilder().body(rebuiltBody).build();
              }
            } else if (response.isSuccessful() && (response.code() == 204 || StringUtils.isEmpty(response.peekBody(1).string()))) {
              // http 204 或空响应体, 替换为 200 和 "{}"
              ResponseBody body = ResponseBody.create(MediaType.parse("text/plain"), "{}");
              // peekBody(1) reads at most one byte without consuming the body, which is enough to
              // tell empty from non-empty. Rewriting to 200 with "{}" gives the Gson converter an
              // empty JSON object to parse; for example, a 204 reaches callApi as a successful
              // response.
              return response.newBuilder().code(200).message("OK").body(body).build();
            } else if (response.networkResponse() != null && response.networkResponse().code() == 304) {
              // 活动列表命中 304 时清除标记
              final HttpUrl url = request.url();
              // Builds "/bill/V4/activity/list", the same path the base URL produces for that
              // endpoint. networkResponse() is a 304 only when the server revalidated a cached
              // copy, so StatisticsConfig.enabled is cleared only on such a cache hit for that
              // list.
              final String compared = String.format("/bill/V%s/activity/list", "4");
              if (url != null && url.url() != null && compared.equals(url.url().getPath())) {
                StatisticsConfig.enabled = false;
              }
              return response;
            } else {
              return response;
            }
          }
        })
        .addInterceptor(new Interceptor() {
          // Sets device info and the app's user-agent on every request. header() replaces any
          // value already present under the same name.
          @Override public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder()
                .header("X-Device-Info", DeviceInfoManager.getInstance().getDeviceInfo())
                .header("User-Agent", TimiApplication.uaAppend);
            Request newRequest = requestBuilder.build();
            return chain.proceed(newRequest);
          }
        })
        .build();
    // The base URL ends with "/" so relative paths in NetworkInterface resolve under bill/V4/.
    // The system property timi.api.base points the client at another server.
    retrofit = new Retrofit.Builder()
        .client(httpClient)
        .baseUrl(String.format("%s/bill/V%s/", System.getProperty("timi.api.base", "https://www.server.example"), "4"))
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build();
    // callApi casts each invoke result to Observable<retrofit2.Response<T>>, which holds only for
    // interface methods declared with that return type.
    api = retrofit.create(NetworkInterface.class);
    // 按方法名缓存接口方法, 供 callApi 反射调用
    apiMethods = new HashMap<>();
    // getMethods includes inherited public methods. Because the key is the name alone, methods
    // sharing a name leave one entry, so a name reached through callApi has to be unique in the
    // interface.
    for (Method method : NetworkInterface.class.getMethods()) {
      apiMethods.put(method.getName(), method);
    }
  }

  /**
   * Creates the shared client lazily on the first call and returns it from then on.
   */
  public static TimiApiClient getInstance() {
    if (instance == null) {
      instance = new TimiApiClient();
    }
    return instance;
  }

  /**
   * Every interface method invoked through here gets the device token first and the caller's
   * params after it, e.g. callApi("bookDelete", 5, 9L) invokes bookDelete(token, 9L). The token is
   * the session's device token when logged in, else the stored device id, prefixed by
   * prefixWithType. Any exception while building or invoking the call is printed and null is
   * returned instead of an Observable.
   */
  @SuppressWarnings("unchecked")
  public final <T> Observable<T> callApi(String api, long userId, Object... params) {
    try {
      Object[] newParams = new Object[params.length + 1];
      final String deviceToken = UserSession.getInstance().isLoggedIn() ?
          UserSession.getInstance().getDeviceToken() : UserPrefs.getInstance().getDeviceId();
      newParams[0] = prefixWithType(deviceToken);
      System.arraycopy(params, 0, newParams, 1, params.length);
      // subscribeOn moves the blocking Retrofit call onto the io scheduler. The map below runs on
      // that same thread, and observeOn delivers the result on the main thread.
      return ((Observable<retrofit2.Response<T>>) apiMethods.get(api).invoke(this.api, newParams))
          .subscribeOn(Schedulers.io())
          .map(new Func1<retrofit2.Response<T>, T>() {
            @Override public T call(retrofit2.Response<T> response) {
              // A non-2xx response throws here and becomes onError. This runs before the user
              // check, so a failed call reports its own message.
              TimiApiClient.handleResponse(TimiApiClient.this, response);
              // Compares the session user at response time with the userId given at request time.
              // If the user switched or logged out meanwhile, the body is discarded with an error
              // rather than returned.
              if (UserSession.getInstance().getUserId() != userId) {
                throw new RuntimeException("请求与响应不是同一个 user");
              }
              T body = response.body();
              // Only ResponseBase bodies receive requestUserId; lists and other body types pass
              // through unchanged.
              if (body instanceof ResponseBase) {
                ((ResponseBase) body).requestUserId = userId;
              }
              return body;
            }
          })
          .observeOn(AndroidSchedulers.mainThread());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The server's message is used only for 4xx codes whose error body parses into a ResponseError.
   * A 5xx, an unreadable body or a null message gives the default "网络错误". E.g. a 403 with
   * {"message":"x"} throws "x", while a 500 with the same body throws the default.
   */
  public final <T> void checkResponse(retrofit2.Response<T> response) {
    if (!response.isSuccessful()) {
      String message = null;
      try {
        String errorBody = response.errorBody().string();
        ResponseError error = new Gson().fromJson(errorBody, ResponseError.class);
        if (response.code() >= 400 && response.code() < 500) {
          message = error.message;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (message == null) {
        message = "网络错误";
      }
      throw new RuntimeException(message);
    }
  }

  /**
   * Goes straight to the interface, bypassing callApi, so no device token or user check is added.
   * The request is queued asynchronously and both callbacks are empty, so the caller gets no
   * result or error.
   */
  public void prefetchAdUrl(String url){
    Call<retrofit2.Response<Object>> call = api.requestAdUrl(url);
    call.enqueue(new Callback<retrofit2.Response<Object>>() {
      @Override
      public void onResponse(Call<retrofit2.Response<Object>> call, retrofit2.Response<retrofit2.Response<Object>> response){

      }
      @Override
      public void onFailure(Call<retrofit2.Response<Object>> call, Throwable t){

      }
    });

  }
  /**
   * Passes creditId and then an empty map, so the interface method receives the token, creditId
   * and the map in that order.
   */
  public Observable<ResponseBase> collectCredits(long userId, long creditId) {
    Map<String, Object> params = new HashMap<>();
    return callApi("collectCredits", userId ,creditId, params);
  }

  public Observable<ResponseUser> getUserInfo(long userId) {
    return callApi("getUserInfo", userId, new HashMap<String, String>());
  }

  /**
   * loginSocialOne, loginSocialTwo and loginSocialThree select social type 1, 2 or 3, which
   * SnsLoginSubscribe maps to its ShareFacade listener call.
   */
  public Observable<ResponseLogin> loginSocialOne(long userId) {
    return loginSocial(userId, 1);
  }

  public Observable<ResponseLogin> loginSocialTwo(long userId) {
    return loginSocial(userId, 2);
  }

  public Observable<ResponseLogin> loginSocialThree(long userId) {
    return loginSocial(userId, 3);
  }

  public Observable<ResponseLogin> loginJiguangQuick(long userId, String loginToken) {
    return callApi("loginJGQuick", userId, asMap("loginToken", loginToken));
  }

  /**
   * SnsLoginSubscribe blocks its subscribing thread on a latch, hence subscribeOn io. concatMap
   * then calls loginSns with merge false plus the uid, token and type from the third-party login.
   * It uses the requestUserId carried in that result, so callApi's user check compares against the
   * same userId. A failed or unsupported third-party login ends in onError before any server
   * request is sent.
   */
  public final Observable<ResponseLogin> loginSocial(long userId, int type) {
    return Observable.create(new SnsLoginSubscribe(this, type, userId))
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.immediate())
        .concatMap(new Func1<ResponseLoginSns, Observable<ResponseLogin>>() {
          @Override public Observable<ResponseLogin> call(ResponseLoginSns responseLoginSns) {
            return invokeApi(TimiApiClient.this, "loginSns", responseLoginSns.requestUserId, new Object[]{
                asMap("merge", false, "uid", responseLoginSns.uid, "accessToken", responseLoginSns.accessToken, "type", responseLoginSns.type)
            });
          }
        })
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<ResponseLogin> loginByPhone(long userId, String username, String password) {
    return callApi("loginPhone", userId, asMap("username", username, "passwd", password));
  }

  /**
   * Any error from the request, including a rejected status or a user mismatch, is replaced by an
   * empty ResponseBase tagged with userId, so subscribers receive a normal result even when the
   * server call fails.
   */
  public Observable<ResponseBase> logout(long userId) {
    return this.<ResponseBase>callApi("logout", userId, new HashMap<String, String>())
        .onErrorReturn(new Func1<Throwable, ResponseBase>() {
          @Override public ResponseBase call(Throwable throwable) {
            ResponseBase responseBase = new ResponseBase();
            responseBase.requestUserId = userId;
            return responseBase;
          }
        });
  }

  /**
   * -1 is the "not set" marker in updateUserInfo, so setSex(id, -1) sends no sex field.
   */
  public Observable<ResponseBase> setSex(long userId, int sex) {
    return updateUserInfo(userId, null, null, null, sex, null, null);
  }

  public Observable<ResponseBase> setName(long userId, String name) {
    return updateUserInfo(userId, name, null, null, -1, null, null);
  }

  public Observable<ResponseBase> setNickname(long userId, String nickname) {
    return updateUserInfo(userId, null, nickname, null, -1, null, null);
  }

  public Observable<ResponseBase> setBirthday(long userId, String birthday) {
    return updateUserInfo(userId, null, null, null, -1, birthday, null);
  }

  public Observable<ResponseWechatAuth> setWechatAuth(long userId, String uid) {
    return callApi("setWechatAuth", userId, uid);
  }

  public Observable<ResponseBase> setAvatarUrl(long userId, String avatarUrl) {
    return updateUserInfo(userId, null, null, null, -1, null, avatarUrl);
  }

  /**
   * Only the given fields are sent: null or empty strings and sex -1 are left out. E.g.
   * setNickname(7, "Bo") sends {nickname: "Bo"}, and a call with every field absent sends an empty
   * map.
   */
  public final Observable<ResponseBase> updateUserInfo(long userId, String name, String nickname, String remark, int sex, String birthday, String imgUrl) {
    Map<String, Object> params = new HashMap<>();
    if (!StringUtils.isEmpty(name)) {
      params.put("name", name);
    }
    if (!StringUtils.isEmpty(nickname)) {
      params.put("nickname", nickname);
    }
    if (!StringUtils.isEmpty(remark)) {
      params.put("remark", remark);
    }
    if (sex != -1) {
      params.put("sex", sex);
    }
    if (!StringUtils.isEmpty(birthday)) {
      params.put("birthday", birthday);
    }

    if (!StringUtils.isEmpty(imgUrl)) {
      params.put("imgUrl", imgUrl);
    }
    return callApi("setUserInfo", userId, params);
  }

  public Observable<ResponseBase> bindPhoneNum(long userId, String phoneNum, String code) {
    return callApi("bindPhoneNum", userId, asMap("mobile", phoneNum, "code", code));
  }

  public Observable<ResponseBase> bindEmail(long userId, String eMail) {
    return callApi("bindEMail", userId, asMap("email", eMail));
  }

  public Observable<ResponseBase> getVerifyCode(long userId, String mobile, int type) {
    return callApi("getVerifyCode", userId, asMap("mobile", mobile, "type", type));
  }

  /**
   * Both lists go into the map exactly as passed, under income and expend.
   */
  public Observable<ResponseBase> setItemTypeCollection(long userId, List<RequestItemType> incomes, List<RequestItemType> expends) {
    Map<String, Object> params = new HashMap<>();
    params.put("income", incomes);
    params.put("expend", expends);
    return callApi("setItemTypeCollection", userId, params);
  }

  public Observable<ResponseItemTypeCollection> getItemTypeCollection(long userId) {
    return callApi("getItemTypeCollection", userId, new HashMap<>());
  }

  /**
   * The file part carries the file's own name, followed by the type, password and bookName text
   * parts. callApi forwards the list of parts, not the MultipartBody itself.
   */
  public Observable<ResponseUploadBill> uploadBill(long userId, File uploadFile, String billType, String bookName, String password) {
    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile);
    MultipartBody multipartBody = new MultipartBody.Builder()
        .addFormDataPart("uploadFile", uploadFile.getName(), requestFile)
        .addFormDataPart("type", billType)
        .addFormDataPart("password", password)
        .addFormDataPart("bookName", bookName)
        .setType(MultipartBody.FORM)
        .build();
    return callApi("uploadBill3", userId, multipartBody.parts());
  }

  public Observable<ResponseBookItem> getBookItemList(long userId, long bookId, int page, int size) {
    return this.callApi("getBookItemList", userId, asMap("bookId", bookId, "page", page, "size", size));
  }

  public Observable<ResponseNewsList> getNewsList(long userId, long sinceId) {
    // since_id is sent as a string, e.g. 120 becomes "120".
    return this.callApi("getNewsList", userId, asMap("since_id", String.valueOf(sinceId)));
  }

  /**
   * noticeId is sent under notice and welfareId under welfare.
   */
  public Observable<ResponseRedDot> getNewSince(long userId, int welfareId, long noticeId) {
    Map<String, Object> params = new HashMap<>();
    params.put("notice", noticeId);
    params.put("welfare", welfareId);
    return this.callApi("getNewSince", userId, params);
  }

  public Observable<ResponseHasNew> getHasNews(long userId, long sinceId) {
    return this.callApi("getHasNews", userId, asMap("since_id", String.valueOf(sinceId)));
  }

  /**
   * Both files share the part name filename, with the month file first, followed by the email text
   * part.
   */
  public Observable<ResponseExportBookItem> exportBookItems(long userId, String email, File monthFile, File blanceFile) {
    //创建RequestBody，用于封装构建RequestBody
    RequestBody monthFileBody = RequestBody.create(MediaType.parse("multipart/form-data"), monthFile);
    RequestBody blanceFileBody = RequestBody.create(MediaType.parse("multipart/form-data"), blanceFile);
    final MultipartBody multipartBody = new MultipartBody.Builder()
        .addFormDataPart("filename", monthFile.getName(), monthFileBody)
        .addFormDataPart("filename", blanceFile.getName(), blanceFileBody)
        .addFormDataPart("email", email)
        .setType(MultipartBody.FORM)
        .build();
    return this.callApi("exportBookItem1", userId, multipartBody.parts());
  }

  public Observable<List<ResponseAd>> getAds(long userId) {
    return this.callApi("getAd", userId, new HashMap<String, String>());
  }

  /**
   * A RequestBody made from a File reads the file only when the request body is written, so a
   * missing file shows up as an error when the call runs, not here.
   */
  public Observable<ResponseBase> uploadDebugFile(long userId, String filename) {
    //创建RequestBody，用于封装构建RequestBody
    File logFile = new File(filename);
    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), logFile);
    return this.callApi("debug", userId, asMap("filename\"; filename=\"nofilename", fileBody));
  }

  public Observable<ResponseBookBudget> getBookBudget(long userId) {
    return this.callApi("getBookBudget", userId, new HashMap<String, String>());
  }

  public Observable<ResponseBase> setBookBudget(long userId, List<RequestBookBudget> budgets) {
    return this.callApi("setBookBudget", userId, asMap("book_budget_list", budgets));
  }

  public Observable<ResponseBookItem> getBookItem(long userId, long sinceTime) {
    return this.callApi("getBookItem", userId, asMap("sinceTime", sinceTime));
  }

  public Observable<ResponseBase> getPasswordByPhone(long userId, String mobile, String password, String code) {
    return this.callApi("getPasswordByPhoneNum", userId, asMap(
        "mobile", mobile,
        "password", password,
        "code", code
    ));
  }

  public Observable<ResponseResetEMail> getPasswordByEmail(long userId, String email) {
    return this.callApi("getPasswordByEMail", userId, asMap("email", email));
  }

  /**
   * Takes the current session user as userId, so callApi's user check fails only if the session
   * changes while the request is in flight.
   */
  public Observable<ResponseBankAssets> getBankFinancialAssets() {
    return this.callApi("getBankFinancialAssets", UserSession.getInstance().getUserId(), new HashMap<String, String>());
  }

  /**
   * Type 2 sends only the new password; resetPasswordWithOld sends type 1 together with the old
   * one.
   */
  public Observable<ResponseBase> resetPasswordDirect(long userId, String newPassword) {
    return this.callApi("resetPassword", userId, asMap(
        "new", newPassword,
        "type", 2
    ));
  }

  public Observable<ResponseBase> resetPasswordWithOld(long userId, String oldPassword, String newPassword) {
    return this.callApi("resetPassword", userId, asMap(
        "new", newPassword,
        "old", oldPassword,
        "type", 1
    ));
  }

  public Observable<ResponseStoreProducts> getStoreProducts(long userId) {
    return this.callApi("getStoreProducts", userId, new HashMap<String, Object>());
  }

  public Observable<ResponseStoreWelfares> getStoreWelfares(long userId) {
    return this.callApi("getStoreWelfares", userId, new HashMap<String, Object>());
  }

  public Observable<ResponseStoreRecord> getStoreOrders(long userId, int productId) {
    final Map<String, Object> params = new HashMap<>();
    params.put("product_id", productId);
    return this.callApi("getStoreOrders", userId, params);
  }

  public Observable<ResponseBase> withdrawWechat(long userId) {
    final Map<String, Object> params = new HashMap<>();
    return this.callApi("wechatWithdraw", userId, params);
  }

  public Observable<ResponseStoreProducts> getStorePurchases(long userId) {
    final Map<String, Object> params = new HashMap<>();
    return this.callApi("getStorePurchases", userId, params);
  }

  public Observable<Map<String, String>> getStorePurchasesValue(long userId, int productId, String period, String channel) {
    final Map<String, Object> params = new HashMap<>();
    params.put("product_id", productId);
    params.put("period", period);
    params.put("channel", channel);
    return this.callApi("getStorePurchasesValue", userId, params);
  }

  public Observable<ResponseCreditShopUrl> getCreditShopUrl(long userId) {
    final Map<String, Object> params = new HashMap<>();
    return this.callApi("getCreditShopUrl", userId, params);
  }

  public Observable<ResponseConfig> getConfig(long userId) {
    final Map<String, Object> params = new HashMap<>();
    return this.callApi("getConfig", userId, params);
  }

  public Observable<ResponseWechatAuth> getWechatAuth(long userId) {
    return this.callApi("getWechatAuth", userId, new HashMap<String, String>());
  }

  public Observable<ResponseError> transferBook(long userId, long from, long to) {
    Map<String, Object> params = new HashMap<>();
    params.put("from", from);
    params.put("to", to);
    return this.callApi("bookTransfer", userId, params);
  }

  /**
   * No extra parameters, so the interface method receives only the prefixed device token.
   */
  public Observable<List<ResponseBook>> getBookList(long userId) {
    return this.callApi("getBookList", userId);
  }

  public Observable<ResponseQiniuToken> getQiniuToken(long userId, String key) {
    Map<String, String> params = new HashMap<>();
    params.put("key", key);
    return this.callApi("getQiniuTokenNew", userId, params);
  }

  public Observable<ResponseCompletedCredit> getCompletedCredits(long userId) {
    Map<String, Object> params = new HashMap<>();
    return this.callApi("getCompletedCredits", userId, params);
  }

  public Observable<ResponseError> deleteBook(long userId, long bookId) {
    // bookId is passed as the second argument after the token, not inside a map.
    return this.callApi("bookDelete", userId, bookId);
  }

  /**
   * The response list has to contain exactly one ResponseBook per submitted book. Result i is
   * paired by index with requestBooks entry i, and a count mismatch ends the stream with an error.
   */
  public Observable<List<ResponseBook>> operateBooks(long userId, final List<Book> books) {
    final List<RequestBook> requestBooks = RequestBook.parse(books);
    return this.<List<ResponseBook>>callApi("bookOp", userId, requestBooks).map(new Func1<List<ResponseBook>, List<ResponseBook>>() {
      private List<ResponseBook> verifyBookResults(List<ResponseBook> addResults) {
        if (books.size() != addResults.size()) {
          throw new RuntimeException("`book/operation` 中, 服务器返回了错误数量的 add 列表");
        }
        for (int i = 0; i < addResults.size(); i++) {
          final RequestBook requestBook = requestBooks.get(i);
          addResults.get(i).requestBook = requestBook;
        }
        return addResults;
      }

      @Override public List<ResponseBook> call(List<ResponseBook> responseBooks) {
        return verifyBookResults(responseBooks);
      }
    });
  }

  /**
   * Same pairing as operateBooks: result i receives requestItems entry i, and a count other than
   * items.size() fails the stream.
   */
  public Observable<List<ResponseItem>> operateItems(long userId, final List<Item> items) {
    final List<RequestItem> requestItems = RequestItem.parse(items);
    return this.<List<ResponseItem>>callApi("itemOp", userId, requestItems).map(new Func1<List<ResponseItem>, List<ResponseItem>>() {
      private List<ResponseItem> verifyItemResults(List<ResponseItem> addResults) {
        if (items.size() != addResults.size()) {
          throw new RuntimeException("`item/operation` 中, 服务器返回了错误数量的 add 列表");
        }
        for (int i = 0; i < addResults.size(); i++) {
          final RequestItem requestItem = requestItems.get(i);
          addResults.get(i).requestItem = requestItem;
        }
        return addResults;
      }

      @Override public List<ResponseItem> call(List<ResponseItem> responseItems) {
        return verifyItemResults(responseItems);
      }
    });
  }

  public Observable<ResponseBase> logClose(long userId) {
    final Map<String, Object> params = new HashMap<>();
    return this.callApi("logClose", userId, params);
  }

  /**
   * Sends mobile and code; as with every callApi request, the result is dropped with an error if
   * the session user differs from userId by the time the response arrives.
   */
  public Observable<ResponseLogin> loginBySms(long userId, String mobile, String code) {
    return this.callApi("loginSMS", userId, asMap("mobile", mobile, "code", code));
  }
}
