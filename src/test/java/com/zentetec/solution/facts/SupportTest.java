/*
 * Checks the support screens end to end. Each test signs Ravi up on the server, starts
 * MainActivity, logs in through the UI and opens one menu entry. It then drives that screen and
 * asserts on its list rows, toasts or fields. Server state the app cannot create itself, such as
 * an operator's answer or a notification, is made through operator() calls. The matching push is
 * delivered by starting GCMService with the extras a real push carries. Lists are read by asking
 * each adapter to build row views and collecting their texts, so assertions see what a row would
 * display.
 */
package com.zentetec.solution.facts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.zentetec.solution.facts.fragment.NotificationFragment;
import com.zentetec.solution.facts.gcmservice.GCMInstanceIDListenerService;
import com.zentetec.solution.facts.gcmservice.GCMService;
import com.zentetec.solution.facts.gcmservice.RegistrationIntentService;
import com.zentetec.solution.facts.preferences.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Query chat, FAQ, notifications, contact us and push messages, each run from MainActivity against the server. */
public class SupportTest extends ServerTest {
    private static final String EMAIL = "ravi@test.com";

    @Before
    public void ravi() throws Exception {
        // Runs after ServerTest.startServer, so the server is listening. It only signs up and
        // leaves start() to each test, because some tests start the app in their own way.
        signUp("Ravi", EMAIL, "9000000002", "FACTS2018");
    }

    private void open(int menuId) throws Exception {
        start();
        logIn(EMAIL, PASSWORD);
        openMenu(menuId);
    }

    private View view(int id) {
        // Searches only inside main_frame, the fragment container, so a view with the same id
        // outside the current screen is not picked.
        return activity.findViewById(R.id.main_frame).findViewById(id);
    }

    private int count(int listId) {
        return ((ListView) view(listId)).getAdapter().getCount();
    }

    private List<String> row(int listId, int position) {
        ListView list = (ListView) view(listId);
        // Builds a fresh row view from the adapter instead of reading on-screen children, so rows
        // that are not laid out still count.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The texts of all rows, in list order. */
    private List<String> rows(int listId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count(listId); i++) {
            // The texts of all rows go into one flat list, so callers use contains and indexOf
            // across rows but lose which row a text came from.
            texts.addAll(row(listId, i));
        }
        return texts;
    }

    /** Delivers a message the way the push service does: GCMService started with its data. */
    private void push(String type, String message) {
        // The type extra picks where a tap on the push leads: Ask opens the Query screen and
        // Notification opens the notification list, as pushWhileOpenShowsInTheTrayAndInTheOpenList
        // checks.
        Intent intent = new Intent(activity, GCMService.class)
                .putExtra("type", type).putExtra("date", "2026-12-15T10:00:00.000Z").putExtra("message", message);
        // startCommand(0, 1) passes no flags and start id 1, as for a first start of the service.
        Robolectric.buildService(GCMService.class, intent).create().startCommand(0, 1);
    }

    private void send(String query) throws Exception {
        EditText field = (EditText) view(R.id.edtMessage);
        field.setText(query);
        view(R.id.imgSend).performClick();
        // The field empties once the app has sent the query, so waiting for that keeps one send
        // from overlapping the next.
        waitFor(() -> field.getText().length() == 0);
    }

    @Test
    public void sentQueriesShowAndAnAnswerShowsUnderItsQuery() throws Exception {
        open(R.string.menuQuery);
        // Recreating replaces the activity, so activity must be re-read from the controller before
        // any view lookups.
        controller.recreate(); // a rotation: the system restores the Query screen
        activity = controller.get();
        // The expected mode keeps the keyboard hidden at start and resizes the chat when the
        // keyboard opens.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN,
                activity.getWindow().getAttributes().softInputMode);
        // Sending only after the restored screen's progress bar is gone means the two rows counted
        // next are just the ones sent here.
        waitFor(() -> view(R.id.linearProgress).getVisibility() == View.GONE);
        send("How do I withdraw my coins?");
        send("Where is my referral bonus?");
        assertEquals(2, count(R.id.listViewChat));
        assertTrue(rows(R.id.listViewChat).contains("How do I withdraw my coins?"));
        assertTrue(rows(R.id.listViewChat).contains("Where is my referral bonus?"));

