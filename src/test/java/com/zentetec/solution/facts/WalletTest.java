/*
 * Tests the wallet screens: balance and earnings per task type, withdrawals to Paytm, PayPal and
 * Amazon Pay with their field checks, the withdrawal history and the My Team list. Asha's balance
 * is built on the server before the app starts. Members sign up with her refer code at 10 coins
 * each, and task events are recorded with a token from a direct login. Each test then logs in
 * through the app, opens a menu entry and drives views found inside main_frame, asserting on
 * texts, toasts and lists. Stopping the server mid-test shows which screens fall back to cached
 * data.
 */
package com.zentetec.solution.facts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidhuman.circlerefreshlayout.SwipeRefreshLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zentetec.solution.facts.fragment.TeamFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Wallet, withdrawal history and My Team, each run from MainActivity against the server. */
public class WalletTest extends ServerTest {
    private static final String EMAIL = "asha@test.com";

    /** Signs Asha up and as many members with her refer code (10 coins each); returns her code. */
    private String asha(int referrals) throws Exception {
        // Her refer code comes from the sign-up answer, so members can be linked to her.
        String code = signUp("Asha", EMAIL, "9000000001", "FACTS2018").getString("UNIQUE_KEY");
        for (int i = 1; i <= referrals; i++) {
            member(i, code);
        }
        return code;
    }

    private void member(int i, String code) throws Exception {
        // Phone numbers are built from i: member 1 gets 9800000011 and member 11 gets 9800000021,
        // which the My Team check expects.
        signUp("Member " + i, "m" + i + "@test.com", "98000000" + (10 + i), code);
    }

    private String token() throws Exception {
        // Logs in through the API for calls made beside the app; ServerTest.post copies the header
        // token into the answer.
        return api("getUserLogin", new JSONObject().put("emailID", EMAIL).put("password", PASSWORD).put("firebaseId", ""), null).getString("token");
    }

    private void openWallet() throws Exception {
        start();
        logIn(EMAIL, PASSWORD);
        openWithdraw();
    }

    /** Opens Withdraw from the menu and waits for the payment methods. */
    private void openWithdraw() throws Exception {
        openMenu(R.string.menuWithdraw);
        // The withdraw block becomes visible once the payment methods have loaded, so views inside
        // it can be used afterwards.
        waitFor(() -> view(R.id.linear_withdraw).getVisibility() == View.VISIBLE);
    }

