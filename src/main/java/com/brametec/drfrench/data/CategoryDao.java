/*
 * Loads the lesson categories for the language stored under the "language" preference, defaulting
 * to "en". It queries the shared database from DatabaseHelper.getInstance, joining Category with
 * that language's CategoryLabel rows, and maps each row to a Lesson in Order_Category order.
 */
package com.brametec.drfrench.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.brametec.drfrench.model.Lesson;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao
{

    /**
     * Used both for reading the default SharedPreferences and for getting the shared
     * DatabaseHelper.
     */
    private Context context;

    public CategoryDao(Context context)
    {
        super();

        this.context = context;
    }

    /**
     * A category shows up only if it has a CategoryLabel row in the selected language, because the
     * join drops the others. An unknown language code gives an empty list.
     */
    public List<Lesson> loadCategories()
    {
        List<Lesson> categories = new ArrayList<>();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String selectedLanguage = prefs.getString("language", "en");


        DatabaseHelper db_helper = DatabaseHelper.getInstance(context);

        // The cursor indices 0 to 5 read below follow the column order of this SELECT, so
        // reordering its columns means changing those reads too.
        Cursor cursor = db_helper.getDatabase().rawQuery(
            "SELECT Category.Id_Category, Category.Name Category_Name, CategoryLabel.Title Category_Title, CategoryLabel.Button_Title Category_Button_Title, Category.Order_Category Order_Category, Category.Display_Color Display_Color " +
            "FROM Category, CategoryLabel " +
            "WHERE Category.Id_Category = CategoryLabel.Id_Category AND CategoryLabel.Id_Language = ? ORDER BY Order_Category ASC",
            new String[]{
                selectedLanguage
            });

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            Lesson category = new Lesson();
            category.setId(cursor.getInt(0));
            category.setName(cursor.getString(1));
            category.setLabelTitle(cursor.getString(2));

            // Fall back to the title when no button title is set
            if (!cursor.isNull(3) && !cursor.getString(3).equals(""))
                category.setTitle(cursor.getString(3));
            else
                category.setTitle(cursor.getString(2));

            category.setOrder(cursor.getInt(4));
            category.setColor(cursor.getString(5));

            categories.add(category);

            cursor.moveToNext();
        }
        // Only the cursor is closed; the database connection stays open because DatabaseHelper
        // shares it.
        cursor.close();


        return categories;
    }
}
