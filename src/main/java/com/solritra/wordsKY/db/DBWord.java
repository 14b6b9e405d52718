/*
 * Reads and writes the user's learning data in the local database created by DBUserHelper, plus
 * one lookup in the SQLCipher word database at FilePath.DB. Each method opens its own helper, runs
 * its queries and closes the database, so calls share no open connection and can be made in any
 * order. Words fall into five difficulty bands by w_difficulty, which updateDifficulty moves up or
 * down; rows marked w_skip=1 by skipTest drop out of the band queries. UnitBreach rows carry an
 * is_submit flag: getNoSubmitInfo lists them while it is 0, and the submit-status methods set it
 * to 1.
 */
package com.solritra.wordsKY.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solritra.wordsKY.core.TimeManage;
import com.solritra.wordsKY.dao.Breach;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBWord {

    // 从数据库中取不同难度的多少个单词
    public static ArrayList<String> getWordList(Context context, int index, int size) {
        // index picks the band (0: up to 1.5, 1: above 1.5 to 3, 2: above 3 to 5, 3: above 5 to 7,
        // 4: above 7) and must be 0 to 4, since any other value leaves sql null. Up to size words
        // come back in random order for the static User.email, fewer or none when the band holds
        // fewer.
        ArrayList<String> list = new ArrayList<String>();
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();
        Cursor cursor;

        String sql = null;
        switch (index) {
            case 0:
                // w_skip!=1为了后面会将跳过的测试保存到w_skip中，在这里很快捷就能过滤掉。
                sql = "SELECT w_word FROM WordUserInfo  WHERE w_difficulty<=1.5 AND w_skip!=1 AND u_email='" + escape(User.email) + "' ORDER BY RANDOM(*)  LIMIT " + size;
                break;
            case 1:
                sql = "SELECT w_word FROM WordUserInfo WHERE w_difficulty>1.5 AND w_difficulty<=3 AND w_skip!=1 AND u_email='" + escape(User.email) + "' ORDER BY RANDOM(*)  LIMIT " + size;
                break;
            case 2:
                sql = "SELECT w_word FROM WordUserInfo  WHERE w_difficulty>3 AND w_difficulty<=5 AND w_skip!=1 AND u_email='" + escape(User.email) + "' ORDER BY RANDOM(*)  LIMIT " + size;
                break;
            case 3:
                sql = "SELECT w_word FROM WordUserInfo  WHERE  w_difficulty>5 AND w_difficulty<=7 AND w_skip!=1 AND u_email='" + escape(User.email) + "' ORDER BY RANDOM(*)  LIMIT " + size;
                break;
            case 4:
                sql = "SELECT w_word FROM WordUserInfo  WHERE w_difficulty>7 AND w_skip!=1 AND u_email='" + escape(User.email) + "' ORDER BY RANDOM(*)  LIMIT " + size;
                break;
        }

        cursor = sdb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        sdb.close(); // 记得关闭数据库
        return list;
    }

    // 返回不同难度的单词数
    public static int getNumWord(Context context, int index) {
        // Counts skip-filtered rows per band for User.email; band 0 here requires w_difficulty
        // above 0, so words still at the default 0 are not counted. Returns 0 when nothing
        // matches; index must be 0 to 4.
        int result = 0;
        String sql = null;
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();
        Cursor cursor;

        switch (index) {
            case 0:
                sql = "SELECT COUNT(*) FROM WordUserInfo WHERE w_difficulty>0 AND w_difficulty<=1.5 AND w_skip!=1 AND u_email='" + escape(User.email) + "'";
                break;
            case 1:
                sql = "SELECT COUNT(*) FROM WordUserInfo WHERE w_difficulty>1.5 AND w_difficulty<=3 AND w_skip!=1 AND u_email='" + escape(User.email) + "'";
                break;
            case 2:
                sql = "SELECT COUNT(*) FROM WordUserInfo WHERE w_difficulty>3 AND w_difficulty<=5 AND w_skip!=1 AND u_email='" + escape(User.email) + "'";
                break;
            case 3:
                sql = "SELECT COUNT(*) FROM WordUserInfo WHERE w_difficulty>5 AND w_difficulty<=7 AND w_skip!=1 AND u_email='" + escape(User.email) + "'";
                break;
            case 4:
                sql = "SELECT COUNT(*) FROM WordUserInfo WHERE w_difficulty>7 AND w_skip!=1 AND u_email='" + escape(User.email) + "'";
                break;
        }
        cursor = sdb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        sdb.close();
        return result;
    }

    // 修改难度值
    // doFront为0时增加难度值，否则减少难度值
    public static void updateDifficulty(Context context, List<String> list, String email, double diff, int doFront) {
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();
        String word;
        String sql;
        Cursor cursor;
        int flag;
        double diffValue = 0.0;

        for (int i = 0; i < list.size(); i++) {
            // Quotes are doubled once here, and the escaped word is reused in the SELECT, INSERT
            // and UPDATE below.
            word = list.get(i).replace("'", "''");
            sql = "SELECT w_difficulty FROM WordUserInfo WHERE  w_word='" + word + "' AND u_email='" + escape(email) + "'";
            cursor = sdb.rawQuery(sql, null);
            // flag records whether any row matched; with several matching rows, the last one's
            // difficulty is used.
            flag = 0;
            while (cursor.moveToNext()) {
                flag = 1;
                diffValue = cursor.getDouble(0);
            }
            cursor.close();

            // 0，1分别表示不存在，存在该单词
            if (flag == 0) {
                // A word seen for the first time is only inserted, taking the default difficulty
                // 0; diff is not applied until a later call finds the row.
                sql = "INSERT INTO WordUserInfo(u_email,w_word) values ('" + escape(email) + "','" + word + "')";
                sdb.execSQL(sql);
            } else {
                // Rows at 10 or more are left unchanged. Example: stored 2.0 with diff 0.5 gives
                // 2.5 when doFront is 0 and 1.5 otherwise; the result is not clamped to any range.
                if (diffValue < 10) {
                    if (doFront == 0) {
                        diffValue = diffValue + diff;
                    } else {
                        diffValue = diffValue - diff;
                    }
                    sql = "UPDATE WordUserInfo SET w_difficulty=" + diffValue + " WHERE u_email='" + escape(email) + "' AND w_word='" + word + "'";
                    sdb.execSQL(sql);
                    diffValue = 0.0;
                }
            }
        }
        sdb.close();
    }

    // 把当前页浏览进度同步到本地
    public static void updateLearnProgress(Context context, String email, int unit) {
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();
        Cursor cursor;
        int unitValue = 0;
        String sql;
        boolean b_isValue = false;

        // When several rows exist for the email, the last one read decides unitValue.
        sql = "SELECT l_unit FROM LearnProgress WHERE u_email='" + escape(email) + "'";
        cursor = sdb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            b_isValue = true;
            unitValue = cursor.getInt(0);
        }
        cursor.close();
        sdb = st.getWritableDatabase();
        // An existing row is only moved forward, never back.
        if (b_isValue) {
            // Example: stored 5 with unit 3 keeps 5, while unit 7 writes 7; l_time is set only by
            // the insert.
            sql = "UPDATE LearnProgress SET l_unit=" + Math.max(unit, unitValue) + " WHERE u_email='" + escape(email) + "'";
        } else {
            sql = "INSERT INTO LearnProgress(u_email,l_unit,l_time) VALUES('" + escape(email) + "'," + unit + ",DATE())";
        }
        sdb.execSQL(sql);
        sdb.close();
    }

    // 获取页面浏览进度
    public static int getUnit(Context context, String email) {
        String sql;
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();
        Cursor cursor;
        int unitValue = 0;

        sql = "SELECT l_unit FROM LearnProgress WHERE u_email='" + escape(email) + "'";
        cursor = sdb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            unitValue = cursor.getInt(0);
        }
        cursor.close();

        // 如果数据库中没有浏览单元，则插入数据库
        if (unitValue == 0) {
            sdb = st.getWritableDatabase();
            // A stored l_unit of 0 is handled like a missing row, so it also gets a new row with
            // unit 1, and the caller receives 1 instead of 0.
            sql = "INSERT INTO LearnProgress(u_email,l_unit,l_time) VALUES('" + escape(email) + "',1,DATE())";
            sdb.execSQL(sql);
            unitValue = 1;
        }
        sdb.close();
        return unitValue;
    }

    // 得到数据库中浏览到的最大单元值
    public static int getMaxUnitProgress(Context context) {
        // Looks at every email's rows, not only the current user's, and returns 1 when the table
        // is empty.
        int max_unit = 1;
        String sql = "select  l_unit from learnProgress  order by l_unit desc limit 1";

        DBUserHelper helper = new DBUserHelper(context);
        SQLiteDatabase sdb = helper.getReadableDatabase();

        Cursor cursor = sdb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            max_unit = cursor.getInt(0);
        }

        cursor.close();
        sdb.close();
        return max_unit;
    }

    // 获取第index个单元中各单词的跳过状态
    public static List<Integer> getSingleUnitSkipInfo(Context context,
                                                       String email, int index) {
        List<Integer> list = new ArrayList<Integer>();
        List<String> list_word = null;
        Cursor cursor;

        // 获取unit的word
        String unitWords = null;
        File dbFile = new File(FilePath.DB);
        // Loads SQLCipher's native libraries before opening the word database file. This lookup
        // uses that separate database, not DBUserHelper.
        net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
        net.sqlcipher.database.SQLiteDatabase sdb = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(dbFile,
                "Harlan", null);
        // A unit's words are stored as one '#'-separated string; if several rows match, the last
        // one read is used.
        String sql = "SELECT u_word FROM UnitNumWord WHERE u_unit=" + index;
        cursor = sdb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            unitWords = cursor.getString(0);
        }
        cursor.close();
        sdb.close(); // 记得关闭数据库

        // 打开用户数据库
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb2 = st.getReadableDatabase();
        list_word = new ArrayList<String>();

        if (unitWords != null) {
            // Empty pieces are dropped, so "apple#bank#" yields apple and bank, each with quotes
            // doubled for the lookup below.
            String[] arrUnits = unitWords.split("#");
            for (int i = 0; i < arrUnits.length; i++) {
                if (!"".equals(arrUnits[i])) {
                    list_word.add(arrUnits[i].replace("'", "''"));
                }
            }

            // 在用户本地数据库查找word是否已经跳过
            if (list_word != null) {
                boolean b_isValue;
                // The result follows the unit's word order, with one entry per matching
                // WordUserInfo row or 0 for a word never recorded. Example: apple skipped and bank
                // unseen give [1, 0].
                for (int i = 0; i < list_word.size(); i++) {
                    sql = "SELECT w_skip FROM WordUserInfo WHERE w_word='" + list_word.get(i) + "' AND u_email='" + escape(email) + "'";
                    cursor = sdb2.rawQuery(sql, null);
                    b_isValue = false;
                    while (cursor.moveToNext()) {
                        b_isValue = true;
                        list.add(cursor.getInt(0));
                    }
                    cursor.close();
                    // 如果没有查到此单词
                    if (!b_isValue) {
                        list.add(0);
                    }
                }
            }
        } else {
            // With no word string for the unit, the error is logged and an empty list is returned.
            Log.e("TAG", "LocalDB--->第" + index + "单元单词为空");
        }
        sdb2.close();

        return list;
    }

    // 修改测试单词是否跳过
    public static void skipTest(Context context, String word, String email,
                                 int isSkip) {
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();
        String sql;
        Cursor cursor;
        boolean b_isValue = false;

        // Only existence is checked; the row then gets the new w_skip or is created with it. A
        // value of 1 hides the word from getWordList and getNumWord.
        sql = "SELECT * FROM WordUserInfo WHERE w_word='"
                + word.replace("'", "''") + "' AND u_email='" + escape(email) + "'";
        cursor = sdb.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            b_isValue = true;
        }
        cursor.close();

        if (b_isValue) {
            sql = "UPDATE WordUserInfo SET w_skip=" + isSkip
                    + " WHERE u_email='" + escape(email) + "' AND w_word='"
                    + word.replace("'", "''") + "'";
        } else {
            sql = "INSERT INTO WordUserInfo(u_email,w_word,w_skip) VALUES('"
                    + escape(email) + "','" + word.replace("'", "''") + "'," + isSkip
                    + ")";
        }
        sdb.execSQL(sql);
        sdb.close();
    }

    // 如果该单元尚无闯关记录，把单元写入到数据库
    public static void doneUnit(Context context, String email, int unit, int status) {
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();
        String sql;
        Cursor cursor;
        boolean b_isValue;

        sql = "SELECT * FROM UnitBreach WHERE email='" + escape(email)
                + "' AND v_unit=" + unit;
        cursor = sdb.rawQuery(sql, null);
        b_isValue = false;
        while (cursor.moveToNext()) {
            b_isValue = true;
        }
        cursor.close();
        // An existing record for the unit is left as it is, so a later call with another status
        // does not change is_submit. A new row stores status in is_submit and the time from
        // TimeManage.getSysTime() in b_time.
        if (!b_isValue) {
            sql = "INSERT INTO UnitBreach(email,v_unit,b_time,is_submit) VALUES('"
                    + escape(email)
                    + "',"
                    + unit
                    + ",'"
                    + TimeManage.getSysTime() + "'," + status + ")";
            sdb.execSQL(sql);
        }
        sdb.close();
    }

    // 判断当前单元是否存在闯关记录
    public static boolean isUnitDone(Context context, String email, int unit) {
        // Uses the same match as doneUnit, so true means a UnitBreach row exists for this email
        // and unit, whatever its is_submit.
        String sql;
        boolean b_isExist = false;
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();

        sql = "SELECT * FROM UnitBreach WHERE email='" + escape(email)
                + "' AND v_unit=" + unit;
        Cursor cursor = sdb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            b_isExist = true;
        }
        cursor.close();
        sdb.close();

        return b_isExist;
    }

    // 得到没有同步到服务器的单元信息
    public static List<Breach> getNoSubmitInfo(Context context, String email) {
        List<Breach> list = new ArrayList<Breach>();
        String sql;
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();

        // Only rows still at is_submit 0 are returned, with every column read as a string. Their
        // b_id values are what updateSubmitStatus and updateSingleSubmitStatus take.
        sql = "SELECT b_id,email,v_unit,b_time FROM unitBreach WHERE is_submit=0 AND email=?";
        Cursor cursor = sdb.rawQuery(sql, new String[] { email });

        while (cursor.moveToNext()) {
            Breach breach = new Breach();
            breach.setB_id(cursor.getString(0));
            breach.setEmail(cursor.getString(1));
            breach.setV_unit(cursor.getString(2));
            breach.setB_time(cursor.getString(3));
            list.add(breach);
        }

        cursor.close();
        sdb.close();
        return list;
    }

    // 当前信息同步后将本地数据库的同步状态改为1
    public static void updateSubmitStatus(Context context, List<String> list) {
        String sql;
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();

        // Runs one UPDATE per id, placing each id into the SQL unquoted, so each must be a numeric
        // b_id such as getNoSubmitInfo returns. An empty list changes nothing.
        for (int i = 0; i < list.size(); i++) {
            sql = "UPDATE unitBreach SET is_submit=1 WHERE b_id="
                    + list.get(i);
            sdb.execSQL(sql);
        }
        sdb.close();
    }

    //当当前单元信息同步之后将本地数据库的同步状态改为1
    public static void updateSingleSubmitStatus(Context context, String b_id) {
        String sql;
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();

        // Single-id form of updateSubmitStatus, with the same numeric b_id requirement.
        sql = "UPDATE unitBreach SET is_submit=1 WHERE b_id=" + b_id;
        sdb.execSQL(sql);
        sdb.close();
    }

    // 学习记录统计
    public static void LearnStatistics(Context context, String email, String num, int tag) {
        String sql;
        int count_int = 0;
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();

        // date() is SQLite's current date in UTC, so the day boundary follows UTC rather than the
        // device's local zone.
        sql = "SELECT t_num FROM LearnStatistics WHERE l_date=date() AND email='" + escape(email) + "'";
        Cursor cursor = sdb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            count_int = cursor.getInt(0);
        }
        cursor.close();

        // 如果当前存在该日期记录，则修改，反之插入
        if (count_int > 0) {
            // num must parse as an integer, or Integer.valueOf throws. Example: today's t_num 12
            // and num "8" store 20.
            sql = "UPDATE  LearnStatistics SET t_num="
                    + (Integer.valueOf(num) + count_int)
                    + "  WHERE l_date=date() AND email='" + escape(email) + "'";
        } else {
            // tag is written as is_submit only when the day's row is created; a stored count of 0
            // reads the same as no row and leads to this insert.
            sql = "insert into LearnStatistics(l_date,t_num,is_submit,email) values (date()," + num + "," + tag + ",'" + escape(email) + "')";
        }
        sdb.execSQL(sql);
        sdb.close();
    }

    // 得到TimeManage.dateList()中各日期的学习记录
    public static List<Integer> getStisticsNumList(Context context, String email) {
        List<Integer> list = new ArrayList<Integer>();
        List<String> date = TimeManage.dateList();
        String sql;
        Cursor cursor;
        DBUserHelper st = new DBUserHelper(context);
        SQLiteDatabase sdb = st.getReadableDatabase();

        boolean b_isValue = false;
        // Each date adds one value when it has at most one row, so the list lines up with
        // TimeManage.dateList(). A date matches only if its text equals what date() stored.
        for (int i = 0; i < date.size(); i++) {
            sql = "SELECT t_num FROM LearnStatistics WHERE l_date='"
                    + date.get(i) + "' AND email='" + escape(email) + "'";
            cursor = sdb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                list.add(cursor.getInt(0));
                b_isValue = true;
            }
            cursor.close();

            // 如果date的时间没有学习进度，则加入0值。
            if (!b_isValue) {
                list.add(0);
            } else {
                // Resetting the flag keeps a found date from hiding a missing one that follows.
                b_isValue = false;
            }
        }
        sdb.close();
        return list;
    }

    // 转义SQL字符串中的单引号
    private static String escape(String value) {
        // Example: o'neil becomes o''neil. A null passes through, and Java string concatenation
        // then puts the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

}
