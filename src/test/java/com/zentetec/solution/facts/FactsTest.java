/*
 * Offline checks of the facts screens from a logged-out start: the category list, a category's
 * facts, share, copy, favourites and the empty-favourites panel. Rows are built through each
 * list's adapter rather than taken from the laid-out ListView, so a test can reach any position
 * and press that row's own buttons. Counts are checked against DbHelper. Favourites are checked
 * across a full finish and restart of the activity.
 */
package com.zentetec.solution.facts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zentetec.solution.facts.database.DbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The facts jobs that need no server, each run from MainActivity, logged out. */
public class FactsTest extends AppTest {

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    private View row(int listId, int position) {
        ListView listView = list(listId);
        // A null convertView makes the adapter inflate a fresh row for that position, with its
        // click listeners set, without the row needing to be on screen.
        return listView.getAdapter().getView(position, null, listView);
    }

    private void openCategory(int position) {
        // Presses the row's linear area, the part that opens the category.
        row(R.id.listViewCategory, position).findViewById(R.id.linear).performClick();
        idle();
    }

    @Test
    public void startsOnHomeWithCategoriesAndCounts() {
        start();
        assertEquals("Home", MainActivity.txt_title.getText().toString());
        List<String> texts = texts(row(R.id.listViewCategory, 0));
        assertEquals("Computer", texts.get(0));
        // The count text may carry words around the number, so only its digits are compared with
        // the number of facts DbHelper holds for category 1, the first row.
        assertEquals("" + new DbHelper(activity).getFacts(1).size(), texts.get(1).replaceAll("\\D", ""));
        // Six categories in all.
        assertEquals(6, list(R.id.listViewCategory).getAdapter().getCount());
    }

    @Test
    public void categoryOpensItsFactsAndBackReturnsHome() {
        start();
        String count = texts(row(R.id.listViewCategory, 4)).get(1);
        View food = row(R.id.listViewCategory, 4);
        // Two taps are queued before idle runs; the asserts then expect a single category opened,
        // Food at position 4, with the back button shown.
        food.findViewById(R.id.txtCategoryName).performClick();
        food.findViewById(R.id.linear).performClick(); // a second tap before the first has run
        idle();
        assertEquals(4, MainActivity.categorySelect);
        assertEquals("Food", MainActivity.txt_title.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.frame_back.getVisibility());
        // The count shown on Home must contain the number of rows the Food list gets.
        assertTrue(count.contains("" + list(R.id.listViewFacts).getAdapter().getCount()));

        MainActivity.frame_back.performClick();
        idle();
        assertEquals("Home", MainActivity.txt_title.getText().toString());
        assertEquals(View.GONE, MainActivity.frame_back.getVisibility());
        // Back resets categorySelect to 0 as well as the title.
        assertEquals(0, MainActivity.categorySelect);
    }

    @Test
    public void shareAndCopyAFact() {
        start();
        openCategory(0);
        View row = row(R.id.listViewFacts, 0);
        String fact = texts(row).get(0);

        row.findViewById(R.id.linearShare).performClick();
        // Share goes through a chooser, and the wrapped intent must carry the fact text unchanged.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(fact, share.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.linearCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the exact fact text on the clipboard and confirms with a toast.
        assertEquals(fact, clipboard.getText().toString());
        assertEquals(activity.getString(R.string.txtCopyStatus), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteMarkedLastsAndUnmarks() {
        start();
        openCategory(1);
        String fact = texts(row(R.id.listViewFacts, 0)).get(0);
        row(R.id.listViewFacts, 0).findViewById(R.id.linearFavourite).performClick();
        assertEquals(activity.getString(R.string.updateSuccessFavourite), ShadowToast.getTextOfLatestToast());

        // finish and start stand for leaving and relaunching the app, so the favourite must come
        // from storage, not from memory.
        finish();
        start();
        openMenu(R.string.menuFavourite);
        assertEquals(1, list(R.id.listViewFacts).getAdapter().getCount());
        View favourite = row(R.id.listViewFacts, 0);
        assertEquals(fact, texts(favourite).get(0));

        favourite.findViewById(R.id.linearFavourite).performClick();
        assertEquals(activity.getString(R.string.updateSuccessUnFavourite), ShadowToast.getTextOfLatestToast());
        openMenu(R.string.menuHome);
        openMenu(R.string.menuFavourite);
        // Unfavouriting the only favourite leaves the empty panel showing when the screen is
        // reopened.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearHome).getVisibility());
    }

    @Test
    public void emptyFavouritesShowsPanelWithHomeLink() {
        start();
        openMenu(R.string.menuFavourite);
        assertEquals(activity.getString(R.string.menuFavourite), MainActivity.txt_title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearHome).getVisibility());
        // assertFalse lets the list area be either gone or invisible.
        assertFalse(activity.findViewById(R.id.linearFacts).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.txtHome).performClick();
        idle();
        assertEquals("Home", MainActivity.txt_title.getText().toString());
    }
}
