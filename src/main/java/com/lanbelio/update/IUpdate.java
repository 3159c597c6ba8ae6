package com.lanbelio.update;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 升级相关服务
 */

public interface IUpdate {
    /**
     * 升级
     */
    @GET("v2/check?platform=android")
    Single<Response<ResponseCheckUpdate>> checkUpdate(
            @Query("package")String packageName,
            @Query("version")String versionName,
            @Query("channel")String channel);

    /**
     * 安装时的回传
     */
    @GET("v2/install?platform=android")
    Single<Response<ResponseCheckUpdate>> installed(
            @Query("package")String packageName,
            @Query("version")String versionName,
            @Query("channel")String channel);

}
