/*
 * Loads every row of the bashim table, ordered by id, into an in-memory list of Quote objects and
 * turns each into a list_item row showing only the text. onCreate performs the first load and the
 * host calls onDataSetChanged for reloads. getCount and getViewAt read whichever list was assigned
 * last.
 */
package com.taltalix.quotepad;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

/**
 * Serves the bashim quotes, in id order as WidgetClass reads them, as list_item rows to a
 * collection widget bound to MyService.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private ArrayList<Quote> mQuotes = new ArrayList<Quote>();

    public MyFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        // A new helper per load copies the asset database first if the file is missing, so the
        // query never runs on an absent file.
        SQLiteDatabase database = new ExternalDbOpenHelper(context).openDataBase();
        Cursor cursor = database.query("bashim", null, null, null, null, null, "id");
        ArrayList<Quote> quotes = new ArrayList<Quote>();
        while (cursor.moveToNext()) {
            // Columns 0, 1 and 2 are read by position, so the table's column order must stay id,
            // name, text to match the Quote constructor.
            quotes.add(new Quote(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        database.close();
        // The list is built aside and swapped in with one assignment, so getCount and getViewAt
        // never see a half-filled list.
        mQuotes = quotes;
    }

    @Override
    public void onDestroy() {
        mQuotes.clear();
    }

    @Override
    public int getCount() {
        return mQuotes.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.list_item);
        row.setTextViewText(R.id.text_quote, mQuotes.get(position).getText());
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
