/*
 * Takes a widget from creation through the configuration screen, redraws, a click that opens
 * QuoteActivity, and deletion. It also binds MyService and reads rows through the real
 * remote-views binder interface. The preference key ID plus the widget id holds the bashim index
 * the widget shows, and each text check derives the expected quote from it.
 */
package com.taltalix.quotepad;

import static com.taltalix.quotepad.Screens.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuoteActivityTest.RealViewAnimator.class)
public class WidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configuredWidgetShowsRandomBashimQuotes() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(WidgetClass.class, R.layout.widget);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity config = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
        // Clicking the dark choice runs pick, which stores the preferences and draws the widget
        // before finishing.
        config.findViewById(R.id.dark).performClick();
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        SharedPreferences prefs = context.getSharedPreferences("widget_pref", 0);
        assertNotNull(prefs.getString("widget_text_" + id, null));
        // The stored colour is WidgetConfigActivity.COLOR_DARK.
        assertEquals(1912602624, prefs.getInt("widget_color_" + id, 0));

        TextView text = (TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.tv);
        assertEquals("Цитата " + (prefs.getInt("ID" + id, -1) + 1), text.getText().toString());
        // On the dark background the text is white.
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // Clearing the text first ensures the check below sees a fresh redraw.
        text.setText("");
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, WidgetClass.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        idle();
        // The index is read again after the update broadcast, since the update may store a
        // different one.
        int index = prefs.getInt("ID" + id, -1);
        assertEquals("Цитата " + (index + 1), text.getText().toString());

        text.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuoteActivity.class.getName(), open.getComponent().getClassName());
        // The click opens QuoteActivity with type 1, the bashim view, at the widget's index.
        assertEquals(1, open.getIntExtra("type", -1));
        assertEquals(index, open.getIntExtra("id", -1));
        QuoteActivity quote = Robolectric.buildActivity(QuoteActivity.class, open).setup().get();
        assertEquals("Цитата " + (index + 1), ((TextView) ((android.widget.TextSwitcher)
                quote.findViewById(R.id.textSwitcherQuote)).getCurrentView()).getText().toString());

        new WidgetClass().onDeleted(context, new int[] {id});
        // Deleting the widget must remove both of its keys.
        assertFalse(prefs.contains("widget_text_" + id) || prefs.contains("widget_color_" + id));

        // Without an appwidget id extra, the screen cancels and finishes at once.
        Activity noId = Robolectric.buildActivity(WidgetConfigActivity.class).setup().get();
        assertTrue(noId.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
    }

    @Test
    public void boundServiceServesBashimRows() throws Exception {
        Intent intent = new Intent(context, MyService.class);
        MyService service = Robolectric.buildService(MyService.class, intent).create().get();
        // onBind returns the factory's binder, and asInterface lets the test call it as a client
        // would.
        IRemoteViewsFactory factory = IRemoteViewsFactory.Stub.asInterface(service.onBind(intent));
        // All 6295 bashim rows are served, and row 5 applied to a real view shows Цитата 6.
        assertEquals(6295, factory.getCount());
        TextView text = (TextView) factory.getViewAt(5).apply(context, new FrameLayout(context)).findViewById(R.id.text_quote);
        assertEquals("Цитата 6", text.getText().toString());
    }
}
