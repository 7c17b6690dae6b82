/*
 * Reads and writes equalizer effects in the two tables of EffectDatabaseHelper, choosing
 * effect_ten for type 1 and effect otherwise. A shared writable database is reference counted:
 * each public operation calls acquireDatabase, does its work, and calls releaseDatabase in
 * finally. The connection therefore opens on the first acquire and closes when the last holder
 * releases. Failures are logged and swallowed, so reads return an empty list and writes leave the
 * tables unchanged.
 */
package audio.equalizer.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.equalizer.entity.Effect;
import com.lb.library.ApplicationHelper;
import com.lb.library.IoUtils;
import com.lb.library.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EffectDatabaseManager {
    private final EffectDatabaseHelper dbHelper;

    private SQLiteDatabase database;

    /**
     * Number of callers currently holding the database; it changes only inside the synchronized
     * acquire and release.
     */
    private final AtomicInteger openCount = new AtomicInteger();

    private static EffectDatabaseManager instance;

    public EffectDatabaseManager() {
        dbHelper = new EffectDatabaseHelper(ApplicationHelper.getInstance().getApplication());
    }

    /**
     * getColumnIndex returns -1 for an absent column; clamping it to 0 reads the first column
     * instead of throwing.
     */
    private int getColumnIndexOrZero(Cursor cursor, String columnName) {
        return Math.max(cursor.getColumnIndex(columnName), 0);
    }

    /**
     * Lazily creates one shared manager, checking again under the class lock so racing callers
     * build only one.
     */
    public static EffectDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (EffectDatabaseManager.class) {
                if (instance == null) instance = new EffectDatabaseManager();
            }
        }
        return instance;
    }

    private String getTableName(int type) {
        return 1 == type ? "effect_ten" : "effect";
    }

    /**
     * Only type 1 reads b6 to b10; for five-band rows those band values are never set on the new
     * Effect.
     */
    private Effect readEffect(Cursor cursor, int type) {
        Effect effect = new Effect();
        effect.setId(cursor.getInt(getColumnIndexOrZero(cursor, "_id")));
        effect.setName(cursor.getString(getColumnIndexOrZero(cursor, "name")));
        effect.setType(type);
        effect.setPreset(cursor.getInt(getColumnIndexOrZero(cursor, "preset")) > 0);
        effect.setBandValue(0, cursor.getInt(getColumnIndexOrZero(cursor, "b1")));
        effect.setBandValue(1, cursor.getInt(getColumnIndexOrZero(cursor, "b2")));
        effect.setBandValue(2, cursor.getInt(getColumnIndexOrZero(cursor, "b3")));
        effect.setBandValue(3, cursor.getInt(getColumnIndexOrZero(cursor, "b4")));
        effect.setBandValue(4, cursor.getInt(getColumnIndexOrZero(cursor, "b5")));
        if (1 == type) {
            effect.setBandValue(5, cursor.getInt(getColumnIndexOrZero(cursor, "b6")));
            effect.setBandValue(6, cursor.getInt(getColumnIndexOrZero(cursor, "b7")));
            effect.setBandValue(7, cursor.getInt(getColumnIndexOrZero(cursor, "b8")));
            effect.setBandValue(8, cursor.getInt(getColumnIndexOrZero(cursor, "b9")));
            effect.setBandValue(9, cursor.getInt(getColumnIndexOrZero(cursor, "b10")));
        }
        return effect;
    }

    public synchronized void releaseDatabase() {
        // Closes only when the count drops from 1 to 0, so holders still using the database keep
        // it open.
        if (openCount.decrementAndGet() == 0) {
            IoUtils.closeQuietly(database);
        }
    }

    public void deleteEffect(Effect effect) {
        try {
            int type = effect.getType();
            SQLiteDatabase database = acquireDatabase();
            // Deletes by _id in the table for the effect's type; a missing id deletes nothing.
            database.delete(getTableName(type), "_id = ?", new String[]{String.valueOf(effect.getId())});
        } catch (Exception e) {
            Logger.e("EffectDBManager", e);
        } finally {
            releaseDatabase();
        }
    }

    public void insertEffect(Effect effect) {
        Cursor cursor = null;
        try {
            int type = effect.getType();
            SQLiteDatabase database = acquireDatabase();
            cursor = database.rawQuery("select max(sort) from " + getTableName(type), null);
            int sort = 0;
            if (cursor != null && cursor.moveToFirst()) {
                // New effects sort after all others: a max sort of 7 gives 8.
                sort = cursor.getInt(0) + 1;
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("name", effect.getName());
            values.put("sort", sort);
            values.put("b1", effect.getBandValue(0));
            values.put("b2", effect.getBandValue(1));
            values.put("b3", effect.getBandValue(2));
            values.put("b4", effect.getBandValue(3));
            values.put("b5", effect.getBandValue(4));
            // Five-band effects write only b1 to b5, matching the columns of the effect table.
            if (type == 1) {
                values.put("b6", effect.getBandValue(5));
                values.put("b7", effect.getBandValue(6));
                values.put("b8", effect.getBandValue(7));
                values.put("b9", effect.getBandValue(8));
                values.put("b10", effect.getBandValue(9));
            }
            // preset is not set, so new rows take the default 0 and count as user effects.
            database.insert(getTableName(type), null, values);
            // Reads back the largest _id carrying this name, which is the row just inserted even
            // when names repeat.
            cursor = database.rawQuery("select max(_id) from " + getTableName(type) + " where name = ?", new String[]{String.valueOf(effect.getName())});
            if (cursor != null && cursor.moveToNext()) {
                effect.setId(cursor.getInt(0));
            }
        } catch (Exception e) {
            Logger.e("EffectDBManager", e);
        } finally {
            IoUtils.closeQuietly(cursor);
            releaseDatabase();
        }
    }

    public synchronized SQLiteDatabase acquireDatabase() {
        // Opens the database only for the first holder; later callers share the same instance.
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public ArrayList<Effect> getEffects(int type) {
        ArrayList<Effect> effects = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = acquireDatabase();
            // Orders by the sort column, then presets before user effects within equal sort
            // values, then by id.
            cursor = database.rawQuery("select * from " + getTableName(type) + " order by sort asc, preset desc, _id asc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Effect effect = readEffect(cursor, type);
                    // Presets get index _id - 1 (for example, _id 1 becomes index 0), which relies
                    // on presets holding the first ids in the helper's insert order.
                    if (effect.isPreset()) effect.setPresetIndex(effect.getId() - 1);
                    effects.add(effect);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.e("EffectDBManager", e);
        } finally {
            IoUtils.closeQuietly(cursor);
            releaseDatabase();
        }
        return effects;
    }

    public void updateEffect(Effect effect) {
        try {
            int type = effect.getType();
            SQLiteDatabase database = acquireDatabase();
            ContentValues values = new ContentValues();
            // A null name keeps the stored one; band values are always written, while preset and
            // sort are left as they are.
            if (effect.getName() != null) {
                values.put("name", effect.getName());
            }
            values.put("b1", effect.getBandValue(0));
            values.put("b2", effect.getBandValue(1));
            values.put("b3", effect.getBandValue(2));
            values.put("b4", effect.getBandValue(3));
            values.put("b5", effect.getBandValue(4));
            if (type == 1) {
                values.put("b6", effect.getBandValue(5));
                values.put("b7", effect.getBandValue(6));
                values.put("b8", effect.getBandValue(7));
                values.put("b9", effect.getBandValue(8));
                values.put("b10", effect.getBandValue(9));
            }
            database.update(getTableName(type), values, "_id = ?", new String[]{String.valueOf(effect.getId())});
        } catch (Exception e) {
            Logger.e("EffectDBManager", e);
        } finally {
            releaseDatabase();
        }
    }

    public void updateSortOrder(List<Effect> list) {
        SQLiteDatabase database = null;
        try {
            database = acquireDatabase();
            database.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                Effect effect = list.get(i);
                // Sort values are list positions counted from 1, and each effect's type picks its
                // table, so one list may mix both tables.
                database.execSQL("update " + getTableName(effect.getType()) + " set sort = " + (i + 1) + " where _id = " + effect.getId());
            }
            // Without this call, endTransaction rolls back every sort update when any statement
            // threw.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e("EffectDBManager", e);
        } finally {
            IoUtils.endTransaction(database);
            releaseDatabase();
        }
    }
}
