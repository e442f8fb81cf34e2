/*
 * Reads and updates a prebuilt SQLite database of fact categories and fact texts. Every query or
 * update method first calls openDatabase, which opens the file read-write only when mDatabase
 * holds no open connection, so all methods share one connection until closeDatabase. Queries copy
 * each row's columns by name into model objects. Favourite state is an integer column that is set
 * to 1 or 0 by fact id.
 */
package com.zentetec.solution.facts.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentetec.solution.facts.model.Category;
import com.zentetec.solution.facts.model.Facts;

import java.io.File;
import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    public static final String DBLOCATION = "data/data/com.zentetec.solution.facts/databases/";
    public static final String DATABASE_NAME = "fatcscategory.jet";
    public static final int DATA_BASE_VERSION = 1;

    public static final String contentTbl = "Content";
    public static final String categoryTbl = "Category";
    public static final String categoryId = "Id";
    public static final String categoryName = "Name";
    public static final String categoryNumOfRecords = "numOfRecords";
    /**
     * Both tables use the same column name "Id", so categoryId and contentId hold equal strings.
     */
    public static final String contentId = "Id";
    public static final String contentName = "Name";
    public static final String contentCatId = "CategoryId";
    public static final String is_favourite = "isFavorite";

    private Context mContext;
    private SQLiteDatabase mDatabase;


    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATA_BASE_VERSION);
        this.mContext = context;
    }


    /**
     * No tables are built here; openDatabase opens the file directly instead of going through
     * getWritableDatabase, so the methods shown never trigger this callback or onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * After this, isOpen is false, so the next query or update reopens the file.
     */
    public void closeDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    // Opens the existing database file directly, reusing an already open connection.
    public void openDatabase() {
        // This resolves DATABASE_NAME inside the app's databases directory; the DBLOCATION
        // constant plays no part in it.
        File databaseFile = mContext.getDatabasePath(DATABASE_NAME);
        String dbPath = databaseFile.getPath();

        if (mDatabase == null || !mDatabase.isOpen()) {
            // OPEN_READWRITE without the create flag requires the file to already exist at that
            // path; otherwise this call throws.
            mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    public ArrayList<Category> getCategory() {
        ArrayList<Category> arrayList = new ArrayList<>();
        openDatabase();
        String query = "SELECT * FROM " + categoryTbl;
        Cursor cursor = mDatabase.rawQuery(query, null);
        // moveToFirst returns false on an empty result, so the loop is skipped and an empty list
        // comes back; the do-while reads the first row before advancing.
        if (cursor.moveToFirst()) {
            do {
                Category category = new Category();
                category.setCategoryId(cursor.getInt(cursor.getColumnIndex(categoryId)));
                category.setCategoryNumOfRecords(cursor.getInt(cursor.getColumnIndex(categoryNumOfRecords)));
                category.setCategoryName((cursor.getString(cursor.getColumnIndex(categoryName))));
                arrayList.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    public ArrayList<Facts> getFacts(int categoryId) {
        ArrayList<Facts> factsArrayList = new ArrayList<>();
        openDatabase();
        // The id is appended as text, so id 3 gives "SELECT * FROM Content where CategoryId = 3".
        final String query = "SELECT * FROM " + contentTbl + " where " + contentCatId + " = " + categoryId;
        Cursor cursor = mDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Facts facts = new Facts();
                facts.setFactsId(cursor.getInt(cursor.getColumnIndex(contentId)));
                facts.setCategoryId(cursor.getInt(cursor.getColumnIndex(contentCatId)));
                // The flag is read as an int, 1 or 0 as written by setFavourite and
                // setUnfavourite.
                facts.setIsFavourite(cursor.getInt(cursor.getColumnIndex(is_favourite)));
                facts.setFactsContent(cursor.getString(cursor.getColumnIndex(contentName)));
                factsArrayList.add(facts);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return factsArrayList;
    }

    public ArrayList<Facts> getFavourite() {
        ArrayList<Facts> factsArrayList = new ArrayList<>();
        openDatabase();
        // Builds "... where isFavorite = 1", so only rows marked by setFavourite are returned,
        // across all categories.
        final String query = "SELECT * FROM " + contentTbl + " where " + is_favourite + " = " + 1;
        Cursor cursor = mDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Facts facts = new Facts();
                facts.setFactsId(cursor.getInt(cursor.getColumnIndex(contentId)));
                facts.setCategoryId(cursor.getInt(cursor.getColumnIndex(contentCatId)));
                facts.setIsFavourite(cursor.getInt(cursor.getColumnIndex(is_favourite)));
                facts.setFactsContent(cursor.getString(cursor.getColumnIndex(contentName)));
                factsArrayList.add(facts);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return factsArrayList;
    }

    public boolean setFavourite(int factsId) {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(is_favourite, 1);
        // update returns the number of rows changed, so the result is true only when some row has
        // this Id; for example, id 42 is bound as the string "42".
        return mDatabase.update(contentTbl, contentValues, contentId + "=?", new String[]{String.valueOf(factsId)}) > 0;
    }

    public boolean setUnfavourite(int factsId) {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        // Same as setFavourite but writes 0, which removes the row from getFavourite results.
        contentValues.put(is_favourite, 0);
        return mDatabase.update(contentTbl, contentValues, contentId + "=?", new String[]{String.valueOf(factsId)}) > 0;
    }
}
