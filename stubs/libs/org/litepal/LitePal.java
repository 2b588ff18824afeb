// Stand-in for LitePal 1.x (org.litepal, not served): holds the app's database, the SQLite file
// "litepal.db" in the app's databases folder. The app calls initialize(Context) once at start
// (from its Application) before any DataSupport use.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {
    /**
     * A fixed name; LitePal reads the database name from assets/litepal.xml instead.
     */
    private static final String DB_NAME = "litepal.db";

    private static Context context;
    private static SQLiteDatabase database;

    public static synchronized void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
        database = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
