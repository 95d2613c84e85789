/*
 * Shows a scrolling list of quotes that switches between three views: the quotes table, the bashim
 * table and a starred list. It remembers the chosen view and the scroll position from one start to
 * the next. On start it picks a theme from the default preferences, builds the navigation drawer
 * and loads the first rows through MyTask; scrolling to the end appends more rows from the same
 * SQLite database. The quote_type field, the shared mQuotes list and the open database tie these
 * paths together, since drawer clicks, the category dialog and the scroll listener all reload or
 * extend mQuotes for the current type and then notify its adapter. Starred rows live in a separate
 * stars table reached through ExternalDbOpenHelper and are read again with read_stars wherever the
 * star state may have changed.
 */
package com.taltalix.quotepad;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.crashlytics.android.Crashlytics;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

/**
 * All view state sits in instance fields except loaded, which is static and so outlives a
 * recreated activity in the same process.
 */
public class MainActivity extends AppCompatActivity{
    private ListView listView;
    QuoteAdapter adapter;
    QuoteAdapterBash adapterbash;

    private static final String DB_NAME = "qoutes.sqlite3";
    private static final String TABLE_NAME = "quotes";
    /**
     * Used as the ORDER BY column in fillQuotes, so cursor positions follow id order; the saved
     * scroll positions and the star keys are these positions, not ids.
     */
    private static final String QUOTE_ID = "id";

    /**
     * Opened once by openDataBase and reused by each fillQuotes call, so openDataBase must run
     * before any other fill.
     */
    private SQLiteDatabase database;
    /**
     * Holds the rows of whichever table is current, quotes or bashim. fillQuotes replaces it when
     * start is 0 and appends to it otherwise, so switching tables must reload it from row 0.
     */
    public ArrayList<Quote> mQuotes;
    /**
     * Rows of the stars table, rebuilt as a new list on each read_stars call.
     */
    public ArrayList<Quote> mQuotes_stars;
    /**
     * Scratch list that fillQuotes clears and fills before copying its rows into mQuotes.
     */
    public ArrayList<Quote> mQuotesTemp;
    private int quote_type = 0;

    private SharedPreferences sPref;
    private Toolbar toolbar;
    private Drawer.Result drawerResult = null;
    private ProgressWheel progressBar;
    /**
     * Set to 1 when doInBackground finishes; being static, it tells a new instance in the same
     * process that data was loaded before.
     */
    private static int loaded = 0;

    ExternalDbOpenHelper externalDbOpenHelper;

    SharedPreferences sp;
    /**
     * Chosen by theme in onCreate and used only when the drawer is built in onPreExecute.
     */
    int sliderColor, statusBarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        String listPreference = sp.getString("listKey", "");
        // An empty or unknown value falls to default and calls no setTheme, keeping the indigo
        // drawer colors.
        switch (listPreference) {
            default:
                sliderColor = Color.rgb(232, 234, 246);
                statusBarColor = Color.rgb(48, 63, 159);
                break;
            case "Белая":
                setTheme(R.style.AppTheme_White);
                sliderColor = Color.rgb(245, 245, 245);
                statusBarColor = Color.rgb(0,0,0);
                break;
            case "Черная":
                setTheme(R.style.AppTheme_Black);
                sliderColor = Color.rgb(25, 25, 25);
                statusBarColor = Color.rgb(0, 0, 0);
                // The black theme turns the drawer text white; these assignments override the
                // field initializers near the end of the class, which run at construction before
                // onCreate.
                clTxt=Color.rgb(255,255,255);
                clTxtSel=Color.rgb(225,225,225);
                clTxtHide=Color.rgb(255,255,255);
                break;
        }
        // setTheme must come before super.onCreate and setContentView for the chosen theme to
        // apply to the inflated views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String appKey = "YOUR_APPODEAL_APP_KEY";
        // The layout view is registered as the banner container before initialize; the
        // interstitial set up here is shown later in onBackPressed.
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.initialize(MainActivity.this, appKey, Appodeal.INTERSTITIAL | Appodeal.BANNER);
        Appodeal.show(MainActivity.this, Appodeal.BANNER_BOTTOM);

