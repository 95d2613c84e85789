/*
 * Drives MainActivity through Screens as a user would and checks what it shows and stores. The
 * tests cover the paged quote list, drawer switching between the quotes, bashim and favourites
 * views, category jumps, and each row's share, copy and favourite menu. They also cover the theme
 * and text-size settings, the one-time rate item and the back key. Several tests start the
 * activity a second time to check what it restores from preferences and the database.
 */
package com.taltalix.quotepad;

import static com.taltalix.quotepad.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the Quote behind a position from the adapter, so it works for rows that are off
     * screen.
     */
    private static Quote item(MainActivity activity, int position) {
        return (Quote) list(activity).getAdapter().getItem(position);
    }

    private static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * Counts favourite rows through a fresh helper; a null where clause counts every row.
     */
    private long stars(String where) {
        return DatabaseUtils.queryNumEntries(new ExternalDbOpenHelper(context).openDataBase(), "stars", where);
    }

    @Test
    public void startShowsFirstPageOfQuotes() throws Exception {
        MainActivity activity = startMain();
        // A fresh start opens the quotes view with a first page of 21 rows, beginning at the
        // table's first row.
        assertEquals(21, list(activity).getAdapter().getCount());
        assertEquals("Цитата 1", item(activity, 0).getText());
        assertEquals("Пауло Коэльо", item(activity, 0).getName());
        assertEquals(activity.getString(R.string.quotes), title(activity));
        assertEquals(6, drawer(activity).getDrawerItems().size());
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilTheTableEnds() throws Exception {
        MainActivity activity = startMain();
        ListView list = list(activity);
        // Selecting position 20, the last loaded row, triggers the next load, and the count grows
        // from 21 to 72.
        list.setSelection(20);
        idle();
        assertEquals(72, list.getAdapter().getCount());
        assertEquals("Цитата 72", item(activity, 71).getText());
        // Each pass selects the last row to request one more page. Ending at exactly 3055 after
        // 100 passes shows that loading stops at the table's size.
        for (int i = 0; i < 100; i++) {
            list.setSelection(list.getAdapter().getCount() - 1);
            idle();
        }
        assertEquals(3055, list.getAdapter().getCount());
        assertEquals("Цитата 3055", item(activity, 3054).getText());
    }

    @Test
    public void drawerSwitchesViewsAndTheyComeBackOnNextStart() throws Exception {
        MainActivity activity = startMain();
        clickDrawer(activity, 1);
        assertEquals(activity.getString(R.string.bashim), title(activity));
        View row = row(activity, 15);
        assertEquals("Цитата 16", ((TextView) row.findViewById(R.id.text_quote)).getText().toString());
        // getGravity also carries vertical bits, so only the horizontal part is compared with
        // LEFT.
        assertEquals(Gravity.LEFT, ((TextView) row.findViewById(R.id.text_quote)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.GONE, row.findViewById(R.id.text_name).getVisibility());
        clickDrawer(activity, 2);
        assertEquals(activity.getString(R.string.stars), title(activity));
        assertEquals(0, list(activity).getAdapter().getCount());
        clickDrawer(activity, 0);
        assertEquals(activity.getString(R.string.quotes), title(activity));
        assertEquals("Пауло Коэльо", item(activity, 0).getName());
        clickDrawer(activity, 1);

        // A second start reopens the last chosen view, bashim, scrolled back to position 15, the
        // row that row() selected before.
        MainActivity again = startMain();
        assertEquals(again.getString(R.string.bashim), title(again));
        assertEquals(15, list(again).getFirstVisiblePosition());
        assertEquals("Цитата 16", item(again, 15).getText());

        // Leaving the favourites view selected must also carry over to the next start.
        clickDrawer(again, 2);
        MainActivity third = startMain();
        assertEquals(third.getString(R.string.stars), title(third));
    }

    /**
     * Drawer item 3 opens a category dialog; which is the index clicked in its list.
     */
    private static void pickCategory(MainActivity activity, int which) {
        clickDrawer(activity, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        idle();
    }

    @Test
    public void categoriesJumpToTheSectionStart() throws Exception {
        MainActivity activity = startMain();
        pickCategory(activity, 2);
        // The jump is saved under save_pos0 for the quotes view, and below under save_pos1 for
        // bashim. The list holds the chosen section's first row at that position.
        assertEquals(193, context.getSharedPreferences("save", 0).getInt("save_pos0", -1));
        assertEquals("Эрих Мария Ремарк", item(activity, 193).getName());
        pickCategory(activity, 18);
        assertEquals(1667, context.getSharedPreferences("save", 0).getInt("save_pos0", -1));
        assertEquals("Владимир Высоцкий", item(activity, 1667).getName());
        clickDrawer(activity, 1);
        pickCategory(activity, 1);
        assertEquals(112, context.getSharedPreferences("save", 0).getInt("save_pos1", -1));
        assertEquals("Лучшие цитаты 2005 года", item(activity, 112).getName());
    }

    /**
     * Opens the popup on a row's menu control and clicks one of its items, indexed as in
     * Screens.clickPopup.
     */
    private static void menu(MainActivity activity, int position, int item) {
        row(activity, position).findViewById(R.id.popup).performClick();
        idle();
        clickPopup(item);
    }

    @Test
    public void rowMenuSharesCopiesAndTogglesFavourites() throws Exception {
        MainActivity activity = startMain();
        menu(activity, 2, 0);
        // Sharing starts a chooser that wraps the send intent, whose text is the quote and its
        // author on two lines.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Цитата 3\nПауло Коэльо", share.getStringExtra(Intent.EXTRA_TEXT));
        menu(activity, 2, 1);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Цитата 3\nПауло Коэльо", clipboard.getText().toString());
        assertEquals(activity.getString(R.string.toast_copy), ShadowToast.getTextOfLatestToast());

        menu(activity, 2, 2);
        // Adding the quotes-view row at position 2 stores its text with star key 2. A second open
        // of the same popup then offers removal, which deletes the row again.
        assertEquals(1, stars("star = 2 AND quote = 'Цитата 3'"));
        row(activity, 2).findViewById(R.id.popup).performClick();
        assertEquals(activity.getString(R.string.del_star), popupTitle(2));
        clickPopup(2);
        assertEquals(0, stars(null));

        clickDrawer(activity, 1);
        menu(activity, 4, 0);
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A bashim row is shared as its text alone, with no name line.
        assertEquals("Цитата 5", share.getStringExtra(Intent.EXTRA_TEXT));
        menu(activity, 4, 2);
        // The bashim row at position 4 is stored with star key 1000004, unlike the quotes row at
        // position 2 above.
        assertEquals(1, stars("star = 1000004"));
        menu(activity, 7, 2);

        clickDrawer(activity, 2);
        assertEquals(2, list(activity).getAdapter().getCount());
        // Removing a favourite inside the favourites view drops it from the list at once, leaving
        // only Цитата 8.
        menu(activity, 0, 2);
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("Цитата 8", item(activity, 0).getText());

        // The restarted activity opens in the favourites view, so its row 0 is the remaining
        // favourite.
        MainActivity again = startMain();
        menu(again, 0, 1);
        assertEquals("Цитата 8", clipboard.getText().toString());
        menu(again, 0, 2);
        assertEquals(0, list(again).getAdapter().getCount());
        assertEquals(0, stars(null));
    }

    @Test
    public void settingsPickThemeAndTextSize() throws Exception {
        // Preferences are written before the start, since the activities read them when they
        // start.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("listKey", "Черная").putString("listTextSize", "24").commit();
        MainActivity activity = startMain();
        assertEquals(R.style.AppTheme_Black, activity.getThemeResId());
        TextView text = (TextView) row(activity, 0).findViewById(R.id.text_quote);
        // 24 sp is converted to pixels with the test display's metrics; the 0.01 delta absorbs
        // float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                activity.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
        Intent intent = new Intent(context, QuoteActivity.class).putExtra("id", 0).putExtra("type", 0);
        QuoteActivity quote = Robolectric.buildActivity(QuoteActivity.class, intent).setup().get();
        assertEquals(R.style.AppTheme_Black, quote.getThemeResId());

        // Drawer item 4 starts SettingsActivity, which must show the stored values.
        clickDrawer(activity, 4);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        assertEquals("Черная", ((ListPreference) screen.findPreference("listKey")).getValue());
        assertEquals("24", ((ListPreference) screen.findPreference("listTextSize")).getValue());
    }

    @Test
    public void rateOpensTheStoreOnceWhenOnline() throws Exception {
        MainActivity activity = startMain();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        clickDrawer(activity, 5);
        assertEquals("Проверьте, что подключение к интернету работает стабильно", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // While offline, no store page opens and the like flag stays 0.
        assertEquals(0, activity.getPreferences(0).getInt("like", 0));

        shadowOf(cm).setActiveNetworkInfo(online);
        clickDrawer(activity, 5);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.taltalix.quotepad", market.getDataString());
        assertEquals(1, activity.getPreferences(0).getInt("like", 0));
        // Once like is 1, identifier 5 is no longer found in the drawer, either now or after a
        // fresh start.
        assertEquals(-1, drawer(activity).getPositionFromIdentifier(5));
        assertEquals(-1, drawer(startMain()).getPositionFromIdentifier(5));
    }

    @Test
    public void backClosesTheOpenDrawerFirst() throws Exception {
        MainActivity activity = startMain();
        drawer(activity).openDrawer();
        // The drawer's slide must be stepped by hand before its open state is read.
        slideDrawer(activity);
        assertTrue(drawer(activity).isDrawerOpen());
        activity.onBackPressed();
        slideDrawer(activity);
        assertFalse(drawer(activity).isDrawerOpen());
        assertFalse(activity.isFinishing());
        // With the drawer closed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