    private View view(int id) {
        // Looks only inside main_frame, so lookups must be redone after navigation changes the
        // fragment.
        return activity.findViewById(R.id.main_frame).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private EditText field() {
        return (EditText) view(R.id.edtWalletNumber);
    }

    /** Picks the method in the spinner's drop-down, as a tap on it does. */
    private void pick(String method) {
        // Drives MaterialSpinner's drop-down list directly; performItemClick runs the list's
        // item-click handling for the chosen position.
        ListView list = ((MaterialSpinner) view(R.id.spinnerPayment)).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(method)) {
                list.performItemClick(null, i, i);
            }
        }
        // Fails the call when no item matched the given name.
        assertEquals(method, text(R.id.spinnerPayment));
    }

    private void withdraw(String number) {
        field().setText(number);
        view(R.id.btn_withdraw).performClick();
        // idle() lets a local refusal's toast show. Server answers can take longer, so callers
        // then wait for history rows or a toast.
        idle();
    }

    private void waitForHistory(int rows) throws Exception {
        // The history list is null until the app switches to the history screen; the null check
        // keeps the wait from throwing.
        waitFor(() -> view(R.id.listViewHistory) != null && ((ListView) view(R.id.listViewHistory)).getCount() == rows);
    }

    private List<String> historyRow(int position) {
        ListView list = (ListView) view(R.id.listViewHistory);
        return texts(list.getAdapter().getView(position, null, list));
    }

    private void refused(String number, String message) {
        withdraw(number);
        // Compares only the latest toast, so each refusal is checked before the next attempt.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "de") // a comma as the decimal separator
    public void seesBalanceAndCoinsPerTaskType() throws Exception {
        asha(1);
        String token = token();
        for (int i = 0; i < 3; i++) {
            api("getTaskRecord", new JSONObject().put("type", "IMPRESSION").put("currentTaskDay", 1).put("emailId", EMAIL), token);
        }
        openWallet();
        assertEquals(activity.getString(R.string.menuWithdraw), MainActivity.txt_title.getText().toString());
        // A balance of 13 is one referral at 10 coins plus three impressions, and it shows without
        // a decimal part even in the de locale.
        assertEquals("13", text(R.id.txtCurrentBalValue));
        assertEquals(Arrays.asList("3", "0", "0", "10"), Arrays.asList(text(R.id.txtImpresValue),
                text(R.id.txtClikValue), text(R.id.txtDownValue), text(R.id.txtReferralValue)));
        assertEquals(View.GONE, view(R.id.txtImpresDate).getVisibility());
    }

    @Test
    public void withdrawsToEachKindOfFieldAndSeesTheHistory() throws Exception {
        // Thirty members give 300 coins, enough for three withdrawals at the 100-coin minimum.
        asha(30);
        openWallet();
        assertEquals("300", text(R.id.txtCurrentBalValue));
        assertEquals(Arrays.asList("Paytm", "PayPal", "Amazon Pay"), ((MaterialSpinner) view(R.id.spinnerPayment)).getItems());
        assertEquals("Withdraw coin:   100", text(R.id.txtMinWithdraw));
        // Paytm shows a 2.00% charge, PayPal hides the label and Amazon Pay shows 1.50%; each
        // label is read after its method is picked.
        assertEquals("Service charge:   2.00%", text(R.id.txtServiceTax));
        assertEquals("Paytm Number", field().getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, field().getInputType());
        // A successful withdrawal switches to the history screen, titled lblHistory, with the new
        // request first.
        withdraw("9876543210");
        waitForHistory(1);
        assertEquals(activity.getString(R.string.lblHistory), MainActivity.txt_title.getText().toString());
        List<String> row = historyRow(0);
        // Row texts are method, amount and account; index 3 is not checked, and index 4 is the
        // status, PENDING for a new request.
        assertEquals(Arrays.asList("Paytm", "100", "9876543210"), row.subList(0, 3));
        assertEquals("PENDING", row.get(4));
        // The header coin count drops by the full 100, from 300 to 200.
        assertEquals("200", MainActivity.txt_coin.getText().toString());

        // Withdraw must be reopened from the menu, because the app left it for the history screen.
        openWithdraw();
        assertEquals("200", text(R.id.txtCurrentBalValue));
        pick("PayPal");
        assertEquals("Email ID", field().getHint().toString());
        // Switching method changes the field's hint and input type; PayPal takes an email address.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field().getInputType());
        assertEquals(View.GONE, view(R.id.txtServiceTax).getVisibility());
        withdraw("asha.pay@test.com");
        waitForHistory(2);

        openWithdraw();
        pick("Amazon Pay");
        assertEquals("User ID", field().getHint().toString());
        assertEquals("Service charge:   1.50%", text(R.id.txtServiceTax));
        withdraw("asha.amazon");
        waitForHistory(3);
        // History lists newest first: Amazon Pay above PayPal.
        assertEquals(Arrays.asList("Amazon Pay", "100", "asha.amazon"), historyRow(0).subList(0, 3));
        assertEquals(Arrays.asList("PayPal", "100", "asha.pay@test.com"), historyRow(1).subList(0, 3));
        // Three withdrawals of 100 spend all 300 coins.
        assertEquals("0", MainActivity.txt_coin.getText().toString());
    }

    @Test
    public void seesMyTeamNewestFirstAndLoadsTheNextPage() throws Exception {
        String code = asha(0);
        // Each member joins a day after the one before, so Member 11 is the newest and shows
        // first.
        for (int i = 1; i <= 11; i++) {
            operator("clock", new JSONObject().put("days", 1));
            member(i, code);
        }
        start();
        logIn(EMAIL, PASSWORD);
        openMenu(R.string.menuMyTeam);
        ListView list = (ListView) view(R.id.listViewTeam);
        // The first page shows 10 of the 11 members, while the title counts all of them.
        waitFor(() -> list.getCount() == 10);
        assertEquals("My Team (11)", MainActivity.txt_title.getText().toString());
        List<String> first = texts(list.getAdapter().getView(0, null, list));
        // Index 1 of the row is not checked; indices 0, 2 and 3 are name, email and phone.
        assertEquals(Arrays.asList("Member 11", "m11@test.com", "9800000021"), Arrays.asList(first.get(0), first.get(2), first.get(3)));
        assertEquals("Followers: 0", first.get(4));

        // A pull ends in the layout's listener, the fragment's onRefresh (the pull's spinner
        // animation does not run under Robolectric).
        TeamFragment team = (TeamFragment) activity.getSupportFragmentManager().findFragmentByTag("TeamFragment");
        // Offline, a pull says so and its spinner stops.
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline check.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) view(R.id.swipeRefreshLayout);
        // The spinner is switched on by hand so the assertion shows onRefresh turning it off when
        // offline.
        pull.setRefreshing(true);
        team.onRefresh();
        assertFalse(pull.isRefreshing());
        assertEquals(activity.getString(R.string.NoNetwork), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        team.onRefresh();
        // Back online, the same call loads the next page and adds Member 1 at the end.
        waitFor(() -> list.getCount() == 11);
        assertEquals("Member 1", texts(list.getAdapter().getView(10, null, list)).get(0));

        // Opened again with the server gone, the cached list shows.
        StubServer.stop();
        // With no server, only the list kept from earlier loads can give 11 rows.
        openMenu(R.string.menuMyTeam);
        assertEquals(11, ((ListView) view(R.id.listViewTeam)).getCount());
    }

    @Test
    public void withdrawBelowThePriceIsRefused() throws Exception {
        // Nine referrals give 90 coins, under the 100 minimum, so the app refuses locally and the
        // server records no history.
        asha(9);
        openWallet();
        refused("9876543210", activity.getString(R.string.txtWithdrawFormat));
        assertEquals(0, api("getHistory", new JSONObject().put("emailId", EMAIL), token()).getJSONArray("data").length());
    }

    @Test
    public void wrongFieldsAreRefusedAndTheServerChecksTheBalance() throws Exception {
        asha(10);
        openWallet();
        // Each method has its own checks. For Paytm, 98765abc10 has letters and 98765 is too
        // short, and both get the same format message.
        refused("", "Paytm " + activity.getString(R.string.txtWithdrawNumberNull));
        refused("98765abc10", activity.getString(R.string.txtWithdrawNumberFormat) + " Paytm Number");
        refused("98765", activity.getString(R.string.txtWithdrawNumberFormat) + " Paytm Number");
        pick("PayPal");
        refused("", activity.getString(R.string.txtEmailIDNull));
        refused("asha.pay@", activity.getString(R.string.txtEmailInvalid));
        pick("Amazon Pay");
        refused("", activity.getString(R.string.txtWithdrawNameNull));
        refused("asha\uD83D\uDE00", activity.getString(R.string.txtWithdrawNameInvalid));
        // None of the refused attempts reached the server, as the empty history shows.
        String token = token();
        assertEquals(0, api("getHistory", new JSONObject().put("emailId", EMAIL), token).getJSONArray("data").length());

        // The coins are spent from another device; the app still shows 100, the server refuses.
        api("getPayment", new JSONObject().put("emailId", EMAIL).put("expenseId", "expense-min").put("paymentId", "pay-paytm")
                .put("withdrawNum", "9876543210").put("reqamount", 100).put("is_device", 0), token);
        // The server holds 0 coins after the 100-coin payment made beside the app, while the app
        // still shows 100. The Amazon Pay request therefore passes the local checks and is refused
        // by the server.
        withdraw("asha.amazon");
        waitFor(() -> "Your balance is too low for this withdrawal".equals(ShadowToast.getTextOfLatestToast()));
        // After a server refusal the app stays on the withdraw form instead of switching to
        // history.
        assertEquals(View.VISIBLE, view(R.id.linear_withdraw).getVisibility());
    }
}
