package com.velrodex.sky.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseHelper extends SQLiteOpenHelper {
   private static String DB_PATH = "/data/data/com.velrodex.sky/databases/";
   private static final int DATABASE_VERSION = 2;
   private static final String DATABASE_NAME = "SDA.mp3";

   private final Context context;
   private SQLiteDatabase database;
   
   public DatabaseHelper(Context context)
   {
      // The same name is used for the asset copied in and for the file opened by openDatabase.
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
      this.context = context;
      DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
      if (!databaseExists())
      {
         // Opening through the helper first creates the databases folder and an empty file, which
         // the copy then overwrites.
         this.getReadableDatabase();
         // Closed before the copy, so the helper's next open reads the copied schema.
         this.close();
         try
         {
            copyDatabaseFromAssets();
         }
         catch (IOException e)
         {
            // A failed copy removes the helper's empty database, so the next start copies again.
            e.printStackTrace();
            context.deleteDatabase(DATABASE_NAME);
         }
      }
   }
   
   private static boolean databaseExists()
   {
      String path = DB_PATH + DATABASE_NAME;
      SQLiteDatabase checkDB = null;
      try
      {
         // A failed open means the file is missing or unreadable. The handle is closed right away
         // and serves only as the check.
         checkDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
      }
      catch(SQLiteException e)
      {}
      if(checkDB != null)
      {
         checkDB.close();
      }
      return checkDB != null ? true : false;
   }
   
   private void copyDatabaseFromAssets() throws IOException
   {
      // db file that packed with assets instead
      InputStream databaseInputStream = context.getAssets().open(DATABASE_NAME);
      // path to newly created empty db file
      File folder = new File(DB_PATH);
      String outputFileName = DB_PATH + DATABASE_NAME;
      folder.mkdir();
      File db = new File(outputFileName);
      // make output file ready to be filled with db from assets
      db.createNewFile();
      // open streams to write db from assets
      OutputStream databaseOutputStream = new FileOutputStream(db);
      byte[] buffer = new byte[1024];
      int length;
      BufferedInputStream bufferedInput = new BufferedInputStream(databaseInputStream);
      try
      {
         // start overriding empty file
         while ((length = bufferedInput.read(buffer)) > 0)
         {
            databaseOutputStream.write(buffer, 0, length);
         }
         databaseOutputStream.flush();
      }
      finally
      {
         // clear streams, also when the copy fails
         databaseOutputStream.close();
         databaseInputStream.close();
      }
   }
   
   public final void openDatabase()
   {
      // Reopens only when there is no handle or it was closed, for example by close().
      if(database == null || !database.isOpen())
      {
         database = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
      }
   }
   
   @Override
   public final synchronized void close() 
   {
      // Closes the handle opened by openDatabase as well as the helper's own.
      if(database != null)
      {
         database.close();
      }
      super.close();
   }
   
   @Override
   public final void onCreate(SQLiteDatabase db)
   {
      // the schema comes with the database copied from assets
   }
   
   @Override
   public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
   {
      // Runs for any target version above 1 and creates the notes table on every upgrade call.
      if(newVersion > 1)
      {
         String sql = "CREATE TABLE notes (_id INTEGER PRIMARY KEY,title TEXT,note TEXT,created INTEGER,modified INTEGER);";
         db.execSQL(sql);
      }
   }
}
