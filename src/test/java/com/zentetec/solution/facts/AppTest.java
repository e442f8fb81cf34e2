/*
 * Base for the Robolectric tests. Before each test it clears the MainActivity statics that outlive
 * a single activity, and after each test it takes any started activity through pause, stop and
 * destroy. start builds MainActivity the way the launcher does and drains the main looper. idle
 * and waitFor let posted work and network answers run. openMenu and texts let subclasses act and
 * look as a user would.
 */
package com.zentetec.solution.facts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as the app starts it, and helps the tests drive it: idle the main looper,
 * wait for the server's answers, open side-menu entries, read the texts that show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetState() {
        // These statics survive from one test to the next in the same process, so without this
        // reset a test could start with master data loaded or a category selected by the test
        // before.
        MainActivity.applicationInfo = null;
        MainActivity.isMasterDataLoaded = false;
        MainActivity.isSetTaskData = false;
        MainActivity.categorySelect = 0;
        // Gives ANDROID_ID a fixed value, so any code that reads it during start sees the same id
        // in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    @After
    public void finish() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    protected MainActivity start() {
        // setup takes the activity through create, start, resume and visible before returning.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected void idle() {
        // Runs everything queued on the main looper so far, which Robolectric otherwise leaves
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Answers arrive off the main thread, so the loop sleeps 20 ms and idles again until the
        // condition holds. With a 10 000 ms budget that is about 500 rounds before the assertion
        // fails.
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** Opens the side-menu entry with that title, as a tap on it does. */
    protected void openMenu(int titleId) {
        String title = activity.getString(titleId);
        ListView menu = (ListView) activity.findViewById(R.id.listViewMenu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Titles come from MainActivity.arrayListMenu at the adapter's positions, so the two
            // must list entries in the same order; the position also serves as the item id.
            if (MainActivity.arrayListMenu.get(i).getMenuName().equals(title)) {
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** The texts of the visible TextViews below the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view drops its whole subtree, and empty TextViews are skipped, so the
        // list holds only text a user could read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    protected List<String> screenTexts() {
        // main_frame holds the current screen, so the title bar and the side menu are left out.
        return texts(activity.findViewById(R.id.main_frame));
    }
}