        // Fetches the queries beside the app with the app's own stored token, at most 5 starting
        // from index 0.
        JSONArray queries = api("getHelpChatData", new JSONObject().put("emailId", EMAIL)
                .put("startIndex", 0).put("totalItem", 5), prefs().getAccessToken()).getJSONArray("data");
        // The answer goes to the query at index 1, and the last assertion ties it to the first
        // query sent, so the server is expected to list queries newest first.
        operator("answer", new JSONObject().put("queryId", queries.getJSONObject(1).getString("_id"))
                .put("answer", "From the Withdraw screen."));
        push("Ask", "From the Withdraw screen.");
        // The answer arrives as a row of its own, so the count goes from 2 to 3.
        waitFor(() -> count(R.id.listViewChat) == 3);
        List<String> texts = rows(R.id.listViewChat);
        assertTrue(texts.contains("Where is my referral bonus?") && texts.contains("How do I withdraw my coins?"));
        // Comparing positions in the flat text list checks that the answer sits after its own
        // query, not merely somewhere in the chat.
        assertTrue(texts.indexOf("From the Withdraw screen.") > texts.indexOf("How do I withdraw my coins?"));
    }

    @Test
    public void faqShowsTheServersQuestionsAndAnswersThenTheCachedList() throws Exception {
        open(R.string.menuFAQ);
        // The server's FAQ has four entries; in each row the first text is the question and the
        // second the answer.
        waitFor(() -> count(R.id.listViewFAQ) == 4);
        assertEquals("How do I earn coins?", row(R.id.listViewFAQ, 0).get(0));
        assertTrue(row(R.id.listViewFAQ, 0).get(1).startsWith("Finish the day's tasks"));

        // With the server stopped, the FAQ list can only come from what the first load kept. Going
        // through Home first makes the FAQ screen open anew.
        StubServer.stop();
        openMenu(R.string.menuHome);
        openMenu(R.string.menuFAQ);
        assertEquals(4, count(R.id.listViewFAQ));
        assertEquals("Why can I not do more tasks today?", row(R.id.listViewFAQ, 3).get(0));
    }

    @Test
    public void notificationsShowNewestFirstAndAPullLoadsMore() throws Exception {
        // Advancing the server clock a day after each notice gives the twelve increasing times, so
        // Notice 12 is the newest.
        for (int i = 1; i <= 12; i++) {
            operator("notify", new JSONObject().put("emailId", EMAIL).put("message", "Notice " + i));
            operator("clock", new JSONObject().put("days", 1));
        }
        open(R.string.menuNotification);
        // The first page holds 10 rows, Notice 12 down to Notice 3.
        waitFor(() -> count(R.id.listViewNotification) == 10);
        assertEquals("Notice 12", row(R.id.listViewNotification, 0).get(0));
        assertEquals("Notice 3", row(R.id.listViewNotification, 9).get(0));

        ((NotificationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame)).onRefresh();
        // Calling onRefresh directly has the effect of a pull here. The next page appends Notices
        // 2 and 1 and keeps newest-first order.
        waitFor(() -> count(R.id.listViewNotification) == 12);
        assertEquals("Notice 12", row(R.id.listViewNotification, 0).get(0));
        assertEquals("Notice 1", row(R.id.listViewNotification, 11).get(0));
    }

    @Test
    public void contactUsSendsAndRefusesAnEmptyFieldOrABadEmail() throws Exception {
        open(R.string.menuContactUs);
        EditText name = (EditText) view(R.id.edtName), email = (EditText) view(R.id.edtEmailId), message = (EditText) view(R.id.edtMessage);
        // The message has blank lines, so multi-line text passes validation. The name is still
        // empty, so the first send is refused for it.
        message.setText("My coins did not arrive.\n\nPlease check.");
        email.setText(EMAIL);
        view(R.id.txtSend).performClick();
        // Only the latest toast can be read, so each refusal is asserted before the next click.
        assertEquals(activity.getString(R.string.txtNameNull), ShadowToast.getTextOfLatestToast());
        name.setText("Ravi");
        // An address with no domain ending after the @ is refused with txtEmailInvalid.
        email.setText("ravi@test");
        view(R.id.txtSend).performClick();
        assertEquals(activity.getString(R.string.txtEmailInvalid), ShadowToast.getTextOfLatestToast());

        email.setText(EMAIL);
        view(R.id.txtSend).performClick();
        // On success the message field is cleared but the name is kept, as the last assertion
        // checks.
        waitFor(() -> message.getText().length() == 0);
        assertEquals("Thank you, we will get back to you soon", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi", name.getText().toString());
    }

    @Test
    public void pushWhileOpenShowsInTheTrayAndInTheOpenList() throws Exception {
        start();
        // Starting MainActivity queues RegistrationIntentService. Robolectric does not run started
        // services on its own, so the test runs it by hand.
        Intent registration = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        // A stored registration token is the sign that the service finished.
        waitFor(() -> prefs().getFirebaseRegToken().length() > 0);
        logIn(EMAIL, PASSWORD);
        openMenu(R.string.menuNotification);
        // The empty-list view shows that the list has loaded with no notices before the push
        // arrives.
        waitFor(() -> view(R.id.linearNoData).getVisibility() == View.VISIBLE);

        // The notice is stored on the server before the push, so the list the app loads afterwards
        // can contain it.
        operator("notify", new JSONObject().put("emailId", EMAIL).put("message", "Your withdrawal was paid."));
        push("Notification", "Your withdrawal was paid.");
        // tray() reads notification id 0; after the later Ask push it returns that push, so each
        // push posts under the same id.
        Notification posted = tray();
        assertEquals("Your withdrawal was paid.", shadowOf(posted).getContentText());
        // The content intent targets MainActivity, so a tap goes through the activity.
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        waitFor(() -> count(R.id.listViewNotification) == 1);
        assertEquals("Your withdrawal was paid.", row(R.id.listViewNotification, 0).get(0));

        // A tap on the tray entry opens the push's list: from another screen, and as the app's start.
        openMenu(R.string.menuHome);
        // newIntent delivers the tap to the running activity, as when the app is already open.
        controller.newIntent(shadowOf(posted.contentIntent).getSavedIntent());
        idle();
        assertEquals(activity.getString(R.string.menuNotification), MainActivity.txt_title.getText().toString());
        push("Ask", "From the Withdraw screen.");
        Intent tap = shadowOf(tray().contentIntent).getSavedIntent();
        assertEquals("From the Withdraw screen.", tap.getStringExtra("message"));
        // Tearing the activity down means the next one is built from the tap intent alone, like a
        // start from the tray. That intent's Ask message then opens the Query screen.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        activity = controller.get();
        idle();
        assertEquals(activity.getString(R.string.menuQuery), MainActivity.txt_title.getText().toString());
    }

    private Notification tray() {
        // Reads the application's NotificationManager shadow; getNotification(0) gives the
        // notification posted under id 0.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void tokenRefreshWithoutMainActivityIsKept() throws Exception {
        // No activity is started: the token-refresh service alone must queue
        // RegistrationIntentService on the application, and running that service must still store
        // the token.
        Robolectric.buildService(GCMInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        waitFor(() -> new AppPrefs(RuntimeEnvironment.getApplication()).getFirebaseRegToken().length() > 0);
    }
}
