/*
 * Stores and queries rows of the operation table, each row a pending action on a path with a
 * target, status, message and meta text. Every public method follows one cycle: open the helper's
 * read-only handle, take a readable or writable database from the helper, run one query or change,
 * then close the helper in finally. Rows are identified by a path together with an integer action
 * code. Errors are logged rather than thrown and become an empty list, null or false.
 */
package com.velrodex.sky.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrodex.sky.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public final class OperationDao
{
    /**
     * Created once per DAO; its constructor copies the bundled database on first use, and every
     * call reopens and closes it.
     */
    private DatabaseHelper dbHelper;
    
    public OperationDao(Context context)
    {
        dbHelper = new DatabaseHelper(context);
    }
    
    /**
     * Columns are read by position, so TaskInfo.getFieldNames(), used as the projection, must list
     * path, target, action, status, message, meta in that order.
     */
    private static TaskInfo cursorToOperation(final Cursor cursor)
    {
        final TaskInfo operation = new TaskInfo();
        operation.setPath(cursor.getString(0));
        operation.setTarget(cursor.getString(1));
        operation.setAction(cursor.getString(2));
        operation.setStatus(cursor.getString(3));
        operation.setMessage(cursor.getString(4));
        operation.setMeta(cursor.getString(5));
        return operation;
    }

    public final List<TaskInfo> findOperations(final int action, final int status) 
    {
        Cursor cursor = null;
        List<TaskInfo> operations = new ArrayList<TaskInfo>();
        try 
        {
            dbHelper.openDatabase();
            // Both codes are ints, so they go in unquoted; action 2 and status 0 give the clause
            // action=2 and status=0.
            String selection = "action=" + action + " and status=" + status;
            SQLiteDatabase sqldb = dbHelper.getReadableDatabase();
            // Returns distinct rows ordered by path; no match or an error leaves the list empty.
            cursor = sqldb.query(true, "operation", TaskInfo.getFieldNames(), selection, null, null, null, "path", null);
            if (cursor != null && cursor.moveToFirst()) 
            {
                do 
                {
                    operations.add(cursorToOperation(cursor));
                } while (cursor.moveToNext());
            }
        } 
        catch (Exception e) 
        {
            Log.e("SDM", "Get operation error.", e);
        } 
        finally 
        {
            if (cursor != null) 
            {
                cursor.close();
            }
            if (dbHelper != null) 
            {
                dbHelper.close();
            }
        }
        return operations;
    }

    public final boolean deleteByAction(final int action) 
    {
        try 
        {
            dbHelper.openDatabase();
            String whereClause = "action=" + action;
            SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
            sqldb.delete("operation", whereClause, null);
            // Returns true even when no row matched, since the deleted count is ignored.
            return true;
        } 
        catch (Exception e) 
        {
            Log.e("SDM", "Remove operation error.", e);
            return false;
        }
        finally 
        {
            if (dbHelper != null) 
            {
                dbHelper.close();
            }
        }
    }

    public final TaskInfo findOperation(final String path, final int action) 
    {
        Cursor cursor = null;
        try 
        {
            dbHelper.openDatabase();
            // The path is bound as an argument instead of being concatenated, so quotes inside it
            // stay part of the value.
            String selection = "path=? and action=" + action;
            SQLiteDatabase sqldb = dbHelper.getReadableDatabase();
            cursor = sqldb.query(true, "operation", TaskInfo.getFieldNames(), selection, new String[] { path }, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) 
            {
                // Only the first matching row is returned; callers cannot tell this null from the
                // null returned on error.
                return cursorToOperation(cursor);
            } 
            else 
            {
                return null;
            }
        } 
        catch (Exception e) 
        {
            Log.e("SDM", "Get operation error.", e);
            return null;
        } 
        finally 
        {
            if (cursor != null) 
            {
                cursor.close();
            }
            if (dbHelper != null) 
            {
                dbHelper.close();
            }
        }
    }

    public final boolean updateOperation(final TaskInfo operation) 
    {
        try 
        {
            dbHelper.openDatabase();
            // The row is found by its path and action, which stay unchanged; only target, status,
            // message and meta are written.
            String whereClause = "path=? and action=" + operation.getAction();
            ContentValues cv = new ContentValues();
            cv.put("target", operation.getTarget());
            cv.put("status", operation.getStatus());
            cv.put("message", operation.getMessage());
            cv.put("meta", operation.getMeta());
            SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
            sqldb.update("operation", cv, whereClause, new String[] { operation.getPath() });
            // Returns true even when no row matched, because the update count is ignored.
            return true;
        } 
        catch (Exception e) 
        {
            Log.e("SDM", "update() error.", e);
            return false;
        } 
        finally 
        {
            if (dbHelper != null) 
            {
                dbHelper.close();
            }
        }
    }

    public final boolean insertOperation(String path, String target, int action, String meta) 
    {
        try 
        {
            dbHelper.openDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("path", path);
            initialValues.put("target", target);
            initialValues.put("action", action);
            // New operations start at status 0, and message is left out of the insert.
            initialValues.put("status", 0);
            initialValues.put("meta", meta);
            SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
            long rowId = sqldb.insert("operation", null, initialValues);
            // insert returns -1 on failure, so a new row id such as 5 yields true.
            return rowId > -1;
        } 
        catch (Exception e) 
        {
            Log.e("SDM", "Create operation error.", e);
            // no row was stored
            return false;
        } 
        finally 
        {
            if (dbHelper != null) 
            {
                dbHelper.close();
            }
        }
    }

    public final boolean deleteOperation(String path, int action) 
    {
        try 
        {
            dbHelper.openDatabase();
            String selection = "path=? and action=" + action;
            SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
            // Removes every row for this path and action and reports true whether or not any
            // existed.
            sqldb.delete("operation", selection, new String[] { path });
            return true;
        } 
        catch (Exception e) 
        {
            Log.e("SDM", "Remove operation error.", e);
            return false;
        } 
        finally 
        {
            if (dbHelper != null) 
            {
                dbHelper.close();
            }
        }
    }

  
}
