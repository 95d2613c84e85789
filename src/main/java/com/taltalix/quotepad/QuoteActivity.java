/*
 * Shows one quote at a time in two text switchers, one for the quote text and one for the name,
 * and lets the user page through a list with flings or buttons. The intent's type picks the list:
 * 0 loads the quotes table and 1 the bashim table from the bundled database, and both also load
 * favourites for lookups, while 2 loads the favourites table itself. The id extra is the starting
 * index. The index is kept across recreation through the instance state and written to preferences
 * on every move. A popup shares or copies the current quote, or adds it to favourites or removes
 * it, and each favourite's star value links it back to its list index.
 */
package com.taltalix.quotepad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.appodeal.ads.Appodeal;
import com.taltalix.quotepad.util.SwipeDetector;

import java.util.ArrayList;

public class QuoteActivity extends Activity {
    private TextSwitcher textSwitcherQuote;
    private TextSwitcher textSwitcherName;
    private GestureDetector gestureDetector;
    private Animation inAnimation;
    /**
     * Index into mQuotes of the quote on screen; every read of mQuotes here uses it, so it must
     * stay between 0 and mQuotes.size() - 1.
     */
    private int position;
    /**
     * List source taken from the intent: 0 is the quotes table, 1 the bashim table, 2 favourites;
     * any other value loads the quotes table with no favourites.
     */
    private int quote_type;
    private static final String TABLE_NAME = "quotes";
    private static final String DB_NAME = "qoutes.sqlite3";
    private static final String QUOTE_ID = "id";
    private SQLiteDatabase database;
    /**
     * Favourites loaded for types 0 and 1, searched by on_pop to tell whether the current quote is
     * already saved.
     */
    public ArrayList<Quote> mQuotes_star;
    /**
     * The list being paged through; for type 2 it holds the favourites themselves.
     */
    public ArrayList<Quote> mQuotes;
    ExternalDbOpenHelper externalDbOpenHelper;
    private SharedPreferences sPref;
    /**
     * Popup mode for the latest on_pop call: starts as quote_type and becomes 2 once the current
     * quote is found among favourites.
     */
    private int menuType;
    private String buf;
    SharedPreferences sp;
    int textColor;
    int cl2;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme has to be set before super.onCreate and setContentView, or the layout inflates
        // with the default theme. textColor is the text colour of every switcher. Any other value
        // keeps the manifest theme with black text.
        switch (sp.getString("listKey", "")) {
            case "Черная":
                setTheme(R.style.AppTheme_Black);
                textColor = Color.rgb(225, 225, 225);
                cl2 = Color.rgb(0, 0, 0);
                break;
            case "Белая":
                setTheme(R.style.AppTheme_White);
                textColor = Color.rgb(0, 0, 0);
                break;
            default:
                textColor = Color.rgb(0, 0, 0);
                break;
        }
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_quote);
        Appodeal.show(this, 64);
        externalDbOpenHelper = new ExternalDbOpenHelper(this);
        // Without the extra, the field's initial value 0 is kept, so the first quote is shown.
        position = getIntent().getIntExtra("id", position);
        quote_type = getIntent().getIntExtra("type", quote_type);

        inAnimation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);

        Animation slideInLeftAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation slideOutRightAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);


        textSwitcherQuote = (TextSwitcher) findViewById(R.id.textSwitcherQuote);
        textSwitcherQuote.setInAnimation(slideInLeftAnimation);
        textSwitcherQuote.setOutAnimation(slideOutRightAnimation);

        textSwitcherName = (TextSwitcher) findViewById(R.id.textSwitcherName);
        textSwitcherName.setInAnimation(slideInLeftAnimation);
        textSwitcherName.setOutAnimation(slideOutRightAnimation);
        // Type 0 quotes are centred and can scroll inside their view; the others are left-aligned.
        // Each view reads listTextSize as an integer, and Integer.parseInt throws if the stored
        // string is not one.
        if (quote_type == 0) {
            textSwitcherQuote.setFactory(new ViewSwitcher.ViewFactory() {

                public View makeView() {
                    TextView textView = new TextView(QuoteActivity.this);
                    textView.setTextSize(Integer.parseInt(sp.getString("listTextSize", "16")));
                    textView.setTextColor(textColor);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setMovementMethod(new ScrollingMovementMethod());
                    return textView;
                }
            });
        } else {
            textSwitcherQuote.setFactory(new ViewSwitcher.ViewFactory() {

                public View makeView() {
                    TextView textView = new TextView(QuoteActivity.this);
                    textView.setTextSize(Integer.parseInt(sp.getString("listTextSize", "16")));
                    textView.setTextColor(textColor);
                    textView.setGravity(Gravity.LEFT);

                    return textView;
                }
            });
        }

        // The name line is right-aligned in every mode.
        textSwitcherName.setFactory(new ViewSwitcher.ViewFactory() {

            public View makeView() {
                // Create a TextView which will be returned to switcher.
                TextView textView = new TextView(QuoteActivity.this);
                // Set a text size for the TextView.
                textView.setTextSize(Integer.parseInt(sp.getString("listTextSize", "16")));
                textView.setTextColor(textColor);
                textView.setGravity(Gravity.RIGHT);

                return textView;
            }
        });

        // Type 2 loads favourites straight into mQuotes and never fills mQuotes_star. on_pop
        // relies on that: for type 2, menuType starts at 2, so both favourite lookups are skipped.
        switch (quote_type) {
            case 0:
                openDataBase(DB_NAME, TABLE_NAME);
                read_stars2();
                break;
            case 1:
                openDataBase(DB_NAME, "bashim");
                textSwitcherQuote.setForegroundGravity(Gravity.LEFT);
                read_stars2();
                break;
            case 2:
                externalDbOpenHelper = new ExternalDbOpenHelper(this);
                read_stars();
                break;
            // On this path mQuotes_star stays null; on_pop only walks it when menuType is 0 or 1,
            // which this path never has.
            default:
                openDataBase(DB_NAME, TABLE_NAME);
                break;
        }
        gestureDetector = initGestureDetector();
        final View view = findViewById(R.id.layout);

        // Returning the detector's result lets flings reach onFling; this listener is the only
        // route to swipe handling.
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gestureDetector.onTouchEvent(event);
            }
        });

        // An empty click listener still makes the view clickable, so the view consumes ACTION_DOWN
        // and the rest of each gesture keeps reaching the touch listener above, even when the
        // detector returns false.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        // Show quote at startup.
        textSwitcherQuote.setText(mQuotes.get(position).getText());
        // position must already index into mQuotes here; an empty list or an out-of-range id extra
        // throws.
        show();

    }

    /**
     * Sets the name line and alignment for the current position. Type 1, and favourites whose star
     * is 1000000 or more, show no name and are left-aligned. Everything else shows the name centred.
     * The scroll reset makes a long quote open at its top.
     */
    private void show() {
        if (quote_type == 0) {
            textSwitcherName.setText(mQuotes.get(position).getName());
        }
        if (quote_type == 1) {
            textSwitcherName.setText("");
            textSwitcherQuote.setForegroundGravity(Gravity.LEFT);

        }else if (quote_type == 2&&mQuotes.get(position).getStar() >= 1000000) {
            textSwitcherName.setText("");
            textSwitcherQuote.setForegroundGravity(Gravity.LEFT);
        } else {
            textSwitcherName.setText(mQuotes.get(position).getName());
            textSwitcherQuote.setForegroundGravity(Gravity.CENTER_HORIZONTAL);
        }
        textSwitcherQuote.scrollTo(0, 0);
    }

    /**
     * Replaces mQuotes with every row of the stars table, read by column position as id, name,
     * text and star. No order is requested, so list indexes follow whatever order the query
     * returns.
     */
    private void read_stars() {
        SQLiteDatabase db = externalDbOpenHelper.getWritableDatabase();///открыли базу на чтение и запись
        Cursor c = db.query("stars", null, null, null, null, null,
                null);
        mQuotes = new ArrayList<Quote>();
        if (c.moveToFirst()) {

            do {
                int id = c.getInt(0);
                String name = c.getString(1);
                String text = c.getString(2);
                int star = c.getInt(3);
                mQuotes.add(new Quote(id, name, text, star));
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Same read as read_stars, but into mQuotes_star, so the paged list is left alone.
     */
    private void read_stars2() {///получаем список избранных цитат
        SQLiteDatabase db = externalDbOpenHelper.getWritableDatabase();///открыли базу на чтение и запись
        Cursor c = db.query("stars", null, null, null, null, null,
                null);
        mQuotes_star = new ArrayList<Quote>();
        if (c.moveToFirst()) {

            do {
                int id = c.getInt(0);
                String name = c.getString(1);
                String text = c.getString(2);
                int star = c.getInt(3);
                mQuotes_star.add(new Quote(id, name, text, star));
            } while (c.moveToNext());
        }
        c.close();
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index is saved; onCreate reloads the list before onRestoreInstanceState runs,
        // so the index is applied to the fresh list.
        outState.putInt("pos", position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already shown the intent's quote; this redraws at the saved index instead.
        position = savedInstanceState.getInt("pos");
        textSwitcherQuote.setText(mQuotes.get(position).getText());
        show();
    }

    /**
     * Opens the named database file through its own helper, copies the table into mQuotes and
     * closes the database; the quotes stay usable after close because they are plain objects.
     */
    private void openDataBase(String db_name, String table_name) {
        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(
                this, db_name);
        database = dbOpenHelper.openDataBase();
        fillQuotes(table_name);
        database.close();
    }

    /**
     * Rows are ordered by id, so index n holds the n-th smallest id; these quotes carry no star
     * value.
     */
    private void fillQuotes(String table_name) {
        mQuotes = new ArrayList<Quote>();
        Cursor cursor = database.query(table_name, null, null, null,
                null, null, QUOTE_ID);
        cursor.moveToFirst();
        // An empty table leaves the cursor after the last row, which gives an empty list.
        if (!cursor.isAfterLast()) {
            do {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String text = cursor.getString(2);
                mQuotes.add(new Quote(id, name, text));

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Down and up are tested before left and right, so a fling that passes both a vertical and a
     * horizontal check counts as vertical. Down and right step back, and up and left step forward.
     * Any exception from the checks or the move is swallowed, and returning false leaves the event
     * unconsumed.
     */
    private GestureDetector initGestureDetector() {
        return new GestureDetector(
                new GestureDetector.SimpleOnGestureListener() {
                    private SwipeDetector detector = new SwipeDetector();

                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        try {

                            if (detector.isSwipeDown(e1, e2, velocityY)) {
                                swiperight();
                            } else if (detector.isSwipeUp(e1, e2, velocityY)) {
                                swipeleft();
                            } else if (detector.isSwipeLeft(e1, e2, velocityX)) {
                                swipeleft();
                            } else if (detector.isSwipeRight(e1, e2, velocityX)) {
                                swiperight();
                            }
                        } catch (Exception e) { // nothing
                        }
                        return false;
                    }
                }
        );
    }

    /**
     * Button counterparts of the flings: bafleft steps back and bafright steps forward.
     */
    public void bafleft(View view) {
        swiperight();
    }

    public void bafright(View view) {
        swipeleft();
    }

    /**
     * Moves forward one quote unless position is already the last index; with 5 quotes, nothing
     * happens at position 4.
     */
    public void swipeleft() {
        if (position + 1 != mQuotes.size()) {
            Animation slideInRightAnimation = AnimationUtils.loadAnimation(
                    this, R.anim.slide_in_right);
            Animation slideOutLeftAnimation = AnimationUtils.loadAnimation(
                    this, R.anim.slide_out_left);

            textSwitcherQuote.setInAnimation(slideOutLeftAnimation);
            textSwitcherQuote.setOutAnimation(slideInRightAnimation);
            // The pre-increment advances position before the lookup, so the new quote is the one
            // drawn and saved.
            textSwitcherQuote.setText(mQuotes.get(++position).getText());
            textSwitcherName.setInAnimation(slideOutLeftAnimation);
            textSwitcherName.setOutAnimation(slideInRightAnimation);
            textSwitcherQuote.setText(mQuotes.get(position).getText());
            // Type 1 quotes have their name line blanked.
            if (quote_type != 1)
                textSwitcherName.setText(mQuotes.get(position).getName());
            else textSwitcherName.setText("");
            // Each successful move is written to preferences at once.
            save_pos();
        }
    }

    /**
     * Moves back one quote unless already at index 0.
     */
    public void swiperight() {
        if (position != 0) {
            Animation slideInLeftAnimation = AnimationUtils.loadAnimation(
                    this, android.R.anim.slide_in_left);
            Animation slideOutRightAnimation = AnimationUtils.loadAnimation(
                    this, android.R.anim.slide_out_right);

            textSwitcherQuote.setInAnimation(slideInLeftAnimation);
            textSwitcherQuote.setOutAnimation(slideOutRightAnimation);
            // Pre-decrement, as in swipeleft, so position already names the quote being shown.
            textSwitcherQuote.setText(mQuotes.get(--position).getText());
            textSwitcherName.setInAnimation(slideInLeftAnimation);
            textSwitcherName.setOutAnimation(slideOutRightAnimation);
            textSwitcherQuote.setText(mQuotes.get(position).getText());
            if (quote_type != 1)
                textSwitcherName.setText(mQuotes.get(position).getName());
            else textSwitcherName.setText("");
            save_pos();
        }
    }

    /**
     * Types 0, 1 and 2 each have their own key, so each list keeps its own index; type 1 at index
     * 42 writes save_pos1 = 42. Other types write nothing, and commit writes synchronously.
     */
    public void save_pos() {
        sPref = getSharedPreferences("save", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        if (quote_type == 0) ed.putInt("save_pos0", position);
        if (quote_type == 1) ed.putInt("save_pos1", position);
        if (quote_type == 2) ed.putInt("save_pos2", position);
        ed.commit();
    }

    /**
     * Builds the text for sharing and copying, then shows a popup whose menu depends on whether
     * the current quote is a favourite.
     */
    public void on_pop(View view) {
        String texttemp;//текст для отправки по методу popupMenu
        // Type 0 puts the name under the text and type 1 sends the text alone; type 2 appends the
        // name too, unless the name contains the given phrase.
        if (quote_type == 0) {
            texttemp = mQuotes.get(position).getText() + "\n" + mQuotes.get(position).getName();
        } else
            texttemp = mQuotes.get(position).getText();//текст для отправки по методу popupMenu
        if (quote_type == 2) {
            texttemp = mQuotes.get(position).getText() + "\n" + mQuotes.get(position).getName();
            if (mQuotes.get(position).getName().contains("Лучшие цитаты"))
                texttemp = mQuotes.get(position).getText();
        }

        final String texts = texttemp;
        PopupMenu popup = new PopupMenu(QuoteActivity.this, view);
        // starKey ends up as the star value to delete by. Favourites store star as the list index,
        // plus 1000000 for type 1: bashim index 42 is saved as 1000042.
        int starKey = position;
        menuType = quote_type;
        Log.d("log ", "type " + String.valueOf(quote_type));
        // A quote from the favourites list carries its own star, so no lookup is needed, and
        // menuType is already 2.
        if (quote_type == 2) {
            starKey = mQuotes.get(position).getStar();

        }
        // menuType becomes 2 when the current quote is already a favourite. That picks the star
        // menu and makes the favourites item remove instead of add.
        if (menuType == 0) {                               ///сранение получаем ид из избранных
            // Type 0 favourites store the plain index, so the current quote matches when its star
            // equals position.
            for (Quote x : mQuotes_star) {
                Log.d("log ", x.getStar() + ", name = " + x.getName() + " = " + mQuotes.get(position).getId() + " / " + position);
                if (x.getStar() == position) {
                    menuType = 2;
                    starKey = x.getStar();
                    break;

                }
            }
        }
        // Reached only when the type 0 search did not run; subtracting the offset recovers the
        // bashim index.
        if (menuType == 1) {                               ///сранение получаем ид из избранных
            for (Quote x : mQuotes_star) {
                if (x.getStar() - 1000000 == position) {
                    menuType = 2;
                    starKey = x.getStar();
                    break;
                }
            }
        }


        // The star menu's favourites item removes the quote; the other menu's favourites item adds
        // it.
        if (menuType == 2) popup.getMenuInflater().inflate(R.menu.popup_menu_star, popup.getMenu());  ///если избранные
        else popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        // Copies fixed at popup time, so the listener acts on the state seen when the menu opened,
        // even if a later popup changes menuType.
        final int finalStarKey = starKey;
        final int finalMenuType = menuType;
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Offers the text through a chooser of apps that accept plain text.
                    case R.id.pop_share:
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, texts);
                        startActivity(Intent.createChooser(sharingIntent, getString(R.string.sharevia)));
                        return true;
                    case R.id.pop_copy:
                        // Uses the older text-only clipboard service.
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboard.setText(texts);
                        Toast.makeText(QuoteActivity.this, getString(R.string.toast_copy), Toast.LENGTH_SHORT).show();
                        return true;
                    case R.id.pop_favorites:

                        SQLiteDatabase db = externalDbOpenHelper.getWritableDatabase();
                        if (finalMenuType == 2) {
                            // Deletes every stars row with this star value; for bashim index 42 it
                            // removes rows with star 1000042.
                            db.delete("stars", "star = " + finalStarKey, null);        ///удаление из бд
                            Toast.makeText(QuoteActivity.this, getString(R.string.quotedel), Toast.LENGTH_SHORT).show();
                            // Refreshes mQuotes_star so the next popup no longer finds the deleted
                            // row.
                            if (menuType == 2) {
                                read_stars2();     ///получаем список избранных
                            }
                            // For type 2 the on-screen list itself shrinks.
                            if (quote_type == 2) {
                                read_stars();     ///получаем список избранных
                            }

                            // With no favourites left, the activity closes through the back
                            // action.
                            if (mQuotes.size() == 0) {
                                QuoteActivity.super.onBackPressed();
                            } else {
                                // If the removed quote was last, step back: with 3 favourites at
                                // index 2, the list shrinks to 2 and index 1 is shown. Otherwise
                                // the same index shows the next favourite, or, for types 0 and 1,
                                // the same quote again.
                                if(position ==  mQuotes.size()) position--;
                                textSwitcherQuote.setText(mQuotes.get(position).getText());
                                show();
                            }
                        } else {
                            // Adding is reached only for types 0 and 1, since type 2 always has
                            // finalMenuType 2. The saved star is the list index, not the row id,
                            // so it matches the lookups above.
                            Toast.makeText(QuoteActivity.this, getString(R.string.quoteadd), Toast.LENGTH_SHORT).show();
                            ContentValues cv = new ContentValues();
                            String name = mQuotes.get(position).getName();
                            // The star is the index, with 1000000 added for bashim; index 42 is
                            // saved as 1000042.
                            int star = position;
                            if(finalMenuType == 1)star+=1000000;
                            cv.put("name", name);
                            cv.put("quote", mQuotes.get(position).getText());
                            cv.put("star", star);
                            db.insert("stars", null, cv);
                            // The helper is closed after the insert; read_stars2 reopens it
                            // through getWritableDatabase.
                            externalDbOpenHelper.close();
                            // Reloading favourites lets the next popup see this quote as saved and
                            // offer removal.
                            read_stars2();
                        }

                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    @Override
    protected void onResume() {

        super.onResume();
        Appodeal.onResume(this, Appodeal.BANNER);  // Called in Activity.onResume
    }
}
