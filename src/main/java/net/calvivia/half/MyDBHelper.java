/*
 * Opens the SQLite database that stores the url list. It creates the Urllist table with
 * description, url and protected columns, and seeds it with one search entry on first creation. It
 * also adds the protected column when an older database is opened.
 */
package net.calvivia.half;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "WebShortData.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions.
     */
    public static final int DATABASE_VERSION = 2;

    public MyDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table if not exists Urllist(_id integer primary key autoincrement, DESCRIPTION TEXT, URL TEXT, FILLER TEXT, PROTECTED INTEGER);"
        );
        db.execSQL(
                "INSERT INTO Urllist (DESCRIPTION,URL,PROTECTED) VALUES ('Google search','https://www.google.com',0);"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // A version 1 database lacks the PROTECTED column that onCreate now includes, so only
            // that case alters the table. Other old versions run nothing.
            switch (oldVersion) {
                case 1:
                    db.execSQL(
                            "ALTER TABLE Urllist ADD COLUMN PROTECTED INTEGER"
                            );
            }
        }
    }
}
