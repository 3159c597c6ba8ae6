/*
 * Keeps the signed-in user's settings and profile in UserPrefs, keyed by the user id currently
 * stored there. Nearly every accessor first reads prefs.getUserId() and uses it to pick the slot,
 * so after setUserId all reads and writes move to that user's values, and id 0 counts as not
 * logged in. Several accessors keep their value in a pref whose UserPrefs name differs from the
 * accessor's own name, so the method pair, not the name, decides where a value lives. Profile
 * fields live in a JSON User record that is parsed anew on every read and written back whole on
 * every change.
 */
package com.aldator.timiclient.service;

import com.google.gson.Gson;
import com.lanbelio.lang.ObjectUtils;
import app.database.bills.BillsUserInfoDao;
import com.aldator.timiclient.domain.User;
import app.content.UserPrefs;

public class UserSession {

    private UserPrefs prefs;

    private static UserSession instance;

    private UserSession() {
        prefs = UserPrefs.getInstance();
    }

    /**
     * Switches which user's slot every other per-user accessor in this class reads and writes.
     */
    public void setUserId(long userId) {
        prefs.setUserId(userId);
    }

    public String getAccessToken() {
        return prefs.getToken(prefs.getUserId());
    }

    public void setAccessToken(String token) {
        prefs.setToken(prefs.getUserId(), token);
    }

    public boolean isRemindEnabled() {
        return prefs.hasComment(prefs.getUserId());
    }

    public void setRemindEnabled(boolean enabled) {
        prefs.setHasComment(prefs.getUserId(), enabled);
    }

    public String getRefreshToken() {
        // Kept in the slot UserPrefs calls recent account date; the device id below uses the
        // recent share date slot, and region, language and country code use the book-list and
        // category order slots.
        return prefs.getRecentAccountDate(prefs.getUserId());
    }

    public void setRefreshToken(String refreshToken) {
        prefs.setRecentAccountDate(prefs.getUserId(), refreshToken);
    }

    public String getDeviceId() {
        return prefs.getRecentShareDate(prefs.getUserId());
    }

    public void setDeviceId(String deviceId) {
        prefs.setRecentShareDate(prefs.getUserId(), deviceId);
    }

    public String getRegion() {
        return prefs.getBookListOrder(prefs.getUserId());
    }

    public void setRegion(String region) {
        prefs.setBookListOrder(prefs.getUserId(), region);
    }

    public String getLanguage() {
        return prefs.getIncomeCateOrder(prefs.getUserId());
    }

    public void setLanguage(String language) {
        prefs.setIncomeCateOrder(prefs.getUserId(), language);
    }

    public String getCountryCode() {
        return prefs.getOutcomeCateOrder(prefs.getUserId());
    }

    public void setCountryCode(String countryCode) {
        prefs.setOutcomeCateOrder(prefs.getUserId(), countryCode);
    }

    public long getLastSyncTime() {
        return prefs.getLastSyncTime(prefs.getUserId());
    }

    public void setLastSyncTime(long lastSyncTime) {
        prefs.setLastSyncTime(prefs.getUserId(), lastSyncTime);
    }

    public int getLaunchCount() {
        return prefs.getCategoryUpgradeVersion(prefs.getUserId());
    }

    public void setLaunchCount(int count) {
        prefs.setCategoryUpgradeVersion(prefs.getUserId(), count);
    }

    public int getVersionCode() {
        return prefs.getAccountingNotificationMinute(prefs.getUserId());
    }

    public void setVersionCode(int versionCode) {
        prefs.setAccountingNotificationMinute(prefs.getUserId(), versionCode);
    }

    public String getPushToken() {
        return prefs.getBootPassword(prefs.getUserId());
    }

    public void setPushToken(String pushToken) {
        prefs.setBootPassword(prefs.getUserId(), pushToken);
    }

    public long getLastLoginTime() {
        // Holds the current book id that BookManager and SyncManager read and write through this
        // pair, stored in the slot UserPrefs calls current book local id.
        return prefs.getCurrentBookLocalId(prefs.getUserId());
    }

    public void setLastLoginTime(long lastLoginTime) {
        prefs.setCurrentBookLocalId(prefs.getUserId(), lastLoginTime);
    }

    public boolean isSettingEnabled(String key) {

        // Any non-zero stored int counts as enabled; the setter below writes only 1 or 0.
        int val = prefs.getPrefInt(prefs.getUserId(), key);

        return val != 0;
    }

    public void setSettingEnabled(String key, boolean settingEnabled) {
        prefs.setPrefInt(prefs.getUserId(), key, settingEnabled ? 1 : 0);
    }

    /**
     * Saving into wishes is on unless the partner's pause ("wish_save_off") is set for this user.
     */
    public boolean isSaveEnabled() {
        return !isSettingEnabled("wish_save_off");
    }

    public boolean isSaveAvailable() {
        return isSaveEnabled();
    }

    public long getLastBookId() {
        // Kept in the slot UserPrefs calls keep begin time.
        return prefs.getKeepBeginTime(prefs.getUserId());
    }

    public void setLastBookId(long bookId) {

        prefs.setKeepBeginTime(prefs.getUserId(), bookId);
    }

    public String getLastPageName() {
        // These three pairs go straight to the user's SharedPreferences under fixed keys. The
        // setters use apply(), so the in-memory value changes at once while the disk write happens
        // asynchronously.
        return prefs.getPrefs(prefs.getUserId()).getString("GuihuaAccessToken", null);
    }

