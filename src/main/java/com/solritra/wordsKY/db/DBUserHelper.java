/*
 * Defines and creates the local per-user SQLite database through SQLiteOpenHelper. On first open
 * it builds four tables: unit progress, per-word difficulty and skip state, unit completion
 * records, and daily learning counts, with each row tagged by a user email.
 */
package com.solritra.wordsKY.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUserHelper extends SQLiteOpenHelper {

    /**
     * Table names as written in the CREATE statements below. SQLite matches table names without
     * regard to case, so lowercase spellings elsewhere reach the same tables.
     */
    public static final String LearnProgressTable = "LearnProgress";
    public static final String WordUserInfoTable = "WordUserInfo";
    public static final String UnitBreachTable = "UnitBreach";
    public static final String LearnStatisticsTable = "LearnStatistics";
    /**
     * File name and schema version passed to SQLiteOpenHelper. Raising DATABASE_VERSION above an
     * installed database's version makes the helper call onUpgrade on the next open.
     */
    private static final String DATABASE_NAME = "ketangwai";
    private static final int DATABASE_VERSION = 1;

    public DBUserHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file does not yet exist. Because of the default(0) columns, new
     * rows start with difficulty 0, not skipped and not submitted, unless the insert sets those
     * columns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //当前学习进度和同步记录
        String sql = "CREATE TABLE LearnProgress(l_id	INTEGER PRIMARY KEY  AUTOINCREMENT, u_email	nvarchar(50),l_unit	int,l_time	datetime,l_submit	int default(0))";
        db.execSQL(sql);
        //学习记录
        sql = "create table WordUserInfo(id	INTEGER PRIMARY KEY  AUTOINCREMENT ,u_email	narchar(50),w_word	nvarchar(100),w_difficulty double default(0),w_skip int default(0))";
        db.execSQL(sql);
        //每个单元闯关信息
        sql = "create table UnitBreach(b_id	INTEGER PRIMARY KEY  AUTOINCREMENT ,email	nvarchar(50),v_unit	int,b_time	datetime,is_submit	int  default(0))";
        db.execSQL(sql);
        //每天的学习记录
        sql = "create table LearnStatistics(t_id	INTEGER PRIMARY KEY  AUTOINCREMENT,l_date	date,t_num	int,email nvarchar(50),is_submit	int default(0))";
        db.execSQL(sql);
    }

    /**
     * The other three tables keep their rows across an upgrade. The recreated LearnProgress must
     * have the same columns as in onCreate, so the two CREATE statements have to be kept in step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only LearnProgress is dropped, and it is created again empty.
        db.execSQL("DROP TABLE IF EXISTS " + LearnProgressTable);
        db.execSQL("CREATE TABLE LearnProgress(l_id	INTEGER PRIMARY KEY  AUTOINCREMENT, u_email	nvarchar(50),l_unit	int,l_time	datetime,l_submit	int default(0))");
    }
}
