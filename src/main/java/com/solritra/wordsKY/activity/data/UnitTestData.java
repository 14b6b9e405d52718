/*
 * Builds the question list for a unit test from parallel word and meaning lists. Every word whose
 * skipList entry is 0 yields four questions, added in four passes: meaning choice (type 1), word
 * choice (type 2), meaning choice again (type 3) and spelling (type 4). The result therefore holds
 * all type 1 items first, then all type 2, and so on. Distractors come from LocalDB in one fetch
 * and are used three per question through running indexes. The two meaning passes share one index,
 * so they draw different distractors.
 */
package com.solritra.wordsKY.activity.data;

import android.content.Context;
import android.util.Log;

import com.solritra.wordsKY.dao.LearnItem;
import com.solritra.wordsKY.db.LocalDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UnitTestData {
	public static int unit;
	private static final String tag = "UnitTestData-->";
	public static final int ALREADY_SELECT = 3;
	public static final int FIRST_LEANR = 1;
	public static List<LearnItem> learnList;
	public static final int DIFF_SIEGE = 2;
	public static Map<String, String> alreadyTest;

	/**
	 * 得到所有单词学习集合
	 */
	public static List<LearnItem> getAllItemStudy(Context context,
			List<String> wordList, List<String> meanList,
			List<Integer> skipList) {
		Log.i("tag", tag+"正在得到所有学习集合");
		// This local list shadows the static learnList field, which the method never assigns.
		List<LearnItem> learnList = new ArrayList<LearnItem>();
		// 拿到错误单词，和错误中文，放入迷惑选项
		List<String> wrongWordList = LocalDB.getRandomWord(context,
				wordList.size() * 3);
		// With n words, the 3n wrong words cover one word-choice pass and the 6n wrong meanings
		// cover the two meaning passes at three per question. These lists must hold that many
		// entries, or a later get throws IndexOutOfBoundsException.
		List<String> wrongMeanList = LocalDB.getRandomMean(context,
				wordList.size() * 3 * 2);
		int tagWord_int = 0;// 错误单词索引
		int tagMean_int = 0;// 错误中文索引

		// skipList and meanList are indexed alongside wordList and must be at least as long. An
		// entry of 0 keeps the word, and any other value drops it from all four passes.
		for (int i = 0; i < wordList.size(); i++) {// 中译单题
			// 跳过题
			if (skipList.get(i) == 0) {
				/**
				 * 以下为随机正确选项
				 */
				int item_int = new Random().nextInt(4) + 1;

				LearnItem learnItem = new LearnItem();
				learnItem.setWord(wordList.get(i));
				learnItem.setMean(meanList.get(i));
				learnItem.setType(1);
				// rightItem is 1 to 4 for slots A to D, and the switch below puts the answer in
				// that slot.
				learnItem.setRightItem(item_int);

				// The other three slots take the next three distractors in A-to-D order. With
				// item_int 3 and tagMean_int 6, A gets entry 6, B entry 7, C the true meaning and
				// D entry 8, and the index moves to 9.
				switch (item_int) {
				case 1:
					learnItem.setItemA(meanList.get(i));
					learnItem.setItemB(wrongMeanList.get(tagMean_int));
					learnItem.setItemC(wrongMeanList.get(tagMean_int + 1));
					learnItem.setItemD(wrongMeanList.get(tagMean_int + 2));
					tagMean_int += 3;
					break;
				case 2:
					learnItem.setItemB(meanList.get(i));
					learnItem.setItemA(wrongMeanList.get(tagMean_int));
					learnItem.setItemC(wrongMeanList.get(tagMean_int + 1));
					learnItem.setItemD(wrongMeanList.get(tagMean_int + 2));
					tagMean_int += 3;
					break;
				case 3:
					learnItem.setItemC(meanList.get(i));
					learnItem.setItemA(wrongMeanList.get(tagMean_int));
					learnItem.setItemB(wrongMeanList.get(tagMean_int + 1));
					learnItem.setItemD(wrongMeanList.get(tagMean_int + 2));
					tagMean_int += 3;
					break;
				case 4:
					learnItem.setItemD(meanList.get(i));
					learnItem.setItemA(wrongMeanList.get(tagMean_int));
					learnItem.setItemB(wrongMeanList.get(tagMean_int + 1));
					learnItem.setItemC(wrongMeanList.get(tagMean_int + 2));
					tagMean_int += 3;
					break;
				}

				learnList.add(learnItem);
			}

		}
		// Word-choice questions use wrongWordList and their own index tagWord_int, so they never
		// touch the meaning distractors.
		for (int i = 0; i < wordList.size(); i++) {// 英译单题
			// 跳过题
			if (skipList.get(i) == 0) {
				int item_int = new Random().nextInt(4) + 1;
				LearnItem learnItem = new LearnItem();
				learnItem.setWord(wordList.get(i));
				learnItem.setMean(meanList.get(i));
				learnItem.setType(2);
				learnItem.setRightItem(item_int);

				switch (item_int) {
				case 1:
					learnItem.setItemA(wordList.get(i));
					learnItem.setItemB(wrongWordList.get(tagWord_int));
					learnItem.setItemC(wrongWordList.get(tagWord_int + 1));
					learnItem.setItemD(wrongWordList.get(tagWord_int + 2));
					tagWord_int += 3;
					break;
				case 2:
					learnItem.setItemB(wordList.get(i));
					learnItem.setItemA(wrongWordList.get(tagWord_int));
					learnItem.setItemC(wrongWordList.get(tagWord_int + 1));
					learnItem.setItemD(wrongWordList.get(tagWord_int + 2));
					tagWord_int += 3;
					break;
				case 3:
					learnItem.setItemC(wordList.get(i));
					learnItem.setItemA(wrongWordList.get(tagWord_int));
					learnItem.setItemB(wrongWordList.get(tagWord_int + 1));
					learnItem.setItemD(wrongWordList.get(tagWord_int + 2));
					tagWord_int += 3;
					break;
				case 4:
					learnItem.setItemD(wordList.get(i));
					learnItem.setItemA(wrongWordList.get(tagWord_int));
					learnItem.setItemB(wrongWordList.get(tagWord_int + 1));
					learnItem.setItemC(wrongWordList.get(tagWord_int + 2));
					tagWord_int += 3;
					break;
				}
				learnList.add(learnItem);
			}
		}

		// tagMean_int continues from the first pass, so a word's second meaning question gets
		// fresh distractors. With two words the first pass uses entries 0 to 5 and this one uses 6
		// to 11, exactly the 6n fetched.
		for (int i = 0; i < wordList.size(); i++) {// 再次中译单题
			// 跳过题
			if (skipList.get(i) == 0) {
				int item_int = new Random().nextInt(4) + 1;
				LearnItem learnItem = new LearnItem();
				learnItem.setWord(wordList.get(i));
				learnItem.setMean(meanList.get(i));
				learnItem.setType(3);
				learnItem.setRightItem(item_int);

				switch (item_int) {
				case 1:
					learnItem.setItemA(meanList.get(i));
					learnItem.setItemB(wrongMeanList.get(tagMean_int));
					learnItem.setItemC(wrongMeanList.get(tagMean_int + 1));
					learnItem.setItemD(wrongMeanList.get(tagMean_int + 2));
					tagMean_int += 3;
					break;
				case 2:
					learnItem.setItemB(meanList.get(i));
					learnItem.setItemA(wrongMeanList.get(tagMean_int));
					learnItem.setItemC(wrongMeanList.get(tagMean_int + 1));
					learnItem.setItemD(wrongMeanList.get(tagMean_int + 2));
					tagMean_int += 3;
					break;
				case 3:
					learnItem.setItemC(meanList.get(i));
					learnItem.setItemA(wrongMeanList.get(tagMean_int));
					learnItem.setItemB(wrongMeanList.get(tagMean_int + 1));
					learnItem.setItemD(wrongMeanList.get(tagMean_int + 2));
					tagMean_int += 3;
					break;
				case 4:
					learnItem.setItemD(meanList.get(i));
					learnItem.setItemA(wrongMeanList.get(tagMean_int));
					learnItem.setItemB(wrongMeanList.get(tagMean_int + 1));
					learnItem.setItemC(wrongMeanList.get(tagMean_int + 2));
					tagMean_int += 3;
					break;
				}
				learnList.add(learnItem);
			}

		}
		// 以下为拼写单词题
		for (int i = 0; i < wordList.size(); i++) {// 填空题
			// Spelling questions carry only the word and meaning; no options or rightItem are set.
			if (skipList.get(i) == 0) {
				LearnItem learnItem = new LearnItem();
				learnItem.setType(4);
				learnItem.setMean(meanList.get(i));
				learnItem.setWord(wordList.get(i));
				learnList.add(learnItem);
			}
		}
		return learnList;
	}
}
