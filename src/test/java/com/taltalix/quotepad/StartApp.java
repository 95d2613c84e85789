package com.taltalix.quotepad;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does (README: mvn -B -ntp test -Dtest=StartApp) and prints what the
 * main screen shows. Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Screens.startMain();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Rows loaded: " + list.getCount());
        for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
            Quote quote = (Quote) list.getItemAtPosition(i);
            System.out.println(i + ": " + quote.getText() + " (" + quote.getName() + ")");
        }
    }
}
