/*
 * Home-screen widget provider that shows a random quote from the bashim table of the bundled
 * database. Settings for each widget live in the widget_pref preferences: a text key marks a
 * configured widget and a colour key sets the background, and onDeleted removes both. The bashim
 * quotes are cached in a static list on the first update in the process and reused afterwards.
 * Tapping the text opens QuoteActivity at the chosen quote. The next button sends an update for
 * that widget alone, which picks a new quote.
 */
package com.taltalix.quotepad;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class WidgetClass extends AppWidgetProvider {


    final static String LOG_TAG = "myLogs";
    /**
     * Shared by every widget and every update in the process; filled once and never reloaded while
     * it is non-empty.
     */
    static ArrayList<Quote> mQuotes = new ArrayList<Quote>();
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(LOG_TAG, "onEnabled");
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(LOG_TAG, "onUpdate " + Arrays.toString(appWidgetIds));

        // Перебираем все виджеты, с которых пришли обновления
        SharedPreferences sp = context.getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE);
        // Only the ids in this update are redrawn, such as the single id sent by a widget's next
        // button.
        for (int id : appWidgetIds) {
            updateWidget(context, appWidgetManager, sp, id);
        }
    }

    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d(LOG_TAG, "onDeleted " + Arrays.toString(appWidgetIds));

        // Удаляем Preferences
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE).edit();
        for (int widgetID : appWidgetIds) {
            editor.remove("widget_text_" + widgetID);
            editor.remove("widget_color_" + widgetID);
        }
        editor.commit();
    }

    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(LOG_TAG, "onDisabled");
    }

    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             SharedPreferences sp, int widgetID) {
        Log.d(LOG_TAG, "updateWidget " + widgetID);
        // Читаем параметры Preferences
        String widgetText = sp.getString("widget_text_" + widgetID, null);
        // The stored text is only checked for presence: a widget without it is left untouched
        // until its settings are written.
        if (widgetText == null) return;
        // A missing colour gives 0, which becomes the background below.
        int widgetColor = sp.getInt("widget_color_" + widgetID, 0);
        // Настраиваем внешний вид виджета
        RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget);
        int quoteIndex;
        // Rows are ordered by id, the same order QuoteActivity uses for type 1, so an index here
        // names the same quote there.
        if(mQuotes.size()==0){
            ExternalDbOpenHelper dbOpenHelper;
            dbOpenHelper =  new ExternalDbOpenHelper(context.getApplicationContext(), "qoutes.sqlite3");
            SQLiteDatabase database = dbOpenHelper.openDataBase();
            Cursor cursor = database.query("bashim", null, null, null,
                    null, null, "id");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    int id = cursor.getInt(0);
                    String name = cursor.getString(1);
                    String text = cursor.getString(2);
                    mQuotes.add(new Quote(id, name, text));
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
        }
        Random random = new Random();
         // nextInt needs a positive bound, so this requires the bashim table to have at least one
         // row.
         quoteIndex = random.nextInt(mQuotes.size());

        SharedPreferences.Editor editor = sp.edit();
        // The chosen index is kept per widget under ID followed by the widget id.
        editor.putInt("ID" + widgetID, quoteIndex);
        editor.commit();
        widgetView.setTextViewText(R.id.tv, mQuotes.get(quoteIndex).getText());
        // Any colour other than the dark setting forces black text; the dark setting keeps the
        // layout's text colour.
        if (widgetColor != WidgetConfigActivity.COLOR_DARK)
        widgetView.setInt(R.id.tv, "setTextColor", Color.BLACK);

        widgetView.setInt(R.id.widget, "setBackgroundColor", widgetColor);

        // Настройка интентов на клики
        // Нажатие на текст открывает QuoteActivity
        Intent configIntent = new Intent(context, QuoteActivity.class);
        configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        // Type 1 and this index make QuoteActivity open the bashim list at this quote; index 17
        // opens the 18th quote by id.
        configIntent.putExtra("id", quoteIndex);
        configIntent.putExtra("type", 1);
        // Using the widget id as request code keeps each widget's PendingIntent separate, and
        // FLAG_UPDATE_CURRENT puts the latest index into an existing one.
        PendingIntent pIntent = PendingIntent.getActivity(context, widgetID,
                configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        widgetView.setOnClickPendingIntent(R.id.tv, pIntent);

        // Нажатие на кнопку обрабатывает этот класс, обновление конкретного виджета
        Intent updateIntent = new Intent(context, WidgetClass.class);
        // The broadcast comes back to onUpdate with just this widget's id, which draws a fresh
        // random quote.
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                new int[] { widgetID });
        pIntent = PendingIntent.getBroadcast(context,
                widgetID, updateIntent, 0);
        widgetView.setOnClickPendingIntent(R.id.widgetnext, pIntent);

        // Обновляем виджет
        appWidgetManager.updateAppWidget(widgetID, widgetView);
    }
}
