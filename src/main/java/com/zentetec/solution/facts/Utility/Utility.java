package com.zentetec.solution.facts.Utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.victor.loading.rotate.RotateLoading;
import com.zentetec.solution.facts.database.DbHelper;
import com.zentetec.solution.facts.preferences.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the fragments, adapters and services. None of them throws a checked
 * exception. Dates are parsed and formatted with Locale.ENGLISH, so the text of Date.toString()
 * and the server dates read the same in every device locale.
 */
public class Utility {

    static final String logTag = "Utility";
    static final String packageName = "com.zentetec.solution.facts";

    /**
     * Copies assets/fatcscategory.jet over the app's database file. The copy is written to a temp
     * file that is then renamed over the target, and any -wal, -shm or -journal file left by the
     * empty database that getReadableDatabase made is deleted, so it cannot be replayed over the
     * copy. Returns false if the asset cannot be read or the file cannot be written.
     */
    public static boolean copyDatabase(Context context) {
        File databaseFile = context.getDatabasePath(DbHelper.DATABASE_NAME);
        File tempFile = new File(databaseFile.getPath() + ".tmp");
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            databaseFile.getParentFile().mkdirs();
            inputStream = context.getAssets().open(DbHelper.DATABASE_NAME);
            outputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            outputStream = null;

            if (!tempFile.renameTo(databaseFile)) {
                tempFile.delete();
                return false;
            }
            new File(databaseFile.getPath() + "-wal").delete();
            new File(databaseFile.getPath() + "-shm").delete();
            new File(databaseFile.getPath() + "-journal").delete();
            return true;
        } catch (IOException e) {
            Log.e(logTag, "copyDatabase -> " + e.getMessage());
            tempFile.delete();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e(logTag, "copyDatabase -> " + e.getMessage());
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows a non-cancelable spinner dialog and returns it for closeProgressDialog.
     */
    public static ProgressDialog openProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Safe to call with null, with a dialog already closed, or after its activity has gone.
     */
    public static void closeProgressDialog(ProgressDialog progressDialog) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "closeProgressDialog -> " + e.getMessage());
        }
    }

    /**
     * Shows the in-layout progress panel and starts its loader.
     */
    public static void openProgress(Context context, LinearLayout progressLayout, RotateLoading rotateLoading) {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (rotateLoading != null && !rotateLoading.isStart()) {
            rotateLoading.start();
        }
    }

    public static void closeProgress(Context context, LinearLayout progressLayout, RotateLoading rotateLoading) {
        if (rotateLoading != null && rotateLoading.isStart()) {
            rotateLoading.stop();
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The base of every request body: skuName, deviceId (ANDROID_ID), publicIP and osType. Returns
     * null on a JSONException; every caller then builds the same four keys itself.
     */
    public static JSONObject commonJsonObject(Context context) {
        AppPrefs prefs = new AppPrefs(context);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("skuName", prefs.getSkuName());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("publicIP", prefs.getIpAddress());
            jsonObject.put("osType", "ANDROID");
            return jsonObject;
        } catch (JSONException e) {
            Log.e(logTag, "commonJsonObject -> " + e.getMessage());
            return null;
        }
    }

    /**
     * The base of the register body. It is the same object as commonJsonObject, and null on a
     * JSONException.
     */
    public static JSONObject checkPermission(Context context) {
        return commonJsonObject(context);
    }

    public static void hide_keyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * False when the app runs under another application id (a repackaged copy).
     */
    public static boolean isPackageNameMatch(Context context) {
        return packageName.equals(context.getPackageName());
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when the text contains a web URL, so the caller linkifies it.
     */
    public static boolean isLinkContail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text).find();
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads a UTC date in fromFormat and returns it in the device time zone in toFormat. Returns ""
     * when the date does not parse.
     */
    public static String getUTCToLocal(String date, String fromFormat, String toFormat) {
        SimpleDateFormat fromDateFormat = new SimpleDateFormat(fromFormat, Locale.ENGLISH);
        fromDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat toDateFormat = new SimpleDateFormat(toFormat, Locale.ENGLISH);
        toDateFormat.setTimeZone(TimeZone.getDefault());
        try {
            return toDateFormat.format(fromDateFormat.parse(date));
        } catch (ParseException e) {
            Log.e(logTag, "getUTCToLocal -> " + e.getMessage());
            return "";
        }
    }

    /**
     * Re-formats a date from fromFormat to toFormat, both in the device time zone. Returns "" when
     * the date does not parse.
     */
    public static String getDateFormat(String date, String fromFormat, String toFormat) {
        Date parsedDate = toDateConvert(date, fromFormat);
        if (parsedDate == null) {
            return "";
        }
        return new SimpleDateFormat(toFormat, Locale.ENGLISH).format(parsedDate);
    }

    /**
     * The time part of a date: the same re-formatting as getDateFormat, with a time pattern as
     * toFormat.
     */
    public static String getTimeFormat(String date, String fromFormat, String toFormat) {
        return getDateFormat(date, fromFormat, toFormat);
    }

    /**
     * Parses a date in the device time zone. Returns null when the date does not parse.
     */
    public static Date toDateConvert(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            Log.e(logTag, "toDateConvert -> " + e.getMessage());
            return null;
        }
    }

    /**
     * A short coin balance: below 1000 the number itself with at most 2 decimals ("12.5"), above
     * it one decimal and K, M, B or T ("1234.5" gives "1.2K"). Digits are cut, never rounded up,
     * so a balance is not shown higher than it is.
     */
    public static String formatLongNumber(Float value) {
        if (value == null) {
            return "0";
        }
        BigDecimal number = new BigDecimal(Float.toString(Math.abs(value)));
        String sign = value < 0 ? "-" : "";
        String[] suffixes = {"", "K", "M", "B", "T"};
        BigDecimal thousand = new BigDecimal(1000);
        int index = 0;
        while (number.compareTo(thousand) >= 0 && index < suffixes.length - 1) {
            number = number.divide(thousand);
            index++;
        }
        number = number.setScale(index == 0 ? 2 : 1, RoundingMode.DOWN).stripTrailingZeros();
        if (number.signum() == 0) {
            return "0";
        }
        return sign + number.toPlainString() + suffixes[index];
    }
}
