/*
 * Keeps the signed-in account's state and settings behind one lazily created shared object that
 * forwards every read and write to UserPrefs. Most values are keyed by UserPrefs' current user id,
 * so changing that id through setCurrentUserId changes which account every later call sees; the
 * push switch, review flag and notify time use global keys instead. Profile fields live as a
 * Gson-serialized User: each profile setter reads it with getUser, changes one field and writes it
 * back through saveUser. Some setters post an EventBus event after storing so listeners read the
 * fresh value.
 */
package app.ads;

import android.util.Log;

import com.google.gson.Gson;
import com.lanbelio.lang.ObjectUtils;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.network.model.ResponseConfig;

import app.content.UserPrefs;
import app.database.bills.BillsUserInfoDao;
import de.greenrobot.event.EventBus;

/**
 * 存储全局变量类
 */
public class UserSession {

    /**
     * Filled on the first getInstance call and returned unchanged by every later call.
     */
    public static UserSession instance;
    /**
     * Backing store for all state here, taken from UserPrefs.getInstance once when the session is
     * constructed.
     */
    public UserPrefs store;

    public UserSession() {
        store = UserPrefs.getInstance();
    }

    public static UserSession getInstance() {
        if (null == instance) {
            instance = new UserSession();
        }
        return instance;
    }

    //设置refreshToken
    public void setRefreshToken(String refreshToken){
        // Stored in the current user's recent-share-date slot, the same one getRefreshToken reads,
        // so a token set for one account is not seen after the user id changes.
        store.setRecentShareDate(store.getUserId(),refreshToken);
    }

    //获取refreshToken
    public String getRefreshToken(){
        return store.getRecentShareDate(store.getUserId());
    }

    public boolean isFlagEnabled(String name){
        // Flags are per-user ints: any non-zero value counts as true, and setVerifyFlag writes 1
        // or 0.
        return store.getPrefInt(store.getUserId(), name) != 0;
    }

    public boolean isLoggedIn() {
        // A user id of 0 means no account is signed in; every other value, negatives included,
        // counts as logged in.
        return store.getUserId() != 0L;
    }

    public long getUserId(){
        return  store.getUserId();
    }

    public long getLastLoginTime(){
        return  store.getLastSyncTime(store.getUserId());
    }

    public void setLastSyncTime(long time){
         store.setLastSyncTime(store.getUserId(),time);
    }

    public static final String PUSH_OFF = "PUSH_OFF";
    //设置是否打开或关闭推送
    public void setPushOff(boolean pushOff){
        store.setGlobalBoolean(PUSH_OFF,pushOff);
    }

    //是否打开或关闭推送
    public boolean isPushOff(){
        // Defaults to true, so push reads as off until setPushOff(false) has been stored; the key
        // is shared by all users.
        return store.getGlobalBoolean(PUSH_OFF, true);
    }


    public String getMaskedMobile(){
        String mobile2 = getMobile2();
        // Only an exact 11-digit string matches, e.g. 13812345678 becomes 138****5678; any other
        // value, such as one with a country prefix or spaces, is returned unchanged.
        return mobile2.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");  //手机号中间四位打码
    }

    //获取手机号码
    public String getMobileOrEmpty() {
        // Reads the last logged-in user rather than the current one; a negative id returns null,
        // while 0 still goes on to load a User from stored JSON.
        long uid = store.getLastLoginUserId();
        if(uid <0){
            return null;
        }
        User user = getUserById(uid);
        // Only user type 0 exposes its mobile number; every other type gets an empty string.
        if(user.getUserType() == 0 ){
            return user.getMobile();
        }
        else
        {
            return "";
        }

    }

    public int getUserTypeOrZero() {
        long uid = store.getLastLoginUserId();
        if(uid <0){
            return 0;
        }
        User user = getUserById(uid);

        return user.getUserType();
    }


    public boolean isBound(){
        // Reads the per-user ad-clock flag, which setAdBlockEnabled writes.
        return store.isAdClock(store.getUserId());
    }

