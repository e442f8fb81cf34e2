/*
 * Gives server-backed app tests a live replacement server and helpers to call it. Each test starts
 * the server before it runs and stops it afterwards, so every test sees fresh data. api() and
 * operator() both go through post(), which sends a JSON body to localhost on the server's default
 * port and returns the parsed answer. post() also copies any x-authorization response header into
 * that answer as "token". signUp() creates users directly on the server, while logIn() drives the
 * app's own login screen, so a test can prepare data beside the app and then check what the app
 * shows.
 */
package com.zentetec.solution.facts;

import android.view.View;
import android.widget.EditText;

import com.zentetec.solution.facts.preferences.AppPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * Runs the replacement server in-process for each test, on the port the app's server_url names,
 * with fresh data. api() and operator() set up what a test needs beside the app.
 */
public abstract class ServerTest extends AppTest {
    protected static final String PASSWORD = "secret1";

    @Before
    public void startServer() throws Exception {
        // JUnit runs superclass @Before methods before subclass ones, so the server is already
        // listening when a subclass's own setup, such as a sign-up, calls it.
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        // Stopping after each test frees the port for the next test's start; some tests also stop
        // the server earlier to check cached lists.
        StubServer.stop();
    }

    /** Posts to the server as the app does; token may be null. */
    protected static JSONObject api(String method, JSONObject body, String token) throws Exception {
        // Adds the device fields to the caller's body in place, so a body reused across calls
        // keeps them.
        body.put("skuName", "").put("deviceId", "test-device").put("publicIP", "").put("osType", "ANDROID");
        return post("/api/" + method, body, token);
    }

    protected static JSONObject operator(String path, JSONObject body) throws Exception {
        return post("/operator/" + path, body, null);
    }

    private static JSONObject post(String path, JSONObject body, String token) throws Exception {
        // The port is StubServer.DEFAULT_PORT, the same one startServer() listens on, so the two
        // must stay in step.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + StubServer.DEFAULT_PORT + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // A null token sends no header, as for sign-up and login, which happen before a token
        // exists.
        if (token != null) {
            connection.setRequestProperty("x-authorization", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection.getInputStream throws for an HTTP error status, so a refused request
        // fails the test with an IOException instead of returning a body.
        try (InputStream in = connection.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String header = connection.getHeaderField("x-authorization");
            // The login token arrives as a response header; copying it into the JSON lets callers
            // read it with getString("token").
            return header == null ? answer : answer.put("token", header);
        }
    }

    /** Signs a user up through the server with a refer code; returns the answer's data. */
    protected static JSONObject signUp(String name, String email, String phone, String referCode) throws Exception {
        // Every user gets the shared PASSWORD, so logIn() and direct getUserLogin calls elsewhere
        // pass that same constant.
        JSONObject answer = api("getUserRegister", new JSONObject().put("name", name).put("emailID", email)
                .put("mobileNO", phone).put("password", PASSWORD).put("referenceCode", referCode).put("firebaseId", ""), null);
        // getJSONObject throws when the answer has no data object, which fails the test at the
        // sign-up step.
        return answer.getJSONObject("data");
    }

    /** Logs in through the app's login screen and waits for Home with the master data. */
    protected void logIn(String email, String password) throws Exception {
        // frame_login is a static view on MainActivity, so start() must have run first; idle()
        // lets the login screen attach to main_frame before its fields are looked up.
        MainActivity.frame_login.performClick();
        idle();
        View screen = activity.findViewById(R.id.main_frame);
        ((EditText) screen.findViewById(R.id.edtEmailId)).setText(email);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
        screen.findViewById(R.id.txtLogin).performClick();
        // Returns only once master data is loaded, so callers may open menus straight after.
        waitFor(() -> MainActivity.isMasterDataLoaded);
    }

    protected AppPrefs prefs() {
        // Built on the current activity, so after a recreate the caller must have refreshed
        // activity first.
        return new AppPrefs(activity);
    }
}