        Fabric.with(this, new Crashlytics());
        externalDbOpenHelper = new ExternalDbOpenHelper(this);
        // Fills mQuotes_stars before MyTask runs, because onPostExecute builds the starred view
        // from it when quote_type is 2.
        read_stars();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        listView = (ListView)findViewById(R.id.listView);
        mQuotesTemp = new ArrayList<Quote>();
        // Activity-private preferences hold the view type and the "like" flag, apart from the
        // "save" file that holds scroll positions.
        activityPrefs = getPreferences(MODE_PRIVATE);
        // quote_type selects the view: 0 is the quotes table, 1 is bashim and 2 is the starred
        // quotes. It is stored under SAVED_TYPE so the last view comes back on the next start.
        quote_type = activityPrefs.getInt(SAVED_TYPE, 0);

        // With loaded at 1, this new instance opens the database on the UI thread and attaches the
        // adapter at once; doInBackground then finds the adapter non-null and skips loading.
        if (loaded==1) {
            if (quote_type == 0 && adapter == null) {
                openDataBase("qoutes.sqlite3", "quotes", load_pos("save_pos0"));
                listView.setAdapter(adapter);
            }
            if (quote_type == 1 && adapterbash == null) {
                openDataBase("qoutes.sqlite3", "bashim", load_pos("save_pos1"));
                listView.setAdapter(adapterbash);
            }
        }
        progressBar = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressBar.spin();
        // execute runs onPreExecute on this thread before returning, so drawerResult is built by
        // the time onCreate ends and onResume uses it.
        new MyTask().execute();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("allt",loaded);
        // Persisting the type here lets onResume and the next onCreate restore the same view.
        saveQuoteType(quote_type);
    }

    /**
     * commit writes synchronously, so the stored type is current before the method returns.
     */
    private void saveQuoteType(int type){
            activityPrefs = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor ed = activityPrefs.edit();
            ed.putInt(SAVED_TYPE, type);
            ed.commit();
    }
    /**
     * Builds the drawer on the UI thread, loads the first rows for the current type off it, then
     * attaches the adapter and listeners back on the UI thread.
     */
    class MyTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AccountHeader.Result header = initHeader();
            initNavigationDrawer(toolbar, header);
            // A stored "like" of 1 means the rate item was already used, so the item with
            // identifier 5 is dropped from the new drawer.
            if (activityPrefs.getInt("like", 0) == 1) drawerResult.removeItem(5);
            progressBar.spin();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Loads only for the current type, saved position plus 20 rows; type 2 loads nothing
            // here since the starred rows were read in onCreate.
            if (adapter == null && quote_type == 0) openDataBase("qoutes.sqlite3", "quotes", load_pos("save_pos0"));
            if (adapterbash == null && quote_type == 1) openDataBase("qoutes.sqlite3", "bashim", load_pos("save_pos1"));
            loaded = 1;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            switch (quote_type){
                case 0:
                    listView.setAdapter(adapter);
                    listView.setSelection(load_pos("save_pos0"));
                    toolbar.setTitle(getString(R.string.quotes));
                    break;

                case 1:
                    listView.setAdapter(adapterbash);
                    listView.setSelection(load_pos("save_pos1"));
                    toolbar.setTitle(getString(R.string.bashim));
                    break; // выходим из оператора switch
                case 2:
                    // The starred adapter gets a copy of mQuotes_stars, and the category item is
                    // disabled because the dialog only has lists for types 0 and 1.
                    QuoteAdapter starsAdapter = new QuoteAdapter(MainActivity.this,
                            initData(mQuotes_stars));
                    listView.setAdapter(starsAdapter);
                    quote_type = 2;
                    saveQuoteType(quote_type);
                    listView.setSelection(load_pos("save_pos2"));
                    toolbar.setTitle(getString(R.string.stars));
                    updateDrawerItemId3(false);
                    break;
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    clickItem(view);
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The first visible row is saved on every scroll callback under the key for
                    // the current type.
                    save_pos(firstVisibleItem);
                    // подгружаем следующую порцию, когда список прокручен до конца
                    if ((visibleItemCount > 0) && (firstVisibleItem + visibleItemCount == totalItemCount))
                    {
                        // Loading stops once the adapter count equals 3055 for quotes or 6295 for
                        // bashim.
                        if (quote_type==0) if (adapter.getCount()!=3055) {
                            // Starting at the current size appends the rows that follow; a pos of
                            // 50 makes fillQuotes add 51 rows, so a size of 133 adds rows 133 to
                            // 183.
                            fillQuotes(TABLE_NAME, mQuotes.size(), 50);
                            adapter.notifyDataSetChanged();
                        }
                        if (quote_type==1) {
                            if (adapterbash.getCount()!=6295) {
                                fillQuotes("bashim", mQuotes.size(), 50);
                                adapterbash.notifyDataSetChanged();
                            }
                        }

                    }
                }
            });
            progressBar.stopSpinning();
        }
    }

    /**
     * The compact header carries a single profile showing only the launcher icon, with profile
     * image clicks and the profile list switched off.
     */
    private AccountHeader.Result initHeader() {                //шапка вверху

        return new AccountHeader()
                .withActivity(this)
                .withCompactStyle(true)
                .withHeaderBackground(R.drawable.header)
                .addProfiles(
                        new ProfileDrawerItem()

                                .withIcon(getResources().getDrawable(R.drawable.ic_launcher))
                ).withTranslucentStatusBar(true).withProfileImagesClickable(false)
                .withCurrentProfileHiddenInList(true).withSelectionListEnabledForSingleProfile(false)
                .build();
    }

    /**
     * The drawer's items and their identifiers come from getDrawerItems, and the click handler
     * switches on those identifiers.
     */
    private void initNavigationDrawer(Toolbar toolbar, AccountHeader.Result header) {
        drawerResult = new Drawer()
                .withActivity(this)
                .withToolbar(toolbar)
                .withDisplayBelowToolbar(false) // Отображать ли навигационный элемент под панелью инструментов
                .withSliderBackgroundColor(sliderColor)
                .withStatusBarColor(statusBarColor)
                .addDrawerItems(getDrawerItems())
                .withAccountHeader(header)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l, IDrawerItem iDrawerItem) {
                        // Обработка клика
                        switch (iDrawerItem.getIdentifier()) {
                            case 0:
                                updateDrawerItemId3(true);

                                // Clicking the view already shown only re-enables the category
                                // item.
                                if (quote_type != 0) {

                                    if (adapter == null) {
                                        openDataBase("qoutes.sqlite3", "quotes", load_pos("save_pos0"));
                                    }
                                    listView.setAdapter(adapter);
                                    // mQuotes may hold the other table's rows, so it is rebuilt
                                    // from row 0 through the saved position plus 20, and
                                    // setSelection below then lands on a loaded row.
                                    fillQuotes(TABLE_NAME, 0, load_pos("save_pos0") + 20);
                                    adapter.reFill(mQuotes);
                                    adapter.notifyDataSetChanged();
                                    quote_type = 0;
                                    saveQuoteType(quote_type);
                                    listView.setSelection(load_pos("save_pos0"));

                                    toolbar.setTitle(getString(R.string.quotes));
                                }
                                break;

                            case 1:
                                updateDrawerItemId3(true);
                                if (quote_type != 1) {

                                    if (adapterbash == null) {
                                        openDataBase("qoutes.sqlite3", "bashim", load_pos("save_pos1"));
                                    }
                                    listView.setAdapter(adapterbash);
                                    // Same reload as the quotes case, for the bashim table and its
                                    // own saved position.
                                    fillQuotes("bashim", 0, load_pos("save_pos1") + 20);
                                    adapterbash.reFill(mQuotes);
                                    adapterbash.notifyDataSetChanged();
                                    quote_type = 1;
                                    saveQuoteType(quote_type);
                                    listView.setSelection(load_pos("save_pos1"));
                                    toolbar.setTitle(getString(R.string.bashim));

                                }


                                break;
                            case 2:
                                updateDrawerItemId3(false);
                                    // Reads the stars table again so stars added since the last
                                    // read appear.
                                    read_stars();
                                    QuoteAdapter starsAdapter = new QuoteAdapter(MainActivity.this,
                                            initData(mQuotes_stars));
                                    listView.setAdapter(starsAdapter);
                                    quote_type = 2;
                                    saveQuoteType(quote_type);
                                    listView.setSelection(load_pos("save_pos2"));
                                    toolbar.setTitle(getString(R.string.stars));
                                break;
                            case 3:
                                // quote_type becomes the dialog id that onCreateDialog switches
                                // on; resetting the selection keeps the category item from staying
                                // highlighted.
                                showDialog(quote_type);
                                drawerResult.setSelection(quote_type);

                                break;
                            case 4:
                                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                                startActivity(intent);
                                break;
                            case 5:
                                activityPrefs = getPreferences(MODE_PRIVATE);
                                // The store page opens only when the item was not used before and
                                // a network is up; storing like = 1 makes onPreExecute drop the
                                // item on later starts.
                                if (activityPrefs.getInt("like", 0) == 0 && isNetworkConnected()) {
                                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                    intent1.setData(Uri.parse("market://details?id=com.taltalix.quotepad"));
                                    startActivity(intent1);
                                    drawerResult.removeItem(5);

                                    SharedPreferences.Editor ed = activityPrefs.edit();
                                    ed.putInt("like", 1);
                                    ed.commit();
                                } else if (isNetworkConnected() == false) {
                                    Toast.makeText(MainActivity.this, "Проверьте, что подключение к интернету работает стабильно", Toast.LENGTH_SHORT).show();
                                }
                                drawerResult.setSelection(quote_type);
                                break;

                        }
                    }
                })
                .build();

    }
    /**
     * Item 3 is rebuilt and replaced rather than toggled, with the icon and text color matching
     * the theme; false is passed in the starred view.
     */
    private void updateDrawerItemId3(boolean newValue) {
        String listPreference = sp.getString("listKey", "");
        boolean blackTheme = listPreference.contains("Черная");
        if (blackTheme) {
            drawerResult.updateItem(new PrimaryDrawerItem()
                    .withName(getString(R.string.kategor))
                    .withIcon(R.drawable.ic_list_white_48dp)
                    .withIdentifier(3)
                    .withTextColor(Color.rgb(255, 255, 255))
                    .setEnabled(newValue),3);
        } else {
            drawerResult.updateItem(new PrimaryDrawerItem()
                    .withName(getString(R.string.kategor))
                    .withIcon(R.drawable.ic_list_black_48dp)
                    .withIdentifier(3)
                    .withTextColor(Color.rgb(0, 0, 0))
                    .setEnabled(newValue),3);
        }
    }
    /**
     * A theme value containing "Черная" selects the white-icon set; both sets take their text
     * color from clTxt, set in onCreate.
     */
    private IDrawerItem[] getDrawerItems() {
        String listPreference = sp.getString("listKey", "");
        boolean blackTheme = listPreference.contains("Черная");
        if (blackTheme) {
            return getDrawerItemsBlack();
        } else {
            return getDrawerItemsWhite();
        }
    }

    private IDrawerItem[] getDrawerItemsWhite() {
        return new IDrawerItem[]{
                new PrimaryDrawerItem().withName(getString(R.string.quotes)).withIcon(R.drawable.ic_launcher)
                        .withIdentifier(0).withTextColor(clTxt).withSelectedTextColor(clTxt),
                new PrimaryDrawerItem().withName(getString(R.string.bashim)).withIcon(R.drawable.icobashblack)
                        .withIdentifier(1).withTextColor(clTxt).withSelectedTextColor(clTxt),
                new PrimaryDrawerItem().withName(getString(R.string.stars)).withIcon(R.drawable.ic_favorite_border_black_24dp)
                        .withIdentifier(2).withTextColor(clTxt).withSelectedTextColor(clTxt),
                new PrimaryDrawerItem().withName(getString(R.string.kategor)).withIcon(R.drawable.ic_list_black_48dp)
                        .withIdentifier(3).withTextColor(clTxt).withSelectedTextColor(clTxt),
                new PrimaryDrawerItem().withName(getString(R.string.settings)).withIcon(R.drawable.ic_settings_black_48dp)
                        .withIdentifier(4).withTextColor(clTxt).withSelectedTextColor(clTxt),
                new PrimaryDrawerItem().withName(getString(R.string.like)).withIcon(R.drawable.ic_star_border_black_24dp_on)
                        .withIdentifier(5).withTextColor(clTxt).withSelectedTextColor(clTxt)

        };
    }

    private IDrawerItem[] getDrawerItemsBlack() {
        return new IDrawerItem[]{
                new PrimaryDrawerItem().withName(getString(R.string.quotes)).withIcon(R.drawable.ic_launcher)
                        .withIdentifier(0).withTextColor(clTxt).withSelectedTextColor(clTxt),
                new PrimaryDrawerItem().withName(getString(R.string.bashim)).withIcon(R.drawable.icobashblack)
                        .withIdentifier(1).withTextColor(clTxt).withSelectedTextColor(clTxt),
                new PrimaryDrawerItem().withName(getString(R.string.stars)).withIcon(R.drawable.ic_favorite_border_white_24dp)
                        .withIdentifier(2).withTextColor(clTxt).withSelectedTextColor(clTxt),
                new PrimaryDrawerItem().withName(getString(R.string.kategor)).withIcon(R.drawable.ic_list_white_48dp)
                        .withIdentifier(3).withTextColor(clTxt).withSelectedTextColor(clTxt),
                new PrimaryDrawerItem().withName(getString(R.string.settings)).withIcon(R.drawable.ic_settings_white_48dp)
                        .withIdentifier(4).withTextColor(clTxt).withSelectedTextColor(clTxt),
                new PrimaryDrawerItem().withName(getString(R.string.like)).withIcon(R.drawable.ic_star_white_24dp)
                        .withIdentifier(5).withTextColor(clTxt).withSelectedTextColor(clTxt)
        };
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * id is the quote_type passed to showDialog: 0 lists data0 and 1 lists data1; any other id
     * gets a dialog with no items.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Создаем диалоговое окно
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // В зависимости от ID создаем нужное диалоговое окно
        switch (id) {
            case 0:
                adb.setItems(data0, categoryClickListener);

                break;
            case 1:
                adb.setItems(data1, categoryClickListener);

                break;
        }
        // Требуем создать диалоговое окно
        // Возвращаем полученное диалоговое окно
        return adb.create();
    }

    // Обработчик, вызываемый при выборе в диалоге пункта
    DialogInterface.OnClickListener categoryClickListener = new DialogInterface.OnClickListener() {
        // вызывается при выборе в диалоге определенного пункта
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // начальные позиции разделов в таблицах
            int []dataL1=new int[]{0, 113, 594, 1185, 1779, 2370, 2962, 3556, 4151, 4750, 5348, 5946};
            // Index i of dataL0 pairs with data0[i], 33 entries each, and dataL1 pairs with data1,
            // 12 entries each; these arrays must keep the same length and order as the names.
            int []dataL0=new int[]{1,97,194,291,390,490,587,684,775,872,944,1040,1119,1216,
                    1305,1402,1501,1588,1668,1751,1851,1943,2035,2130,2216,2314,2405,2503
            ,2594,2691,2773,2869,2960};
            String[] data;
            int[] dataN;
            String selected;
            // Any type other than 0 uses the bashim names and offsets.
            if(quote_type==0){data=data0;dataN=dataL0;selected = data0[which];}
            else {data=data1;
                selected = data1[which];dataN=dataL1;}

            for (int i = 0; i < data.length; i++) {

                if (data[i].equals(selected)) {
                    // Offsets are one-based, so data0 index 1 gives 97 - 1 = 96; dataL1 starts at
                    // 0, which would give -1, hence the first entry is forced to position 0.
                    int position=dataN[i]-1;
                    if (which == 0) {
                        position=0;}
                    if (quote_type==0) {
                        // This reloads from row 0 instead of appending, so the target row and 20
                        // rows past it are in the list before setSelection. For example, a position
                        // of 112 loads rows 0 to 132.
                        fillQuotes("quotes", 0, position + 20);
                        adapter.reFill(mQuotes);
                        adapter.notifyDataSetChanged();

                    }
                    else {
                        fillQuotes("bashim", 0, position + 20);
                        adapterbash.reFill(mQuotes);
                        adapterbash.notifyDataSetChanged();

                    }
                    // Saving the position as well means onResume and later switches return to the
                    // chosen section.
                    listView.setSelection(position);
                    save_pos(position);
                    break;
                }
            }
        }
    };

    /**
     * Back closes an open drawer first; otherwise it shows a loaded interstitial and then finishes
     * as usual.
     */
    @Override
    public void onBackPressed() {
        Log.i("LOGG", "BACK");
        if (drawerResult != null) {
            Log.i("LOGG", "(drawerResult != null) = true");
        } else {
            Log.i("LOGG", "(drawerResult != null) = false");
        }
        if (drawerResult.isDrawerOpen()) {
            Log.i("LOGG", "(drawerResult.isDrawerOpen() = true");
        } else {
            Log.i("LOGG", "(drawerResult.isDrawerOpen() = false");
        }
        if (drawerResult != null && drawerResult.isDrawerOpen()) {
            drawerResult.closeDrawer();
        } else {
            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                Appodeal.show(MainActivity.this, Appodeal.INTERSTITIAL);
            }
            super.onBackPressed();
        }
    }

    /**
     * The database is opened only on the first call and reused for both tables, since they share
     * the file. It loads the first pos + 20 rows, then builds QuoteAdapter for a table name
     * containing "quotes" and QuoteAdapterBash for any other.
     */
    private void openDataBase(String db_name, String table_name, int pos) {
        if (database == null) database = new ExternalDbOpenHelper(MainActivity.this, db_name).openDataBase();
        fillQuotes(table_name, 0,pos+20);
        if (table_name.contains("quotes")) {
            adapter = new QuoteAdapter(this, mQuotes);
        }
        else {
            adapterbash = new QuoteAdapterBash(this, mQuotes);
        }

    }


    /**
     * Adds rows from start through start + pos, that is pos + 1 rows, or fewer when the table
     * ends. Each call queries the whole table in id order and then moves to start. A start at or
     * past the row count leaves the cursor after the last row, so nothing is added.
     */
    private void fillQuotes(String table_name, int start, int pos) {
        if (start==0) mQuotes = new ArrayList<Quote>();
        mQuotesTemp.clear();
        Cursor cursor = database.query(table_name, null,
                null, null, null, null, QUOTE_ID);
        //Выбор начала
        int i=0;
        cursor.moveToPosition(start);
        if (!cursor.isAfterLast()) {
            do {
                i++;
                // Columns are read by index: 0 id, 1 name, 2 quote.
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String quote = cursor.getString(2);

                mQuotesTemp.add(new Quote(id, name, quote));
                if (i>pos) { cursor.close();
                    break;}
            } while (cursor.moveToNext());
        }

        cursor.close();
        // With start 0 the list was replaced above, so the result is a fresh list; otherwise the
        // rows extend the existing one.
        mQuotes.addAll(mQuotesTemp);
    }

    //Сюда передается массив
    private List<Quote> initData(ArrayList<Quote> alq) {

        // Builds a new list holding the same Quote objects, so the starred adapter does not hold
        // mQuotes_stars, which read_stars replaces.
        List<Quote> data = new ArrayList<>();

        for (Quote x: alq
             ) {
            data.add(x);
        }
        return data;
    }

    public void clickItem(View v) {
        Intent intent = new Intent(getApplicationContext(), QuoteActivity.class);
        // The id extra is the row's position in the list, not its database id.
        intent.putExtra("id", listView.getPositionForView(v));
        intent.putExtra("type", quote_type);
        startActivity(intent);
    }
    public void popupItem(View v) {
        String texttemp;
        // Shared text is the quote and then the name for the starred and quotes views, and the
        // quote alone for bashim.
        if (quote_type==2) texttemp = mQuotes_stars.get(listView.getPositionForView(v)).getText() + "\n" + mQuotes_stars.get(listView.getPositionForView(v)).getName();
        else if (quote_type!=1) {
            texttemp = mQuotes.get(listView.getPositionForView(v)).getText() + "\n" + mQuotes.get(listView.getPositionForView(v)).getName();
        }
        else {
            texttemp=mQuotes.get(listView.getPositionForView(v)).getText();
        }
        // Starred rows whose name contains "Лучшие цитаты", matching the data1 entries, share the
        // text alone, as in the bashim view.
        if (quote_type==2&&mQuotes_stars.get(listView.getPositionForView(v)).getName().contains("Лучшие цитаты")) texttemp=mQuotes_stars.get(listView.getPositionForView(v)).getText();
        final String texts=texttemp;
        for (Quote x:mQuotes_stars
             ) {Log.d("log", String.valueOf(x.getStar())+" "+x.getName());}
        PopupMenu popup = new PopupMenu(this, v);
        // Reads the stars again so the check below sees the current table.
        read_stars();
        // menuType becomes 2 when the touched row is already starred. That switches the menu to
        // the star variant and makes pop_favorites delete instead of insert.
        int menuType = quote_type;
        int starKey=0;
        if (menuType==2) starKey=mQuotes_stars.get(listView.getPositionForView(v)).getStar();
        // A quotes row counts as starred when a star equals its position; a bashim row counts when
        // the star minus 1000000 equals it, so bashim row 5 is stored as 1000005.
        if (menuType==0)for (Quote x:mQuotes_stars){
            if (x.getStar()==listView.getPositionForView(v)) { menuType=2;
                starKey=x.getStar();
                break;
            }
        }
        if (quote_type==1)for (Quote x:mQuotes_stars){
            if (x.getStar()-1000000==listView.getPositionForView(v)) { menuType=2;
                starKey=x.getStar();
                break;
            }
        }
        // A starred row gets the star menu, whose favorites item deletes instead of inserting.
        if (menuType==2) popup.getMenuInflater().inflate(R.menu.popup_menu_star,popup.getMenu());
        else popup.getMenuInflater().inflate(R.menu.popup_menu,popup.getMenu());
        final int finalStarKey = starKey;
        final int finalMenuType=menuType;
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.pop_share:
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,texts);
                        startActivity(Intent.createChooser(sharingIntent, getString(R.string.sharevia)));

                        return true;
                    case R.id.pop_copy:
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                        clipboard.setText(texts);
                        Toast.makeText(MainActivity.this, getString(R.string.toast_copy), Toast.LENGTH_SHORT).show();


                        return true;
                    case R.id.pop_favorites:

                        SQLiteDatabase db = externalDbOpenHelper.getWritableDatabase();
                        if (finalMenuType==2 ) {//if it's stars type w pos on star



                            // Deletes by star key; in the starred view the adapter is rebuilt from
                            // the rows read again, so the removed row disappears.
                            db.delete("stars", "star = " +finalStarKey, null);
                            Toast.makeText(MainActivity.this, getString(R.string.quotedel), Toast.LENGTH_SHORT).show();
                            read_stars();
                            if (quote_type==2){
                                QuoteAdapter starsAdapter = new QuoteAdapter(MainActivity.this,
                                        initData(mQuotes_stars));
                                listView.setAdapter(starsAdapter);


                            }

                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.quoteadd), Toast.LENGTH_SHORT).show();
                            ContentValues cv = new ContentValues();
                            String name=mQuotes.get(listView.getPositionForView(v)).getName();
                            String quote = mQuotes.get(listView.getPositionForView(v)).getText();

                            int star=listView.getPositionForView(v);
                            // The offset keeps bashim keys apart from quotes positions in the one
                            // star column: quotes row 7 is stored as 7 and bashim row 7 as
                            // 1000007.
                            if (finalMenuType ==1) star+=1000000;
                            cv.put("name", name);
                            cv.put("quote", quote);
                            cv.put("star", star);
                            db.insert("stars", null, cv);
                            externalDbOpenHelper.close();
                            // The in-memory copy gets id 1 rather than the table's id; the next
                            // read_stars replaces it with the stored row.
                            mQuotes_stars.add(new Quote(1,name,quote,star));
                        }

                        return true;
                }
                return false;
            }
        });
        popup.show();//showing popup menu

    }

    /**
     * Reads every row of the stars table through externalDbOpenHelper, not the quotes database,
     * taking columns 0 to 3 as id, name, text and star.
     */
    private void read_stars() {
        SQLiteDatabase db = externalDbOpenHelper.getWritableDatabase();
        Cursor c = db.query("stars", null, null, null,null, null, null);
        mQuotes_stars = new ArrayList<Quote>();
        if (c.moveToFirst()) {
            do {
                int id = c.getInt(0);
                String name = c.getString(1);
                String text = c.getString(2);
                int star = c.getInt(3);
                mQuotes_stars.add(new Quote(id, name, text, star));
            } while (c.moveToNext());
        }
        c.close();

    }


    /**
     * Key under which quote_type is kept in the activity preferences.
     */
    final String SAVED_TYPE = "saved_text";
        /**
         * Default drawer text colors for the non-black themes; onCreate overwrites them for the
         * black theme.
         */
        int clTxt = Color.rgb(0, 0, 0);
        int clTxtSel = Color.rgb(0, 0, 0);
        int clTxtHide = Color.rgb(0, 0, 0);
        SharedPreferences activityPrefs ;


    @Override
    protected void onResume() {
        super.onResume();
        Appodeal.onResume(MainActivity.this, Appodeal.BANNER);
        activityPrefs = getPreferences(MODE_PRIVATE);
        // The type is read again from the preferences, and any failure from selecting the drawer
        // item is ignored.
        quote_type = activityPrefs.getInt(SAVED_TYPE, 0);
        try
        {
            drawerResult.setSelection(quote_type);
        }
        catch (Throwable e)
        {
        }
        switch (quote_type) {
            case 0:

                // Before the first load finishes, loaded is 0 and only the title is set;
                // onPostExecute attaches the adapter later.
                if (loaded == 1) {

                    listView.setAdapter(adapter);
                    listView.setSelection(load_pos("save_pos0"));
                }
                toolbar.setTitle(getString(R.string.quotes));
                break;
            case 1:
                if (loaded == 1) {
                    listView.setAdapter(adapterbash);
                    listView.setSelection(load_pos("save_pos1"));
                }

                toolbar.setTitle(getString(R.string.bashim));
                break; // выходим из оператора switch
            case 2:
                if (loaded == 1) {
                    // In the starred view the adapter is not reattached, only the saved position
                    // is restored.
                    listView.setSelection(load_pos("save_pos2"));
                }
                toolbar.setTitle(getString(R.string.stars));
                break;
        }
    }



    /**
     * Positions live in the "save" preferences file; a key never saved returns 0.
     */
    private int load_pos(String key) {
        sPref = getSharedPreferences("save", MODE_PRIVATE);
        return sPref.getInt(key, 0);

    }

    /**
     * The key follows quote_type, and commit writes synchronously on every scroll callback.
     */
    public void save_pos(int position) {
        sPref = getSharedPreferences("save", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        if (quote_type == 0) ed.putInt("save_pos0", position);
        if (quote_type == 1) ed.putInt("save_pos1", position);
        if (quote_type == 2) ed.putInt("save_pos2", position);
        ed.commit();
    }
    /**
     * Names shown in the category dialog for the quotes view, paired by index with dataL0.
     */
    String[] data0 = {
            "Пауло Коэльо", "Фаина Раневская", "Эрих Мария Ремарк","Омар Хайям",
            "Коко Шанель", "Михаил Жванецкий","Оскар Уайльд","Эльчин Сафарли",
            "Ошо", "Эдуард Асадов","Марк Твен","Михаил Задорнов","Игорь Губерман",
            "Олег Рой", "Уильям Шекспир","Лев Толстой","Габриэль Гарсиа Маркес",
            "Конфуций","Владимир Высоцкий","Анна Ахматова","Альберт Эйнштейн","Януш Леон Вишневский",
            "Марина Цветаева","Макс Фрай","Фридрих Ницше","Фредерик Бегбедер","Франсуа Де Ларошфуко",
            "Антуан де Сент-Экзюпери","Станислав Ежи Лец","Зигмунд Фрейд","Стивен Кинг","Антон Чехов",
            "Ричард Бах"};
    /**
     * Names shown in the category dialog for the bashim view, paired by index with dataL1;
     * popupItem also matches their shared prefix.
     */
    String[] data1 = {
            "Лучшие цитаты 2004 года",
            "Лучшие цитаты 2005 года",
            "Лучшие цитаты 2006 года",
            "Лучшие цитаты 2007 года",
            "Лучшие цитаты 2008 года",
            "Лучшие цитаты 2009 года",
            "Лучшие цитаты 2010 года",
            "Лучшие цитаты 2011 года",
            "Лучшие цитаты 2012 года",
            "Лучшие цитаты 2013 года",
            "Лучшие цитаты 2014 года",
            "Лучшие цитаты 2015 года"};

}
