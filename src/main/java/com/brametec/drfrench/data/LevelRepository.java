/*
 * Reads every row of the Level table into Unit objects, id and name, in a new list.
 */
package com.brametec.drfrench.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brametec.drfrench.model.Unit;

import java.util.ArrayList;
import java.util.List;

public class LevelRepository {

    private Context context;

    public LevelRepository(Context context) {
        this.context = context;
    }

    /**
     * Levels are sorted by Name as text. SQLite table names ignore case, so "level" is the Level
     * table.
     */
    public List<Unit> getLevels() {
        List<Unit> levels = new ArrayList<>();
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
        Cursor cursor = database.query(
                "level",
                new String[] {"Id_Level", "Name"},
                null,
                null,
                null,
                null,
                "Name ASC"
        );

        // On an empty table moveToFirst fails, isAfterLast is true, and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Unit level = new Unit();
            level.setId(cursor.getInt(0));
            level.setTitle(cursor.getString(1));
            levels.add(level);

            cursor.moveToNext();
        }
        cursor.close();

        return levels;
    }
}
