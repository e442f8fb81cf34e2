// Stand-in for the app's server: the fixed settings of the small replacement server.
// Keeps what data.json holds (keyword list, day task plans, first refer code, referral bonus,
// payment methods and expense, FAQ list), read once and checked at start-up.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

final class Settings {

    /** Keywords the app reads (LoginFragment/RegisterFragment KEYWORD loop and TaskFragment). */
    private static final String[] REQUIRED_KEYWORDS = {
            "KAndroidPlayStore", "KAdsInterstitialIntervalInSecond", "KAdsTaskStartCountDownTimer",
            "KAdsTaskEndCountDownTimer", "KAndroidCurrentVersion", "KAndroidHardUpdate",
            "KAdsFBInterstitialApp", "KAdsGoogleInterstitialApp", "KAdsFBTopBannerApp",
            "KAdsFBBottomBannerApp", "KAdsGoogleTopBannerApp", "KAdsGoogleBottomBannerApp",
            "KAdsAppFullAdsConsider", "KAdsBannerFreez", "KAndroidCompleteTaskMsg", "KAndroidMaxClickMsg"};

    /** One day of the task plan; the three target arrays have one entry per task. */
    static final class Plan {
        int[] impression, click, download;
        int maxImpression, maxClick, maxDownload, timeImpression, timeClick, timeDownload;
        double amountImpression, amountClick, amountDownload;

        int size() {
            return impression.length;
        }

        /** TODAY_TASK as the master-data parse reads it. */
        JSONObject toJson(int taskDay) throws JSONException {
            JSONObject o = new JSONObject();
            o.put("IMPRESSION", ints(impression));
            o.put("CLICK", ints(click));
            o.put("DOWNLOAD", ints(download));
            o.put("TASKDAY", taskDay);
            o.put("MAX_IMPRESSION", maxImpression);
            o.put("MAX_CLICK", maxClick);
            o.put("MAX_DOWNLOAD", maxDownload);
            o.put("TIME_IMPRESSION", timeImpression);
            o.put("TIME_CLICK", timeClick);
            o.put("TIME_DOWNLOAD", timeDownload);
            o.put("AMOUNT_IMPRESSION", amountImpression);
            o.put("AMOUNT_CLICK", amountClick);
            o.put("AMOUNT_DOWNLOAD", amountDownload);
            return o;
        }
    }

    final JSONArray keywords;
    final List<Plan> plans = new ArrayList<>();
    final String firstReferCode;
    final double referenceAmount;
    final JSONArray transfers;
    final JSONObject expense;
    final JSONArray faq;

    private Settings(JSONObject root) throws JSONException {
        keywords = root.getJSONArray("KEYWORD");
        for (String name : REQUIRED_KEYWORDS) {
            if (keyword(name) == null) throw new JSONException("KEYWORD lacks " + name);
        }
        JSONArray planList = root.getJSONArray("TASK_PLAN");
        for (int i = 0; i < planList.length(); i++) plans.add(plan(planList.getJSONObject(i)));
        if (plans.isEmpty()) throw new JSONException("TASK_PLAN is empty");
        firstReferCode = root.getString("FIRST_REFER_CODE").trim();
        if (firstReferCode.isEmpty()) throw new JSONException("FIRST_REFER_CODE is empty");
        referenceAmount = root.getDouble("REFERENCE_AMOUNT");
        JSONObject payment = root.getJSONObject("PAYMENT");
        transfers = payment.getJSONArray("transfer");
        if (transfers.length() == 0) throw new JSONException("PAYMENT.transfer is empty");
        for (int i = 0; i < transfers.length(); i++) {
            JSONObject t = transfers.getJSONObject(i);
            t.getString("_id");
            t.getString("TYPE");
            t.getString("FLAG");
            t.getDouble("TRANSACTION_PER");
        }
        JSONArray expenses = payment.getJSONArray("expense");
        if (expenses.length() != 1) throw new JSONException("PAYMENT.expense must have exactly one element");
        expense = expenses.getJSONObject(0);
        expense.getString("_id");
        if (expense.getDouble("EXPENSES_PRICE") <= 0) throw new JSONException("EXPENSES_PRICE must be > 0");
        faq = root.getJSONArray("FAQ");
        for (int i = 0; i < faq.length(); i++) {
            JSONObject f = faq.getJSONObject(i);
            f.getString("FAQ_QUESTION");
            f.getString("FAQ_ANSWER");
            f.getInt("FAQ_NO");
        }
    }

    static Settings load(Path path) throws IOException {
        try {
            return new Settings(new JSONObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(path + ": " + e.getMessage(), e);
        }
    }

    /** The keyword entry's VALUE, or null when the keyword is missing. */
    Object keyword(String name) throws JSONException {
        Object value = null;
        for (int i = 0; i < keywords.length(); i++) {
            JSONObject k = keywords.getJSONObject(i);
            if (name.equals(k.getString("KEYWORD"))) value = k.get("VALUE");
        }
        return value;
    }

    /** The transfer (payment method) with this _id, or null. */
    JSONObject transfer(String id) throws JSONException {
        for (int i = 0; i < transfers.length(); i++) {
            if (transfers.getJSONObject(i).getString("_id").equals(id)) return transfers.getJSONObject(i);
        }
        return null;
    }

    private static Plan plan(JSONObject o) throws JSONException {
        Plan p = new Plan();
        p.impression = ints(o.getJSONArray("IMPRESSION"));
        p.click = ints(o.getJSONArray("CLICK"));
        p.download = ints(o.getJSONArray("DOWNLOAD"));
        if (p.size() == 0 || p.click.length != p.size() || p.download.length != p.size()) {
            throw new JSONException("TASK_PLAN: IMPRESSION, CLICK and DOWNLOAD need the same non-zero length");
        }
        p.maxImpression = o.getInt("MAX_IMPRESSION");
        p.maxClick = o.getInt("MAX_CLICK");
        p.maxDownload = o.getInt("MAX_DOWNLOAD");
        p.timeImpression = o.getInt("TIME_IMPRESSION");
        p.timeClick = o.getInt("TIME_CLICK");
        p.timeDownload = o.getInt("TIME_DOWNLOAD");
        p.amountImpression = o.getDouble("AMOUNT_IMPRESSION");
        p.amountClick = o.getDouble("AMOUNT_CLICK");
        p.amountDownload = o.getDouble("AMOUNT_DOWNLOAD");
        return p;
    }

    private static int[] ints(JSONArray a) throws JSONException {
        int[] out = new int[a.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = a.getInt(i);
            if (out[i] < 0) throw new JSONException("negative task target");
        }
        return out;
    }

    static JSONArray ints(int[] values) {
        JSONArray a = new JSONArray();
        for (int v : values) a.put(v);
        return a;
    }
}
