/*
 * Starts QuoteActivity with an intent holding a zero-based row id and a view type. It checks the
 * quote shown after buttons, flings, recreation and the popup menu, and tests SwipeDetector's
 * thresholds on their own. In these tests type 0 is the quotes table, type 1 bashim and type 2 the
 * favourites. The RealViewAnimator shadow lets each TextSwitcher really alternate children, so
 * getCurrentView holds the latest text.
 */
package com.taltalix.quotepad;

import static com.taltalix.quotepad.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.taltalix.quotepad.util.SwipeDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuoteActivityTest.RealViewAnimator.class)
public class QuoteActivityTest {
    /**
     * Robolectric's ShadowViewAnimator keeps a displayed index of its own, which ViewSwitcher's
     * getNextView never sees, so TextSwitcher.setText would always fill the same child. This
     * shadow lets the framework's own ViewAnimator code run.
     */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private ActivityController<QuoteActivity> start(int id, int type) {
        Intent intent = new Intent(context, QuoteActivity.class).putExtra("id", id).putExtra("type", type);
        return Robolectric.buildActivity(QuoteActivity.class, intent).setup();
    }

    private static String shown(QuoteActivity activity, int switcher) {
        return ((TextView) ((TextSwitcher) activity.findViewById(switcher)).getCurrentView()).getText().toString();
    }

    private static void click(QuoteActivity activity, int button) {
        activity.findViewById(button).performClick();
        idle();
    }

    /** A fling on the touch target from (x, y) by (dx, dy) within 30 ms. */
    private static void fling(QuoteActivity activity, float dx, float dy) {
        View view = activity.findViewById(R.id.layout);
        long t = SystemClock.uptimeMillis();
        float x = 400, y = 400;
        // Down, three moves 10 ms apart and up form one fling. 300 px in 30 ms is about 10000 px
        // per second, far above SwipeDetector's minimum velocity of 200.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 3, y + dy * i / 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    @Test
    public void buttonsAndFlingsStepThroughQuotes() {
        ActivityController<QuoteActivity> controller = start(5, 0);
        QuoteActivity activity = controller.get();
        // Row id 5 shows Цитата 6, because the test data's texts count from 1 while ids count from
        // 0.
        assertEquals("Цитата 6", shown(activity, R.id.textSwitcherQuote));
        assertEquals("Пауло Коэльо", shown(activity, R.id.textSwitcherName));
        click(activity, R.id.next);
        assertEquals("Цитата 7", shown(activity, R.id.textSwitcherQuote));
        // After next, the position now shown, 6, is saved under save_pos0, the key
        // MainActivityTest checks for the quotes view.
        assertEquals(6, context.getSharedPreferences("save", 0).getInt("save_pos0", -1));
        // A left fling and an up fling each step forward, like next.
        fling(activity, -300, 0);
        assertEquals("Цитата 8", shown(activity, R.id.textSwitcherQuote));
        fling(activity, 0, -300);
        assertEquals("Цитата 9", shown(activity, R.id.textSwitcherQuote));
        // Prev, a right fling and a down fling each step back, taking the quote from 9 to 6.
        click(activity, R.id.prev);
        fling(activity, 300, 0);
        fling(activity, 0, 300);
        assertEquals("Цитата 6", shown(activity, R.id.textSwitcherQuote));
        // A 60 px move is below SwipeDetector's 120 px minimum distance, and the quote must not
        // change.
        fling(activity, -60, 0);
        assertEquals("Цитата 6", shown(activity, R.id.textSwitcherQuote));

        controller.recreate();
        assertEquals("Цитата 6", shown(controller.get(), R.id.textSwitcherQuote));

        QuoteActivity first = start(0, 0).get();
        // Prev at the first row and next at the last bashim row, id 6294 of 6295, leave the quote
        // unchanged.
        click(first, R.id.prev);
        assertEquals("Цитата 1", shown(first, R.id.textSwitcherQuote));
        QuoteActivity last = start(6294, 1).get();
        click(last, R.id.next);
        assertEquals("Цитата 6295", shown(last, R.id.textSwitcherQuote));
        // Bashim quotes have no name, so the name switcher shows an empty string.
        assertEquals("", shown(last, R.id.textSwitcherName));
    }

    private static void menu(QuoteActivity activity, int item) {
        click(activity, R.id.pop);
        clickPopup(item);
    }

    @Test
    public void menuSharesCopiesAndTogglesFavourites() {
        QuoteActivity activity = start(5, 0).get();
        menu(activity, 0);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Цитата 6\nПауло Коэльо", share.getStringExtra(Intent.EXTRA_TEXT));
        menu(activity, 1);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Цитата 6\nПауло Коэльо", clipboard.getText().toString());
        // Favouriting Цитата 6 turns the same popup entry into the removal item. The quote after
        // next is then favourited too, leaving two favourites.
        menu(activity, 2);
        click(activity, R.id.pop);
        assertEquals(activity.getString(R.string.del_star), popupTitle(2));
        click(activity, R.id.next);
        menu(activity, 2);

        // In the favourites view id 1 is the second favourite, Цитата 7. Removing it shows the
        // other one, and removing the last one finishes the activity.
        QuoteActivity stars = start(1, 2).get();
        assertEquals("Цитата 7", shown(stars, R.id.textSwitcherQuote));
        menu(stars, 2);
        assertEquals("Цитата 6", shown(stars, R.id.textSwitcherQuote));
        assertFalse(stars.isFinishing());
        menu(stars, 2);
        assertTrue(stars.isFinishing());
    }

    @Test
    public void swipeDetectorTestsEachAxisAgainstBothThresholds() {
        SwipeDetector detector = new SwipeDetector();
        // From (500, 500), leftUp moves 200 px left and up and rightDown 200 px right and down,
        // both above the 120 px minimum; near moves only 100 px.
        MotionEvent from = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0);
        MotionEvent leftUp = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 300, 0);
        MotionEvent rightDown = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 700, 700, 0);
        MotionEvent near = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400, 400, 0);
        assertTrue(detector.isSwipeLeft(from, leftUp, -1000));
        assertTrue(detector.isSwipeUp(from, leftUp, -1000));
        assertTrue(detector.isSwipeRight(from, rightDown, 1000));
        assertTrue(detector.isSwipeDown(from, rightDown, 1000));
        // Opposite directions give a negative distance and fail even with a fast velocity.
        assertFalse(detector.isSwipeRight(from, leftUp, 1000));
        assertFalse(detector.isSwipeDown(from, leftUp, 1000));
        assertFalse(detector.isSwipeLeft(from, near, -1000));
        // Velocity is compared by absolute value, so -100 fails against the 200 minimum while
        // -1000 passes.
        assertFalse(detector.isSwipeUp(from, leftUp, -100));
    }
}
