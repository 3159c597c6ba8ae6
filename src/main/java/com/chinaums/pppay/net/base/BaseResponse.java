/*
 * Base for response beans: Gson builds a subclass from JSON, and the raw text is kept in the
 * transient json field, which Gson leaves out of its own output. Parceling writes only the
 * concrete class name and that raw JSON. The shared CREATOR reads both back, loads the class by
 * name and runs fromJson again. Any subclass therefore crosses a Parcel without parcel code of its
 * own, as long as Gson can rebuild it from that JSON.
 */
package com.chinaums.pppay.net.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Bean，响应数据
 *
 */
public abstract class BaseResponse implements Parcelable {
    /**
     * 原始Json响应数据
     */
    public transient String json;
    /**
     * 是否请求失败
     *
     * @return true，请求失败
     */
    public abstract boolean isFailed();
    /**
     * 提示码
     */
    public abstract String getCode();
    /**
     * 提示信息
     */
    public abstract String getMessage();

    private static Gson gson = new Gson();
    /**
     * 将JSON转换成JavaBean，并保留原始JSON
     */
    public static <T extends BaseResponse> T fromJson(String json, Class<T> cls) {
        // One static Gson instance serves every call. If Gson returns null, as it does for null or
        // empty input, the next line throws a NullPointerException.
        T obj = gson.fromJson(json, cls);
        obj.json = json;
        return obj;
    }

    public BaseResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The CREATOR reads in this same order: class name first, then the JSON.
        dest.writeString(getClass().getName());
        dest.writeString(json);
    }
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<BaseResponse> CREATOR = new Parcelable.Creator() {

        @Override
        public final Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new BaseResponse[size];
        }

        private BaseResponse fromParcel(Parcel parcel) {
            BaseResponse request = null;
            String className = parcel.readString();
            String json = parcel.readString();
            Class<?> cls = null;
            try {
                cls = Class.forName(className);
            } catch (ClassNotFoundException ignored) {
                // An unknown class name yields null rather than an exception.
                return request;
            }
            request = BaseResponse.fromJson(json, (Class<? extends BaseResponse>) cls);
            return request;
        }
    };
}
