// Stand-in for the app's server: the calls of the small replacement server.
// Keeps, in memory, the accounts (by email), the login tokens, the contact-us messages and the
// clock offset set by the operator; the fixed settings come from Settings (data.json).
// Every answer is computed from that stored state; every request is checked first.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Api {

    /** A refused request: answered as status false with this code and message. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: the request, the caller's token, and what goes back. */
    static final class Call {
        final JSONObject body;
        final String token;
        String message = "Success";
        int code = OK;
        Object data = JSONObject.NULL;
        String tokenOut;
        Integer count;

        Call(JSONObject body, String token) {
            this.body = body;
            this.token = token;
        }
    }

    static final int OK = 200;
    static final int BAD = 400;
    static final int NO_LOGIN = 401;
    static final int LIMIT = 4001;

    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).withZone(ZoneOffset.UTC);
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Settings settings;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final List<JSONObject> contacts = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long clockDays;
    private long lastId;

    Api(Settings settings) {
        this.settings = settings;
    }

    // ---- dispatch -------------------------------------------------------------------------

    synchronized void call(String method, Call c) throws JSONException {
        checkBase(c.body);
        switch (method) {
            case "getUserLogin": login(c); break;
            case "getUserRegister": register(c); break;
            case "getForgotPassword": forgotPassword(c); break;
            case "getMasterData": masterData(c); break;
            case "getTaskRecord": taskRecord(c); break;
            case "getDown": downloads(c); break;
            case "getEditProfileData": editProfile(c); break;
            case "getChangePasswordData": changePassword(c); break;
            case "getPaymentDetail": paymentDetail(c); break;
            case "getPayment": payment(c); break;
            case "getHistory": history(c); break;
            case "getMyTeam": myTeam(c); break;
            case "getHelpData": helpQuery(c); break;
            case "getHelpChatData": helpChat(c); break;
            case "getFAQ": faq(c); break;
            case "getNotification": notifications(c); break;
            case "getContactUs": contactUs(c); break;
            default: throw new Refusal(404, "Unknown method " + method);
        }
    }

    synchronized void operate(String path, Call c) throws JSONException {
        switch (path) {
            case "answer": {
                String id = text(c.body, "queryId");
                String answer = required(c.body, "answer");
                JSONObject query = findQuery(id);
                query.put("IS_ANSWER", true);
                query.put("ANSWER", answer);
                query.put("U_DATE", now());
                c.message = "Answer stored";
                c.data = query;
                break;
            }
            case "notify": {
                Account a = accounts.get(text(c.body, "emailId").trim().toLowerCase(Locale.ROOT));
                if (a == null) throw new Refusal(BAD, "No account with this emailId");
                JSONObject n = new JSONObject();
                n.put("MESSAGE", required(c.body, "message"));
                n.put("I_DATE", now());
                a.notifications.add(n);
                c.message = "Notification stored";
                c.data = n;
                break;
            }
            case "clock":
                clockDays += integer(c.body, "days");
                c.message = "Server date moved";
                c.data = today().toString();
                break;
            default:
                throw new Refusal(404, "Unknown operator path " + path);
        }
    }

    // ---- accounts -------------------------------------------------------------------------

    private void login(Call c) throws JSONException {
        String id = required(c.body, "emailID").toLowerCase(Locale.ROOT);
        String password = text(c.body, "password");
        Account a = accounts.get(id);
        if (a == null) {
            for (Account other : accounts.values()) {
                if (other.mobile.equals(id)) a = other;
            }
        }
        if (a == null || !a.password.equals(password)) throw new Refusal(BAD, "Invalid email or password");
        a.firebaseId = text(c.body, "firebaseId");
        a.deviceId = deviceId(c.body);
        c.tokenOut = newToken(a);
        c.message = "Login successful";
        c.data = profile(a);
    }

    private void register(Call c) throws JSONException {
        String name = required(c.body, "name");
        String email = required(c.body, "emailID").toLowerCase(Locale.ROOT);
        String mobile = required(c.body, "mobileNO");
        String password = text(c.body, "password");
        String refer = required(c.body, "referenceCode");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refusal(BAD, "Please enter a valid email");
        if (!mobile.matches("[0-9]{10,}")) throw new Refusal(BAD, "Please enter a valid mobile number");
        if (password.trim().length() < 6) throw new Refusal(BAD, "The password needs at least 6 characters");
        if (accounts.containsKey(email)) throw new Refusal(BAD, "This email is already registered");
        Account referrer = null;
        for (Account other : accounts.values()) {
            if (other.mobile.equals(mobile)) throw new Refusal(BAD, "This mobile number is already registered");
            if (other.referCode.equalsIgnoreCase(refer)) referrer = other;
        }
        if (referrer == null && !settings.firstReferCode.equalsIgnoreCase(refer)) {
            throw new Refusal(BAD, "Unknown reference code");
        }
        Account a = new Account();
        a.name = name;
        a.email = email;
        a.mobile = mobile;
        a.password = password;
        a.referredBy = referrer == null ? null : referrer.referCode;
        a.referCode = newReferCode();
        a.skuName = text(c.body, "skuName");
        a.firebaseId = text(c.body, "firebaseId");
        a.deviceId = deviceId(c.body);
        a.createdAt = clock();
        a.createdDay = today();
        accounts.put(email, a);
        if (referrer != null && settings.referenceAmount > 0) {
            referrer.referenceAmount = money(referrer.referenceAmount + settings.referenceAmount);
            referrer.balance = money(referrer.balance + settings.referenceAmount);
            referrer.referenceDate = now();
        }
        c.tokenOut = newToken(a);
        c.message = "Registration successful";
        c.data = profile(a);
    }

    private void forgotPassword(Call c) {
        String id = required(c.body, "emailId").toLowerCase(Locale.ROOT);
        for (Account a : accounts.values()) {
            if (a.email.equals(id) || a.mobile.equals(id)) {
                c.message = "Password reset instructions were sent to " + a.email;
                return;
            }
        }
        throw new Refusal(BAD, "No account found for " + id);
    }

    private void editProfile(Call c) throws JSONException {
        Account a = user(c);
        String name = required(c.body, "name");
        String age = text(c.body, "age").trim();
        String gender = text(c.body, "gender");
        if (!age.matches("[0-9]{0,3}")) throw new Refusal(BAD, "Please enter a valid age");
        if (!gender.equals("male") && !gender.equals("female")) throw new Refusal(BAD, "gender must be male or female");
        a.name = name;
        a.age = age.isEmpty() ? 0 : Integer.parseInt(age);
        a.address = text(c.body, "address").trim();
        a.city = text(c.body, "city").trim();
        a.state = text(c.body, "state").trim();
        a.gender = gender;
        JSONObject d = new JSONObject();
        d.put("NAME", a.name);
        d.put("AGE", a.age);
        d.put("ADDRESS", a.address);
        d.put("CITY", a.city);
        d.put("STATE", a.state);
        d.put("GENDER", a.gender);
        c.message = "Profile updated";
        c.data = d;
    }

    private void changePassword(Call c) {
        Account a = user(c);
        String old = text(c.body, "oldPassword");
        String fresh = text(c.body, "newPassword");
        if (!a.password.equals(old)) throw new Refusal(BAD, "The old password is wrong");
        if (fresh.trim().length() < 6) throw new Refusal(BAD, "The new password needs at least 6 characters");
        if (fresh.equals(old)) throw new Refusal(BAD, "The new password must differ from the old one");
        a.password = fresh;
        c.message = "Password changed";
    }

    private JSONObject profile(Account a) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("NAME", a.name);
        d.put("EMAIL_ID", a.email);
        d.put("MOBILE_NO", a.mobile);
        d.put("UNIQUE_KEY", a.referCode);
        d.put("SKUNAME", a.skuName);
        d.put("CURRENT_TASK_DAY", taskDay(a));
        d.put("TOTAL_DAY", totalDay(a));
        d.put("CURRENT_AMOUNT", money(a.balance));
        d.put("AGE", a.age);
        d.put("ADDRESS", a.address);
        d.put("CITY", a.city);
        d.put("STATE", a.state);
        d.put("GENDER", a.gender);
        return d;
    }

    // ---- tasks ----------------------------------------------------------------------------

    private void masterData(Call c) throws JSONException {
        Account a = user(c);
        integer(c.body, "currentDay");
        integer(c.body, "currentTaskDay");
        JSONArray installed = c.body.optJSONArray("installApp");
        if (installed == null) throw new Refusal(BAD, "installApp must be an array of package names");
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < installed.length(); i++) {
            if (!(installed.get(i) instanceof String)) throw new Refusal(BAD, "installApp must hold strings");
            packages.add(installed.getString(i));
        }
        Settings.Plan p = plan(a);
        if (a.knownApps != null) {
            for (String pkg : packages) {
                if (!a.knownApps.contains(pkg)) countInstall(a, p, pkg);
            }
        }
        a.rememberApps(packages);

        JSONObject user = new JSONObject();
        user.put("TODAY_TASK", p.toJson(taskDay(a)));
        user.put("CURRENT_MESSAGE", new JSONArray(a.messages));
        user.put("COMPLETE_IMPRESSION", Settings.ints(a.doneImpression));
        user.put("COMPLETE_CLICK", Settings.ints(a.doneClick));
        user.put("COMPLETE_DOWNLOAD", Settings.ints(a.doneDownload));
        user.put("CURRENT_AMOUNT", money(a.balance));
        user.put("TOTAL_AMOUNT", money(a.totalEarned()));
        user.put("IMPRESSION_AMOUNT", money(a.impressionAmount));
        user.put("CLICK_AMOUNT", money(a.clickAmount));
        user.put("DOWNLOAD_AMOUNT", money(a.downloadAmount));
        user.put("REFERENCE_AMOUNT", money(a.referenceAmount));
        user.put("IMPRESSION_DATE", a.impressionDate);
        user.put("CLICK_DATE", a.clickDate);
        user.put("DOWNLOAD_DATE", a.downloadDate);
        user.put("REFERENCE_DATE", a.referenceDate);
        user.put("TOTAL_DAY", totalDay(a));
        user.put("CURRENT_TASK_DAY", taskDay(a));
        JSONObject d = new JSONObject();
        d.put("KEYWORD", settings.keywords);
        d.put("USER", user);
        c.data = d;
        if (a.dayImpressions >= p.maxImpression || a.dayClicks >= p.maxClick) {
            c.code = LIMIT;
            c.message = String.valueOf(settings.keyword("KAndroidMaxClickMsg"));
        }
    }

    /** A package new since the baseline: one download for a current install task, else just noted. */
    private void countInstall(Account a, Settings.Plan p, String pkg) throws JSONException {
        int i = a.messages.size();
        if (i >= p.size() || p.click[i] != 0 || a.doneDownload[i] >= p.download[i]) return;
        if (a.dayDownloads >= p.maxDownload) return;
        a.doneDownload[i]++;
        a.dayDownloads++;
        a.balance = money(a.balance + p.amountDownload);
        a.downloadAmount = money(a.downloadAmount + p.amountDownload);
        a.downloadDate = now();
        JSONObject d = new JSONObject();
        d.put("APP_NAME", pkg);
        d.put("PACKAGENAME", pkg);
        d.put("DOWNLOAD_DATE", a.downloadDate);
        a.downloads.add(d);
        finishTasks(a, p);
    }

    private void taskRecord(Call c) {
        Account a = user(c);
        String type = text(c.body, "type");
        int day = integer(c.body, "currentTaskDay");
        Settings.Plan p = plan(a);
        if (day != taskDay(a)) throw new Refusal(BAD, "Today's tasks have changed, please reload them");
        int i = a.messages.size();
        if (i >= p.size()) throw new Refusal(BAD, "All of today's tasks are done");
        if (type.equals("IMPRESSION")) {
            if (a.dayImpressions >= p.maxImpression) throw new Refusal(LIMIT, "Today's impression limit is reached");
            a.doneImpression[i]++;
            a.dayImpressions++;
            a.balance = money(a.balance + p.amountImpression);
            a.impressionAmount = money(a.impressionAmount + p.amountImpression);
            a.impressionDate = now();
        } else if (type.equals("CLICK")) {
            if (p.click[i] == 0) throw new Refusal(BAD, "Task " + (i + 1) + " is an install task, not a click task");
            if (a.dayClicks >= p.maxClick) throw new Refusal(LIMIT, "Today's click limit is reached");
            a.doneClick[i]++;
            a.dayClicks++;
            a.balance = money(a.balance + p.amountClick);
            a.clickAmount = money(a.clickAmount + p.amountClick);
            a.clickDate = now();
        } else {
            throw new Refusal(BAD, "type must be IMPRESSION or CLICK");
        }
        finishTasks(a, p);
        c.message = type + " recorded";
        c.data = money(a.balance);
    }

    /** Appends a message for each task, from the current one on, whose three targets are met. */
    private void finishTasks(Account a, Settings.Plan p) {
        while (a.messages.size() < p.size()) {
            int i = a.messages.size();
            if (a.doneImpression[i] < p.impression[i] || a.doneClick[i] < p.click[i]
                    || a.doneDownload[i] < p.download[i]) {
                return;
            }
            a.messages.add("Task " + (i + 1) + " completed on " + now());
        }
    }

    private void downloads(Call c) throws JSONException {
        Account a = user(c);
        JSONObject d = new JSONObject();
        d.put("DOWNLOAD_APP", newestFirst(a.downloads, 0, Integer.MAX_VALUE));
        c.data = d;
    }

    /** TOTAL_DAY: the member's day number, 1 on the sign-up date (UTC). */
    private int totalDay(Account a) {
        return (int) Math.max(1, ChronoUnit.DAYS.between(a.createdDay, today()) + 1);
    }

    /** CURRENT_TASK_DAY: which day of the data file's TASK_PLAN list applies today, 1-based, cycling. */
    private int taskDay(Account a) {
        return (totalDay(a) - 1) % settings.plans.size() + 1;
    }

    /** Today's plan, with the member's record reset when the day has changed. */
    private Settings.Plan plan(Account a) {
        Settings.Plan p = settings.plans.get(taskDay(a) - 1);
        a.roll(today(), p.size());
        return p;
    }

    // ---- wallet and team ------------------------------------------------------------------

    private void paymentDetail(Call c) throws JSONException {
        user(c);
        JSONObject d = new JSONObject();
        d.put("transfer", settings.transfers);
        d.put("expense", new JSONArray().put(settings.expense));
        c.data = d;
    }

    private void payment(Call c) throws JSONException {
        Account a = user(c);
        JSONObject transfer = settings.transfer(text(c.body, "paymentId"));
        if (transfer == null) throw new Refusal(BAD, "Unknown payment method");
        if (!settings.expense.getString("_id").equals(text(c.body, "expenseId"))) {
            throw new Refusal(BAD, "Unknown expense");
        }
        String number = required(c.body, "withdrawNum");
        String flag = transfer.getString("FLAG");
        if (flag.equals("MOBILE") && !number.matches("[0-9]{10,}")) {
            throw new Refusal(BAD, "Please enter a valid " + transfer.getString("TYPE") + " number");
        }
        if (flag.equals("EMAIL") && !number.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal(BAD, "Please enter a valid email");
        }
        Object raw = c.body.opt("reqamount");
        if (!(raw instanceof Number)) throw new Refusal(BAD, "reqamount must be a number");
        double amount = money(((Number) raw).doubleValue());
        double price = money(settings.expense.getDouble("EXPENSES_PRICE"));
        if (amount < price) throw new Refusal(BAD, "The least you can withdraw is " + BigDecimal.valueOf(price).stripTrailingZeros().toPlainString());
        if (a.balance < amount) throw new Refusal(BAD, "Your balance is too low for this withdrawal");
        a.balance = money(a.balance - amount);
        JSONObject w = new JSONObject();
        w.put("_id", newId());
        w.put("WITHDRAW_NUM", number);
        w.put("TYPE", transfer.getString("TYPE"));
        w.put("STATUS", "PENDING");
        w.put("AMOUNT", amount);
        w.put("CREATED_AT", now());
        a.withdrawals.add(w);
        c.message = "Withdrawal request received";
        c.data = money(a.balance);
    }

    private void history(Call c) {
        Account a = user(c);
        c.data = newestFirst(a.withdrawals, 0, Integer.MAX_VALUE);
    }

    private void myTeam(Call c) throws JSONException {
        Account a = user(c);
        int start = page(c.body, "startIndex");
        int total = page(c.body, "totalItem");
        List<JSONObject> members = new ArrayList<>();
        for (Account m : accounts.values()) {
            if (!a.referCode.equals(m.referredBy)) continue;
            int followers = 0;
            for (Account f : accounts.values()) {
                if (m.referCode.equals(f.referredBy)) followers++;
            }
            JSONObject child = new JSONObject();
            child.put("NAME", m.name);
            child.put("EMAIL_ID", m.email);
            child.put("MOBILE_NO", m.mobile);
            child.put("TASK_DATE", DATE.format(m.createdAt));
            members.add(new JSONObject().put("follower", followers).put("child", child));
        }
        c.count = members.size();
        c.data = newestFirst(members, start, total);
    }

    // ---- support --------------------------------------------------------------------------

    private void helpQuery(Call c) throws JSONException {
        Account a = user(c);
        JSONObject q = new JSONObject();
        q.put("_id", newId());
        q.put("QUERY", required(c.body, "query"));
        q.put("I_DATE", now());
        q.put("IS_ANSWER", false);
        a.queries.add(q);
        c.message = "Your query was sent";
        c.data = new JSONObject().put("_id", q.get("_id")).put("IS_ANSWER", false).put("I_DATE", q.get("I_DATE"));
    }

    /**
     * Queries newest first. The app's startIndex counts chat rows (one per query, one more per
     * answer), so it is turned back into a query offset here; totalItem counts queries.
     */
    private void helpChat(Call c) throws JSONException {
        Account a = user(c);
        int rows = page(c.body, "startIndex");
        int total = page(c.body, "totalItem");
        int skip = 0;
        for (int seen = 0; skip < a.queries.size() && seen < rows; skip++) {
            seen += a.queries.get(a.queries.size() - 1 - skip).getBoolean("IS_ANSWER") ? 2 : 1;
        }
        c.data = newestFirst(a.queries, skip, total);
    }

    private void faq(Call c) {
        user(c);
        c.data = settings.faq;
    }

    private void notifications(Call c) {
        Account a = user(c);
        c.data = newestFirst(a.notifications, page(c.body, "startIndex"), page(c.body, "totalItem"));
    }

    private void contactUs(Call c) throws JSONException {
        String email = required(c.body, "emailId");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refusal(BAD, "Please enter a valid email");
        JSONObject m = new JSONObject();
        m.put("NAME", required(c.body, "name"));
        m.put("EMAIL_ID", email);
        m.put("QUERY", required(c.body, "query"));
        m.put("I_DATE", now());
        contacts.add(m);
        c.message = "Thank you, we will get back to you soon";
    }

    private JSONObject findQuery(String id) throws JSONException {
        for (Account a : accounts.values()) {
            for (JSONObject q : a.queries) {
                if (q.getString("_id").equals(id)) return q;
            }
        }
        throw new Refusal(BAD, "No query with this queryId");
    }

    // ---- checks and helpers ---------------------------------------------------------------

    /** The base fields every request carries. */
    private static void checkBase(JSONObject body) {
        text(body, "skuName");
        text(body, "publicIP");
        deviceId(body);
        if (!"ANDROID".equals(body.opt("osType"))) throw new Refusal(BAD, "osType must be ANDROID");
    }

    /** The account behind the x-authorization token; the body's emailId must be its email. */
    private Account user(Call c) {
        Account a = c.token == null ? null : tokens.get(c.token.trim());
        if (a == null) throw new Refusal(NO_LOGIN, "Please log in again");
        if (!a.email.equalsIgnoreCase(text(c.body, "emailId").trim())) {
            throw new Refusal(NO_LOGIN, "emailId does not belong to this login");
        }
        return a;
    }

    private static String deviceId(JSONObject body) {
        Object id = body.has("deviceId") ? body.opt("deviceId") : body.opt("deviceID");
        if (!(id instanceof String)) throw new Refusal(BAD, "deviceId is missing");
        return (String) id;
    }

    /** A string field that must be present (it may be empty). */
    private static String text(JSONObject body, String key) {
        Object v = body.opt(key);
        if (!(v instanceof String)) throw new Refusal(BAD, key + " is missing");
        return (String) v;
    }

    /** A string field that must hold something besides blanks; returned trimmed. */
    private static String required(JSONObject body, String key) {
        String v = text(body, key).trim();
        if (v.isEmpty()) throw new Refusal(BAD, key + " is empty");
        return v;
    }

    private static int integer(JSONObject body, String key) {
        Object v = body.opt(key);
        if (!(v instanceof Integer) && !(v instanceof Long)) throw new Refusal(BAD, key + " must be an integer");
        return ((Number) v).intValue();
    }

    private static int page(JSONObject body, String key) {
        int v = integer(body, key);
        if (v < 0) throw new Refusal(BAD, key + " must not be negative");
        return v;
    }

    /** Items start..start+count of the list read newest first (the list is kept oldest first). */
    private static JSONArray newestFirst(List<JSONObject> list, int start, int count) {
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1 - start; i >= 0 && out.length() < count; i--) out.put(list.get(i));
        return out;
    }

    private String newToken(Account a) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), a);
        return token.toString();
    }

    private String newReferCode() {
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            String s = code.toString();
            boolean taken = s.equalsIgnoreCase(settings.firstReferCode);
            for (Account a : accounts.values()) taken |= a.referCode.equalsIgnoreCase(s);
            if (!taken) return s;
        }
    }

    private String newId() {
        return Long.toString(++lastId);
    }

    private Instant clock() {
        return Instant.now().plus(clockDays, ChronoUnit.DAYS);
    }

    private LocalDate today() {
        return LocalDate.ofInstant(clock(), ZoneOffset.UTC);
    }

    private String now() {
        return DATE.format(clock());
    }

    static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
