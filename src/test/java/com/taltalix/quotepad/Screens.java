/*
 * Each action clicks a real view and then idles Robolectric's main looper, so the work it posts
 * has run before a test asserts anything.
 */
package com.taltalix.quotepad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mikepenz.materialdrawer.Drawer;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Drives the app's screens in Robolectric as a user would. */
class Screens {
    static void idle() {
        // Runs the main-looper tasks due within the next 100 ms of Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Starts MainActivity as Android does and waits for MyTask's first load. */
    static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProgressWheel wheel = (ProgressWheel) activity.findViewById(R.id.progress_wheel);
        // Polls the progress wheel for at most 1000 rounds of 10 ms. The real sleep lets work on
        // other threads progress, and each idle runs whatever that work posts back to the main
        // thread.
        for (int i = 0; i < 1000 && wheel.isSpinning(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        return activity;
    }

    static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    static Drawer.Result drawer(MainActivity activity) {
        return ReflectionHelpers.getField(activity, "drawerResult");
    }

    static void clickDrawer(MainActivity activity, int identifier) {
        ListView items = drawer(activity).getListView();
        // Identifiers map to adapter positions, and the ListView also counts header views, so
        // their number is added before the click.
        int position = drawer(activity).getPositionFromIdentifier(identifier) + items.getHeaderViewsCount();
        items.performItemClick(null, position, position);
        idle();
    }

    /** Lets the drawer's slide run, which Robolectric never draws. */
    static void slideDrawer(MainActivity activity) {
        for (int i = 0; i < 60; i++) {
            // Sixty 16 ms frames, about one second, each followed by computeScroll to move the
            // drawer layout's scroller on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer(activity).getDrawerLayout().computeScroll();
        }
    }

    /** The row view of a list position, with its menu control. */
    static View row(MainActivity activity, int position) {
        ListView list = list(activity);
        list.setSelection(position);
        idle();
        // getChildAt indexes visible children only, so the position is made relative to the first
        // visible row.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Clicks the item at index in the popup menu shown last (0 share, 1 copy, 2 favourites). */
    static void clickPopup(int index) {
        // Uses the popup window shown most recently on the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        items.performItemClick(null, index, index);
        idle();
    }

    static CharSequence popupTitle(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((android.view.MenuItem) findList(popup.getContentView()).getAdapter().getItem(index)).getTitle();
    }

    /**
     * Depth-first search of the popup's content for its first ListView, returning null if none is
     * found.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ListView list = findList(group.getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }
}
