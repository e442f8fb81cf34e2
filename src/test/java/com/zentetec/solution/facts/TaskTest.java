/*
 * Tests the Today Task flow against the server's day 1 plan. Each test signs Ann up, logs in
 * beside the app for a token and records task events directly, so the day starts partly done. It
 * then opens Today Task in the app and runs whole tasks with doTask(). doTask() walks through the
 * task screen, its ad countdowns and ad taps, then hands control back to Today Task. Progress is
 * checked by joining the header and the seven counter texts into one string. After each recorded
 * event the test runs the GetService the app started, so master data and counts are refreshed.
 */
package com.zentetec.solution.facts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetec.solution.facts.database.DbHelper;
import com.zentetec.solution.facts.service.GetService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** The Today Task jobs, each run from MainActivity with the server in-process (day 1's plan of data.json). */
public class TaskTest extends ServerTest {
    static final String EMAIL = "ann@example.com";
    /**
     * Sign-up data; its UNIQUE_KEY is Ann's refer code.
     */
    JSONObject user;
    /**
     * Token from a direct login, used for records made beside the app.
     */
    String token;

    /** Signs Ann up and records, beside the app, what the day already holds. */
    private void signUpWith(String type, int count) throws Exception {
        user = signUp("Ann", EMAIL, "9876543210", "FACTS2018");
        // Logs in through the API so records can be made before the app starts.
        token = api("getUserLogin", new JSONObject().put("emailID", EMAIL).put("password", PASSWORD).put("firebaseId", ""), null).getString("token");
        record(type, count);
    }

    private void record(String type, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            JSONObject body = new JSONObject().put("emailId", EMAIL).put("type", type).put("currentTaskDay", 1);
            // Each call records one event of the given type for task day 1. A false status fails
            // the test at once instead of leaving the counts wrong.
            assertTrue(api("getTaskRecord", body, token).getBoolean("status"));
        }
    }

    private void openTodayTask() throws Exception {
        start();
        logIn(EMAIL, PASSWORD);
        openMenu(R.string.menuToDayTask);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Task number, impression total/done/left, the second block's title and total/done/left. */
    private String counts() {
        // Example from the tests: "1 5 2 3 CLIK 1 0 1" means task 1 with 5 impressions, 2 done and
        // 3 left, then a second block titled CLIK with 1 total, 0 done and 1 left.
        StringBuilder counts = new StringBuilder(text(R.id.txtTaskHeader));
        for (int id : new int[]{R.id.txtImpressionTotalValue, R.id.txtImpressionCompValue, R.id.txtImpressionRemainingValue,
                R.id.txtClickHeader, R.id.txtClickTotalValue, R.id.txtClickCompValue, R.id.txtClickRemainingValue}) {
            counts.append(' ').append(text(id));
        }
        return counts.toString();
    }

    /** Runs the GetService the last record started, as the system does, and waits for its master data. */
    private void reload() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Takes the next queued start, so callers must clear older starts first, as doTask() does.
        waitFor(() -> app.peekNextStartedService() != null);
        // Robolectric does not run started services itself, so the queued intent is run here.
        Robolectric.buildService(GetService.class, app.getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> MainActivity.isMasterDataLoaded);
    }

    private void idleSeconds(int seconds) {
        // Advances the main looper's clock, which fires countdown timers posted to it without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Next on Today Task, the interstitial after the start countdown, back refused during the end
     * countdown, taps on the ad after it, Close and back at once; returns to Today Task.
     */
    private TaskActivity doTask(int taps) throws Exception {
        // Clears older service starts so reload() takes the GetService this task triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.findViewById(R.id.btn_next).performClick();
        // The task screen's class comes from the started intent, so whichever TaskActivity
        // subclass Today Task picks is the one built.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Today Task is paused while the task screen is on top and resumed only after that screen
        // is destroyed.
        controller.pause();
        ActivityController<? extends TaskActivity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(TaskActivity.class), intent).setup();
        TaskActivity task = screen.get();
        // After the start countdown the interstitial must be showing, and the record the app sends
        // then queues the GetService that reload() runs.
        idleSeconds(prefs().getKAdsTaskStartCountDownTimer());
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        reload();
        // Back during the end countdown is refused with txtTaskWait, and the screen stays open.
        task.onBackPressed();
        assertFalse(task.isFinishing());
        assertEquals(task.getString(R.string.txtTaskWait), ShadowToast.getTextOfLatestToast());
        idleSeconds(prefs().getKAdsTaskEndCountDownTimer());
        // The ad's layout is the content view's first child; its child at index 1 is the Close
        // control.
        ViewGroup adView = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < taps; i++) {
            // Each tap on the ad counts as a click. For example, doTask(2) on a day with 4 clicks
            // already recorded reaches the click limit.
            adView.performClick();
        }
        adView.getChildAt(1).performClick();
        task.onBackPressed();
        // After Close, back finishes the task screen at once.
        assertTrue(task.isFinishing());
        screen.pause().stop().destroy();
        controller.resume();
        // The taps' reloads answer after back; Today Task shows them then.
        for (int i = 0; i < taps; i++) {
            // One reload per tap, each taking the next queued GetService.
            reload();
        }
        return task;
    }

    @Test
    public void todayTaskShowsProgressAndSharesReferCode() throws Exception {
        signUpWith("IMPRESSION", 2);
        openTodayTask();
        controller.recreate(); // a rotation: the system restores Today Task
        activity = controller.get();
        idle();
        assertEquals("Today Task", MainActivity.txt_title.getText().toString());
        // Two impressions were recorded before start, so of task 1's 5 impressions 2 are done and
        // 3 are left.
        assertEquals("1 5 2 3 CLIK 1 0 1", counts());
        String code = user.getString("UNIQUE_KEY");
        assertEquals(code, text(R.id.tv_line));

        activity.findViewById(R.id.imgCopy).performClick();
        // Copy puts the refer code on the clipboard.
        assertEquals(code, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        activity.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the text: the Play Store value from
        // prefs, a space, then the code.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(prefs().getKAndroidPlayStore() + " " + code, share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.btn_next).performClick();
        // Next starts the task screen with a slide-in-right animation; the activity itself is not
        // built here.
        assertEquals(R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void impressionAndClickCountUntilTheDayIsDone() throws Exception {
        signUpWith("IMPRESSION", 4);
        openTodayTask();
        // Four recorded impressions plus the one done in the app complete task 1's five, and the
        // ad tap adds its click, so task 2 opens as "2 3 0 3 INSTALL 1 0 1".
        TaskActivity task = doTask(1);
        ListView facts = (ListView) task.findViewById(R.id.listViewFacts);
        // The task screen lists every fact the local database holds for its category.
        assertEquals(new DbHelper(task).getFacts(task.getCategoryId()).size(), facts.getAdapter().getCount());
        assertEquals("2 3 0 3 INSTALL 1 0 1", counts());
        assertEquals("10", MainActivity.txt_coin.getText().toString());

        // The rest of the day but task 3's last impression, beside the app.
        record("IMPRESSION", 3);
        // The install is reported through getMasterData's installApp list, not through
        // getTaskRecord.
        api("getMasterData", new JSONObject().put("emailId", EMAIL).put("currentDay", 1).put("currentTaskDay", 1)
                .put("installApp", new JSONArray().put("com.example.game")), token);
        record("IMPRESSION", 4);
        record("CLICK", 2);
        // doTask(0) supplies the one impression left and adds no click.
        doTask(0);
        // With the day complete, the task detail block hides and the refer text shows the done
        // message.
        assertEquals(View.GONE, activity.findViewById(R.id.linearTaskDetail).getVisibility());
        assertTrue(text(R.id.txtReferTxt).startsWith("All of today's tasks are done"));
    }

    @Test
    public void newlyInstalledAppCountsAndIsListed() throws Exception {
        // Five impressions and one click finish task 1 before the app starts, so Today Task opens
        // on task 2.
        signUpWith("IMPRESSION", 5);
        record("CLICK", 1);
        openTodayTask();
        assertEquals("2 3 0 3 INSTALL 1 0 1", counts());

        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // The package is installed in the shadow package manager before the task, so the task
        // counts the install as well as its impression: 1 impression done, 2 left, 1 install done,
        // 0 left.
        shadowOf(activity.getPackageManager()).installPackage(game);
        doTask(0);
        assertEquals("2 3 1 2 INSTALL 1 1 0", counts());

        openMenu(R.string.menuDownloadApp);
        ListView list = (ListView) activity.findViewById(R.id.listViewDownApp);
        waitFor(() -> list.getAdapter().getCount() == 1);
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertEquals("com.example.game", row.get(0));
        // The row's second text starts with today's date in dd-MM-yyyy form, since the install was
        // counted during this run.
        assertTrue(row.get(1).startsWith(new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
    }

    @Test
    public void dayLimitShowsMaxClickMessageAndStopsAds() throws Exception {
        // Four clicks are recorded before start; the two ad taps during the task then reach the
        // click limit.
        signUpWith("CLICK", 4);
        openTodayTask();
        doTask(2);
        assertTrue(ShadowToast.showedToast("Today's click limit is reached"));
        assertEquals(View.GONE, activity.findViewById(R.id.linearTaskDetail).getVisibility());
        assertTrue(text(R.id.txtReferTxt).startsWith("You have reached today's limit"));
        // Reaching the limit also turns ads off in prefs.
        assertFalse(prefs().getShowAds());
    }

    @Test
    public void googleInterstitialWhenFacebookHasNoUnit() throws Exception {
        signUpWith("IMPRESSION", 0);
        openTodayTask();
        // With the Facebook unit cleared, the task still shows an interstitial and counts one
        // impression, giving "1 5 1 4 CLIK 1 0 1".
        prefs().setKAdsFBInterstitialApp("");
        doTask(0);
        assertEquals("1 5 1 4 CLIK 1 0 1", counts());
    }
}
