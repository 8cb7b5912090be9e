/*
 * Lists the active languages from the language table, sorted by name, as Profile objects.
 */
package com.brametec.drfrench.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brametec.drfrench.model.Profile;

import java.util.ArrayList;
import java.util.List;

    public class LanguageRepository {
        private Context context;

        public LanguageRepository(final Context context) {
            this.context = context;
        }

        /**
         * Only rows with Active = 1 are returned. Each row's Id_Language becomes the profile id as
         * text, and the cursor is closed before returning. An empty result gives an empty list.
         */
        public List<Profile> getLanguages() {
            final List<Profile> languages = new ArrayList<>();
            final SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
            final Cursor cursor = db.query("language", new String[]{"Id_Language", "Name", "Default_Language"}, "Active = 1", null, null, null, "Name");
            cursor.moveToFirst();
            while (! cursor.isAfterLast()) {
                final Profile language = new Profile();
                // The column indexes follow the order of the projection above.
                language.setId(cursor.getString(0));
                language.setName(cursor.getString(1));
                // The Default_Language column is passed through as its raw integer value.
                language.setDefaultLanguage(cursor.getInt(2));
                languages.add(language);
                cursor.moveToNext();
            }
            cursor.close();
            return languages;
        }
    }
