/*
 * Creates and migrates the SQLite database that holds saved equalizer effects: the effect table
 * has five band columns and effect_ten has ten. Fresh installs get every preset group from
 * EqualizerPresets, each row flagged preset = 1. onUpgrade brings older schemas forward one
 * version step at a time. Preset rows take their _id from insertion order, and
 * EffectDatabaseManager derives a preset index from that _id, so the order of inserts is part of
 * the data.
 */
package audio.equalizer.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EffectDatabaseHelper extends SQLiteOpenHelper {
    private final Context context;

    public EffectDatabaseHelper(Context context) {
        // Schema version 6; raising it makes SQLiteOpenHelper call onUpgrade with the stored
        // version.
        super(context, "musicplayer.db", null, 6);
        this.context = context;
    }

    /**
     * Each preset row is a string resource id for the name followed by five band values; one
     * ContentValues is cleared and reused for every row.
     */
    private void insertPresets5Bands(SQLiteDatabase db) {
        int[][] presets = EqualizerPresets.getFiveBandPresets();
        ContentValues values = new ContentValues();
        Resources res = context.getResources();
        for (int[] item : presets) {
            values.clear();
            values.put("name", res.getString(item[0]));
            values.put("b1", item[1]);
            values.put("b2", item[2]);
            values.put("b3", item[3]);
            values.put("b4", item[4]);
            values.put("b5", item[5]);
            values.put("preset", 1);
            db.insert("effect", null, values);
        }
    }

    /**
     * Same row layout with ten band values, written to effect_ten.
     */
    private void insertPresets10Bands(SQLiteDatabase db) {
        int[][] presets = EqualizerPresets.getTenBandPresets();
        ContentValues values = new ContentValues();
        Resources res = context.getResources();
        for (int[] item : presets) {
            values.clear();
            values.put("name", res.getString(item[0]));
            values.put("b1", item[1]);
            values.put("b2", item[2]);
            values.put("b3", item[3]);
            values.put("b4", item[4]);
            values.put("b5", item[5]);
            values.put("b6", item[6]);
            values.put("b7", item[7]);
            values.put("b8", item[8]);
            values.put("b9", item[9]);
            values.put("b10", item[10]);
            values.put("preset", 1);
            db.insert("effect_ten", null, values);
        }
    }

    /**
     * Appended to the effect table after the plain five-band presets, so these ids follow theirs.
     */
    private void insertReverbPresets5Bands(SQLiteDatabase db) {
        int[][] presets = EqualizerPresets.getFiveBandReverbPresets();
        ContentValues values = new ContentValues();
        Resources res = context.getResources();
        for (int[] item : presets) {
            values.clear();
            values.put("name", res.getString(item[0]));
            values.put("b1", item[1]);
            values.put("b2", item[2]);
            values.put("b3", item[3]);
            values.put("b4", item[4]);
            values.put("b5", item[5]);
            values.put("preset", 1);
            db.insert("effect", null, values);
        }
    }

    private void insertReverbPresets10Bands(SQLiteDatabase db) {
        int[][] presets = EqualizerPresets.getTenBandReverbPresets();
        ContentValues values = new ContentValues();
        Resources res = context.getResources();
        for (int[] item : presets) {
            values.clear();
            values.put("name", res.getString(item[0]));
            values.put("b1", item[1]);
            values.put("b2", item[2]);
            values.put("b3", item[3]);
            values.put("b4", item[4]);
            values.put("b5", item[5]);
            values.put("b6", item[6]);
            values.put("b7", item[7]);
            values.put("b8", item[8]);
            values.put("b9", item[9]);
            values.put("b10", item[10]);
            values.put("preset", 1);
            db.insert("effect_ten", null, values);
        }
    }

    public String getCreateEffectTableSql() {
        // sort and preset both default to 0, so rows inserted without them count as user effects
        // in the first sort group.
        return "create table if not exists effect (_id integer primary key autoincrement,name varchar(10) not null,b1 integer not null, b2 integer not null, b3 integer not null, b4 integer not null, b5 integer not null, sort integer default 0, preset integer default 0)";
    }

    public String getCreateEffectTenTableSql() {
        // Band columns default to 0 here, unlike the effect table, where every band must be given.
        return "create table if not exists effect_ten (_id integer primary key autoincrement,name varchar(10) not null,b1 integer not null default 0, b2 integer not null default 0, b3 integer not null default 0, b4 integer not null default 0, b5 integer not null default 0, b6 integer not null default 0, b7 integer not null default 0, b8 integer not null default 0, b9 integer not null default 0, b10 integer not null default 0, preset integer default 0, sort integer default 0)";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getCreateEffectTableSql());
        db.execSQL(getCreateEffectTenTableSql());
        // Insert order fixes the autoincrement ids: in effect, the five-band presets come first
        // and the reverb presets follow; effect_ten gets the ten-band presets, then its reverb
        // presets.
        insertPresets5Bands(db);
        insertPresets10Bands(db);
        insertReverbPresets10Bands(db);
        insertReverbPresets5Bands(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step tests oldVersion <= n rather than equality, so an old database runs every
        // later step in turn; for example, version 2 runs the blocks for 2, 3, 4 and 5.
        if (oldVersion <= 1) {
            db.execSQL("ALTER TABLE effect ADD sort INTEGER DEFAULT 0");
        }
        if (oldVersion <= 2) {
            db.execSQL("ALTER TABLE effect ADD preset INTEGER DEFAULT 0");
            // Rows _id 2 to 23 are rewritten with the preset at index _id - 1 (for example, _id 2
            // gets values[1]), so the preset list needs at least 23 entries; _id 1 is only flagged
            // as a preset.
            int[][] values = EqualizerPresets.getFiveBandPresets();
            for (int i = 2; i <= 23; i++) {
                int[] item = values[i - 1];
                db.execSQL("UPDATE effect SET preset = 1, b1 = ?, b2 = ?, b3 = ?, b4 = ?, b5= ? WHERE _id = ?", new String[]{String.valueOf(item[1]), String.valueOf(item[2]), String.valueOf(item[3]), String.valueOf(item[4]), String.valueOf(item[5]), String.valueOf(i)});
            }
            db.execSQL("UPDATE effect SET preset = 1 WHERE _id = 1");
            // The ten-band table first appears in this step, filled with its presets.
            db.execSQL(getCreateEffectTenTableSql());
            insertPresets10Bands(db);
        }
        if (oldVersion <= 3) {
            for (int i = 2; i <= 23; i++) {
                // Flags rows 2 to 23 as presets again for databases already past the version 2
                // step.
                db.execSQL("UPDATE effect SET preset = 1 WHERE _id = ?", new String[]{String.valueOf(i)});
            }
        }
        if (oldVersion <= 4) {
            // Reverb presets are appended, so their ids follow any user rows already in the
            // tables.
            insertReverbPresets5Bands(db);
            insertReverbPresets10Bands(db);
        }
        if (oldVersion <= 5) {
            // Every row gets the same sort value, so ordering falls back to preset desc, _id asc
            // until updateSortOrder renumbers the rows.
            db.execSQL("UPDATE effect SET sort = 1");
            db.execSQL("UPDATE effect_ten SET sort = 1");
        }
    }
}
