/*
 * Holds a native template id and its list of attribute beans, and implements Parcelable to write
 * them to a Parcel and rebuild them from it. writeToParcel and the Parcel constructor must handle
 * the fields in the same order: id first, then the list.
 */
package com.dranero.adcommon.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AdNativeBean implements Parcelable {
	private String native_template_id;
	private List<AdNativeAttrsBean> tempAttrs;

	public String getNative_template_id() {
		return native_template_id;
	}

	public void setNative_template_id(String native_template_id) {
		this.native_template_id = native_template_id;
	}

	public List<AdNativeAttrsBean> getTempAttrs() {
		return tempAttrs;
	}

	public void setTempAttrs(List<AdNativeAttrsBean> tempAttrs) {
		this.tempAttrs = tempAttrs;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.native_template_id);
		// writeList writes each element through writeValue, so every AdNativeAttrsBean must be a
		// type that Parcel can write.
		dest.writeList(this.tempAttrs);
	}

	public AdNativeBean() {
	}

	protected AdNativeBean(Parcel in) {
		this.native_template_id = in.readString();
		// The list is created before readList fills it, so a bean that is read back always has a
		// non-null list. A bean written with a null list comes back with an empty one.
		this.tempAttrs = new ArrayList<AdNativeAttrsBean>();
		in.readList(this.tempAttrs, AdNativeAttrsBean.class.getClassLoader());
	}

	/**
	 * Parcel finds this field by the name CREATOR when it rebuilds instances.
	 */
	public static final Creator<AdNativeBean> CREATOR = new Creator<AdNativeBean>() {
		@Override
		public AdNativeBean createFromParcel(Parcel source) {
			return new AdNativeBean(source);
		}

		@Override
		public AdNativeBean[] newArray(int size) {
			return new AdNativeBean[size];
		}
	};
}
