/*
 * Keeps every persisted value of the app in one private SharedPreferences file: session, profile,
 * device details, day counters, task flags, cached server answers and master-data keywords. Each
 * value sits behind a getter/setter pair that names its own key. Setters open a fresh editor per
 * call and use apply, so a new value can be read from memory at once while the disk write happens
 * later; several setters in a row are several separate commits. Context.getSharedPreferences hands
 * back one shared instance per file name in a process, so every AppPrefs created anywhere, such as
 * in GetService or the tests, sees the others' writes immediately.
 */
package com.zentetec.solution.facts.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings in one SharedPreferences file. Each key is the name after get/set. Unset
 * values read as "", 0, 0f or false (ShowAds: true), so String values are never null.
 */
public class AppPrefs {

    /**
     * The file is found by this name alone; renaming it makes every stored value, including the
     * login token, read as its default on the next start.
     */
    public static final String PREFS_NAME = "FactsPrefs";

    /**
     * Set once in the constructor and never replaced; every accessor reads or edits through it, so
     * an instance can be used as soon as it is built.
     */
    SharedPreferences sharedPreferences;

    public AppPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Session: the x-authorization token from login/register, sent back by DataUrls.
     */
    public String getAccessToken() {
        // An empty token is what an unset session reads as; GetService passes it straight to
        // DataUrls without checking it.
        return sharedPreferences.getString("AccessToken", "");
    }

    public void setAccessToken(String value) {
        // Each setter must write the same key literal its getter reads; a mismatch would not fail
        // but would leave the getter returning its default forever.
        sharedPreferences.edit().putString("AccessToken", value).apply();
    }

    /**
     * Profile, from the login/register/edit-profile answers.
     */
    public String getName() {
        // Name, email, refer code and the other profile fields hold whatever was last stored here;
        // nothing in this class checks them against the server.
        return sharedPreferences.getString("Name", "");
    }

    public void setName(String value) {
        sharedPreferences.edit().putString("Name", value).apply();
    }

    public String getEmailId() {
        return sharedPreferences.getString("EmailId", "");
    }

    public void setEmailId(String value) {
        sharedPreferences.edit().putString("EmailId", value).apply();
    }

    public void setPhoneNumber(String value) {
        sharedPreferences.edit().putString("PhoneNumber", value).apply();
    }

    public String getReferCode() {
        return sharedPreferences.getString("ReferCode", "");
    }

    public void setReferCode(String value) {
        sharedPreferences.edit().putString("ReferCode", value).apply();
    }

    public String getSkuName() {
        return sharedPreferences.getString("SkuName", "");
    }

    public void setSkuName(String value) {
        sharedPreferences.edit().putString("SkuName", value).apply();
    }

    public int getAge() {
        // An unset age and a stored 0 both read as 0, so 0 cannot tell a missing age from a real
        // value.
        return sharedPreferences.getInt("Age", 0);
    }

    public void setAge(int value) {
        sharedPreferences.edit().putInt("Age", value).apply();
    }

    public String getAddress() {
        return sharedPreferences.getString("Address", "");
    }

    public void setAddress(String value) {
        sharedPreferences.edit().putString("Address", value).apply();
    }

    public String getCity() {
        return sharedPreferences.getString("City", "");
    }

    public void setCity(String value) {
        sharedPreferences.edit().putString("City", value).apply();
    }

    public String getState() {
        return sharedPreferences.getString("State", "");
    }

    public void setState(String value) {
        sharedPreferences.edit().putString("State", value).apply();
    }

    public String getGender() {
        return sharedPreferences.getString("Gender", "");
    }

    public void setGender(String value) {
        sharedPreferences.edit().putString("Gender", value).apply();
    }

    /**
     * Device details sent in every request body.
     */
    public String getIpAddress() {
        return sharedPreferences.getString("IpAddress", "");
    }

    public String getFirebaseRegToken() {
        return sharedPreferences.getString("FirebaseRegToken", "");
    }

    public void setFirebaseRegToken(String value) {
        sharedPreferences.edit().putString("FirebaseRegToken", value).apply();
    }

    public int getIs_device() {
        return sharedPreferences.getInt("Is_device", 0);
    }

    /**
     * 1 once master data has loaded after a login; everything else reads as logged out.
     */
    public int getIs_login() {
        // Kept as an int rather than a boolean; AuthTest expects 0 after a refused login and after
        // a refused registration.
        return sharedPreferences.getInt("Is_login", 0);
    }

