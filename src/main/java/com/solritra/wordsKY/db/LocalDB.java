/*
 * Reads words, meanings, examples and unit data from an encrypted SQLCipher database file at
 * FilePath.DB. Every method is static and stands alone: it loads the SQLCipher native libraries,
 * opens its own connection, runs one or more raw queries, copies the cursor rows into plain lists
 * or Unit, Word and Example objects, then closes the cursor and the database. No connection is
 * kept between calls. The only shared state is the log tag and, for getWordList, the static
 * UnitTestData.unit.
 */
package com.solritra.wordsKY.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.core.Judge;
import com.solritra.wordsKY.dao.Example;
import com.solritra.wordsKY.dao.Unit;
import com.solritra.wordsKY.dao.Word;
import com.solritra.wordsKY.util.FilePath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.sqlcipher.database.SQLiteDatabase;

//查询本地数据库
public class LocalDB {
	/**
	 * 标记
	 */
	private static String tag = "LocalDB-->";

	/**
	 * 通过context随机返回参数传入的数量的乱序单词
	 * 
	 * @param context
	 * @param count
	 * @return
	 */
	public static List<String> getRandomWord(Context context, int count) {
		List<String> list = new ArrayList<String>();
		File db = new File(FilePath.DB);
		// The SQLCipher native libraries must be loaded before any database is opened, and each
		// method does this itself so that none depends on call order.
		SQLiteDatabase.loadLibs(context);
		// Unlike most methods below, this one does not check that the file exists first, so a
		// missing file is created instead of yielding an empty list.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db,
				"Harlan", null);// 打开数据库
		// SQLite shuffles the rows and keeps the first count of them. The count is an int joined
		// into the text, and a table with fewer rows simply gives a shorter list.
		String sql = "SELECT w_word FROM  word ORDER BY RANDOM() LIMIT " + count;
		Cursor cursor = database.rawQuery(sql, null);
		// On an empty result the cursor is already after the last row, so the loop adds nothing.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			list.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 通过context随机返回参数传入的数量的乱序单词意思
	 * 
	 * @param context
	 * @param count
	 * @return
	 */
	public static List<String> getRandomMean(Context context, int count) {
		List<String> list = new ArrayList<String>();
		File db = new File(FilePath.DB);
		SQLiteDatabase.loadLibs(context);
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db,
				"Harlan", null);// 打开数据库
		String sql = "SELECT w_mean FROM  word ORDER BY RANDOM() LIMIT " + count;
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String t = cursor.getString(0);
			// A meaning can hold several senses joined by '#', and only the first non-empty piece
			// is kept. For example, "v. run#n. race" gives "v. run", and "#n. apple" splits to
			// ["", "n. apple"] so s[1] is used.
			if (t.indexOf("#") >= 0 && !"".equals(t)) {
				String[] s = t.split("#");
				if (!"".equals(s[0])) {
					t = s[0];
				} else {
					t = s[1];
				}
			}
			list.add(t);
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 根据例句id返回例句列表
	 * 
	 * @param context
	 * @param exampleId
	 * @return
	 */
	public static List<Example> getSingleWordExampleList(Context context,
			String[] exampleId) {
		List<Example> exampleList = new ArrayList<Example>();
		File db = new File(FilePath.DB);
		if (!db.exists()) {
			return exampleList;
		}
		SQLiteDatabase.loadLibs(context);
		// 打开数据库
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db,
				"Harlan", null);
		// One query runs per id, so results follow the order of exampleId, and an id with no
		// matching row adds nothing.
		for (int i = 0; i < exampleId.length; i++) {
			Example example = new Example();
			String sql = "SELECT e_id,e_english,e_chinese,e_like_num,e_dislike_num,e_from FROM Example where e_id=?";
			// The id is bound to the ? parameter, so its text is never parsed as SQL.
			Cursor cursor = database.rawQuery(sql, new String[] { exampleId[i] });
			while (cursor.moveToNext()) {
				example.setE_id(cursor.getString(0));
				example.setE_english(cursor.getString(1));
				example.setE_chinese(cursor.getString(2));
				example.setE_like_num(cursor.getString(3));
				example.setE_dislike_num(cursor.getString(4));
				example.setE_from(cursor.getString(5));
				exampleList.add(example);
			}
			cursor.close();
		}
		database.close();
		return exampleList;
	}

	/**
	 * 通过单词返回中文意思列表
	 * 
	 * @param context
	 * @param wordList
	 * @return
	 */
	public static ArrayList<String> getMeanList(Context context,
			List<String> wordList) {
		ArrayList<String> list = new ArrayList<String>();
		File db = new File(FilePath.DB);
		if (!db.exists()) {
			return list;
		}
		SQLiteDatabase.loadLibs(context);
		// 打开数据库
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db,
				"Harlan", null);
		for (int i = 0; i < wordList.size(); i++) {
			// Single quotes are doubled to keep the literal valid: don't becomes 'don''t'.
			String sql = "SELECT w_mean FROM Word where w_word='"
					+ wordList.get(i).replace("'", "''") + "'";
			Cursor cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				// A null or empty meaning is only logged, so the returned list can be shorter than
				// wordList and its indexes may not line up with it.
				if (cursor.getString(0) != null
						&& !"".equals(cursor.getString(0))) {
					// Every '#' separator is removed, which joins the senses: "a.#b." becomes
					// "a.b.".
					String mean_str = cursor.getString(0).replace("#", "");
					list.add(mean_str);
				} else {
					Log.e("tag", tag + "单词" + wordList.get(i) + "没有 " + "找到中文解释");
				}
			}
			cursor.close();
		}
		database.close();
		return list;
	}

	/**
	 * 返回unit列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<Unit> getUnitList(Context context, String p_id) {
		// This stays null when the database file is missing, so callers get null here rather than
		// an empty list.
		List<Unit> unitList = null;
		// This defaults to 1, so with no p_id only the first row is marked open. Otherwise the
		// value from DBWord.getUnit sets how many rows are open.
		int unit = 1;
		File db = new File(FilePath.DB);
		if (db.exists()) {
			if (p_id != null && !"".equals(p_id)) {
				unit = DBWord.getUnit(context, p_id);
			}
			unitList = new ArrayList<Unit>();
			SQLiteDatabase.loadLibs(context);
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db,
					"Harlan", null);// 打开数据库
			String sql = "SELECT u_unit,u_num FROM UnitNumWord where v_id=3";
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			// This local tag hides the static field and counts rows from 1. Row n is open when n
			// <= unit, so with unit 3 the first three rows are open. Row order is whatever the
			// query returns, since it has no ORDER BY.
			int tag = 1;
			while (!cursor.isAfterLast()) {
				Unit ut = new Unit();
				ut.setUnit(cursor.getString(0));
				ut.setUnitNum(cursor.getString(1));
				if (tag <= unit) {
					ut.setOpen(true);
				} else {
					ut.setOpen(false);
				}
				tag++;
				unitList.add(ut);
				cursor.moveToNext();
			}
			cursor.close();
			database.close();
		}
		return unitList;
	}

	// 查询指定单元的单词
	public static List<Word> getWordList(Context context, String str) {
		List<Word> wordList = new ArrayList<Word>();
		// The str argument is overwritten here, so the unit always comes from the shared
		// UnitTestData.unit and the passed value has no effect.
		str = String.valueOf(UnitTestData.unit);
		// The query runs only when Judge.sdcard() is true. Otherwise the method logs and returns
		// an empty list.
		if (Judge.sdcard()) {
			File db = new File(FilePath.DB);
			if (db.exists()) {
				SQLiteDatabase.loadLibs(context);
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
						db, "Harlan", null);// 打开数据库
				// The unit value is joined into the SQL as bare numeric text.
				String sql = "SELECT w_id,w_word,w_soundmark,w_mean,w_example FROM word WHERE w_unit="
						+ str;
				Cursor cursor = database.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					Word word = new Word();
					word.setW_id(cursor.getString(0));
					word.setW_word(cursor.getString(1));
					word.setW_soundmark(cursor.getString(2));
					// A null w_mean is kept as an empty meaning.
					word.setW_mean(cursor.isNull(3) ? "" : cursor.getString(3).replace("#", ""));
					word.setW_example(cursor.getString(4));
					wordList.add(word);
				}
				cursor.close();
				database.close();
			}
		} else {
			Log.e("tag", tag + "SD卡不可用");
		}
		return wordList;
	}

	// 返回所选单元的单词总数
	public static int getMoreUnitNumber(Context context, List<Integer> Unit) {
		int count = 0;
		if (Judge.sdcard()) {
			File db = new File(FilePath.DB);
			if (db.exists()) {
				SQLiteDatabase.loadLibs(context);
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
						db, "Harlan", null);// 打开数据库
				// This sums u_num over every selected unit. For units [1, 2] holding 30 and 25
				// words, count is 55. A unit listed twice is counted twice.
				for (int i = 0; i < Unit.size(); i++) {
					String sql = "SELECT u_num FROM UnitNumWord WHERE v_id = 3 AND u_unit="
							+ String.valueOf(Unit.get(i));
					Cursor cursor = database.rawQuery(sql, null);
					while (cursor.moveToNext()) {
						count += cursor.getInt(0);
					}
					cursor.close();
				}
				database.close();
			}
		} else {
			Log.e("tag", tag + "SD卡不可用");
		}
		return count;
	}

	// 从所选单元的单词中随机抽取count个单词
	public static ArrayList<String> getRandomCount(Context context,
			List<Integer> Unit, int count) {
		ArrayList<String> rendomCount = new ArrayList<String>();
		File db = new File(FilePath.DB);
		if (db.exists()) {
			List<String> wordList = new ArrayList<String>();
			SQLiteDatabase.loadLibs(context);
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db,
					"Harlan", null);// 打开数据库
			// word_str is reset per unit, so a unit with no row adds no words.
			String word_str = null;
			for (int i = 0; i < Unit.size(); i++) {
				word_str = null;
				String sql = "SELECT u_word FROM UnitNumword WHERE v_id=3 AND u_unit="
						+ String.valueOf(Unit.get(i));
				Cursor cursor = database.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					word_str = cursor.getString(0);
				}
				cursor.close();
				if (word_str != null) {
					// u_word holds the unit's words joined by '#', and empty pieces from leading
					// or doubled separators are skipped, so "#a##b" adds a and b.
					String[] strings = word_str.split("#");
					for (int j = 0; j < strings.length; j++) {
						if (!"".equals(strings[j])) {
							wordList.add(strings[j]);
						}
					}
				}
			}
			if (wordList != null && wordList.size() > 0) {
				Random rand = new Random();
				// Each of the count picks is drawn with replacement. The same word can therefore
				// appear more than once, and a pool smaller than count still yields count entries.
				// An empty pool skips this block and returns an empty list.
				for (int i = 0; i < count; i++) {
					int loc_int = rand.nextInt(wordList.size());
					rendomCount.add(wordList.get(loc_int));
				}
			}
			database.close();
		}
		return rendomCount;
	}

	/**
	 * 获取指定单元的单词
	 * 
	 * @param unit
	 * @return
	 */
	public static List<String> getUnitWordList(Context context, int unit) {
		List<String> wordList = new ArrayList<String>();
		File db = new File(FilePath.DB);
		if (db.exists()) {
			SQLiteDatabase.loadLibs(context);
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
					db, "Harlan", null);// 打开数据库
			// The int unit is joined into the SQL text, and a unit with no rows yields an empty
			// list.
			String sql = "SELECT w_word FROM word where w_unit=" + unit;
			Cursor cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				wordList.add(cursor.getString(0));
			}
			cursor.close();
			database.close();
		}
		return wordList;
	}

}
