/*
 * Parcelable holder of four strings: key, value, label and extra. It has setters for all four and
 * a getter only for value.
 */
package com.chinaums.pppay.quickpay;

import android.os.Parcel;
import android.os.Parcelable;

public class Function implements Parcelable{
	/**
	 * CREATOR uses this constructor and then fills the fields through the setters.
	 */
	public Function(){
		
	}
	
	private String key = null;
	private String value = null;
	private String label = null;
	private String extra = null;
	
	public final void setKey(String key) {
		this.key = key;
	}
	public final String getValue() {
		return value;
	}
	public final void setValue(String value) {
		this.value = value;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	public final void setExtra(String extra) {
		this.extra = extra;
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order key, value, label, extra must match the read order in CREATOR. A null
		// field is written and read back as null.
		dest.writeString(key);
		dest.writeString(value);
		dest.writeString(label);
		dest.writeString(extra);		
	}
	 
	 public static final Creator<Function> CREATOR = new Creator<Function>() { 
		    public Function createFromParcel(Parcel source) { 
		    	Function pi = new Function(); 
			    pi.setKey(source.readString()); 
			    pi.setValue(source.readString());
			    pi.setLabel(source.readString());
		    	pi.setExtra(source.readString());
		    	return pi; 
		    } 
		 
		    public Function[] newArray(int size) { 
		        return new Function[size]; 
		    } 
  	};
}
