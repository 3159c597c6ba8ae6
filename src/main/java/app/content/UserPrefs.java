/*
 * Keeps the app's settings in Android SharedPreferences, split across three stores: the default
 * preferences file for device-wide values, one file per user named by the decimal user id, and the
 * legacy "aldator" file, which is reached through AldatorPrefs and PrefsHelper. The constructor
 * first runs the migration chain that moves legacy values into the per-user layout. It then makes
 * sure the guest file for user id 0 holds a token and a user record. Per-user getters and setters
 * all go through getPrefs, which caches one SharedPreferences handle per file name in prefsByName.
 * Every write in this class uses commit(), so it completes synchronously before the call returns.
 */
package app.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanbelio.io.IoUtils;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.network.model.ResponseConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserPrefs {

	/**
	 * Shared instance, created lazily by getInstance. It is public and can also be replaced by
	 * assigning it directly.
	 */
	public static UserPrefs instance;
	
	/**
	 * Builds the instance on the first call from TimiApplication.appContext, so the migrations in
	 * the constructor run at that moment. Later calls return the same object.
	 */
	public static UserPrefs getInstance() {
		if (instance == null) {
			instance = new UserPrefs(TimiApplication.appContext);
		}
		return instance;
	}
	
	// prefs version
	// 0 不规整
	// 1 按 token 区分 userId
	// 2 按 userId 区分
	private static final String PREFS_VERSION = "PREFS_VERSION";
	
	/**
	 * Default preferences file. It holds device-wide values, the current user id, the legacy token
	 * and PREFS_VERSION.
	 */
	public SharedPreferences defaultPrefs;
	public Context context;
	/**
	 * Cache from file name to handle, filled by getPrefsByName. migratePrefsFile removes entries
	 * from it so that a copied file is opened again afterwards.
	 */
	public Map<String, SharedPreferences> prefsByName;
	
	
	public UserPrefs(Context context) {
		this.context = context.getApplicationContext();
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefsByName = new HashMap<String, SharedPreferences>();

		// Migrations run in order. Version 0 first copies the legacy "aldator" values into a file
		// named after the token, then moves that file to one named after the user id. Version 1
		// needs only the second step. Version 2 and Integer.MAX_VALUE skip both.
		switch (resolveVersion(context)) {
		case 1:
			migrateToUserFile();
			break;
		case 0:
			migrateLegacyPrefs();
			migrateToUserFile();
			break;
		}
		// Runs after every branch, including Integer.MAX_VALUE (no legacy file) and 2. The next
		// start therefore reads 2 from resolveVersion and skips the file checks.
		setPrefsVersion(2);
		
		// 游客 token
		SharedPreferences prefs = getPrefs(0);
		if (TextUtils.isEmpty(prefs.getString(PREF_TOKEN, null))) {
			prefs.edit().putString(PREF_TOKEN, getDeviceId()).commit();
		}
		
		// Seeds the guest record with the JSON of a default-constructed User, so getUserInfo(0)
		// returns JSON instead of null.
		if (TextUtils.isEmpty(prefs.getString(PREFS_USER_INFO, null))) {
			prefs.edit().putString(PREFS_USER_INFO, new Gson().toJson(new User())).commit();
		}
	}
	
	/**
	 * Reads the stored version first. Only when it is 0 (stored as 0, or never stored) does it
	 * look at the files. A file named after the stored token means the first migration already ran
	 * (1). No "aldator.xml" means there is nothing to migrate (Integer.MAX_VALUE). Otherwise it is
	 * 0.
	 */
	public static int resolveVersion(Context context) {
		// The version and token are read through TimiApplication.appContext, while file paths come
		// from the passed context.
		int prefsVersion = PreferenceManager.getDefaultSharedPreferences(TimiApplication.appContext)
				.getInt(PREFS_VERSION, 0);
		if (prefsVersion == 0) {
			// When no token is stored, a fixed fallback string goes into the file name, and the
			// existence check then looks for a file with that name.
			String token = PreferenceManager.getDefaultSharedPreferences(TimiApplication.appContext)
					.getString(PREF_TOKEN, "!@#$%^&*");
			// Files in the "shared_prefs" folder next to the app's files directory are the backing
			// XML files of the named preference stores. For example, token "abc" maps to
			// shared_prefs/abc.xml.
			File tokenFile = new File(context.getFilesDir().getParent(), "shared_prefs/" + token + ".xml");
			if (tokenFile.exists()) {
				prefsVersion = 1;
			} else if (!new File(context.getFilesDir().getParent(), "shared_prefs/aldator.xml").exists()) {
				prefsVersion = Integer.MAX_VALUE;
			}
		}
		return prefsVersion;
	}
	
	/**
	 * Written to the default prefs with commit(). migrateLegacyPrefs stores 1 here, and
	 * migrateToUserFile and the constructor store 2.
	 */
	public static void setPrefsVersion(int prefsVersion) {
		PreferenceManager.getDefaultSharedPreferences(TimiApplication.appContext).edit()
			.putInt(PREFS_VERSION, prefsVersion)
			.commit();
	}
	
	private static final String PREF_USER_ID = "PREF_USER_ID";
	
	/**
	 * Returns 0 when no user id has been stored, and 0 is the guest file's id.
	 */
	public long getUserId() {
		return defaultPrefs.getLong(PREF_USER_ID, 0);
	}
	
	/**
	 * Rejects negative ids with a RuntimeException. Zero and positive ids are stored.
	 */
	public void setUserId(long userId) {
		if (userId < 0) {
			throw new RuntimeException("`userId` 无效");
		}
		defaultPrefs.edit().putLong(PREF_USER_ID, userId).commit();
	}
	
	/* 遗留, SharedPreferences 未区分 userId 的部分 */
	
	private static final String PREFS_DEVICE_ID = "PREFS_DEVICE_ID";
	
	/**
	 * One key with two roles: in the default prefs it holds the token written by
	 * migrateLegacyPrefs, and in each per-user file it holds that user's token.
	 */
	private static final String PREF_TOKEN = "PREF_TOKEN";
	
	private static final String PREF_HAS_SHOW_DISCOVER_LAUNCH = "PREF_HAS_SHOW_DISCOVER_LAUNCH";
	
	// 最新一次 start up 的版本号
	private static final String VERSION_LAST_START_UP = "VERSION_LAST_START_UP";
	
	private static final String PREFS_DISCOVER_LIST = "PREFS_DISCOVER_LIST";
	
	// 启动次数
	private static final String START_UP_COUNT = "START_UP_COUNT";
	
	private static final String PREFS_MERGE_GUIDE = "PREFS_MERGE_GUIDE";
	
	private static final String PREFS_GUIDE = "PREFS_GUIDE";
	
	private static final String PREFS_NEW_VERSION_NAME = "PREFS_NEW_VERSION_NAME";
	private static final String PREFS_ACTIVITY_POSITION = "PREFS_ACTIVITY_POSITION";
	
	public void setDeviceId(String deviceId) {
		defaultPrefs.edit()
			.putString(PREFS_DEVICE_ID, deviceId).commit();
	}
	
	public String getDeviceId() {
		return defaultPrefs.getString(PREFS_DEVICE_ID, null);
	}
	
	/**
	 * Reads from the user's own file, not from the default prefs, so the result differs per user
	 * id.
	 */
	public String getToken(long userId) {
		return getPrefs(userId).getString(PREF_TOKEN, null);
	}
	
	public void setToken(long userId, String token) {
		getPrefs(userId).edit().putString(PREF_TOKEN, token).commit();
	}
	
	public void setHasShownDiscoverLaunch(boolean has) {
		defaultPrefs.edit().putBoolean(PREF_HAS_SHOW_DISCOVER_LAUNCH, has).commit();
	}
	
	public int getLastStartUpVersion() {
		return defaultPrefs.getInt(VERSION_LAST_START_UP, 0);
	}
	
	public void setLastStartUpVersion(int version) {
		defaultPrefs.edit().putInt(VERSION_LAST_START_UP, version).commit();
	}
	
	public void setDiscoverList(String discoverList) {
		defaultPrefs.edit().putString(PREFS_DISCOVER_LIST, discoverList).commit();
	}
	
	public void setMergeGuide(boolean isMergeGuide) {
		defaultPrefs.edit().putBoolean(PREFS_MERGE_GUIDE, isMergeGuide).commit();
	}
	
	public String getGuide() {
		return defaultPrefs.getString(PREFS_GUIDE, null);
	}
	
	public void setGuide(String guide) {
		defaultPrefs.edit().putString(PREFS_GUIDE, guide).commit();
	}
	
	public int getStartUpCount() {
		return defaultPrefs.getInt(START_UP_COUNT, 0);
	}
	
	public void setStartUpCount(int startUpCount) {
		defaultPrefs.edit().putInt(START_UP_COUNT, startUpCount).commit();
	}
	
	
	/* 按 userId 区分的部分 */
	
	private static final String PREF_RECENT_ACCOUNT_DATE = "PREF_RECENT_ACCOUNT_DATE";
	private static final String PREF_RECENT_SHARE_DATE = "PREF_RECENT_SHARE_DATE";
	
	private static final String PREFS_CONFIG = "PREFS_CONFIG";
	
	private static final String PREF_LAST_SYNC_TIME_IN_MILLIS = "PREFS_LAST_SYNC_TIME_IN_MILLIS";
	
	private static final String PREF_SYNC_ALL = "PREFS_SYNC_ALL";
	
	private static final String PREFS_CURRENT_BOOK_LOCAL_ID = "PREFS_CURRENT_BOOK_LOCAL_ID";
	private static final String PREFS_NEW_CREATE_BOOK_LOCAL_ID = "PREFS_NEW_CREATE_BOOK_LOCAL_ID";	
	private static final String PREFS_KEEP_BEGIN_TIME = "PREFS_KEEP_BEGIN_TIME";
	
	private static final String PREF_RECENT_ACCOUNT_COUNT = "PREF_RECENT_ACCOUNT_COUNT";
	private static final String PREFS_USER_INFO = "PREFS_USER_INFO";
	private static final String PREFS_BOOT_PASSWORD = "PREFS_BOOT_PASSWORD";
	private static final String PREFS_COIN_TOTAL_DAYS = "PREFS_COIN_TOTAL_DAYS";
	private static final String PREF_HAS_COMMENT = "PREF_HAS_COMMENT";
	
	private static final String PREF_ACCOUNTING_NOTIFICATION_MINUTE = "PREFS_ACCOUNTING_NOTIFICATION_MINUTE";
	private static final String CATEGORY_UPGRADE_VERSION = "PREFS_CATEGORY_UPGRADE_VERSION";
	private static final String SPLASH_AD = "PREFS_SPLASH_AD";
	private static final String AD_SHOW_DATA = "PREFS_AD_SHOW_DATA";
	private static final String DIALOG_LAST_AD = "PREFS_DIALOG_LAST_AD";
	private static final String VIP_IMPORT_BILL = "VIP_IMPORT_BILL_";
	private static final String VIP_EXPORT_BILL = "VIP_EXPORT_BILL";
	private static final String VIP_IMPORT_BILL_EXPIRE_TIME = "VIP_IMPORT_BILL_EXPIRE_TIME";
	private static final String VIP_EXPORT_BILL_EXPIRE_TIME = "VIP_EXPORT_BILL_EXPIRE_TIME";
	private static final String PREF_BOOK_LIST_ORDER = "PREF_BOOK_LIST_ORDER";
	private static final String PREF_INCOME_CATE_ORDER = "PREF_INCOME_CATE_ORDER";
	private static final String PREF_OUTCOME_CATE_ORDER = "PREF_OUTCOME_CATE_ORDER";
	private static final String PREF_AD_VIEW_COUNT = "PREF_AD_VIEW_COUNT3";
	private static final String PREF_AD_CLOCK = "PREFS_AD_CLOCK";
	private static final String PREF_LAST_UPLOAD_TIME = "PREFS_UPLOAD_TIME";
	private static final String PREF_LAST_LOGIN_USER = "PREFS_LAST_LOGIN_USER_ID";
	
	/**
	 * The file name is the decimal user id. For example, userId 42 maps to the store "42", backed
	 * by shared_prefs/42.xml.
	 */
	public final SharedPreferences getPrefs(long userId) {
		return getPrefsByName(String.valueOf(userId));
	}
	
	/**
	 * Opens the store with MODE_PRIVATE the first time a name is asked for. Later calls return the
	 * cached handle from prefsByName.
	 */
	public final SharedPreferences getPrefsByName(String name) {
		SharedPreferences prefs = prefsByName.get(name);
		if (prefs == null) {
			prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			prefsByName.put(name, prefs);
		}
		return prefs;
	}
	
	public String getRecentAccountDate(long userId) {
		return getPrefs(userId).getString(PREF_RECENT_ACCOUNT_DATE, null);
	}
	
	public void setRecentAccountDate(long userId, String date) {
		getPrefs(userId).edit().putString(PREF_RECENT_ACCOUNT_DATE, date).commit();
	}
	
	public String getRecentShareDate(long userId) {
		return getPrefs(userId).getString(PREF_RECENT_SHARE_DATE, null);
	}
	
	public void setRecentShareDate(long userId, String date) {
		getPrefs(userId).edit().putString(PREF_RECENT_SHARE_DATE, date).commit();
	}

	/**
	 * Returns the raw JSON that setConfig wrote, or null. Callers parse it themselves.
	 */
	public String getConfig(long userId) {
		return getPrefs(userId).getString(PREFS_CONFIG, null);
	}
	
	/**
	 * Serializes the whole ResponseConfig with Gson into one string entry.
	 */
	public void setConfig(long userId, ResponseConfig config) {
		getPrefs(userId).edit()
			.putString(PREFS_CONFIG, new Gson().toJson(config))
			.commit();
	}
	
	/**
	 * Defaults to an empty string instead of null when nothing has been stored.
	 */
	public String getUploadTime(long userId) {
		return getPrefs(userId).getString(PREF_LAST_UPLOAD_TIME, "");
	}
	
	public void setUploadTime(long userId, String time) {
		getPrefs(userId).edit().putString(PREF_LAST_UPLOAD_TIME, time).commit();
	}
	
	public void setLastSyncTime(long userId, long time) {
		getPrefs(userId).edit().putLong(PREF_LAST_SYNC_TIME_IN_MILLIS, time).commit();
	}
	
	public long getLastSyncTime(long userId) {
		return getPrefs(userId).getLong(PREF_LAST_SYNC_TIME_IN_MILLIS, 0);
	}
	
	/**
	 * Kept in the default prefs, so it is readable before any per-user file is chosen.
	 */
	public void setLastLoginUserId(long userId) {
		defaultPrefs.edit().putLong(PREF_LAST_LOGIN_USER, userId).commit();
	}
	
	public long getLastLoginUserId() {
		return defaultPrefs.getLong(PREF_LAST_LOGIN_USER, 0);
	}
	
	public void setSyncAll(long userId, boolean syncAll) {
		getPrefs(userId).edit().putBoolean(PREF_SYNC_ALL, syncAll).commit();
	}
	
	public boolean isSyncAll(long userId) {
		return getPrefs(userId).getBoolean(PREF_SYNC_ALL, false);	
	}
	
	public void setCurrentBookLocalId(long userId, long bookLocalId) {
		getPrefs(userId).edit().putLong(PREFS_CURRENT_BOOK_LOCAL_ID, bookLocalId).commit();
	}
	
	public long getCurrentBookLocalId(long userId) {
		return getPrefs(userId).getLong(PREFS_CURRENT_BOOK_LOCAL_ID, 0);
	}
	
	public void setNewCreateBookLocalId(long userId, long bookLocalId) {
		getPrefs(userId).edit().putLong(PREFS_NEW_CREATE_BOOK_LOCAL_ID, bookLocalId).commit();
	}
	
	public long getNewCreateBookLocalId(long userId) {
		return getPrefs(userId).getLong(PREFS_NEW_CREATE_BOOK_LOCAL_ID, 0);
	}
	
	public void setKeepBeginTime(long userId, long keepBeginTime) {
		getPrefs(userId).edit().putLong(PREFS_KEEP_BEGIN_TIME, keepBeginTime).commit();
	}
	
	public long getKeepBeginTime(long userId) {
		return getPrefs(userId).getLong(PREFS_KEEP_BEGIN_TIME, 0);
	}
	
	public void setRecentAccountCount(long userId, int count) {
		getPrefs(userId).edit().putInt(PREF_RECENT_ACCOUNT_COUNT, count).commit();
	}
	
	public int getRecentAccountCount(long userId) {
		return getPrefs(userId).getInt(PREF_RECENT_ACCOUNT_COUNT, 0);
	}
	
	/**
	 * Stores the user as Gson JSON. getUserInfo returns that JSON string, not a User.
	 */
	public void setUserInfo(long userId, User user) {
		getPrefs(userId).edit().putString(PREFS_USER_INFO, new Gson().toJson(user)).commit();
	}
	
	public String getUserInfo(long userId) {
		return getPrefs(userId).getString(PREFS_USER_INFO, null);
	}
	
	public void setBootPassword(long userId, String password) {
		getPrefs(userId).edit().putString(PREFS_BOOT_PASSWORD, password).commit();
	}
	
	public String getBootPassword(long userId) {
		return getPrefs(userId).getString(PREFS_BOOT_PASSWORD, null);
	}
	
	public void setCoinTotalDays(long userId, int totalDays) {
		getPrefs(userId).edit().putInt(PREFS_COIN_TOTAL_DAYS, totalDays).commit();
	}
	
	/**
	 * The value is stored as an int and widened to long on return. The default is 0.
	 */
	public long getCoinTotalDays(long userId) {
		return getPrefs(userId).getInt(PREFS_COIN_TOTAL_DAYS, 0);
	}
	
	public void setHasComment(long userId, boolean hasComment) {
		getPrefs(userId).edit().putBoolean(PREF_HAS_COMMENT, hasComment).commit();
	}
	
	public boolean hasComment(long userId) {
		return getPrefs(userId).getBoolean(PREF_HAS_COMMENT, false);
	}
	
	public void setAccountingNotificationMinute(long userId, int minute) {
		getPrefs(userId).edit().putInt(PREF_ACCOUNTING_NOTIFICATION_MINUTE, minute).commit();
	}
	
	public int getAccountingNotificationMinute(long userId) {
		// Defaults to -1 when unset, unlike most per-user integers here, which default to 0.
		return getPrefs(userId).getInt(PREF_ACCOUNTING_NOTIFICATION_MINUTE, -1);
	}
	
	public void setCategoryUpgradeVersion(long userId, int version) {
		getPrefs(userId).edit().putInt(CATEGORY_UPGRADE_VERSION, version).commit();
	}
	
	public int getCategoryUpgradeVersion(long userId) {
		return getPrefs(userId).getInt(CATEGORY_UPGRADE_VERSION, 0);
	}
	
	public void setSplashAd(String ad) {
		defaultPrefs.edit().putString(SPLASH_AD, ad).commit();
	}
	
	public String getSplashAd() {
		return defaultPrefs.getString(SPLASH_AD, null);
	}
	
	public void setDialogLastAd(String ad) {
		defaultPrefs.edit().putString(DIALOG_LAST_AD, ad).commit();
	}
	
	public String getDialogLastAd() {
		return defaultPrefs.getString(DIALOG_LAST_AD, "");
	}
	
	public void setAdShowData(String data) {
		defaultPrefs.edit().putString(AD_SHOW_DATA, data).commit();
	}
	
	public String getAdShowData() {
		return defaultPrefs.getString(AD_SHOW_DATA, null);
	}
	
	/**
	 * The key string ends with an underscore and is used as-is, with nothing appended.
	 */
	public void setVipImportBill(long userId, int count) {
		getPrefs(userId).edit().putInt(VIP_IMPORT_BILL, count).commit();
	}
	
	public int getVipImportBill(long userId) {
		// Defaults to -1 when unset. getVipExportBill does the same.
		return getPrefs(userId).getInt(VIP_IMPORT_BILL, -1);
	}
	
	public void setVipImportBillExpireTime(long userId, long time) {
		getPrefs(userId).edit().putLong(VIP_IMPORT_BILL_EXPIRE_TIME, time).commit();
	}
	
	public long getVipImportBillExpireTime(long userId) {
		return getPrefs(userId).getLong(VIP_IMPORT_BILL_EXPIRE_TIME, 0);
	}
	
	public void setVipExportBill(long userId, int count) {
		getPrefs(userId).edit().putInt(VIP_EXPORT_BILL, count).commit();
	}
	
	public int getVipExportBill(long userId) {
		return getPrefs(userId).getInt(VIP_EXPORT_BILL, -1);
	}
	
	public void setVipExportBillExpireTime(long userId, long time) {
		getPrefs(userId).edit().putLong(VIP_EXPORT_BILL_EXPIRE_TIME, time).commit();
	}
	
	public long getVipExportBillExpireTime(long userId) {
		return getPrefs(userId).getLong(VIP_EXPORT_BILL_EXPIRE_TIME, 0);
	}
	
	public void setBookListOrder(long userId, String order) {
		getPrefs(userId).edit().putString(PREF_BOOK_LIST_ORDER, order).commit();
	}
	
	public String getBookListOrder(long userId) {
		return getPrefs(userId).getString(PREF_BOOK_LIST_ORDER, null);
	}
	
	public void setIncomeCateOrder(long userId, String order) {
		getPrefs(userId).edit().putString(PREF_INCOME_CATE_ORDER, order).commit();
	}
	
	public String getIncomeCateOrder(long userId) {
		return getPrefs(userId).getString(PREF_INCOME_CATE_ORDER, null);
	}
	
	public void setOutcomeCateOrder(long userId, String order) {
		getPrefs(userId).edit().putString(PREF_OUTCOME_CATE_ORDER, order).commit();
	}
	
	/**
	 * Default order for outcome categories. getOutcomeCateOrder returns it, and the legacy
	 * PrefsHelper.getOutcomeCateOrder uses the same literal.
	 */
	private static final String otherPrefs = "1|2|4|27|13|28|7|37|3|22|8|35|34|36|20|18|19|23";
	
	/**
	 * Only a missing entry (null) falls back to the default. A stored empty string is returned as
	 * it is.
	 */
	public String getOutcomeCateOrder(long userId) {
		String userOrder = getPrefs(userId).getString(PREF_OUTCOME_CATE_ORDER, null);
		return userOrder != null ? userOrder : otherPrefs;
	}

	public void setAdViewCount(long userId, int count) {
		getPrefs(userId).edit().putInt(PREF_AD_VIEW_COUNT, count).commit();
	}
	
	public int getAdViewCount(long userId) {
		return getPrefs(userId).getInt(PREF_AD_VIEW_COUNT, 0);
	}
	
	public void setAdClock(long userId, boolean clock) {
		getPrefs(userId).edit().putBoolean(PREF_AD_CLOCK, clock).commit();
	}
	
	public boolean isAdClock(long userId) {
		return getPrefs(userId).getBoolean(PREF_AD_CLOCK, false);
	}
	
	public void setPrefInt(long userId, String pref, int prefValue) {
		getPrefs(userId).edit().putInt(pref, prefValue).commit();
	}
	
	/**
	 * If the key holds a boolean, getInt throws ClassCastException, and the boolean is mapped to 1
	 * or 0. For example, a stored true returns 1. A value of any other type also makes getBoolean
	 * throw, and that exception propagates.
	 */
	public int getPrefInt(long userId, String pref) {
		int result;
		try {
			result = getPrefs(userId).getInt(pref, 0);
		} catch (ClassCastException e) {
			result = getPrefs(userId).getBoolean(pref, false) ? 1 : 0;
		}
		return result;
	}
	
	/**
	 * The global* methods read and write the legacy "aldator" store through PrefsHelper, not the
	 * default or per-user files.
	 */
	public void setGlobalInt(String pref, int prefValue) {
		PrefsHelper.putGlobalInt(pref, prefValue);
	}
	
	public int getGlobalInt(String pref) {
		return PrefsHelper.getGlobalInt(pref);
	}
	
	/**
	 * Reads from the "aldator" store. It returns null for a missing key or a null key.
	 */
	public String getStringByKey(String key) {
		return PrefsHelper.getGlobalString(key);
	}
	
	public void setGlobalString(String key, String value) {
		PrefsHelper.putGlobalString(key, value);
	}
	
	public void setGlobalBoolean(String key, boolean value) {
		PrefsHelper.putGlobalBool(key, value);
	}
	
	public boolean getGlobalBoolean(String key, boolean defaultValue) {
		return PrefsHelper.getGlobalBool(key, defaultValue);
	}
	
	public void setGlobalLong(String key, long value) {
		PrefsHelper.putGlobalLong(key, value);
	}
	
	public long getGlobalLong(String key) {
		return PrefsHelper.getGlobalLong(key);
	}
	
	public int getActivityPosition() {
		return defaultPrefs.getInt(PREFS_ACTIVITY_POSITION, 0);
	}
	
	public void setActivityPosition(int position) {
		defaultPrefs.edit().putInt(PREFS_ACTIVITY_POSITION, position).commit();
	}
	
	public void setNewVersionName(String versionName) {
		defaultPrefs.edit().putString(PREFS_NEW_VERSION_NAME, versionName).commit();
	}
	
	/**
	 * Drops both cached handles first, so the next getPrefs call opens each store again instead of
	 * using a handle from before the copy. It then passes what IoUtils.input returns for the
	 * source XML file to IoUtils.output for the target file.
	 */
	public void migratePrefsFile(long fromUserId, long toUserId) {
		prefsByName.remove(String.valueOf(fromUserId));
		prefsByName.remove(String.valueOf(toUserId));
		
		File root = new File(context.getFilesDir().getParent(), "shared_prefs/");
		IoUtils.output(new File(root, toUserId + ".xml"), IoUtils.input(new File(root, fromUserId + ".xml")));
	}
	
	/**
	 * Copies legacy values out of the "aldator" store. Device-wide values go into the default
	 * prefs, and per-user values go into a store named after the legacy token.
	 */
	public final void migrateLegacyPrefs() {
		setDeviceId(PrefsHelper.getDeviceId());
		// Written straight into the default prefs, not through setToken (which targets a per-user
		// file). migrateToUserFile reads the token back from here to find the token-named file.
		defaultPrefs.edit().putString(PREF_TOKEN, PrefsHelper.getToken()).commit();
		setHasShownDiscoverLaunch(PrefsHelper.hasShownDiscoverLaunch());
		setDiscoverList(PrefsHelper.getDiscoverList());
		setMergeGuide(PrefsHelper.isMergeGuide());
		// The guide value comes from the legacy key "user_guide", read directly through
		// AldatorPrefs.
		setGuide(AldatorPrefs.getInstance(TimiApplication.appContext).getString2("user_guide"));
		
		User user = PrefsHelper.getUser();
		// Every per-user legacy value goes into the file named after the legacy token. The aldator
		// keys it reads are built as "<KEY>_<token>".
		getPrefsByName(PrefsHelper.getToken()).edit().putString(PREFS_USER_INFO, new Gson().toJson(user)).commit();
		getPrefsByName(PrefsHelper.getToken()).edit().putString(PREF_BOOK_LIST_ORDER, PrefsHelper.getBookListOrder()).commit();
		getPrefsByName(PrefsHelper.getToken()).edit().putString(PREF_INCOME_CATE_ORDER, PrefsHelper.getIncomeCateOrder()).commit();
		getPrefsByName(PrefsHelper.getToken()).edit().putString(PREF_OUTCOME_CATE_ORDER, PrefsHelper.getOutcomeCateOrder()).commit();
		getPrefsByName(PrefsHelper.getToken()).edit().putLong(PREF_LAST_SYNC_TIME_IN_MILLIS, PrefsHelper.getLastSyncTime()).commit();
		getPrefsByName(PrefsHelper.getToken()).edit().putInt(CATEGORY_UPGRADE_VERSION, PrefsHelper.getCategoryUpgradeVersion()).commit();
		getPrefsByName(PrefsHelper.getToken()).edit().putInt(PREF_ACCOUNTING_NOTIFICATION_MINUTE, PrefsHelper.getAccountingMinute()).commit();
		getPrefsByName(PrefsHelper.getToken()).edit().putString(PREFS_BOOT_PASSWORD, PrefsHelper.getBootPassword()).commit();
		getPrefsByName(PrefsHelper.getToken()).edit().putLong(PREFS_CURRENT_BOOK_LOCAL_ID, PrefsHelper.getBookLocalId()).commit();
		
		// Storing 1 here means that if migrateToUserFile does not finish, resolveVersion returns 1
		// on a later start and only the second step runs.
		setPrefsVersion(1);
	}
	
	/**
	 * Moves the token-named store to a store named after the user id found inside it. It then
	 * records that id and the token in the new layout.
	 */
	public final void migrateToUserFile() {
		String token = defaultPrefs.getString(PREF_TOKEN, null);
		SharedPreferences prefs = context.getSharedPreferences(token, Context.MODE_PRIVATE);
		
		// Defaults to "{}" when no user info is stored, so Gson builds a User with no fields set,
		// and getId supplies the id used below.
		User user = new Gson().fromJson(prefs.getString(PREFS_USER_INFO, "{}"), User.class);
		long userId = user.getId();
		
		File root = new File(context.getFilesDir().getParent(), "shared_prefs/");
		// Copies shared_prefs/<token>.xml to shared_prefs/<userId>.xml.
		IoUtils.output(new File(root, userId + ".xml"), IoUtils.input(new File(root, token + ".xml")));
		
		// setUserId throws on a negative id, in which case the token and version 2 below are not
		// written.
		setUserId(userId);
		// Comes after the copy. setToken opens the user-id store through getPrefs and writes the
		// token into it.
		setToken(userId, token);
		setPrefsVersion(2);
	}
	
	
	/**
	 * Thin wrapper over the "aldator" preference store. Every getter returns its default for a
	 * null key, and every putter returns false for a null key.
	 */
	public static class AldatorPrefs{
	    public static AldatorPrefs instance;
	    public SharedPreferences prefs;
	    public Context context;

	    /**
	     * Backs the legacy "aldator" file, which resolveVersion checks for. It is opened with
	     * MODE_MULTI_PROCESS.
	     */
	    public AldatorPrefs(Context context){
	        this.context = context;
	        prefs = context.getSharedPreferences("aldator", Context.MODE_MULTI_PROCESS);
	    }

	    /**
	     * Double-checked creation under the class lock. The Context passed on the first call is
	     * the one kept, and later arguments are ignored.
	     */
	    public static AldatorPrefs getInstance(Context context){
	        if (instance == null) {
	            synchronized (AldatorPrefs.class) {
	                if (instance == null) {
	                    instance = new AldatorPrefs(context);
	                }
	            }
	        }

	        return instance;
	    }

	    /**
	     * Returns false both for a null key and for a missing entry.
	     */
	    public boolean getBool(String key){
	        boolean value = false;
	        if(key == null){
	            return value;
	        }
	        value = prefs.getBoolean(key, false);
	        return value;
	    }

	    public String getString2(String key){
	        return getStringWithDefault(key, null);
	    }

	    /**
	     * A null key returns null, not defaultValue.
	     */
	    public String getStringWithDefault(String key, String defaultValue){
	        if(key == null){
	            return null;
	        }
	        return prefs.getString(key, defaultValue);
	    }

	    public boolean getBoolWithDefault(String key,boolean defaultValue){
	        if(key == null){
	            return defaultValue;
	        }
	        return prefs.getBoolean(key,defaultValue);
	    }

	    public int getInt2(String key){
	        int value = 0;
	        if(key == null){
	            return value;
	        }
	        value = prefs.getInt(key, 0);
	        return value;
	    }

	    public long getLong2(String key){
	        long value = 0;
	        if(key == null){
	            return value;
	        }
	        value = prefs.getLong(key, 0);
	        return value;
	    }

	    /**
	     * Returns true once commit() has been called. The boolean result of commit() is not passed
	     * back.
	     */
	    public boolean putBool(String key, boolean value){
	        if(key == null){
	            return false;
	        }
	        SharedPreferences.Editor prefsEditor = prefs.edit();
	        prefsEditor.putBoolean(key, value);
	        prefsEditor.commit();
	        return true;
	    }

	    public boolean putString2(String key, String value){
	        if(key == null){
	            return false;
	        }
	        SharedPreferences.Editor prefsEditor = prefs.edit();
	        prefsEditor.putString(key, value);
	        prefsEditor.commit();
	        return true;
	    }

	    public boolean putInt2(String key, int value){
	        if(key == null){
	            return false;
	        }
	        SharedPreferences.Editor prefsEditor = prefs.edit();
	        prefsEditor.putInt(key, value);
	        prefsEditor.commit();
	        return true;
	    }

	    public boolean putLong2(String key, long value){
	        if(key == null){
	            return false;
	        }
	        SharedPreferences.Editor prefsEditor = prefs.edit();
	        prefsEditor.putLong(key, value);
	        prefsEditor.commit();
	        return true;
	    }
	}
	
	/**
	 * Static helpers over the single AldatorPrefs instance. Besides the global accessors, it holds
	 * the readers that migrateLegacyPrefs uses to pull legacy values.
	 */
	public static class PrefsHelper {
		
		/**
		 * Always uses TimiApplication.appContext, so the first call here fixes the context that
		 * AldatorPrefs keeps.
		 */
		public static AldatorPrefs getAldatorPrefs() {
			return AldatorPrefs.getInstance(TimiApplication.appContext);
		}
		
		public static void putGlobalInt(String key, int value) {
			getAldatorPrefs().putInt2(key, value);
		}
		
		public static int getGlobalInt(String key) {
			return getAldatorPrefs().getInt2(key);
		}
		
		public static void putGlobalString(String key, String value) {
			getAldatorPrefs().putString2(key, value);
		}
		
		public static String getGlobalString(String key) {
			return getAldatorPrefs().getString2(key);
		}
		
		public static void putGlobalBool(String key, boolean value) {
			getAldatorPrefs().putBool(key, value);
		}
		
		public static boolean getGlobalBool(String key, boolean defaultValue) {
			return getAldatorPrefs().getBoolWithDefault(key, defaultValue);
		}
		
		public static void putGlobalLong(String key, long value) {
			getAldatorPrefs().putLong2(key, value);
		}
		
		public static long getGlobalLong(String key) {
			return getAldatorPrefs().getLong2(key);
		}
		
	    /**
	     * Legacy per-user values were keyed by "<KEY>_<token>", so this result follows whichever
	     * token is stored in the aldator file.
	     */
	    public static long getLastSyncTime(){
	        String key = String.format("%s_%s",PREF_LAST_SYNC_TIME_IN_MILLIS, getToken());
	        return getAldatorPrefs().getLong2(key);
	    }

	    /**
	     * Builds the key from a literal prefix plus "_" and the legacy token. For token "t1", the
	     * key is PREFS_ACCOUNTING_NOTIFICATION_MINUTE_t1.
	     */
	    public static int getAccountingMinute() {
	    	String key = String.format("PREFS_ACCOUNTING_NOTIFICATION_MINUTE_%s", getToken());
			return getAldatorPrefs().getInt2(key);
	    }
	    
	    public static String getBookListOrder() {
	    	String key = String.format("%s_%s", PREF_BOOK_LIST_ORDER, getToken());
	    	return getAldatorPrefs().getString2(key);
	    }
	    
	    /**
	     * Returns null without reading the store when isLoggedIn is false.
	     */
	    public static String getIncomeCateOrder() {
	    	String value = null;
	    	if (PrefsHelper.isLoggedIn()) {
	    		String key = String.format("%s_%s", PREF_INCOME_CATE_ORDER, getToken());
	    		value = getAldatorPrefs().getString2(key);
	    	}
	    	return value;
	    }
	    
	    /**
	     * Starts from the default order and replaces it only when a logged-in user has a non-empty
	     * stored order.
	     */
	    public static String getOutcomeCateOrder() {
	    	String value = "1|2|4|27|13|28|7|37|3|22|8|35|34|36|20|18|19|23";
	    	if (PrefsHelper.isLoggedIn()) {
	    		String key = String.format("%s_%s", PREF_OUTCOME_CATE_ORDER, getToken());
	    		String storedOrder = getAldatorPrefs().getString2(key);
	    		if (!TextUtils.isEmpty(storedOrder)) {
	    			value = storedOrder;
	    		}
	    	}
	    	return value;
	    }
	    
		
		/**
		 * A token counts as logged in only when it is non-empty and contains no "-". For example,
		 * "abc" passes, while "a-b" and an empty or missing token do not.
		 */
		public static boolean isLoggedIn() {
			String token = getToken();
			return !TextUtils.isEmpty(token) && !token.contains("-");
		}
		
		public static String getDeviceId() {
			String deviceId = getAldatorPrefs().getString2("deviceId");
			
			return deviceId;
		}
		
		public static boolean hasShownDiscoverLaunch() {
			return getAldatorPrefs().getBool("PREF_HAS_SHOW_DISCOVER_LAUNCH");
		}
		
		public static String getDiscoverList() {
			return getAldatorPrefs().getString2(PREFS_DISCOVER_LIST);
		}

		/**
		 * Read from the unsuffixed key "bookLocalId" as an int. migrateLegacyPrefs then stores it
		 * as a long.
		 */
		public static int getBookLocalId(){
	        return getAldatorPrefs().getInt2("bookLocalId");
	    }
		
		public static int getCategoryUpgradeVersion() {
			String key = String.format("%s_%s", "PREFS_CATEGORY_UPGRADE_VERSION", getToken());
			return getAldatorPrefs().getInt2(key);
		}
		
		public static boolean isMergeGuide() {
			return getAldatorPrefs().getBool("PREFS_MERGE_GUIDE");
		}

	    public static String getBootPassword() {
	    	return getAldatorPrefs().getString2("boot_psd");
	    }
	    
	    /**
	     * Prefers the JSON record under "USER_INFO". If there is none, or it parses to null, it
	     * rebuilds the user from the separate legacy keys.
	     */
	    public static User getUser() {
	    	String userJson = getAldatorPrefs().getString2("USER_INFO");
	    	
	    	User user = null;
	    	if (userJson != null) {
	    		user = new Gson().fromJson(userJson, User.class);
	    	}
	        if (user == null) {
	            user = new User();
				// The id comes from an int entry, so getId later yields at most the int range. A
				// missing entry gives 0.
				user.setId(getAldatorPrefs().getInt2("usersId"));
				user.setName(getAldatorPrefs().getString2("name"));
				user.setNickname(getAldatorPrefs().getString2("nickname"));
				user.setBirthday(getAldatorPrefs().getString2("birthday"));
				user.setEmailVerify(getAldatorPrefs().getBool("isEmail"));
				user.setMobileVerfy(getAldatorPrefs().getBool("isPhone"));
				user.setMobile(getAldatorPrefs().getString2("phone"));
				user.setSex(getAldatorPrefs().getInt2("sex"));
				user.setEmail(getAldatorPrefs().getString2("email"));
				user.setImgUrl(getAldatorPrefs().getString2("mycenter_imagepath"));
	            user.setExpendCount(getAldatorPrefs().getInt2("expendCount"));
				// The sums are stored as strings. Float.valueOf turns a missing entry into 0, and
				// a non-numeric string throws NumberFormatException.
				user.setIncomeSum(Float.valueOf(getAldatorPrefs().getStringWithDefault("incomeSum", "0")));
				user.setExpendSum(Float.valueOf(getAldatorPrefs().getStringWithDefault("expendSum", "0")));
				user.setHasPassword(getAldatorPrefs().getInt2("haspassword"));
	        }
	        return user;
	    }
	    
		/**
		 * The legacy token from the "aldator" store. It is both the suffix of per-user legacy keys
		 * and the name of the store that migrateLegacyPrefs fills.
		 */
		public static String getToken() {
			return getAldatorPrefs().getString2("token");
		}
	    
	}
}