    public void setIs_login(int value) {
        sharedPreferences.edit().putInt("Is_login", value).apply();
    }

    /**
     * Coin balance and day counters (TOTAL_DAY is kept as CurrentDay).
     */
    public float getCurrentAmount() {
        // The balance is a float, so amounts carry float rounding. The key must only be written
        // with putFloat, because getFloat throws ClassCastException when the key holds another
        // type.
        return sharedPreferences.getFloat("CurrentAmount", 0f);
    }

    public void setCurrentAmount(float value) {
        sharedPreferences.edit().putFloat("CurrentAmount", value).apply();
    }

    public int getCurrentDay() {
        // AuthTest expects this and CurrentTaskDay to read 2 and 2 once Home has loaded the next
        // day's master data.
        return sharedPreferences.getInt("CurrentDay", 0);
    }

    public void setCurrentDay(int value) {
        sharedPreferences.edit().putInt("CurrentDay", value).apply();
    }

    public int getCurrentTaskDay() {
        return sharedPreferences.getInt("CurrentTaskDay", 0);
    }

    public void setCurrentTaskDay(int value) {
        sharedPreferences.edit().putInt("CurrentTaskDay", value).apply();
    }

    public int getTaskDay() {
        return sharedPreferences.getInt("TaskDay", 0);
    }

    public void setTaskDay(int value) {
        sharedPreferences.edit().putInt("TaskDay", value).apply();
    }

    /**
     * Task state from master data. ShowAds is true until a code 4001 answer turns it off.
     */
    public boolean getIsClick() {
        // False on a fresh install; AuthTest expects it true after a login with three impressions
        // done, and false once every task of the day is recorded.
        return sharedPreferences.getBoolean("IsClick", false);
    }

    public void setIsClick(boolean value) {
        sharedPreferences.edit().putBoolean("IsClick", value).apply();
    }

    public boolean getShowAds() {
        // Unlike every other flag this defaults to true, so a fresh install or cleared preferences
        // allows ads. AuthTest expects false here, with MaxClick true, after five clicks in one
        // day.
        return sharedPreferences.getBoolean("ShowAds", true);
    }

    public void setShowAds(boolean value) {
        sharedPreferences.edit().putBoolean("ShowAds", value).apply();
    }

    public boolean getMaxClick() {
        return sharedPreferences.getBoolean("MaxClick", false);
    }

    public void setMaxClick(boolean value) {
        sharedPreferences.edit().putBoolean("MaxClick", value).apply();
    }

    /**
     * Gson caches of server data; "" means nothing cached.
     */
    public String getApplicationData() {
        // The whole parsed master data is kept as one JSON string; AuthTest finds "completeClik":1
        // in it after GetService's refresh, so a successful reload rewrites it.
        return sharedPreferences.getString("ApplicationData", "");
    }

    public void setApplicationData(String value) {
        sharedPreferences.edit().putString("ApplicationData", value).apply();
    }

    public String getMasterDataLoadDate() {
        // Stored as formatted text rather than a timestamp; AuthTest writes yesterday's date in
        // the dd-MM-yyyy form to make Home load the next day's data.
        return sharedPreferences.getString("MasterDataLoadDate", "");
    }

    public void setMasterDataLoadDate(String value) {
        sharedPreferences.edit().putString("MasterDataLoadDate", value).apply();
    }

    public String getChatData() {
        return sharedPreferences.getString("ChatData", "");
    }

    public void setChatData(String value) {
        sharedPreferences.edit().putString("ChatData", value).apply();
    }

    public String getFaqData() {
        return sharedPreferences.getString("FaqData", "");
    }

    public void setFaqData(String value) {
        sharedPreferences.edit().putString("FaqData", value).apply();
    }

    public String getNotificationData() {
        return sharedPreferences.getString("NotificationData", "");
    }

    public void setNotificationData(String value) {
        sharedPreferences.edit().putString("NotificationData", value).apply();
    }

    public String getTeamData() {
        return sharedPreferences.getString("TeamData", "");
    }

    public void setTeamData(String value) {
        sharedPreferences.edit().putString("TeamData", value).apply();
    }

