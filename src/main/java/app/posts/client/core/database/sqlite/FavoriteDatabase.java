/*
 * Keeps favourite posts in one SQLite table keyed by post id. SQLiteOpenHelper creates the table
 * on first open and calls onUpgrade when DATABASE_VERSION rises. addFavorite inserts or replaces a
 * row by id, and deleteFavorite removes it. getFavorites reads every row back as a FavoriteItem,
 * in no set order because the query has no ORDER BY.
 */
package app.posts.client.core.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.posts.client.core.models.favorites.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

/** The favourite posts, kept on the device. */
public class FavoriteDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorites.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "favorites";

    public FavoriteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because post_id is the INTEGER PRIMARY KEY, each post appears at most once. addFavorite
        // depends on this to replace a row instead of adding a duplicate.
        db.execSQL("CREATE TABLE " + TABLE + " (post_id INTEGER PRIMARY KEY, image_url TEXT, title TEXT,"
                + " link TEXT, category TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every stored favourite and recreates an empty table, so no rows survive a version
        // change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public List<FavoriteItem> getFavorites() {
        List<FavoriteItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Columns are read by index. This matches the CREATE TABLE order only because the
                // query passes null for the column list and so returns all columns in their
                // declared order.
                items.add(new FavoriteItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        }
        return items;
    }

    public void addFavorite(int postId, String imageUrl, String title, String link, String category, String date) {
        ContentValues values = new ContentValues();
        values.put("post_id", postId);
        values.put("image_url", imageUrl);
        values.put("title", title);
        values.put("link", link);
        values.put("category", category);
        values.put("date", date);
        // With CONFLICT_REPLACE, adding a post that is already stored overwrites its row. Repeated
        // adds leave one row holding the latest values.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFavorite(int postId) {
        // Deleting an id that isn't stored changes no rows and raises no error.
        getWritableDatabase().delete(TABLE, "post_id = ?", new String[]{String.valueOf(postId)});
    }
}
