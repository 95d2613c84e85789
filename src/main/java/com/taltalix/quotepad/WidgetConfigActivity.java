package com.taltalix.quotepad;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * The widget's configuration screen: the chosen background is stored with the widget_text_ mark
 * that lets WidgetClass draw the widget, which is then drawn once.
 */
public class WidgetConfigActivity extends Activity {
    /** The translucent dark background on which WidgetClass keeps the light text. */
    static final int COLOR_DARK = 1912602624;

    private int widgetID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetID = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        setResult(RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID));
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        setContentView(R.layout.widget_config);
    }

    public void pick(View view) {
        SharedPreferences sp = getSharedPreferences("widget_pref", MODE_PRIVATE);
        sp.edit()
                .putString("widget_text_" + widgetID, getString(R.string.bashim))
                .putInt("widget_color_" + widgetID, view.getId() == R.id.dark ? COLOR_DARK : Color.WHITE)
                .commit();
        WidgetClass.updateWidget(this, AppWidgetManager.getInstance(this), sp, widgetID);
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID));
        finish();
    }
}
