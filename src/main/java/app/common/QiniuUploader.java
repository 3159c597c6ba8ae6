/*
 * Holds one shared Qiniu UploadManager, built when the class loads, and generates storage keys for
 * uploaded images.
 */
package app.common;

import app.content.UserPrefs;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class QiniuUploader {

	public static UploadManager uploadManager = newUploadManager(System.getProperty("qiniu.up.host"));

	/**
	 * The system property qiniu.up.host (host:port) points the uploads at that upload endpoint over
	 * http; without it they go to Qiniu's own zone.
	 */
	private static UploadManager newUploadManager(String host) {
		if (host == null) {
			return new UploadManager();
		}
		Configuration config = new Configuration.Builder()
				.zone(new FixedZone(new String[]{host}))
				.useHttps(false)
				.build();
		return new UploadManager(config);
	}

	static{
		try{
			// Only checks that MD5 is available; a missing algorithm is printed, not thrown, so
			// class loading continues.
			MessageDigest.getInstance("MD5");
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}
	}
	
	public synchronized static String buildFilePath(int type) {
		String dirname =  "";
		// 1: 用户头像, 2: 账本封面, 3: 账目图片
		switch (type) {
			case 1:
				dirname = "timi/user/";
				break;
			case 2:
				dirname = "timi/book/";
				break;
			case 3:
				dirname = "timi/item/";
				break;
		}

		// Any other type leaves dirname empty, so the key is just the hash. The name hashes the
		// device id plus the current milliseconds, so type 2 gives "timi/book/" followed by that
		// hash.
		String filename = HashUtils.md5(UserPrefs.getInstance().getDeviceId() + System.currentTimeMillis());

		return dirname + filename;
	}
	
	public static UploadManager getUploadManager() {
		return uploadManager;
	}
}