    //是否手机号验证
     public boolean isMobileVerified(){
        // Verification state comes from the stored User JSON, separate from the per-user int flags
        // that setVerifyFlag writes.
        return getUser().getMobileVerify()? true:false;
    }

    //是否更改昵称
    public boolean isNameChanged(){
        return getUser().getIsNameChange()!=0;
    }

    //是否有密码
    public boolean hasPassword() {
        return getUser().getHasPassword() != 0;
    }

    //是否邮箱验证
    public boolean isEmailVerified(){
        return getUser().getEmailVerify();
    }

    public  void setVerifyFlag(String name, boolean verified){
        store.setPrefInt(store.getUserId(), name, verified ? 1 : 0);
    }

    //用户验证
    public void setMobileVerified(boolean mobileVerified){
        User user= getUser();
        user.setMobileVerfy(mobileVerified);
        saveUser(user);
    }

    public boolean isFirstLaunch(){
        return  store.hasComment(store.getUserId());
    }

    public int getLoginCount(){
        return  store.getAdViewCount(store.getUserId());
    }

    //获取用户的User信息
    public User getUserById(long id) {
        Gson gson = new Gson();
        // Profile JSON is stored per id; "{}" is passed to getOpt as the alternative to the stored
        // text, and Gson turns "{}" into a User with default field values rather than null.
        return gson.fromJson(ObjectUtils.getOpt(store.getUserInfo(id), "{}"), User.class);
    }

    public User getUser() {
        return getUserById(store.getUserId());
    }

    //app设置是否审核状态，true 表示正在审核状态
    public boolean isReviewing() {
        // The key embeds the app version name, so each new version starts unset and, with the
        // default of true, reads as under review until setReviewing(false) is stored for that
        // version.
        return UserPrefs.getInstance().getGlobalBoolean(
                String.format("PREFS_ISREVIEING_%s", TimiApplication.getAppVersionName()), true);
    }

    //设置是否审核状态
    public void setReviewing(boolean reviewing)
    {
        UserPrefs.getInstance().setGlobalBoolean(String.format("PREFS_ISREVIEING_%s", TimiApplication.getAppVersionName()), reviewing);
    }
    //获取用户的appConfig对象
    public ResponseConfig getResponseConfig() {
        Gson gson = new Gson();
        // Gson returns null for a null string, which starts the fallback chain: stored per-user
        // config, then the application's userConfig, then an empty ResponseConfig, so callers
        // never get null.
        ResponseConfig config = gson.fromJson(ObjectUtils.getOpt(store.getConfig(store.getUserId()), null),ResponseConfig.class);
        if (config == null) {
            config = TimiApplication.getInstance().userConfig;
        }
        if(config==null){
            config=new ResponseConfig();
        }
        return config;
    }

    public void setResponseConfig(ResponseConfig config){
        store.setConfig(store.getUserId(),config);
    }

    //获取设备token，没有则返回设备ID
    public String getDeviceToken() {
        // A null stored token falls back to the device id from UserPrefs; an empty string is
        // returned as is.
        return store.getToken(store.getUserId()) == null ? UserPrefs.getInstance().getDeviceId() : store.getToken(store.getUserId());
    }
    //设置设备token
    public void setDeviceToken(String token) {
        store.setToken(store.getUserId(), token);
    }

    /**
     * Saving into wishes is on unless the partner's pause ("wish_save_off") is set for this user.
     */
    public boolean isSaveEnabled() {
        return !isFlagEnabled("wish_save_off");
    }

    public String getLastPageName() {
        // Raw per-user preference keys "GuihuaAccessToken" and "GuihuaRefreshToken" hold the page
        // name and title; each reads null when never written.
        return store.getPrefs(store.getUserId()).getString("GuihuaAccessToken", null);
    }

    public void setLastPageName(String pageName) {
        // apply() queues the disk write, so a read right after setting already sees the new value.
        store.getPrefs(store.getUserId()).edit().putString("GuihuaAccessToken", pageName).apply();
    }

