/*
 * Cuts an English word into letter chunks and pads the result with random two-letter fragments, so
 * there are at least count pieces. A prefix and a suffix are first matched against rows of the
 * SplitWord table in the SQLCipher database at FilePath.DB. The middle is then cut by
 * vowel/consonant rules and the digraphs in common. The boundaries, collected as offsets into the
 * middle, are joined with '#' between the prefix and the suffix, then split back into an array.
 */
package com.solritra.wordsKY.core;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.solritra.wordsKY.util.FilePath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.sqlcipher.database.SQLiteDatabase;

public class SplitWord {
	/**
	 * Minimum number of pieces returned; shorter splits are topped up from abc.
	 */
	static final int count = 5;
	static String[] array = { "a", "e", "i", "o", "u" };
	static String[] common = { "ch", "sh", "th", "tr", "ts", "ds", "dr", "wh",
			"ph" };
	static String[] abc = { "ac", "ba", "ce", "de", "ef", "fa", "ge", "he",
			"je", "ki", "li", "ml", "nl", "ol", "pi", "qe", "ri", "si", "ti",
			"uk", "vi", "we", "xi", "yi", "zx" };
	private Context context;

	public SplitWord(Context context) {
		this.context = context;

	}

	/**
	 * 单词分割
	 * 
	 * @param word
	 */
	public String[] splitWord(String word) {

		Log.i("Tag", "Splitword-->未分隔前：" + word);
		String source_str = word;
		String result_str = "";
		String begin_str = "";
		String end_str = "";
		List<Integer> list = new ArrayList<>();
		// Words of two letters or fewer are not cut; they come back as one piece plus count - 1
		// random fragments.
		if (word.length() > 2) {
			// 取得头部分割数据
			List<String> begin_list = getBegin(word.length());
			if (begin_list != null) {
				// 遍历头部分割集合
				for (int i = 0; i < begin_list.size(); i++) {
					// Candidates arrive longest first, so the first match is the longest prefix
					// found; it is taken off word and kept in begin_str.
					if (begin_list.get(i).equals(
							word.substring(0, begin_list.get(i).length()))) {
						// 取到头部匹配部分
						begin_str = word.substring(0, begin_list.get(i)
								.length());
						// 截取后面单词
						word = word.substring(begin_list.get(i).length(),
								word.length());
						break;
					}
				}
			}

			// 若未拆分 则转化尾部分割
			if (!"".equals(word) && word.length() > 1) {
				// 取得尾部分割数据
				List<String> end_list = getEnd(word.length());
				if (end_list != null) {
					// The suffix query has no ORDER BY, so the first matching row the cursor
					// returns wins, not necessarily the longest one.
					for (int i = 0; i < end_list.size(); i++) {
						String s = end_list.get(i);
						if (s.equals(word.substring(
								word.length() - s.length(), word.length()))) {
							end_str = word.substring(word.length() - s.length(),
									word.length());
							word = word.substring(0, word.length()
									- end_list.get(i).length());
							break;
						}
					}
				}
			}
			// 若未拆分 则直接获取分隔数据
			if (!"".equals(word) && word.length() > 2) {
				String s_str = word;
				// Each step looks at letters i, i+1 and i+2, so i stops at length - 3. A digraph
				// puts a boundary after itself and skips its second letter. Otherwise, a boundary
				// goes after letter i when the next letter is a consonant and letter i is a vowel
				// or letter i+2 is also a consonant. For banana with no prefix or suffix matched,
				// boundaries land at 2 and 4.
				for (int i = 0; i < word.length() - 2; i++) {
					
					if (isCommon(word.substring(i, i + 2))) {
						int a = i + 2 ;
						list.add(a);
						i += 1;
					} else {
						boolean b1 = isVowel(word.substring(i, i + 1));
						boolean b2 = isVowel(word.substring(i + 1, i + 2));
						boolean b3 = isVowel(word.substring(i + 2, i + 3));
						// 当第一个字母为元音字母
						if (b1) {
							// 2为辅音、3为元音
							if (!b2 && b3) {
								int a = i + 1;
								list.add(a);
							}
							// 2、3为辅音
							if (!b2 && !b3) {
								int a = i + 1;
								list.add(a);
							}
						} else {
							// 第一个字母为辅音，2、3为辅音
							if (!b2 && !b3) {
								int a = i + 1;
								list.add(a);
							}
						}
					}
				}

				// 最后几位处理
				if (list != null
						&& list.size() > 0
						&& list.get(list.size() - 1) < s_str.length()
						|| (!"".equals(s_str) && s_str.length() > 0)) {
					// 指定长度字符
					int a2length = s_str.length() - 2;
					int a3length = s_str.length() - 1;
					
					// s_str is non-empty here, so this block always runs. Unless the last two
					// letters form a digraph, two final consonants add a boundary before the last
					// letter, and a vowel followed by a consonant adds one at the end. The full
					// length is always added afterwards. For banana, the final pair n, a adds
					// nothing, giving 2, 4, 6.
					boolean isCommon = isCommon(s_str.substring(
							s_str.length() - 2, s_str.length()));
					// 提取出两个字符串
					String s2 = s_str.substring(a2length, a2length + 1);
					String s3 = s_str.substring(a3length, a3length + 1);
					boolean b1 = isVowel(s2);
					boolean b2 = isVowel(s3);
					if (!isCommon) {
						// 末两位均为辅音
						if (!b1 && !b2) {
							int a = s_str.length() - 1;
							list.add(a);
						}
						// 倒数第二位为元音，最后一位为辅音
						if (b1 && !b2) {
							int a = s_str.length();
							list.add(a);
						}
					}
					list.add(s_str.length());
				}
			} else { // 剩余不超过两个字符时
				// 指定长度字符
				if (word.length() == 1) {
					list.add(1);
				}
				// A two-letter remainder is split in half only when both letters are consonants; a
				// one-letter remainder is one piece, and an empty one adds nothing.
				if (word.length() == 2) {
					String s1 = word.substring(0, 1);
					String s2 = word.substring(1, 2);
					boolean b1 = isVowel(s1);
					boolean b2 = isVowel(s2);
					// 若均为辅音 则分隔
					if (!b1 && !b2) {
						list.add(1);
					}
					list.add(2);
				}
			}
		} else { // 字符少于3 直接返回
			result_str = word;
		}

		// 拼接头部和分割结果
		if (!"".equals(begin_str)) {
			// result_str is still empty here; the list offsets are relative to the middle, so each
			// is shifted by the prefix length to index source_str.
			result_str = result_str + begin_str + "#";
			// 添加分割字符 #
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (i == 0) {
						result_str = result_str
								+ source_str.substring(begin_str.length(),
										list.get(i) + begin_str.length()) + "#";
					} else {
						result_str = result_str
								+ source_str.substring(
										list.get(i - 1) + begin_str.length(),
										list.get(i) + begin_str.length()) + "#";
					}
				}
			}
		} else {
			// 添加分割字符 #
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (i == 0) {
						result_str = result_str
								+ source_str.substring(0, list.get(i)) + "#";
					} else {
						result_str = result_str
								+ source_str.substring(
										list.get(i - 1) + begin_str.length(),
										list.get(i) + begin_str.length()) + "#";
					}
				}
			}
		}
		if (!"".equals(end_str)) {
			result_str += end_str;
		}

		// A boundary added twice, such as the end offset after a final vowel-consonant pair,
		// yields an empty piece and so '##', which is folded here into one separator.
		result_str = result_str.replace("##", "#");
		Log.i("Tag", "Splitword-->分隔后：" + result_str);
		List<String> word_list = new ArrayList<>();
		// For banana, ba#na#na# loses its trailing '#', splits into three pieces and gets two
		// random abc entries to reach count.
		if (result_str.indexOf("#") > 0) { // 含有分隔符时按分隔符拆分
			// 若最后一位为#
			if ("#".equals(result_str.substring(result_str.length() - 1,
					result_str.length()))) {
				result_str = result_str.substring(0,
						result_str.length() - 1);
			}
			// 分隔字符
			String[] w_array = result_str.split("#");

			// 若转化数量不够进行补充
			if (w_array.length > 0 && w_array.length < count) {
				for (int i = 0; i < w_array.length; i++) {
					word_list.add(w_array[i]);
				}

				Random random = new Random();
				for (int i = 0; i < (count - w_array.length); i++) {
					int a = random.nextInt(abc.length);
					word_list.add(abc[a]);
				}

			} else {
				for (int i = 0; i < w_array.length; i++) {
					word_list.add(w_array[i]);
				}
			}
		} else {
			// 无分隔符时整体加入，并用随机字母组合补足
			word_list.add(result_str);
			Random random = new Random();
			for (int i = 0; i < count - 1; i++) {
				int a = random.nextInt(abc.length);
				word_list.add(abc[a]);
			}
		}
		String[] w_array2 = new String[word_list.size()];
		for (int i = 0; i < w_array2.length; i++) {
			w_array2[i] = word_list.get(i);
		}
		return w_array2;
	}

	/**
	 * 取出头部分割数据
	 * 
	 * @param wordLengh
	 */
	private List<String> getBegin(int wordLengh) {
		// Opens the database on every call and keeps only prefixes whose s_long is below the word
		// length, longest first.
		File file = new File(FilePath.DB);
		SQLiteDatabase.loadLibs(context);
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file,
				"DB_PASSWORD_PLACEHOLDER", null);
		List<String> begin_list = new ArrayList<String>();
		String sql = "SELECT  s_word FROM SplitWord where s_type=1 and s_long < "
				+ wordLengh + " order by s_long desc";
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			begin_list.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return begin_list;
	}

	/**
	 * 取出尾部分割数据
	 * 
	 * @param wordLengh
	 */
	private List<String> getEnd(int wordLengh) {
		File file = new File(FilePath.DB);
		SQLiteDatabase.loadLibs(context);
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file,
				"DB_PASSWORD_PLACEHOLDER", null);
		List<String> end_list = new ArrayList<String>();
		// A SQLException from the query is caught, and whatever was collected so far, possibly
		// nothing, is returned.
		try {

			String sql = "SELECT  s_word FROM SplitWord where s_type=2 and s_long < "
					+ wordLengh;
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				end_list.add(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
			database.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return end_list;
	}

	/**
	 * 检查字符是否为元音字符
	 * 
	 * @param letter
	 */
	private static boolean isVowel(String letter) {
		boolean isExist = false;
		// An exact, case-sensitive match against lowercase a, e, i, o and u, so y and uppercase
		// letters count as consonants.
		for (int i = 0; i < array.length; i++) {
			if (letter.equals(array[i])) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * 检查字符是否为组合字符串
	 * 
	 * @param letter
	 */
	private static boolean isCommon(String letter) {
		boolean isExist = false;
		for (int i = 0; i < common.length; i++) {
			if (letter.equals(common[i])) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

}
