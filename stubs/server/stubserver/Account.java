// Stand-in for the app's server: one member account of the small replacement server, in memory.
// Keeps the profile, password, refer codes, push token, coin balance and per-type earnings,
// today's task record, the installed-app baseline, and the member's downloads, support queries,
// notifications and withdrawal requests (each list oldest first).
package stubserver;

import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Account {
    String email;
    String mobile;
    String name;
    String password;
    String referCode;
    String referredBy;
    String skuName;
    String firebaseId;
    String deviceId;
    int age;
    String address = "";
    String city = "";
    String state = "";
    String gender = "";
    Instant createdAt;
    LocalDate createdDay;

    double balance;
    double impressionAmount;
    double clickAmount;
    double downloadAmount;
    double referenceAmount;
    String impressionDate = "";
    String clickDate = "";
    String downloadDate = "";
    String referenceDate = "";

    /** Packages seen in installApp; null until the first master-data request sets the baseline. */
    Set<String> knownApps;

    /** Today's record: counts per task index, a message per finished task, day totals. */
    LocalDate recordDay;
    int[] doneImpression;
    int[] doneClick;
    int[] doneDownload;
    final List<String> messages = new ArrayList<>();
    int dayImpressions;
    int dayClicks;
    int dayDownloads;

    final List<JSONObject> downloads = new ArrayList<>();
    final List<JSONObject> queries = new ArrayList<>();
    final List<JSONObject> notifications = new ArrayList<>();
    final List<JSONObject> withdrawals = new ArrayList<>();

    /** Starts a fresh record when the server's date has moved past the record's day. */
    void roll(LocalDate today, int taskCount) {
        if (today.equals(recordDay)) return;
        recordDay = today;
        doneImpression = new int[taskCount];
        doneClick = new int[taskCount];
        doneDownload = new int[taskCount];
        messages.clear();
        dayImpressions = 0;
        dayClicks = 0;
        dayDownloads = 0;
    }

    void rememberApps(List<String> packages) {
        if (knownApps == null) knownApps = new HashSet<>();
        knownApps.addAll(packages);
    }

    double totalEarned() {
        return impressionAmount + clickAmount + downloadAmount + referenceAmount;
    }
}