    public String getLastPageTitle() {
        return store.getPrefs(store.getUserId()).getString("GuihuaRefreshToken", null);
    }

    public void setLastPageTitle(String pageTitle) {
        store.getPrefs(store.getUserId()).edit().putString("GuihuaRefreshToken", pageTitle).apply();
    }

    public boolean isGuihuaBound() {
        return getUser().isBindGuihua();
    }

    public void setGuihuaBound(boolean guihuaBound) {
        User user = getUser();
        user.setBindGuihua(guihuaBound);
        saveUser(user);
    }

    public void saveUser(User user) {
        // Writes to the bills database first and then to preferences under the current user id,
        // not user.getId(); because every profile setter goes through this read-modify-write path,
        // the whole User is rewritten each time.
        BillsUserInfoDao.saveUser(user);
        store.setUserInfo(store.getUserId(), user);
    }

    public void setSex(int sex){
        User user= getUser();
        user.setSex(sex);
        saveUser(user);
    }

    public int getUserType2() {
        return getUser().getUserType();
    }

    public int getSex(){
        return getUser().getSex();
    }

    public long getId2() {
        return getUser().getId();
    }

    public void setNameChanged(boolean nameChanged){
        User user= getUser();
        user.setIsNameChange(nameChanged?1:0);
        saveUser( user);
    }

    public String getMobile2() {
        return getUser().getMobile();
    }

    public void setMobile(String mobile){
        User user= getUser();
        user.setMobile(mobile);
        saveUser(user);
    }

    public String getName2() {
        return getUser().getName();
    }

    public void setName(String name){
        User user= getUser();
        user.setName(name);
        saveUser(user);
    }
    public String getNickname2() {
        return getUser().getNickname();
    }
    public void setNickname(String nickname){
        User user= getUser();
        user.setNickname(nickname);
        saveUser(user);
    }

    public String getEmail2(){
        return getUser().getEmail();
    }

    public void setHasPassword(boolean hasPassword){
        User user= getUser();
        user.setHasPassword(hasPassword?1:0);
        saveUser( user);
    }

    public String getImgUrl2(){
        return getUser().getImgUrl();
    }

    public void setImgUrl(String imgUrl){
        User user= getUser();
        user.setImgUrl(imgUrl);
        saveUser(user);
    }

    public long getServerTime() {
        return  store.getVipExportBillExpireTime(store.getUserId());
    }

    public void setNotifyTime(long notifyTime) {
        store.setGlobalLong("send_notifi_time", notifyTime);
    }

    public long getNotifyTime() {
        return store.getGlobalLong("send_notifi_time");
    }

    public void setSendNotifyTime(long sendNotifyTime) {
        // Writes the per-user new-create-book-local-id slot, which getLastSuccessTime reads back.
        store.setNewCreateBookLocalId(store.getUserId(), sendNotifyTime);
    }

    public long getLastSuccessTime() {
        return store.getNewCreateBookLocalId(store.getUserId());
    }

    public void setUnreadMsgCount(int count) {
        store.setVipImportBill(store.getUserId(), count);

    }

    public int getDownloadState() {
        return store.getVipImportBill(store.getUserId());
    }

    public void setImportState(long state) {
        store.setVipImportBillExpireTime(store.getUserId(), state);
        // Posted only after the value is stored, so any handler reading getLastUpdateTime, which
        // uses the same slot, sees the new state.
        EventBus.getDefault().post(EventType.refresh_import_state);
    }

    public long getUpdateTime() {
        return store.getCurrentBookLocalId(store.getUserId());
    }

    public long getLastUpdateTime() {
        return store.getVipImportBillExpireTime(store.getUserId());
    }


    public void setCurrentBookId(long bookId) {
        // Shares the slot read by getServerTime.
        store.setVipExportBillExpireTime(store.getUserId(), bookId);
    }

    public void setAuthKey(String authKey) {
        store.setUploadTime(store.getUserId(), authKey);
    }

    public String getEmailCache() {
        return store.getOutcomeCateOrder(store.getUserId());
    }

