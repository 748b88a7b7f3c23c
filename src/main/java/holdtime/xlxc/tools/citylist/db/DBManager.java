/*
 * copyDBFile must run before the queries. It copies the bundled database into the app's database
 * path once, and query returns an empty list while that file is missing. Writing goes to a .tmp
 * file that is renamed only after the copy completes, so an interrupted copy never leaves a
 * partial file that exists() would accept. Each query opens the file read-only, reads name and
 * pinyin into City objects, and closes it again.
 */
package holdtime.xlxc.tools.citylist.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import holdtime.xlxc.tools.citylist.model.City;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the city list from the bundled assets/city.db (table city: name, pinyin).
 */
public class DBManager {
    private static final String DB_NAME = "city.db";

    private Context context;
    private File dbFile;

    public DBManager(Context context) {
        this.context = context;
        dbFile = context.getDatabasePath(DB_NAME);
    }

    public void copyDBFile() {
        // An existing file is kept, so a newer asset is not copied over it.
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        File tmp = new File(dbFile.getPath() + ".tmp");
        try {
            InputStream in = context.getAssets().open(DB_NAME);
            OutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            tmp.renameTo(dbFile);
        } catch (IOException e) {
            Log.e("DBManager", "copyDBFile", e);
            // Removing the partial temp file lets the next call start the copy fresh.
            tmp.delete();
        }
    }

    public List<City> getAllCities() {
        return query("select name, pinyin from city order by pinyin", null);
    }

    public List<City> searchCity(String keyword) {
        // The keyword is bound as a parameter, not spliced into the SQL; the % on both sides
        // matches anywhere in name or pinyin.
        String like = "%" + keyword + "%";
        return query("select name, pinyin from city where name like ? or pinyin like ? order by pinyin",
                new String[]{like, like});
    }

    private List<City> query(String sql, String[] args) {
        List<City> result = new ArrayList<City>();
        if (!dbFile.exists()) {
            return result;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            result.add(new City(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return result;
    }
}
