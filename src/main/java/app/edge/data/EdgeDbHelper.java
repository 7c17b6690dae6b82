/*
 * Opens the app's SQLite database of edge-lighting colors. On first use it creates the colortab
 * table and fills it with preset colors from a string-array resource. A version-1 database is
 * upgraded in place by adding the sort column.
 */
package app.edge.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Log;

import app.equalizer.EdgeHelper;

import com.lb.library.Logger;

import music.audio.bass.booster.equalizer.R;

public class EdgeDbHelper extends SQLiteOpenHelper {
	private Context context;

	public EdgeDbHelper(Context context) {
		// Version 2; raising it makes SQLiteOpenHelper call onUpgrade for databases that already
		// exist.
		super(context, "edgelighting.db", null, 2);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (Logger.debug) {
			Log.e("dev", "创建数据库表");
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS colortab("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT NOT NULL," + "color INTEGER,"
				+ "sort INTEGER DEFAULT 1" + ")");
		// Seeding runs only on creation, so upgraded databases keep their own rows.
		insertDefaultColors(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion <= 1) {
			// Rows already in the table take the column default of 1.
			db.execSQL("ALTER TABLE colortab ADD sort INTEGER DEFAULT 1");
		}
	}

	// Seeds the table with the preset colors, named "<prefix> 1", "<prefix> 2", ...
	private void insertDefaultColors(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		String namePrefix = EdgeHelper.getEdgeColorName();
		String[] colors = context.getResources().getStringArray(R.array.edge_lighting_color);
		for (int i = 0; i < colors.length; i++) {
			values.clear();
			values.put("name", namePrefix + " " + (i + 1));
			values.put("color", Color.parseColor(colors[i]));
			db.insert("colortab", null, values);
		}
	}
}