    public void setEmailCache(String emailCache) {
        store.setOutcomeCateOrder(store.getUserId(), emailCache);
    }

    public void setSignature(String signature) {
        store.setBootPassword(store.getUserId(), signature);
    }

    public String getSignature() {
        return store.getBootPassword(store.getUserId());
    }

    public void setAvatarCache(String avatarCache) {
        store.setIncomeCateOrder(store.getUserId(), avatarCache);
    }
    public String getAvatarCache() {
        return store.getIncomeCateOrder(store.getUserId());
    }

    public void setAdBlockEnabled(boolean enabled) {
        store.setAdClock(store.getUserId(), enabled);
        // Stored before the event is posted; isBound reads the same flag.
        EventBus.getDefault().post(EventType.refresh_ad_block);
    }

    public void setSyncEnabled(boolean enabled) {
        store.setHasComment(store.getUserId(), enabled);

    }

    public boolean isImportDone() {
        return store.isSyncAll(store.getUserId());
    }

    public void setLoginType(int loginType) {
        store.setAdViewCount(store.getUserId(), loginType);
    }

    public void setSortOrder(int sortOrder) {
        store.setVipExportBill(store.getUserId(), sortOrder);
    }

    public String getLastUserName() {
        return store.getUploadTime(store.getUserId());
    }

    //修改时重置通知发送时间
    public void setPrefsVersion(int prefsVersion) {
        // The notify time is a global key, so resetting it affects every account on the device,
        // not only the current one.
        setNotifyTime(0L);
        store.setAccountingNotificationMinute(store.getUserId(), prefsVersion);
    }

    public int getPrefsVersion() {
        return store.getAccountingNotificationMinute(store.getUserId());
    }

    public int getVersionCode() {
       return store.getVipExportBill(store.getUserId());
    }

    public void setLoginFlag(boolean loginFlag) {
        store.setSyncAll(store.getUserId(), loginFlag);
    }

    public void setRegion(String region) {
        store.setBookListOrder(store.getUserId(), region);
    }

    public String getRegion() {
        return store.getBookListOrder(store.getUserId());
    }

    public void setFontSize(int fontSize) {
        store.setCategoryUpgradeVersion(store.getUserId(),fontSize);
    }

    public void setBirthday(String birthday) {
        User user= getUser();
        user.setBirthday(birthday);
        saveUser( user);
    }

    public void setThemeMode(int themeMode){
        store.setCoinTotalDays(store.getUserId(),themeMode);
    }

    public void setCurrentBookLocalId(long currentBookLocalId, int loginType2) {

        // loginType2 is used only in this log line; the value goes into the slot getUpdateTime
        // reads.
        Log.i("DDDD", loginType2 + "--setCurrentBookLocalId:" + currentBookLocalId);
        store.setCurrentBookLocalId(store.getUserId(), currentBookLocalId);
    }

    public int getStatus(){
        return store.getRecentAccountCount(store.getUserId());
    }

    public void setLastTab(int lastTab) {
        store.setRecentAccountCount(store.getUserId(),lastTab);
    }

    public int getFontSize(){
        return store.getCategoryUpgradeVersion(store.getUserId());
    }

    public void setCountry(String country) {
        store.setRecentAccountDate(store.getUserId(), country);
    }

    public String getCountry(){
        return store.getRecentAccountDate(store.getUserId());
    }

    public long getLastSyncTime() {
        return store.getCoinTotalDays(store.getUserId());
    }

    public long getCurrentUserId(){
        // Reads the current user's keep-begin-time slot, written by setLastBookId, not the user id
        // itself.
        return store.getKeepBeginTime(store.getUserId());
    }
    public void setCurrentUserId(long id){
        // Changes the key every per-user accessor here uses, so values read afterwards come from
        // the new account's slots; storing 0 makes isLoggedIn false.
        store.setUserId(id);
    }

    public void setLastBookId(long lastBookId){
        store.setKeepBeginTime(store.getUserId(), lastBookId);
    }



}
