package com.taltalix.quotepad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the database that ships as an asset. The asset is copied into the app's databases folder
 * when no file of that name is there yet, before anything opens it, so an existing database (and
 * its favourites) is never overwritten.
 */
public class ExternalDbOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "qoutes.sqlite3";
    private final File file;

    public ExternalDbOpenHelper(Context context) {
        this(context, DB_NAME);
    }

    public ExternalDbOpenHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
        file = context.getDatabasePath(dbName);
        if (!file.exists()) copyDataBase(context, dbName);
    }

    private void copyDataBase(Context context, String dbName) {
        file.getParentFile().mkdirs();
        try {
            InputStream in = context.getAssets().open(dbName);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            file.delete();
            throw new RuntimeException("Cannot copy the database " + dbName, e);
        }
    }

    public SQLiteDatabase openDataBase() {
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
