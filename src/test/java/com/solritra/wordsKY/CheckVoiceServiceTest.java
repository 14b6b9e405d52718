/*
 * Robolectric tests of CheckVoiceService's voice downloads. setUp prepares the device through
 * Device helpers on WiFi, empties the voice directory and reads the database's words grouped by
 * unit. runService starts the service and waits until APPData reports the expected last downloaded
 * unit. On WiFi every word of every unit must then have a non-empty voice file; on a mobile
 * network only words of the first six units may.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solritra.wordsKY.core.DesUtils;
import com.solritra.wordsKY.data.APPData;
import com.solritra.wordsKY.service.CheckVoiceService;
import com.solritra.wordsKY.util.FilePath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckVoiceServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/** The words of kaoyan.db by unit (index 0 = unit 1). */
	private final List<List<String>> units = new ArrayList<List<String>>();

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		Device.installWordBook();
		// Voice files left by an earlier test are removed, so each test starts with none and every
		// file found afterwards came from this run.
		File[] voices = new File(FilePath.VOIVE).listFiles();
		for (int i = 0; voices != null && i < voices.length; i++) {
			voices[i].delete();
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(FilePath.DB, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT w_unit, w_word FROM word ORDER BY w_unit", null);
		while (c.moveToNext()) {
			// Rows arrive ordered by w_unit, so a new list is appended when the unit number
			// exceeds the count so far. This needs unit numbers starting at 1 with no gaps, or
			// get(unit - 1) would fail.
			if (units.size() < c.getInt(0)) {
				units.add(new ArrayList<String>());
			}
			units.get(c.getInt(0) - 1).add(c.getString(1));
		}
		c.close();
		db.close();
	}

	private static boolean hasVoice(String word) {
		// A voice counts as present when the file named by the word's MD5 is non-empty. length()
		// is 0 for a missing file, so missing and empty files both fail.
		return new File(FilePath.VOIVE + "/" + DesUtils.MD5(word) + ".data").length() > 0;
	}

	private void runService(final int lastUnit) throws Exception {
		// Drives the service through create and one start command, as the system would when it is
		// started.
		Robolectric.buildService(CheckVoiceService.class, new Intent(context, CheckVoiceService.class)).create()
				.startCommand(0, 1);
		// Waits until APPData reports lastUnit as the last downloaded unit before any file is
		// checked.
		Device.waitFor(() -> APPData.getVoiceDownUnit(context) == lastUnit);
	}

	@Test
	public void onWifiEveryUnitIsDownloaded() throws Exception {
		// On WiFi the expected last unit is the total number of units in the database.
		runService(units.size());
		for (List<String> unit : units) {
			for (String word : unit) {
				assertTrue(word, hasVoice(word));
			}
		}
	}

	@Test
	public void onMobileTheUnitsUpToFiveAheadOfProgressAreDownloaded() throws Exception {
		Device.setNetwork("MOBILE");
		// no unit learned yet (progress 1): units 1 to 6
		runService(6);
		for (int i = 0; i < units.size(); i++) {
			for (String word : units.get(i)) {
				// Index i is unit i + 1, so units 1 to 6 must have voices and every later unit
				// must have none.
				assertEquals(word, i < 6, hasVoice(word));
			}
		}
	}
}
