/*
 * Exercises the Setting screen: deleting the cache, changing the background, checking for an
 * update, and opening Help and About. background reads which drawable resource a view's background
 * was made from. texts walks a view tree depth-first and joins every visible TextView's text with
 * a trailing "|", so a screen's words can be matched in order. tapDialog presses a button on the
 * latest alert dialog. The update test downloads a package that is refused and deleted. It then
 * raises the installed versionCode so the next check reports the app is current.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solritra.wordsKY.activity.About;
import com.solritra.wordsKY.activity.Feedback;
import com.solritra.wordsKY.activity.Help;
import com.solritra.wordsKY.activity.Setting;
import com.solritra.wordsKY.activity.Words;
import com.solritra.wordsKY.net.DownloadFile;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.User;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: delete the cache, the background, the update check, help and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		User.email = "";
	}

	private static Setting open() {
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	private static int background(Activity a, int id) {
		// getCreatedFromResId identifies the drawable resource the background was loaded from, so
		// it can be compared with R.drawable ids.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The texts a screen shows, in order. */
	private static String texts(View v) {
		// Children are visited in order, so their texts keep the order of the layout.
		if (v instanceof ViewGroup) {
			String s = "";
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s += texts(((ViewGroup) v).getChildAt(i));
			}
			return s;
		}
		// Buttons are TextViews too, so their labels are included. Hidden views add nothing.
		return v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
	}

	private static void tapDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	public void deleteCacheAndChooseBackground() throws Exception {
		File image = new File(FilePath.CACHE + "x.data"), audio = new File(FilePath.CACHE_AUDIO + "y.data");
		// Puts an empty file in each cache folder, so the deletion has something to remove.
		for (File f : new File[] { image, audio }) {
			DownloadFile.createDipPath(f.getPath());
			new FileOutputStream(f).close();
		}
		// Kept as a controller, so the same Words screen can be moved through its lifecycle later.
		ActivityController<Words> words = Robolectric.buildActivity(Words.class).setup();
		assertEquals(R.drawable.bg4, background(words.get(), R.id.mainlayout)); // the default
		Setting s = open();
		s.findViewById(R.id.layout_delete_cache).performClick();
		tapDialog(AlertDialog.BUTTON_POSITIVE);
		// Deletion runs asynchronously, so the test polls until both files are gone.
		Device.waitFor(() -> !image.exists() && !audio.exists());
		assertEquals("缓存文件已经成功删除", ShadowToast.getTextOfLatestToast());

		s.findViewById(R.id.layout_change_bg).performClick();
		// Row 1 is the second background, bg2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(R.drawable.bg2, background(s, R.id.llayout));
		// Words is not rebuilt; the new background must show once it comes back to the front.
		words.pause().stop().restart().resume(); // back on the main menu
		assertEquals(R.drawable.bg2, background(words.get(), R.id.mainlayout));
		// A newly opened screen picks up the same choice.
		assertEquals(R.drawable.bg2, background(Robolectric.buildActivity(Feedback.class).setup().get(), R.id.llayout));
	}

	@Test
	public void updateIsDownloadedAndRefusedUnsignedThenLatest() throws Exception {
		Setting s = open();
		// Removes any earlier download, so this check has to fetch the file again.
		new File(FilePath.APK_DATA).delete();
		s.findViewById(R.id.layout_check_update).performClick();
		// The server's version is newer than the installed one, so the update-offer dialog
		// appears.
		Device.waitFor(() -> "有更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		tapDialog(AlertDialog.BUTTON_POSITIVE);
		Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Device.waitFor(() -> "下载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		// A maximum above 100 means the bar counts the file's size rather than a percentage.
		// Progress equal to the maximum means every byte arrived before the refusal.
		assertTrue(progress.getMax() > 100 && progress.getProgress() == progress.getMax()); // the whole file came
		assertFalse(new File(FilePath.APK_DATA).exists()); // downloaded, not signed like the app: deleted
		assertNull(shadowOf(s).getNextStartedActivity()); // nothing installed

		// Raising the installed versionCode to 2 makes the server's version no newer than the
		// app's.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		s.findViewById(R.id.layout_check_update).performClick();
		Device.waitFor(() -> "当前是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void helpAndAbout() throws Exception {
		Setting s = open();
		s.findViewById(R.id.layout_help).performClick();
		Intent intent = shadowOf(s).getNextStartedActivity();
		assertEquals(Help.class.getName(), intent.getComponent().getClassName());
		String text = texts(Robolectric.buildActivity(Help.class, intent).setup().get().getWindow().getDecorView());
		// Titles come out wrapped in "|" by texts, so "|帮助|" matches the whole title label.
		assertTrue(text, text.contains("|帮助|") && text.contains("难点攻城：选择难度和时间"));
		s.findViewById(R.id.layout_about).performClick();
		intent = shadowOf(s).getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
		text = texts(Robolectric.buildActivity(About.class, intent).setup().get().getWindow().getDecorView());
		assertTrue(text, text.contains("|关于|") && text.contains("考研英语词汇\n版本 1.0"));
	}

	@Test
	public void showFileSizeInGigabytes() {
		// 2.5 × 1024³ bytes is 2.5 gigabytes, shown with a "G" suffix.
		assertEquals("2.5G", DownloadFile.getShowFileSize(2.5 * 1024 * 1024 * 1024));
	}
}
