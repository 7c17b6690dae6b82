package app.edge.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenlelor.library.entity.EdgeEntity;
import com.lb.library.ApplicationHelper;
import com.lb.library.IoUtils;
import com.lb.library.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton that shares one database connection among callers through a reference count.
 */
public class EdgeDbManager {
	private static volatile EdgeDbManager instance;
	private EdgeDbHelper helper;
	private SQLiteDatabase database;
	// Number of callers currently using the shared database connection.
	private AtomicInteger refCount = new AtomicInteger();

	private EdgeDbManager() {

	}

	public static EdgeDbManager getInstance() {
		if (instance == null) {
			synchronized (EdgeDbManager.class) {
				if (instance == null) {
					EdgeDbManager manager = new EdgeDbManager();
					// The helper is set before the instance is published, so no thread sees an
					// instance whose helper is still null.
					manager.helper = new EdgeDbHelper(ApplicationHelper.getInstance().getApplication());
					instance = manager;
				}
			}
		}
		return instance;
	}

	private ContentValues toContentValues(EdgeEntity entity) {
		ContentValues values = new ContentValues();
		values.put("name", String.valueOf(entity.getName()));
		// The color is stored in the entity's color field; readEntity maps it back the same way.
		values.put("color", entity.getColor());
		return values;
	}

	private EdgeEntity readEntity(Cursor cursor) {
		EdgeEntity entity = new EdgeEntity();
		entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		entity.setName(cursor.getString(cursor.getColumnIndex("name")));
		entity.setColor(cursor.getInt(cursor.getColumnIndex("color")));
		// The row's sort value is kept in the entity's order field.
		entity.setOrder(cursor.getInt(cursor.getColumnIndex("sort")));
		return entity;
	}

	// Closes the database once the last user has released it.
	public synchronized void release() {
		// Only the call that drops the count to zero closes the connection; an extra release()
		// call would push the count below zero.
		if (refCount.decrementAndGet() == 0) {
			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				if (Logger.debug) {
					Log.e("DBManager", e.getMessage());
				}
			}
		}
	}

	public void delete(EdgeEntity entity) {
		try {
			SQLiteDatabase db = openDatabase();
			db.delete("colortab", "_id = ?",
					new String[] { String.valueOf(entity.getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			release();
		}
	}

	public long insert(EdgeEntity entity) {
		Cursor cursor = null;
		try {
			SQLiteDatabase database = openDatabase();
			// On an empty table max(sort) returns one NULL row and getInt reads it as 0, so sort
			// becomes 1.
			cursor = database.rawQuery("select max(sort) from colortab", null);
			int sort = 1;
			if (cursor.moveToNext()) {
				sort = cursor.getInt(0) + 1;
			}
			cursor.close();
			ContentValues values = toContentValues(entity);
			values.put("sort", sort);
			// Returns the new row id; any exception is caught and -1 is returned instead.
			return database.insert("colortab", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(cursor);
			release();
		}
		return -1;
	}

	public boolean exists(String name) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = openDatabase();
			cursor = db.query("colortab", null, "name=?", new String[] { name }, null,
					null, null);
			// Names are compared exactly, so the name check is case-sensitive.
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(cursor);
			release();
		}
		return false;
	}

	// Opens the database for the first user; every call must be paired with release().
	public synchronized SQLiteDatabase openDatabase() {
		// Only the first user opens the connection; later users get the same object until the
		// count returns to zero.
		if (refCount.incrementAndGet() == 1) {
            try {
                database = helper.getWritableDatabase();
            } catch (Exception e) {
                // If a writable handle cannot be opened, a readable one is used; writes through it
                // will fail and be caught by the callers.
                database = helper.getReadableDatabase();
            }
		}
		return database;
	}

	public List<EdgeEntity> queryAll() {
		List<EdgeEntity> list = new ArrayList<EdgeEntity>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = openDatabase();
			// Rows are ordered by sort, which insert and updateOrder maintain.
			cursor = db.rawQuery("select * from colortab order by sort asc", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(readEntity(cursor));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(cursor);
			release();
		}
		return list;
	}

	public void update(EdgeEntity entity) {
		try {
			SQLiteDatabase database = openDatabase();
			ContentValues values = toContentValues(entity);
			// The sort value comes from the entity's order field, so callers must set it before
			// calling update.
			values.put("sort", entity.getOrder());
			database.update("colortab", values, "_id = ?",
					new String[] { String.valueOf(entity.getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			release();
		}
	}

	public void updateOrder(List<EdgeEntity> entities) {
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			// All sort updates commit together; if any fails, none are applied.
			db.beginTransaction();
			for (EdgeEntity entity : entities) {
				// The values go straight into the SQL text, so they must stay numeric.
				db.execSQL("update colortab set sort = " + entity.getOrder()
						+ " where _id = " + entity.getId());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.endTransaction(db);
			release();
		}
	}
}
