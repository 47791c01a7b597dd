/*
 * Caches drive items in the SQLite table FILES, keyed by item id in "path" and linked to their
 * folder by "parent", with each item's full JSON stored beside a few plain fields. toValues
 * flattens an item into a row for the insert methods, and parseItem turns a row's JSON back into
 * the matching item subclass for the lookup methods. Each public method opens the helper, runs one
 * query, insert or delete, and closes it in finally, so the methods can be called in any order.
 * Most failures are printed and turned into null, an empty list or false rather than thrown.
 */
package android.support.v4.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrodex.sky.api.DatabaseHelper;
import com.velrodex.sky.model.AlbumItem;
import com.velrodex.sky.model.AudioItem;
import com.velrodex.sky.model.DriveItem;
import com.velrodex.sky.model.FolderItem;
import com.velrodex.sky.model.GenericItem;
import com.velrodex.sky.model.PhotoItem;
import com.velrodex.sky.model.VideoItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class FileDao {

	/**
	 * This is the only state. If it is null, openDatabase throws inside each try, so every method
	 * returns its failure value. The null checks in finally keep close from throwing a second
	 * time.
	 */
	private DatabaseHelper databaseHelper;

	public FileDao(DatabaseHelper helper) {
		this.databaseHelper = helper;
	}

	/**
	 * Maps an item to a FILES row. The "path" column holds the item id, and "meta" records when
	 * the row was built, in milliseconds since the epoch.
	 */
	private static ContentValues toValues(DriveItem file) {
		ContentValues values = new ContentValues();
		values.put("path", file.getId());
		values.put("name", file.getName());
		values.put("type", file.getType());
		values.put("date", file.getUpdatedTime());
		values.put("parent", file.getParentId());
		// If the json field is null, this line throws.
		values.put("json", file.json.toString());
		values.put("meta", new Date().getTime());
		return values;
	}

	/**
	 * Builds the item subclass that matches the "type" field of the stored JSON; other types go through
	 * DriveItem.fromJson. Returns null if the JSON cannot be parsed.
	 */
	private static DriveItem parseItem(String json, String thumbImagePath) {
		try {
			JSONObject object = new JSONObject(json);

			DriveItem file = null;
			// optString returns "" when "type" is missing, so such JSON falls through to
			// DriveItem.fromJson instead of throwing.
			String type = object.optString("type");
			if (type.equals("folder")) {
				file = new FolderItem(object);
			} else if (type.equals("file")) {
				file = new GenericItem(object);
			} else if (type.equals("album")) {
				file = new AlbumItem(object);
			} else if (type.equals("photo")) {
				file = new PhotoItem(object);
			} else if (type.equals("video")) {
				file = new VideoItem(object);
			} else if (type.equals("audio")) {
				file = new AudioItem(object);
			} else {
				// The null check below also covers a null from fromJson.
				file = DriveItem.fromJson(object) ;
			}

			if (null != file) {
				// The thumbnail path comes from the caller's cursor column, not from the JSON.
				file.setThumbnail(thumbImagePath);
				return file;
			}
		} catch (Exception e) {
		}
		// Any exception from JSON parsing or from a subclass constructor is swallowed and ends
		// here as null, so callers skip that row.
		return null;
	}

	/**
	 * Rows come back ordered by type and then newest date. Each parsable row overwrites the
	 * previous one, so the last one in that order is returned. Returns null when nothing matches,
	 * nothing parses, or the query throws.
	 */
	public final DriveItem findItem(String name, String parentPath) {
		Cursor cursor = null;
		String selection = "name=? and parent=?";

		DriveItem file = null;
		try {
			databaseHelper.openDatabase();

			// distinct is true, so identical rows come back once. "type,date desc" sorts type
			// ascending and date descending. With two rows of one type dated 10 and 20, the 20 row
			// comes first and the 10 row last, so the 10 row is the one returned.
			cursor = databaseHelper.getReadableDatabase().query(true, "FILES", DriveItem.getFieldNames(), selection, new String[] { name, parentPath }, null, null, "type,date desc", null);
			// The count check guards moveToFirst, so the do-while never reads from an empty
			// cursor.
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					// Columns 4 and 5 are read by position, so they depend on the order of
					// DriveItem.getFieldNames().
					String jsonDataOfFile = cursor.getString(4);
					if (null != jsonDataOfFile) {
						DriveItem fileObj = parseItem(jsonDataOfFile, cursor.getString(5));
						if (fileObj != null)
							file = fileObj;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// If the loop fails partway, file keeps the last row that parsed before the failure.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			// Every public method opens and closes the helper itself, so no database stays open
			// between calls.
			if (databaseHelper != null)
				databaseHelper.close();
		}
		return file;
	}

	/**
	 * Same lookup as the name-and-parent one, with the parent fixed to the literal 'me/skydrive'.
	 */
	public final DriveItem findRootItem(String name) {
		Cursor cursor = null;
		// The parent is written into the SQL as a literal, so name is the only bound argument.
		String selection = "name=? and parent='me/skydrive'";

		DriveItem file = null;
		try {
			databaseHelper.openDatabase();

			cursor = databaseHelper.getReadableDatabase().query(true, "FILES", DriveItem.getFieldNames(), selection, new String[] { name }, null, null, "type,date desc", null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String jsonDataOfFile = cursor.getString(4);
					if (null != jsonDataOfFile) {
						DriveItem fileObj = parseItem(jsonDataOfFile, cursor.getString(5));
						if (fileObj != null)
							file = fileObj;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (databaseHelper != null)
				databaseHelper.close();
		}
		return file;
	}

	/**
	 * Matches the "path" column, which toValues fills with the item id, so this finds an item by
	 * id. If several rows share the id, the last row that parses wins.
	 */
	public final DriveItem findById(String path) {
		Cursor cursor = null;
		String selection = "path=?";

		DriveItem file = null;
		try {
			databaseHelper.openDatabase();

			cursor = databaseHelper.getReadableDatabase().query(true, "FILES", DriveItem.getFieldNames(), selection, new String[] { path }, null, null, "type,date desc", null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String jsonDataOfFile = cursor.getString(4);
					if (null != jsonDataOfFile) {
						DriveItem fileObj = parseItem(jsonDataOfFile, cursor.getString(5));
						if (fileObj != null)
							file = fileObj;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (databaseHelper != null)
				databaseHelper.close();
		}
		return file;
	}

	/**
	 * Unlike the other lookups, rows are ordered by date alone, across all types.
	 */
	public final DriveItem findNewestChild(String parentPath) {
		Cursor cursor = null;
		String selection = "parent=?";

		DriveItem file = null;
		try {
			databaseHelper.openDatabase();

			// The limit of "1" returns at most the newest child by date, or null when the parent
			// has none.
			cursor = databaseHelper.getReadableDatabase().query(true, "FILES", DriveItem.getFieldNames(), selection, new String[] { parentPath }, null, null, "date desc", "1");
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String jsonData = cursor.getString(4);
					if (null != jsonData) {
						DriveItem fileObj = parseItem(jsonData, cursor.getString(5));
						if (fileObj != null)
							file = fileObj;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (databaseHelper != null)
				databaseHelper.close();
		}
		return file;
	}

	/**
	 * Never returns null; an empty list means no rows, no parsable rows, or a failed query. The
	 * order is type descending, then date descending.
	 */
	public final List getChildren(String parentPath) {
		Cursor cursor = null;
		List files = new ArrayList();
		String selection = "parent=?";

		try {
			databaseHelper.openDatabase();
			// Both keys sort descending here, unlike findItem's ascending type. A row whose JSON
			// fails to parse is left out rather than ending the scan.
			cursor = databaseHelper.getReadableDatabase().query(true, "FILES", DriveItem.getFieldNames(), selection, new String[] { parentPath }, null, null, "type desc,date desc", null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String jsonDataOfFile = cursor.getString(4);
					if (null != jsonDataOfFile) {
						DriveItem fileObj = parseItem(jsonDataOfFile, cursor.getString(5));
						if (fileObj != null)
							files.add(fileObj);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (databaseHelper != null)
				databaseHelper.close();
		}

		return files;
	}

	/**
	 * The insert result is only logged. True means no exception was thrown, even when insert
	 * returns -1.
	 */
	public final boolean addItem(DriveItem file) {
		// toValues runs before the try, so an exception from it reaches the caller instead of
		// becoming false.
		ContentValues values = toValues(file);

		try {
			databaseHelper.openDatabase();
			SQLiteDatabase db = databaseHelper.getWritableDatabase();

			long rlt = db.insert("FILES", null, values);
			Log.d("SDA", "DAO add file:" + file.getName() + ", rlt:" + rlt);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (databaseHelper != null)
				databaseHelper.close();
		}
		return false;
	}

	/**
	 * Each insert commits on its own, with no transaction. If an exception stops the loop, earlier
	 * rows stay stored and false is returned. An empty list returns true.
	 */
	public final boolean addItems(List files) {
		try {
			databaseHelper.openDatabase();

			// A null list throws here, inside the try, so the result is false.
			Iterator iterator = files.iterator();
			while (iterator.hasNext()) {
				DriveItem file = (DriveItem) iterator.next();
				// Here an exception from toValues is caught and becomes false.
				ContentValues values = toValues(file);

				// The writable database is fetched again for every item, after a single
				// openDatabase call.
				SQLiteDatabase db = databaseHelper.getWritableDatabase();

				// Nothing checks for an existing path first. Adding an item twice can leave two
				// rows with its id, and findById then returns whichever parses last.
				db.insert("FILES", null, values);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (databaseHelper != null)
				databaseHelper.close();
		}
		return false;
	}

	public final boolean deleteItem(String path) {
		try {
			databaseHelper.openDatabase();
			SQLiteDatabase db = databaseHelper.getWritableDatabase();

			// Returns true even when no row has this path.
			db.delete("FILES", "path=?", new String[] { path });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (databaseHelper != null)
				databaseHelper.close();
		}
		return false;
	}

	public final boolean deleteChildren(String parentPath) {
		try {
			databaseHelper.openDatabase();
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			// Removes only the direct children of parentPath, not deeper descendants.
			db.delete("FILES", "parent=?", new String[] { parentPath });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (databaseHelper != null) {
				databaseHelper.close();
			}
		}
		return false;
	}
}
