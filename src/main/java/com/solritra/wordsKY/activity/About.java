/*
 * Reuses Help's screen; the constructor swaps in the about layout and title before onCreate reads
 * them.
 */
package com.solritra.wordsKY.activity;

import com.solritra.wordsKY.R;

/**
 * 关于：和帮助一样显示一页文字
 */
public class About extends Help {

	public About() {
		layout = R.layout.about;
		title = R.string.about;
	}
}
