/*
 * End-to-end checks of registration, login, password reset, profile editing, password change and
 * day loading, driving MainActivity against the in-process server. Each test first shapes the
 * server's state directly, through signUp, login and record calls that bypass the app. It then
 * starts the activity and acts through the real views. Results are read from the toasts shown,
 * from the values the app wrote to AppPrefs, and from the MainActivity statics that hold the
 * title, header texts and parsed master data.
 */
package com.zentetec.solution.facts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zentetec.solution.facts.fragment.EditProfileFragment;
import com.zentetec.solution.facts.service.GetService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The account jobs, each run from MainActivity with the server in-process (data.json's plans). */
public class AuthTest extends ServerTest {
    /**
     * The phone number also works as a login id in the phone-login and forgot-password tests.
     */
    static final String EMAIL = "ann@example.com", PHONE = "9876543210";

    private View type(int id, String text) {
        // Returns main_frame so the caller can chain the next lookup, such as the button to press,
        // on the same screen.
        View screen = activity.findViewById(R.id.main_frame);
        ((EditText) screen.findViewById(id)).setText(text);
        return screen;
    }

    private String field(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private void tapAndWaitForToast(View screen, int id, String toast) throws Exception {
        screen.findViewById(id).performClick();
        // Waits for a toast with exactly this text, so a changed message makes the test time out
        // rather than fail on a compare.
        waitFor(() -> ShadowToast.showedToast(toast));
    }

    /** The server's answer to a login beside the app. */
    private static JSONObject login(String id, String password) throws Exception {
        // Logs in beside the app and leaves its preferences untouched; callers take "token" or
        // "data" from the full answer.
        return api("getUserLogin", new JSONObject().put("emailID", id).put("password", password).put("firebaseId", ""), null);
    }

    private static void record(String token, String type, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each call records one task of the given type on task day 1. The status assertion
            // stops the test at once if the setup itself is refused.
            assertTrue(api("getTaskRecord", new JSONObject().put("emailId", EMAIL).put("type", type).put("currentTaskDay", 1), token).getBoolean("status"));
        }
    }

    /** Opens Register from the login screen and fills the form. */
    private View registerForm(String email, String referCode) {
        // frame_login opens the login screen and txtSignup switches it to Register; only after
        // that do the form's ids exist in main_frame.
        MainActivity.frame_login.performClick();
        idle();
        activity.findViewById(R.id.txtSignup).performClick();
        idle();
        type(R.id.edtName, "Ann");
        type(R.id.edtEmailId, email);
        type(R.id.edtNumber, PHONE);
        type(R.id.edtPassword, PASSWORD);
        type(R.id.edtComPassword, PASSWORD);
        return type(R.id.edtReference, referCode);
    }

    private void signUpAndLogIn() throws Exception {
        // The account is created on the server before the app starts, so the app only ever logs in
        // to it.
        signUp("Ann", EMAIL, PHONE, "FACTS2018");
        start();
        logIn(EMAIL, PASSWORD);
    }

    @Test
    public void registerLandsOnHomeLoggedIn() throws Exception {
        start();
        registerForm(EMAIL, "FACTS2018").findViewById(R.id.txtRegister).performClick();
        waitFor(() -> MainActivity.isMasterDataLoaded);
        assertEquals("Home", MainActivity.txt_title.getText().toString());
        String code = prefs().getReferCode();
        // The stored refer code is the new account's own UNIQUE_KEY from the server, not the code
        // typed into the form.
        assertEquals(login(PHONE, PASSWORD).getJSONObject("data").getString("UNIQUE_KEY"), code);
        assertNotEquals("FACTS2018", code);
        // Joins the header's email, refer code and coin texts so one compare checks all three; a
        // fresh account shows 0 coins.
        assertEquals(EMAIL + " " + code + " 0", MainActivity.tv_text.getText() + " " + MainActivity.tv_money.getText() + " " + MainActivity.txt_coin.getText());
        // Once master data has loaded, the side menu holds exactly the logged-in entries.
        assertEquals(MainActivity.MENU_LOGIN.length, MainActivity.arrayListMenu.size());
        assertTrue(prefs().getKAndroidMaxClickMsg().startsWith("You have reached today's limit"));
    }

    @Test
    public void registerRefusesTakenEmailAndUnknownReferCode() throws Exception {
        // The earlier account uses another phone number, so only the email clashes.
        signUp("Ann", EMAIL, "9876500000", "FACTS2018");
        start();
        tapAndWaitForToast(registerForm(EMAIL, "FACTS2018"), R.id.txtRegister, "This email is already registered");
        // The first refusal leaves the form filled. Changing only the email means the second
        // refusal can only come from the refer code.
        type(R.id.edtEmailId, "bob@example.com");
        tapAndWaitForToast(type(R.id.edtReference, "NOSUCH99"), R.id.txtRegister, "Unknown reference code");
        assertEquals(0, prefs().getIs_login());
        assertEquals("Register", MainActivity.txt_title.getText().toString());
    }

    @Test
    @Config(qualifiers = "de") // a comma as the decimal separator
    public void logInWithPhoneShowsTheUsersDay() throws Exception {
        signUp("Ann", EMAIL, PHONE, "FACTS2018");
        // Three impressions recorded before start must show as a coin text of 3 under the comma
        // locale, and as 3 done of 5 in the first impression task.
        record(login(EMAIL, PASSWORD).getString("token"), "IMPRESSION", 3);
        start();
        logIn(PHONE, PASSWORD);
        assertEquals("Home", MainActivity.txt_title.getText().toString());
        assertEquals(EMAIL + " 3", MainActivity.tv_text.getText() + " " + MainActivity.txt_coin.getText());
        assertEquals(3, MainActivity.applicationInfo.getArrayListImpres().get(0).getCompleteImpres());
        assertEquals(5, MainActivity.applicationInfo.getArrayListImpres().get(0).getTotalImpres());
        assertTrue(prefs().getIsClick());
        assertTrue(prefs().getKAndroidCompleteTaskMsg().startsWith("All of today's tasks are done"));
    }

    @Test
    public void logInWithWrongPasswordIsRefused() throws Exception {
        signUp("Ann", EMAIL, PHONE, "FACTS2018");
        start();
        MainActivity.frame_login.performClick();
        idle();
        type(R.id.edtEmailId, EMAIL);
        tapAndWaitForToast(type(R.id.edtPassword, "wrong12"), R.id.txtLogin, "Invalid email or password");
        assertEquals(0, prefs().getIs_login());
        assertEquals("Login", MainActivity.txt_title.getText().toString());
    }

    /** A finished day (CURRENT_MESSAGE as long as CLICK) no longer stops the login's parse. */
    @Test
    public void logInAfterEveryTaskOfTheDayIsDone() throws Exception {
        signUp("Ann", EMAIL, PHONE, "FACTS2018");
        String token = login(EMAIL, PASSWORD).getString("token");
        // The same JSONObject is reused, and the second put replaces installApp, so the second
        // getMasterData sends one installed app where the first sent none.
        JSONObject master = new JSONObject().put("emailId", EMAIL).put("currentDay", 1).put("currentTaskDay", 1);
        // The two master-data calls, with their different installApp lists, bracket the records
        // that finish the day. The login must then parse three task-status entries and leave
        // IsClick false.
        api("getMasterData", master.put("installApp", new JSONArray()), token);
        record(token, "IMPRESSION", 5);
        record(token, "CLICK", 1);
        record(token, "IMPRESSION", 3);
        api("getMasterData", master.put("installApp", new JSONArray().put("com.example.game")), token);
        record(token, "IMPRESSION", 5);
        record(token, "CLICK", 2);
        start();
        logIn(EMAIL, PASSWORD);
        assertEquals("Home", MainActivity.txt_title.getText().toString());
        assertEquals(3, MainActivity.applicationInfo.getArrayListTaskStatus().size());
        assertFalse(prefs().getIsClick());
    }

    @Test
    public void forgotPasswordAnswersWhetherTheAccountExists() throws Exception {
        signUp("Ann", EMAIL, PHONE, "FACTS2018");
        start();
        MainActivity.frame_login.performClick();
        idle();
        // A first tap with an unknown email must keep the dialog open. Typing the phone number
        // then finds the account, the toast names its email, and the dialog closes.
        type(R.id.edtEmailId, "bob@example.com").findViewById(R.id.txtForgotPass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapAndWaitForToast(dialog.getWindow().getDecorView(), R.id.txtOk, "No account found for bob@example.com");
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edtDialogEmailId)).setText(PHONE);
        tapAndWaitForToast(dialog.getWindow().getDecorView(), R.id.txtOk, "Password reset instructions were sent to " + EMAIL);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void homeOnALaterDayLoadsThatDaysTasks() throws Exception {
        signUpAndLogIn();
        assertEquals(3, MainActivity.applicationInfo.getArrayListClik().size());
        // Moves the server's clock one day on; the asserted TaskDay of 2 rests on this step.
        operator("clock", new JSONObject().put("days", 1));
        // Sets the stored date to yesterday (86 400 000 ms back) in dd-MM-yyyy form, which marks
        // the cached day as old. Together with clearing isMasterDataLoaded, this makes opening
        // Home fetch the second day's four clicks instead of the first day's three.
        prefs().setMasterDataLoadDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - 86400000L)));
        MainActivity.isMasterDataLoaded = false;
        openMenu(R.string.menuHome);
        waitFor(() -> MainActivity.isMasterDataLoaded);
        assertEquals(2, MainActivity.applicationInfo.getTaskDay());
        assertEquals(4, MainActivity.applicationInfo.getArrayListClik().size());
        assertEquals("2 2", prefs().getCurrentDay() + " " + prefs().getCurrentTaskDay());
    }

    @Test
    public void cachedDayIsRefreshedByGetService() throws Exception {
        signUpAndLogIn();
        // The click is recorded behind the app's back, so the cached data still shows 0 until
        // GetService runs.
        record(prefs().getAccessToken(), "CLICK", 1);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing the list makes getNextStartedService return the intent that opening Home
        // starts.
        app.clearStartedServices();
        MainActivity.isMasterDataLoaded = false;
        openMenu(R.string.menuHome);
        assertEquals(0, MainActivity.applicationInfo.getArrayListClik().get(0).getCompleteClik());
        // Robolectric only records started services, so the test builds GetService from that
        // intent and runs one start command itself.
        Robolectric.buildService(GetService.class, app.getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> MainActivity.isMasterDataLoaded);
        assertEquals(1, MainActivity.applicationInfo.getArrayListClik().get(0).getCompleteClik());
        // After the refresh, the one click shows as 5 coins and the stored cache holds the new
        // count.
        assertEquals("5", MainActivity.txt_coin.getText().toString());
        assertTrue(prefs().getApplicationData().contains("\"completeClik\":1"));
    }

    @Test
    public void dayLimitComesBackAs4001() throws Exception {
        signUp("Ann", EMAIL, PHONE, "FACTS2018");
        // Five clicks fill the day's limit, so the login's master-data answer takes the 4001 path
        // and both ad flags flip.
        record(login(EMAIL, PASSWORD).getString("token"), "CLICK", 5);
        start();
        logIn(EMAIL, PASSWORD);
        assertFalse(prefs().getShowAds());
        assertTrue(prefs().getMaxClick());
    }

    @Test
    public void editedProfileIsStoredAndShownNextTime() throws Exception {
        signUpAndLogIn();
        openMenu(R.string.menuEditProfile);
        type(R.id.edtName, "Ann Lee");
        type(R.id.edtAge, "31");
        ((RadioButton) activity.findViewById(R.id.radioFemale)).setChecked(true);
        // Typing the city returns main_frame, whose Update button sends name, age, gender and city
        // together.
        tapAndWaitForToast(type(R.id.edtCity, "Pune"), R.id.txtUpdate, "Profile updated");
        JSONObject stored = login(EMAIL, PASSWORD).getJSONObject("data");
        assertEquals("Ann Lee 31 Pune female", stored.getString("NAME") + " " + stored.getInt("AGE") + " " + stored.getString("CITY") + " " + stored.getString("GENDER"));
        // Leaving and reopening Edit Profile makes it the screen that recreate restores.
        openMenu(R.string.menuHome);
        openMenu(R.string.menuEditProfile);
        // The process is killed in the background; the system restores the screen without newInstance.
        EditProfileFragment.context = null;
        // With these statics cleared, the restored fragment can only fill its fields from what the
        // app stored, and the asserts compare that with the edit.
        EditProfileFragment.resource = null;
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("Ann Lee 31 Pune", field(R.id.edtName) + " " + field(R.id.edtAge) + " " + field(R.id.edtCity));
        assertTrue(((RadioButton) activity.findViewById(R.id.radioFemale)).isChecked());
    }

    private void changePassword(String old, String fresh, String toast) throws Exception {
        openMenu(R.string.menuChangePassword);
        type(R.id.edtOldPass, old);
        type(R.id.edtNewPass, fresh);
        tapAndWaitForToast(type(R.id.edtComfirmPass, fresh), R.id.txtSubmit, toast);
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() throws Exception {
        signUpAndLogIn();
        changePassword(PASSWORD, "newpass1", "Password changed");
        // A successful change clears the old-password field.
        assertEquals("", field(R.id.edtOldPass));
        // The server now accepts only the new password.
        assertTrue(login(EMAIL, "newpass1").getBoolean("status"));
        assertFalse(login(EMAIL, PASSWORD).getBoolean("status"));
    }

    @Test
    public void changePasswordRefusesAWrongOldPassword() throws Exception {
        signUpAndLogIn();
        // A refused change leaves the server's password as it was.
        changePassword("notmine1", "newpass1", "The old password is wrong");
        assertTrue(login(EMAIL, PASSWORD).getBoolean("status"));
        assertFalse(login(EMAIL, "newpass1").getBoolean("status"));
    }
}
