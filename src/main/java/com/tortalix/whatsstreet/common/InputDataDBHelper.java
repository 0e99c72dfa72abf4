/*
 * Keeps the user's recent input strings in a SQLite table, newest first, capped at a hundred rows.
 * Each method creates the table when it is absent, so callers need nothing beyond the constructor.
 * save reinserts a repeated string with a fresh order number so it moves to the top, getAll reads
 * the strings back in that order, and delete clears them; save and delete close both the database
 * and the helper when finished.
 */
package com.tortalix.whatsstreet.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortalix.common.DateUtil;
import com.tortalix.common.SqliteHelper;

import java.util.ArrayList;

public class InputDataDBHelper {
    private static final String TABLENAME = "inputdate";
    private SqliteHelper sqliteHelper;
    /**
     * Each string is unique as the primary key, curindex orders the entries and only grows, and
     * dealtime records when the string was saved.
     */
    private static final String TABLECREATE_SQL="CREATE TABLE IF NOT EXISTS \""+ TABLENAME +
            "\" (\"inputtext\" TEXT PRIMARY KEY  NOT NULL , \"curindex\" INTEGER, \"dealtime\" TEXT)";

    public InputDataDBHelper(Context context) {
        sqliteHelper= new SqliteHelper(context);
    }

    public void save(String inputDataString) {
        //我们现在获得的是一个可以对SQLite数据库进行读写操作的SQLiteDatabase对象
        SQLiteDatabase sqLiteDatabase=sqliteHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction(); //开启事务

        //如果表不存在，就创建
        if(!sqliteHelper.tableExists(sqLiteDatabase, TABLENAME)) { //如果表不存在，就创建
            sqliteHelper.createTable(sqLiteDatabase, TABLENAME, TABLECREATE_SQL);
        }
        //如果重复，则删除旧的，
        sqLiteDatabase.execSQL("delete from inputdate where inputtext=?", new Object[] { inputDataString });
        int datarows=0,minindex=0,maxindex=0;
        //获取表的数据条数 和值的范围
        Cursor cursor= sqLiteDatabase.rawQuery("select count(*)datarows ," +
                "min(curindex)minindex,max(curindex)maxindex from inputdate order by curindex desc", null);
        if(cursor!=null&&cursor.moveToFirst())
        {
            datarows=cursor.getInt(0);
            minindex=cursor.getInt(1);
            maxindex=cursor.getInt(2);
        }
        cursor.close();
        // Example: with 100 rows indexed 5 to 104, the row at index 5 is dropped and the new
        // string gets 105, keeping 100 rows. The count is taken after the duplicate is removed.
        if(datarows>=100) sqLiteDatabase.execSQL("delete from inputdate where curindex=?", new Object[] { minindex });
        sqLiteDatabase.execSQL("insert into inputdate(inputtext,curindex,dealtime)values(?,?,?)", new Object[] { inputDataString,maxindex+1, DateUtil.getNowString() });
        sqLiteDatabase.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
        sqLiteDatabase.endTransaction();   //处理完成
        sqLiteDatabase.close();
        sqliteHelper.close();
    }

    public ArrayList<String> getAll() {
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase=sqliteHelper.getReadableDatabase();
        //如果表不存在，就创建
        if(!sqliteHelper.tableExists(sqLiteDatabase,  TABLENAME)) { //如果表不存在，就创建
            sqliteHelper.createTable(sqLiteDatabase, TABLENAME, TABLECREATE_SQL);
        }
        try {
            ArrayList<String> list=new ArrayList<String>();
            // Highest curindex first, so the most recently saved string comes first.
            cursor= sqLiteDatabase.rawQuery("select inputtext from inputdate order by curindex desc", null);
            if(cursor!=null&&cursor.moveToFirst())
            {
                do{
                    list.add(cursor.getString(0));
                }while(cursor.moveToNext());
            }
            // An empty table yields an empty list; null is returned only when the query throws.
            return  list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
            // Unlike save and delete, this closes only the database, not the helper.
            sqLiteDatabase.close();
        }
        return null;
    }
    public void delete() {
        //我们现在获得的是一个可以对SQLite数据库进行读写操作的SQLiteDatabase对象
        SQLiteDatabase sqLiteDatabase=sqliteHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction(); //开启事务

        //如果表不存在，就创建
        if(!sqliteHelper.tableExists(sqLiteDatabase, TABLENAME)) { //如果表不存在，就创建
            sqliteHelper.createTable(sqLiteDatabase, TABLENAME, TABLECREATE_SQL);
        }
        // Clears every row inside the transaction but keeps the table itself.
        sqLiteDatabase.execSQL("delete from inputdate");
        sqLiteDatabase.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
        sqLiteDatabase.endTransaction();   //处理完成
        sqLiteDatabase.close();
        sqliteHelper.close();
    }
}
