/*
 * Builds and migrates the SQLite database "drfrench.db" from bundled raw resources. onCreate runs
 * a schema script, loads each content table from a CSV resource passed through
 * CipherHelper.decryptStream, and then runs a second script. onUpgrade runs numbered patch scripts
 * in ascending order and reloads the tables each patch touches. Both paths first detect the SQLite
 * library version so that importTableAs can choose an INSERT form the library accepts, and both
 * record 20 under "latestDBVersion" in the default SharedPreferences. Callers reach the database
 * through getInstance and getDatabase, which share one helper and one cached connection.
 */
package com.brametec.drfrench.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.brametec.drfrench.R;
import com.brametec.drfrench.billing.CipherHelper;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

import java.io.IOException;
import java.util.Scanner;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Kept from construction because SQLiteOpenHelper passes onCreate and onUpgrade only the
     * database. Those hooks use it to open raw resources and the default SharedPreferences.
     */
    private Context context = null;
    /**
     * The connection that getDatabase hands out. It stays null until the first getDatabase call
     * and is replaced whenever it has been closed.
     */
    private SQLiteDatabase database = null;

    /**
     * The single helper created by getInstance. CategoryDao and every other getInstance caller
     * reach the same database and cached connection through it.
     */
    private static DatabaseHelper instance = null;

    /**
     * SQLiteOpenHelper uses the version 20 passed here to pick the hook that runs on open. A
     * missing file gets onCreate; a stored version below 20 gets onUpgrade with that stored
     * version as oldVersion. It is the same number both hooks write under latestDBVersion.
     */
    public DatabaseHelper(Context context) {
        super(context, "drfrench.db", null, 20);

        this.context = context;
    }

    /**
     * Creates the helper on the first call and returns it. The context from that first call is
     * kept for all later resource and preference access, and contexts passed on later calls are
     * ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context);

        return instance;
    }

    /**
     * Compares dotted numeric version strings and returns -1, 0 or 1 as version1 is lower, equal
     * or higher. onCreate and onUpgrade use it against 3.7.11. If two parts differ and one is not
     * a decimal integer, Integer.valueOf throws NumberFormatException.
     */
    public static Integer compareVersions(String version1, String version2) {
        // The dot is escaped because split takes a regular expression. An unescaped dot matches
        // every character and would leave an empty array.
        String[] version1Items = version1.split("\\.");
        String[] version2Items = version2.split("\\.");

        int pos = 0;
        // Skips the leading parts that are textually equal, so pos ends at the first differing
        // part or at the end of the shorter array.
        while (
            pos < version1Items.length &&
            pos < version2Items.length &&
            version1Items[pos].equals(version2Items[pos])
        )
            pos++;

        // Both strings still have a part at pos, so they differ there and the parts are compared
        // as numbers. For 3.7.9 against 3.7.11, pos stops at 2 and 9 < 11 gives -1, where a string
        // comparison of "9" and "11" would give the opposite.
        if (pos < version1Items.length && pos < version2Items.length) {
            return Integer.signum(
                Integer.valueOf(version1Items[pos])
                    .compareTo(Integer.valueOf(version2Items[pos]))
            );
        } else {
            // One array is a prefix of the other, so the longer one counts as higher: 3.7 against
            // 3.7.11 gives signum(2 - 3) = -1. Identical strings give 0.
            return Integer.signum(version1Items.length - version2Items.length);
        }
    }

    /**
     * Runs each statement of a raw SQL resource against database in file order, with one execSQL
     * call per statement. A statement is the text between two semicolons, so script text may hold
     * semicolons only as statement terminators.
     */
    private static void runSqlScript(Context context, int scriptId, SQLiteDatabase database)
        throws java.io.IOException
    {
        java.io.InputStream inputStream = context.getResources().openRawResource(scriptId);

        Scanner scanner = new Scanner(inputStream);
        scanner.useDelimiter(";");

        while (scanner.hasNext())
        {
            StringBuilder query = new StringBuilder(scanner.next());

            // Pieces that are empty or only whitespace, such as the text after the last semicolon,
            // are skipped instead of being passed to execSQL.
            if ("".equals(query.toString().replaceAll("\r", " ").replaceAll("\n", " ").trim()))
                continue;

            database.execSQL(query.toString());
        }
        scanner.close();
        inputStream.close();
    }

    /**
     * Imports a CSV resource into the table of the same name; importTableAs describes the format
     * and batching. The table name also serves as the name passed, lowercased, to
     * CipherHelper.decryptStream.
     */
    private static void importTable(
        Context context,
        int scriptId,
        SQLiteDatabase database,
        String tableName,
        int nbLinesPerInsert,
        boolean isLegacySqliteVersion
    )
        throws java.io.IOException
    {
        importTableAs(
            context,
            scriptId,
            database,
            tableName,
            tableName,
            nbLinesPerInsert,
            isLegacySqliteVersion
        );
    }

    /**
     * Loads a CSV raw resource into tableName using INSERT statements of up to nbLinesPerInsert
     * rows each. The first record supplies the column names and each later record one row, with
     * every value inserted as a quoted SQL string literal. isLegacySqliteVersion chooses between a
     * multi-row VALUES list and a chain of SELECTs joined by UNION. Only INSERTs are issued, so
     * rows already in the table are left as they are.
     */
    private static void importTableAs(
        Context context,
        int scriptId,
        SQLiteDatabase database,
        String fileName,
        String tableName,
        int nbLinesPerInsert,
        boolean isLegacySqliteVersion
    )
        throws java.io.IOException
    {
        java.io.InputStream inputStream = context.getResources().openRawResource(scriptId);

        // The raw bytes go through CipherHelper.decryptStream with the lowercased fileName before
        // parsing. Any exception there is rethrown unchecked, so it also escapes the IOException
        // handlers in onCreate and onUpgrade.
        CipherHelper cipher = new CipherHelper();
        java.io.InputStream decryptedStream;
        try {
            decryptedStream = cipher.decryptStream(inputStream, fileName.toLowerCase());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The decrypted bytes are decoded as UTF-8, so accented text reaches the database
        // unchanged only if the resources were written in that encoding.
        java.io.Reader reader = new java.io.InputStreamReader(decryptedStream, "UTF-8");

        StringBuilder query = new StringBuilder();
        int linesInQuery = 0;
        // Stays null until the header record is read. Its null state is also the loop's signal
        // that the header has not been seen yet.
        String[] columnNames = null;

        // CSVFormat.DEFAULT reads comma-separated records with double-quoted fields, so values may
        // contain commas, quotes and line breaks.
        Iterable<CSVRecord> entries = CSVFormat.DEFAULT.parse(reader);
        for (CSVRecord line : entries) {
            //
            // Read column names from the first line
            //
            if (columnNames == null) {
                columnNames = new String[line.size()];
                for (int ii = 0; ii < line.size(); ii++)
                    columnNames[ii] = line.get(ii);
                continue;
            }

            // The pending statement already holds nbLinesPerInsert rows, so it is executed before
            // this row starts a new one. A failing statement is rethrown with its full SQL text,
            // which shows which batch broke.
            if (linesInQuery >= nbLinesPerInsert) {
                try {
                    database.execSQL(query.toString());
                } catch (SQLException e) {
                    throw new RuntimeException(
                        "Error while executing " + query.toString(), e);
                }

                linesInQuery=0;
            }

            if (linesInQuery == 0) {
                // INSERT INTO myTable ([COLUMN], [COLUMN]) VALUES ([VALUE], [VALUE]),
                // or on legacy SQLite: INSERT INTO myTable SELECT [VALUE] AS [COLUMN], [VALUE] AS [COLUMN]
                if (!isLegacySqliteVersion) {
                    // The column list comes from the header and the first row's values follow it.
                    // Later rows in the same batch only append their value tuples.
                    query = new StringBuilder("INSERT INTO ");
                    query.append(tableName);
                    query.append(" ( ");

                    int pos = 0;
                    for (String columnName : columnNames)
                    {
                        if (pos > 0)
                            query.append(" , ");

                        query.append(columnName);

                        pos++;
                    }

                    query.append(" ) VALUES ( ");
                    for (int ii = 0; ii < line.size(); ii++) {
                        if (ii > 0)
                            query.append(" , ");

                        // Each value becomes a single-quoted literal with inner quotes doubled, so
                        // O'Neil is written as 'O''Neil'. Numbers are inserted as text too, and
                        // the target column's affinity decides how SQLite stores them.
                        query
                            .append(" '")
                            .append(line.get(ii).replaceAll("'", "''"))
                            .append("' ");
                    }

                    query.append(")");
                } else {
                    // In the legacy form the first row is a SELECT that names each value after its
                    // column, e.g. INSERT INTO T SELECT 'a' AS c1 , 'b' AS c2. This row walks
                    // columnNames and reads the value at the same index.
                    query = new StringBuilder("INSERT INTO ");
                    query.append(tableName);
                    query.append(" SELECT ");

                    int pos1 = 0;
                    int pos2 = 0;
                    for (String columnName : columnNames) {
                        if (pos1 > 0)
                            query.append(" , ");

                        query
                            .append(" '")
                            .append(line.get(pos2).replaceAll("'", "''"))
                            .append("' AS ")
                            .append(columnName)
                            .append(" ");

                        pos1++;
                        pos2++;
                    }
                }
            } else {
                if (!isLegacySqliteVersion) {
                    // Adds another parenthesised tuple, giving INSERT INTO T ( c1 , c2 ) VALUES (
                    // 'a' , 'b' ) , ( 'c' , 'd' ).
                    query.append(" , ( ");

                    for (int ii = 0; ii < line.size(); ii++) {
                        if (ii > 0)
                            query.append(" , ");

                        query
                            .append(" '")
                            .append(line.get(ii).replaceAll("'", "''"))
                            .append("' ");
                    }

                    query.append(")");
                } else {
                    // Each further row is appended as UNION SELECT without aliases, because SQLite
                    // takes the result column names of a compound SELECT from its first part.
                    query.append(" UNION SELECT ");

                    for (int ii = 0; ii < line.size(); ii++) {
                        if (ii > 0)
                            query.append(" , ");

                        query
                            .append(" '")
                            .append(line.get(ii).replaceAll("'", "''"))
                            .append("' ");
                    }
                }
            }

            // Counts the rows in the pending statement; the header never gets here because of the
            // continue above.
            linesInQuery++;
        }

        // Executes the last, partly filled batch. With a batch size of 5 and 12 data rows,
        // statements run before rows 6 and 11 with 5 rows each, and here with the final 2. A file
        // holding only a header, or nothing at all, runs no statement.
        if (linesInQuery > 0) {
            try {
                database.execSQL(query.toString());
            } catch (SQLException e) {
                throw new RuntimeException("Error while executing " + query.toString(), e);
            }
        }

        // Closing the reader also closes the decrypted stream beneath it. The raw resource stream
        // is closed separately.
        reader.close();
        inputStream.close();
    }

    /**
     * Returns the shared writable connection, opening it on first use and reopening it after it
     * has been closed. Opening can run onCreate or onUpgrade through SQLiteOpenHelper, so the call
     * that opens a missing or older database carries the whole import.
     */
    public SQLiteDatabase getDatabase() {

        // The lock on this helper stops two threads from both seeing a null or closed connection
        // and opening it twice.
        synchronized (this) {
            if (database == null || !database.isOpen()) database = this.getWritableDatabase();

            return database;
        }
    }

    /**
     * Builds the database from scratch in this order: schema script, every content table, the
     * create_tables_perso script, then the version preference. SQLiteOpenHelper runs this inside a
     * transaction, so an exception leaves no half-built tables and the next open runs onCreate
     * again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Asks the running SQLite library for its version string. The loop appends every
            // returned row, and the query returns a single row.
            Cursor cursor = db.rawQuery("select sqlite_version() AS sqlite_version", null);
            String sqliteVersion = "";
            while (cursor.moveToNext()) {
                sqliteVersion += cursor.getString(0);
            }
            cursor.close();

            // Multi-row VALUES inserts need SQLite 3.7.11 or later
            boolean isLegacySqliteVersion = (compareVersions(sqliteVersion, "3.7.11") < 0);

            // Creates the content tables before any import, since importTable only inserts into
            // tables that already exist.
            runSqlScript(this.context, R.raw.create_tables_content, db);

            //
            // Insert application data
            //
            importTable(
                this.context,
                R.raw.language,
                db,
                "Language",
                500,
                isLegacySqliteVersion);

            // Each base table is loaded ahead of the label and tag tables named after it, as Level
            // comes before LevelLabel. The fifth argument is the number of rows per INSERT; across
            // these tables it ranges from 5 to 500 and only trades statement count against
            // statement length.
            importTable(
                this.context,
                R.raw.level,
                db,
                "Level",
                500,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.levellabel,
                db,
                "LevelLabel",
                10,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.category,
                db,
                "Category",
                5,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.categorylabel,
                db,
                "CategoryLabel",
                5,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.topic,
                db,
                "Topic",
                10,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.topiclabel,
                db,
                "TopicLabel",
                10,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.topictag,
                db,
                "TopicTag",
                50,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.topiclocalizedtag,
                db,
                "TopicLocalizedTag",
                50,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.lesson,
                db,
                "Lesson",
                500,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.lessonlabel,
                db,
                "LessonLabel",
                100,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.lessontag,
                db,
                "LessonTag",
                500,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.lessonlocalizedtag,
                db,
                "LessonLocalizedTag",
                500,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.questiontype,
                db,
                "QuestionType",
                5,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.questiontypelabel,
                db,
                "QuestionTypeLabel",
                10,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.exercise,
                db,
                "Exercise",
                100,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.exerciselabel,
                db,
                "ExerciseLabel",
                100,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.question,
                db,
                "Question",
                200,
                isLegacySqliteVersion);

            importTable(
                this.context,
                R.raw.questionparam,
                db,
                "QuestionParam",
                500,
                isLegacySqliteVersion);

            // The second script runs only after every content import has succeeded.
            runSqlScript(this.context, R.raw.create_tables_perso, db);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor ed = prefs.edit();
            // Records 20, the helper's schema version, in the default preferences with a
            // synchronous commit; onUpgrade writes the same value.
            ed.putInt("latestDBVersion", 20);
            ed.commit();
        } catch (IOException e) {
            // An IOException from the scripts or imports is rethrown unchecked, so the open that
            // triggered onCreate fails instead of going on.
            throw new RuntimeException(e);
        }
    }

    /**
     * Brings an older database up to newVersion by running, oldest first, each patch step whose
     * range lies between the two versions, then records 20 in the preferences as onCreate does.
     * Each step runs a patch_X_Y script and then reimports the content tables it touches. Imports
     * only insert, so they add to whatever the patch script leaves in each table. For oldVersion
     * 16 and newVersion 20, steps 16_17, 17_18, 18_19 and 19_20 run in that order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            // Repeats the library version check from onCreate, because an upgrade never passes
            // through onCreate.
            Cursor cursor = database.rawQuery("select sqlite_version() AS sqlite_version", null);
            String sqliteVersion = "";
            while (cursor.moveToNext()) {
                sqliteVersion += cursor.getString(0);
            }
            cursor.close();

            // Multi-row VALUES inserts need SQLite 3.7.11 or later
            boolean isLegacySqliteVersion = (compareVersions(sqliteVersion, "3.7.11") < 0);

            //
            // Apply each schema patch in turn, then reload the tables it affects
            //

            if (oldVersion <= 1 && newVersion >= 2) {
                // Each test oldVersion <= k && newVersion >= k+1 selects the step from k to k+1.
                // The tests are cumulative, so a database at version 1 passes each present step in
                // turn up to newVersion.
                runSqlScript(this.context, R.raw.patch_1_2, database);

                importTable(
                    this.context,
                    R.raw.topictag,
                    database,
                    "TopicTag",
                    50,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.topiclocalizedtag,
                    database,
                    "TopicLocalizedTag",
                    50,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.lessontag,
                    database,
                    "LessonTag",
                    500,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.lessonlocalizedtag,
                    database,
                    "LessonLocalizedTag",
                    500,
                    isLegacySqliteVersion
                );
            }

            if (oldVersion <= 2 && newVersion >= 3) {
                runSqlScript(this.context, R.raw.patch_2_3, database);

                importTable(
                    this.context,
                    R.raw.topictag,
                    database,
                    "TopicTag",
                    50,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.topiclocalizedtag,
                    database,
                    "TopicLocalizedTag",
                    50,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.lessontag,
                    database,
                    "LessonTag",
                    500,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.lessonlocalizedtag,
                    database,
                    "LessonLocalizedTag",
                    500,
                    isLegacySqliteVersion
                );
            }

            // The 3 to 4 step reloads thirteen tables, covering labels, tags, exercises, questions
            // and their parameters, which is the widest reload of all the steps.
            if (oldVersion <= 3 && newVersion >= 4) {
                runSqlScript(this.context, R.raw.patch_3_4, database);

                importTable(
                    this.context,
                    R.raw.levellabel,
                    database,
                    "LevelLabel",
                    10,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.categorylabel,
                    database,
                    "CategoryLabel",
                    5,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.topiclabel,
                    database,
                    "TopicLabel",
                    10,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.topictag,
                    database,
                    "TopicTag",
                    50,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.topiclocalizedtag,
                    database,
                    "TopicLocalizedTag",
                    50,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.lessonlabel,
                    database,
                    "LessonLabel",
                    100,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.lessontag,
                    database,
                    "LessonTag",
                    500,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.lessonlocalizedtag,
                    database,
                    "LessonLocalizedTag",
                    500,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.questiontypelabel,
                    database,
                    "QuestionTypeLabel",
                    10,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.exercise,
                    database,
                    "Exercise",
                    100,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.exerciselabel,
                    database,
                    "ExerciseLabel",
                    100,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.question,
                    database,
                    "Question",
                    200,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.questionparam,
                    database,
                    "QuestionParam",
                    500,
                    isLegacySqliteVersion
                );
            }

            if (oldVersion <= 4 && newVersion >= 5) {
                runSqlScript(this.context, R.raw.patch_4_5, database);

                importTable(
                    this.context,
                    R.raw.levellabel,
                    database,
                    "LevelLabel",
                    10,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.categorylabel,
                    database,
                    "CategoryLabel",
                    5,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.topiclabel,
                    database,
                    "TopicLabel",
                    10,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.topiclocalizedtag,
                    database,
                    "TopicLocalizedTag",
                    50,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.lessonlabel,
                    database,
                    "LessonLabel",
                    100,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.lessonlocalizedtag,
                    database,
                    "LessonLocalizedTag",
                    500,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.questiontypelabel,
                    database,
                    "QuestionTypeLabel",
                    10,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.exerciselabel,
                    database,
                    "ExerciseLabel",
                    100,
                    isLegacySqliteVersion
                );
            }

            if (oldVersion <= 5 && newVersion >= 6) {
                runSqlScript(this.context, R.raw.patch_5_6, database);

                importTable(
                    this.context,
                    R.raw.lessonlabel,
                    database,
                    "LessonLabel",
                    100,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.exerciselabel,
                    database,
                    "ExerciseLabel",
                    100,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.question,
                    database,
                    "Question",
                    200,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.questionparam,
                    database,
                    "QuestionParam",
                    500,
                    isLegacySqliteVersion
                );
            }

            // The steps from 6 to 7, 11 to 12, 12 to 13, 14 to 15, 15 to 16, 16 to 17 and 18 to 19
            // run only their patch script and reload no content.
            if (oldVersion <= 6 && newVersion >= 7) {
                runSqlScript(this.context, R.raw.patch_6_7, database);
            }

            if (oldVersion <= 7 && newVersion >= 8) {
                runSqlScript(this.context, R.raw.patch_7_8, database);

                importTable(
                    this.context,
                    R.raw.lessonlabel,
                    database,
                    "LessonLabel",
                    100,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.exerciselabel,
                    database,
                    "ExerciseLabel",
                    100,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.question,
                    database,
                    "Question",
                    200,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.questionparam,
                    database,
                    "QuestionParam",
                    500,
                    isLegacySqliteVersion
                );
            }

            if (oldVersion <= 9 && newVersion >= 10) {
                runSqlScript(this.context, R.raw.patch_9_10, database);

                importTable(
                    this.context,
                    R.raw.question,
                    database,
                    "Question",
                    200,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.questionparam,
                    database,
                    "QuestionParam",
                    500,
                    isLegacySqliteVersion
                );
            }

            // CategoryLabel, which CategoryDao reads titles and button titles from, is the only
            // table this step reloads.
            if (oldVersion <= 10 && newVersion >= 11) {
                runSqlScript(this.context, R.raw.patch_10_11, database);

                importTable(
                    this.context,
                    R.raw.categorylabel,
                    database,
                    "CategoryLabel",
                    5,
                    isLegacySqliteVersion
                );
            }

            if (oldVersion <= 11 && newVersion >= 12) {
                runSqlScript(this.context, R.raw.patch_11_12, database);
            }

            if (oldVersion <= 12 && newVersion >= 13) {
                runSqlScript(this.context, R.raw.patch_12_13, database);
            }

            if (oldVersion <= 13 && newVersion >= 14) {
                runSqlScript(this.context, R.raw.patch_13_14, database);

                importTable(
                    this.context,
                    R.raw.levellabel,
                    database,
                    "LevelLabel",
                    10,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.categorylabel,
                    database,
                    "CategoryLabel",
                    5,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.topiclabel,
                    database,
                    "TopicLabel",
                    10,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.topiclocalizedtag,
                    database,
                    "TopicLocalizedTag",
                    50,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.lessonlabel,
                    database,
                    "LessonLabel",
                    100,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.lessonlocalizedtag,
                    database,
                    "LessonLocalizedTag",
                    500,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.questiontypelabel,
                    database,
                    "QuestionTypeLabel",
                    10,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.exerciselabel,
                    database,
                    "ExerciseLabel",
                    100,
                    isLegacySqliteVersion
                );
            }

            if (oldVersion <= 14 && newVersion >= 15) {
                runSqlScript(this.context, R.raw.patch_14_15, database);
            }

            if (oldVersion <= 15 && newVersion >= 16) {
                runSqlScript(this.context, R.raw.patch_15_16, database);
            }

            if (oldVersion <= 16 && newVersion >= 17) {
                runSqlScript(this.context, R.raw.patch_16_17, database);
            }

            if (oldVersion <= 17 && newVersion >= 18) {
                runSqlScript(this.context, R.raw.patch_17_18, database);

                // The 17 to 18 step loads separate *_sp_patch resources into the existing label
                // and tag tables through importTableAs. The resource name goes to the decryption
                // step and the table name to the INSERT, and the rows are added alongside those
                // already present.
                importTableAs(
                    this.context,
                    R.raw.levellabel_sp_patch,
                    database,
                    "levellabel_sp_patch",
                    "LevelLabel",
                    10,
                    isLegacySqliteVersion
                );

                importTableAs(
                    this.context,
                    R.raw.categorylabel_sp_patch,
                    database,
                    "categorylabel_sp_patch",
                    "CategoryLabel",
                    5,
                    isLegacySqliteVersion
                );

                importTableAs(
                    this.context,
                    R.raw.topiclabel_sp_patch,
                    database,
                    "topiclabel_sp_patch",
                    "TopicLabel",
                    10,
                    isLegacySqliteVersion
                );

                importTableAs(
                    this.context,
                    R.raw.topiclocalizedtag_sp_patch,
                    database,
                    "topiclocalizedtag_sp_patch",
                    "TopicLocalizedTag",
                    50,
                    isLegacySqliteVersion
                );

                importTableAs(
                    this.context,
                    R.raw.lessonlabel_sp_patch,
                    database,
                    "lessonlabel_sp_patch",
                    "LessonLabel",
                    100,
                    isLegacySqliteVersion
                );

                importTableAs(
                    this.context,
                    R.raw.lessonlocalizedtag_sp_patch,
                    database,
                    "lessonlocalizedtag_sp_patch",
                    "LessonLocalizedTag",
                    500,
                    isLegacySqliteVersion
                );

                importTableAs(
                    this.context,
                    R.raw.questiontypelabel_sp_patch,
                    database,
                    "questiontypelabel_sp_patch",
                    "QuestionTypeLabel",
                    10,
                    isLegacySqliteVersion
                );

                importTableAs(
                    this.context,
                    R.raw.exerciselabel_sp_patch,
                    database,
                    "exerciselabel_sp_patch",
                    "ExerciseLabel",
                    100,
                    isLegacySqliteVersion
                );
            }

            if (oldVersion <= 18 && newVersion >= 19) {
                runSqlScript(this.context, R.raw.patch_18_19, database);
            }

            // This is the newest step. Going above 20 takes a new block here plus matching changes
            // to the constructor version and to both latestDBVersion writes.
            if (oldVersion <= 19 && newVersion >= 20) {
                runSqlScript(this.context, R.raw.patch_19_20, database);

                importTable(
                    this.context,
                    R.raw.exerciselabel,
                    database,
                    "ExerciseLabel",
                    100,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.question,
                    database,
                    "Question",
                    200,
                    isLegacySqliteVersion
                );

                importTable(
                    this.context,
                    R.raw.questionparam,
                    database,
                    "QuestionParam",
                    500,
                    isLegacySqliteVersion
                );
            }

            // Written only after every applicable step has succeeded; an exception thrown earlier
            // skips it.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("latestDBVersion", 20);
            ed.commit();
        } catch (IOException e) {
            // Rethrows unchecked, the same as in onCreate.
            throw new RuntimeException(e);
        }
    }
}