    /**
     * KEYWORD values from master data. KAdsInterstitialIntervalInSecond holds milliseconds
     * (the parse stores VALUE * 1000). An empty ad unit id means no ad request.
     */
    public String getKAndroidPlayStore() {
        return sharedPreferences.getString("KAndroidPlayStore", "");
    }

    public void setKAndroidPlayStore(String value) {
        sharedPreferences.edit().putString("KAndroidPlayStore", value).apply();
    }

    public void setKAndroidCurrentVersion(int value) {
        sharedPreferences.edit().putInt("KAndroidCurrentVersion", value).apply();
    }

    public void setKAndroidHardUpdate(int value) {
        sharedPreferences.edit().putInt("KAndroidHardUpdate", value).apply();
    }

    public String getKAndroidCompleteTaskMsg() {
        return sharedPreferences.getString("KAndroidCompleteTaskMsg", "");
    }

    public void setKAndroidCompleteTaskMsg(String value) {
        sharedPreferences.edit().putString("KAndroidCompleteTaskMsg", value).apply();
    }

    public String getKAndroidMaxClickMsg() {
        // AuthTest expects this message to be filled right after a registration, so keyword values
        // are stored as soon as master data first loads.
        return sharedPreferences.getString("KAndroidMaxClickMsg", "");
    }

    public void setKAndroidMaxClickMsg(String value) {
        sharedPreferences.edit().putString("KAndroidMaxClickMsg", value).apply();
    }

    public void setKAdsInterstitialIntervalInSecond(int value) {
        sharedPreferences.edit().putInt("KAdsInterstitialIntervalInSecond", value).apply();
    }

    public int getKAdsTaskStartCountDownTimer() {
        // With no master data loaded, both countdown timers read 0.
        return sharedPreferences.getInt("KAdsTaskStartCountDownTimer", 0);
    }

    public void setKAdsTaskStartCountDownTimer(int value) {
        sharedPreferences.edit().putInt("KAdsTaskStartCountDownTimer", value).apply();
    }

    public int getKAdsTaskEndCountDownTimer() {
        return sharedPreferences.getInt("KAdsTaskEndCountDownTimer", 0);
    }

    public void setKAdsTaskEndCountDownTimer(int value) {
        sharedPreferences.edit().putInt("KAdsTaskEndCountDownTimer", value).apply();
    }

    public String getKAdsFBInterstitialApp() {
        return sharedPreferences.getString("KAdsFBInterstitialApp", "");
    }

    public void setKAdsFBInterstitialApp(String value) {
        sharedPreferences.edit().putString("KAdsFBInterstitialApp", value).apply();
    }

    public String getKAdsGoogleInterstitialApp() {
        return sharedPreferences.getString("KAdsGoogleInterstitialApp", "");
    }

    public void setKAdsGoogleInterstitialApp(String value) {
        sharedPreferences.edit().putString("KAdsGoogleInterstitialApp", value).apply();
    }

    public String getKAdsFBTopBannerApp() {
        return sharedPreferences.getString("KAdsFBTopBannerApp", "");
    }

    public void setKAdsFBTopBannerApp(String value) {
        sharedPreferences.edit().putString("KAdsFBTopBannerApp", value).apply();
    }

    public String getKAdsFBBottomBannerApp() {
        return sharedPreferences.getString("KAdsFBBottomBannerApp", "");
    }

    public void setKAdsFBBottomBannerApp(String value) {
        sharedPreferences.edit().putString("KAdsFBBottomBannerApp", value).apply();
    }

    public String getKAdsGoogleTopBannerApp() {
        return sharedPreferences.getString("KAdsGoogleTopBannerApp", "");
    }

    public void setKAdsGoogleTopBannerApp(String value) {
        sharedPreferences.edit().putString("KAdsGoogleTopBannerApp", value).apply();
    }

    public String getKAdsGoogleBottomBannerApp() {
        return sharedPreferences.getString("KAdsGoogleBottomBannerApp", "");
    }

    public void setKAdsGoogleBottomBannerApp(String value) {
        sharedPreferences.edit().putString("KAdsGoogleBottomBannerApp", value).apply();
    }

    public void setKAdsAppFullAdsConsider(boolean value) {
        sharedPreferences.edit().putBoolean("KAdsAppFullAdsConsider", value).apply();
    }

    public void setKAdsBannerFreez(boolean value) {
        sharedPreferences.edit().putBoolean("KAdsBannerFreez", value).apply();
    }
}
