/*
 * Searches words from the box on Words and checks the SeachWord screen it opens. The search helper
 * returns null when Words starts nothing, which is how a refused search shows up. The text helper
 * reads a TextView directly, or the first child of a section layout. The first test checks a found
 * entry's fields and colours, then plays the pronunciation by downloading it into the audio cache.
 * After that it removes both the file and the server to see the failure toast and the player
 * released. The second covers an unknown word, a blank box and no network.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solritra.wordsKY.activity.SeachWord;
import com.solritra.wordsKY.activity.Words;
import com.solritra.wordsKY.core.DesUtils;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.User;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Word search from the main menu's box: the server's entry, no result, pronunciation. */
@RunWith(RobolectricTestRunner.class)
public class SearchWordTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		// An empty email runs the search in experience mode, without an account.
		User.email = "";
	}

	/** Types the word in Words' box, taps search, and opens the result screen it starts. */
	private static SeachWord search(String word) {
		Words words = Robolectric.buildActivity(Words.class).setup().get();
		((EditText) words.findViewById(R.id.et_word)).setText(word);
		words.findViewById(R.id.btn_seach_word).performClick();
		Intent intent = shadowOf(words).getNextStartedActivity();
		// Null means Words refused the search and started no screen.
		return intent == null ? null : Robolectric.buildActivity(SeachWord.class, intent).setup().get();
	}

	private static String text(SeachWord s, int id) {
		View v = s.findViewById(id);
		// Phrase, example and synonym sections are layouts whose first child TextView holds the
		// whole text, so the helper reads that child.
		return String.valueOf(v instanceof TextView ? ((TextView) v).getText() : ((TextView) ((ViewGroup) v).getChildAt(0)).getText());
	}

	@Test
	public void knownWordShowsItsEntryAndPlaysItsPronunciation() throws Exception {
		final SeachWord s = search("abandon");
		// Results fill in after the server answers, so the test waits for the result area to show.
		Device.waitFor(() -> s.findViewById(R.id.rlayout_result).getVisibility() == View.VISIBLE);
		assertEquals("abandon", text(s, R.id.tv_word));
		assertEquals("[ə'bændən]", text(s, R.id.tv_soundmark));
		assertEquals("v. 放弃；抛弃n. 放任，放纵", text(s, R.id.tv_mean));
		// Each phrase sits on its own line ending in a newline.
		assertEquals("abandon oneself to\nwith abandon\n", text(s, R.id.llayout_phrase));
		assertEquals("1.They had to abandon the car in the snow.\n他们不得不把车丢弃在雪地里。\n"
				+ "2.The team refused to abandon hope.\n队员们拒绝放弃希望。\n", text(s, R.id.llayout_example));
		assertEquals("desert  give up  quit", text(s, R.id.llayout_homoionym));
		for (int id : new int[] { R.id.llayout_phrase, R.id.llayout_example, R.id.llayout_homoionym }) {
			assertEquals(Color.BLACK, ((TextView) ((ViewGroup) s.findViewById(id)).getChildAt(0)).getCurrentTextColor());
		}
		assertEquals(View.GONE, s.findViewById(R.id.llayout_no_data).getVisibility());
		final SeachWord c = search("conceive");	// its second example has no translation
		Device.waitFor(() -> c.findViewById(R.id.rlayout_result).getVisibility() == View.VISIBLE);
		// The missing translation leaves an empty line, which is why the second example ends in
		// two newlines.
		assertEquals("1.It is hard to conceive of life without computers.\n很难想象没有电脑的生活。\n"
				+ "2.Few could conceive of such a change.\n\n", text(c, R.id.llayout_example));

		// The cached audio file is named after the MD5 of the word plus ".data".
		String audio = FilePath.CACHE_AUDIO + DesUtils.MD5("abandon") + ".data";
		// Removed first, so the tap has to download the file again.
		new File(audio).delete();
		// Registers this path with ShadowMediaPlayer as 1000 ms long with no preparation delay, so
		// it can be prepared and started right away.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		// Keeps the MediaPlayer the screen creates, so its state can be checked after the second
		// tap.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		s.findViewById(R.id.btn_pronounce).performClick();
		assertTrue(new File(audio).length() > 0);
		assertTrue(player[0].isPlaying());
		new File(audio).delete();	// out of reach: no sound, and the player is released
		Device.serverDown();
		s.findViewById(R.id.btn_pronounce).performClick();
		assertEquals("未找到音频文件", ShadowToast.getTextOfLatestToast());
		// END is the state ShadowMediaPlayer reports after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}

	@Test
	public void unknownWordShowsNoResultAndEmptyBoxIsRefused() throws Exception {
		final SeachWord s = search("qwzzyx");
		// An unknown word shows the no-data area instead of the result.
		Device.waitFor(() -> s.findViewById(R.id.llayout_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, s.findViewById(R.id.rlayout_result).getVisibility());

		// A box holding only spaces counts as empty and starts no screen.
		assertEquals(null, search("   "));
		assertEquals("请输入查询单词", ShadowToast.getTextOfLatestToast());
		// Offline, even a known word is refused before any screen starts.
		Device.setNetwork(null);
		assertEquals(null, search("abandon"));
		assertEquals("当前没有可用网络。", ShadowToast.getTextOfLatestToast());
	}
}
