/*
 * Opens the app's SQLite database and creates the inputdate table when the database is first made.
 * tableExists and createTable share a static map from table name to existence, used by every
 * instance for the life of the process. tableExists fills the map from sqlite_master on a first
 * lookup and answers later lookups from it, and createTable marks a name true after running its
 * SQL.
 */
package com.tortalix.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class SqliteHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "tortalix_DB";
    private static Map<String,Boolean> dicTableExists= new HashMap<String,Boolean>();
    
    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    public SqliteHelper(Context context){
        this(context, DATABASE_NAME, null,VERSION);
    }
    
    public void onCreate(SQLiteDatabase db) {
        String recentSql="CREATE TABLE IF NOT EXISTS \"inputdate\" (\"inputtext\" TEXT PRIMARY KEY  NOT NULL , \"curindex\" INTEGER, \"dealtime\" TEXT)";
        db.execSQL(recentSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
    /**
     * A false answer is cached too, so a table later made without createTable still reads as
     * missing until the process ends.
     */
    public boolean tableExists(SQLiteDatabase db,String tablename){
        boolean bret = false;
        if (dicTableExists.containsKey(tablename)){
            return dicTableExists.get(tablename);
        }
        String sqlString = "SELECT COUNT(*) FROM sqlite_master where type='table' and name=?";
        Cursor c = db.rawQuery(sqlString, new String[]{String.valueOf(tablename)});
           
        if (c.moveToFirst()) {
            int count = c.getInt(0);
            if (count > 0) {
                bret = true;
            }
        }
        c.close();
        dicTableExists.put(tablename, bret);
        return bret;
    }
    
    /**
     * Only tableName is marked, so it must name the table that sql creates; if execSQL throws, the
     * map is left unchanged.
     */
    public void createTable(SQLiteDatabase db,String tableName,String sql){
        db.execSQL(sql);
        if (dicTableExists==null){
            dicTableExists=new HashMap<String,Boolean>();
        }
        dicTableExists.put(tableName, true);
    }
}
