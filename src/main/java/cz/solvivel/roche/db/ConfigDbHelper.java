/*
 * Opens the SQLite database named "roche" at schema version 1 and builds its one Config table,
 * indexed on value_id and value_name, whose rows hold a name, string and integer values, a
 * creation time and a validity flag.
 */
package cz.solvivel.roche.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConfigDbHelper  extends SQLiteOpenHelper {

    public ConfigDbHelper(Context context) {
        super(context, "roche", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try
        {
            // Any exception here is caught and dropped, so if one statement fails the later ones
            // are skipped and nothing is reported.
            db.execSQL("CREATE TABLE Config ( "
                    + "_id INTEGER PRIMARY KEY, value_id INTEGER, value_name TEXT, "
                    + "value_str TEXT, value_int INTEGER, "
                    + "createDate INTEGER, valid INTEGER );");

            db.execSQL("CREATE INDEX Config_id_idx0 ON Config(value_id)");
            db.execSQL("CREATE INDEX Config_id_idx1 ON Config(value_name)");
        } catch (Exception ex)
        {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try
        {
            // Upgrading discards every stored row: both indexes and the table are dropped, then
            // onCreate rebuilds the empty schema.
            db.execSQL("DROP INDEX IF EXISTS Config_id_idx0");
            db.execSQL("DROP INDEX IF EXISTS Config_id_idx1");
            db.execSQL("DROP TABLE IF EXISTS Config");

            onCreate(db);

        } catch (Exception ex)
        {
        }
    }
}
