/*
 * Wraps one SQLiteOpenHelper in a process-wide instance. Each call to initializeInstance builds a
 * new wrapper and replaces any earlier one, and getInstance returns null until the first call. The
 * two static methods share the class lock, while getDatabase locks the instance, so callers of
 * getDatabase on the same wrapper take turns.
 */
package cz.tordaren.uitoolkit.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Holds the application's one SQLiteOpenHelper and hands out its database. The application sets
 * the helper once at start; activities fetch the database again on each resume.
 */
public class DatabaseManager {

    private static final String TAG = DatabaseManager.class.getName();

    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public SQLiteOpenHelper getHelper() {
        return helper;
    }

    /**
     * Opens the helper's writable database, or returns the one already open. The caller name is
     * only logged.
     */
    public synchronized SQLiteDatabase getDatabase(String caller) {
        Log.d(TAG, "database for " + caller);
        // getWritableDatabase may create or upgrade the database on first use, and it throws
        // SQLiteException if the database cannot be opened for writing.
        return helper.getWritableDatabase();
    }
}