    public void setLastPageName(String pageName) {
        prefs.getPrefs(prefs.getUserId()).edit().putString("GuihuaAccessToken", pageName).apply();
    }

    public String getLastPageTitle() {
        return prefs.getPrefs(prefs.getUserId()).getString("GuihuaRefreshToken", null);
    }

    public void setLastPageTitle(String pageTitle) {
        prefs.getPrefs(prefs.getUserId()).edit().putString("GuihuaRefreshToken", pageTitle).apply();
    }

    public boolean isFirstLaunch() {
        // An absent key reads as false.
        return prefs.getPrefs(prefs.getUserId()).getBoolean("GuihuaVerified", false);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs.getPrefs(prefs.getUserId()).edit().putBoolean("GuihuaVerified", firstLaunch).apply();
    }

    public long getUserId() {
        return getCurrentUser().getId();
    }

    public String getAvatarUrl() {
        return getCurrentUser().getImgUrl();
    }

    public void setAvatarUrl(String imgUrl) {
        // Each profile setter parses the current record, changes one field and saves the whole
        // record through saveUser, which updates both the user table and prefs.
        User user = getCurrentUser();
        user.setImgUrl(imgUrl);
        saveUser(user);
    }

    public String getUserName() {
        return getCurrentUser().getName();
    }

    public void setUserName(String userName) {
        User user = getCurrentUser();
        user.setName(userName);
        saveUser(user);
    }

    public String getNickname() {
        return getCurrentUser().getNickname();
    }

    public void setNickname(String nickname) {
        User user = getCurrentUser();
        user.setNickname(nickname);
        saveUser(user);
    }

    public void setBirthday(String birthday) {
        User user = getCurrentUser();
        user.setBirthday(birthday);
        saveUser(user);
    }

    public int getSex() {
        return getCurrentUser().getSex();
    }

    public void setSex(int sex) {
        User user = getCurrentUser();
        user.setSex(sex);
        saveUser(user);
    }

    public boolean isEmailVerified() {
        return getCurrentUser().getEmailVerify();
    }

    public String getEmail() {
        return getCurrentUser().getEmail();
    }

    public boolean isMobileVerified() {
        return getCurrentUser().getMobileVerify();
    }

    public void setMobileVerified(boolean mobileVerified) {
        User user = getCurrentUser();
        user.setMobileVerfy(mobileVerified);
        saveUser(user);
    }

    public String getMobile() {
        return getCurrentUser().getMobile();
    }

    public String getMaskedMobile() {
        // Only an exact 11-digit string is masked, keeping the first three and last four digits,
        // so 13812345678 becomes 138****5678; any other form comes back unchanged.
        return getMobile().replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
    }

    public void setMobile(String mobile) {
        User user = getCurrentUser();
        user.setMobile(mobile);
        saveUser(user);
    }

    public int getUserType() {
        return getCurrentUser().getUserType();
    }

    public boolean isNameChanged() {
        return getCurrentUser().getIsNameChange() != 0;
    }

    public void setNameChanged(boolean nameChanged) {
        User user = getCurrentUser();
        user.setIsNameChange(nameChanged ? 1 : 0);
        saveUser(user);
    }

    public void setHasPassword(boolean hasPassword) {
        User user = getCurrentUser();
        user.setHasPassword(hasPassword ? 1 : 0);
        saveUser(user);
    }

    public boolean isGuihuaBound() {
        return getCurrentUser().isBindGuihua();
    }

    public void setGuihuaBound(boolean guihuaBound) {
        User user = getCurrentUser();
        user.setBindGuihua(guihuaBound);
        saveUser(user);
    }

    public boolean hasPassword() {
        return getCurrentUser().getHasPassword() != 0;
    }

    public User getCurrentUser() {
        return getUser(prefs.getUserId());
    }

    public User getUser(long userId) {
        Gson gson = new Gson();

        // A new Gson parses the stored JSON on every call, with "{}" passed to getOpt as the
        // fallback string. Parsing "{}" yields a User whose fields keep their default values.
        return gson.fromJson(ObjectUtils.getOpt(prefs.getUserInfo(userId), "{}"), User.class);
    }

    /**
     * Written to the user table first, then to prefs under the current prefs user id, not under
     * user.getId().
     */
    public void saveUser(User user) {

        BillsUserInfoDao.saveUser(user);

        prefs.setUserInfo(prefs.getUserId(), user);
    }

    public boolean isLoggedIn() {
        // Guest mode is user id 0, and every per-user slot is still read and written under that
        // id.
        return prefs.getUserId() != 0L;
    }

    public String getUserAccount() {
        // Uses the last-login user id rather than the current one; a negative id means there is
        // none, and the method returns null.
        long userId = prefs.getLastLoginUserId();
        if (userId < 0)
            return null;

        User user = getUser(userId);

        // User type 0 returns the stored mobile; any other type returns an empty string, not null.
        if (user.getUserType() == 0) {

            return user.getMobile();

        } else {

            return "";
        }
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public int getCurrentUserType() {

        long userId = prefs.getLastLoginUserId();

        // A negative last-login id gives type 0, the same value getUserAccount treats as a mobile
        // account.
        return userId < 0 ? 0 : getUser(userId).getUserType();
    }
}
