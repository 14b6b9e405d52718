/*
 * Runs the launcher activity Init through its start paths: the consent dialog, downloading and
 * unzipping the word book from the server Device starts, and a later launch that goes straight to
 * Welcome. It also covers a refusal, a failed download, a missing SD card, and Welcome's timed
 * hand-off to Login. freshDevice removes the word-book folders so that Init sees a first run,
 * since setUp does not reset files under FilePath. The last test calls UnZIP directly on a
 * hand-built archive.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solritra.wordsKY.activity.Init;
import com.solritra.wordsKY.activity.Login;
import com.solritra.wordsKY.activity.Welcome;
import com.solritra.wordsKY.data.APPData;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.UrlPath;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
	}

	/** No word book yet: the data and download folders gone. */
	private static void freshDevice() {
		// Both folders are removed depth first so that Init finds no word book and shows the
		// consent dialog.
		delete(new File(FilePath.DATA));
		delete(new File(FilePath.DOWAN));
	}

	private static void delete(File f) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion
		// there; f.delete then removes the file or the folder emptied just before.
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	@Test
	public void firstRunDownloadsWordBookWithConsentThenGoesStraightOn() throws Exception {
		freshDevice();
		// The size is read from the server through the proxy Device set, so the dialog text and
		// the progress bar are checked against the real byte count.
		int size = new URL(UrlPath.DATA_DB).openConnection().getContentLength();
		Init init = Robolectric.buildActivity(Init.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
		// The size is shown in KB with up to two decimals: 2048 bytes gives "2" and 1536 gives
		// "1.5".
		assertTrue(message, message.contains("下载" + new DecimalFormat("#.##").format(size / 1024.0) + "KB的基本库"));
		// Device.setUp("WIFI") gave the network the type name WIFI, and the message ends on that
		// name.
		assertTrue(message.endsWith("使用的是WIFI网络"));

		dialog.findViewById(R.id.btn_return).performClick(); // "同意"
		assertEquals("离线文件下载中", ((TextView) init.findViewById(R.id.tv_top_show)).getText().toString());
		// the progress messages queue up behind the download: run them one by one up to 100%
		TextView percent = init.findViewById(R.id.tv_bottom_show);
		// Unlike waitFor, which idles the whole queue, this loop stops as soon as the label reads
		// 100%, before later tasks move the screen on. It sleeps 10 ms while the queue is empty so
		// the download thread can post more, giving up after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (!"100%".equals(percent.getText().toString()) && System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		assertEquals("100%", percent.getText().toString());
		// The progress bar counts bytes and ends at the full content length.
		assertEquals(size, ((ProgressBar) init.findViewById(R.id.pb_progress)).getProgress());

		Device.waitFor(() -> init.findViewById(R.id.layout_start).getVisibility() == View.VISIBLE);
		assertTrue(new File(FilePath.DB).length() > 0);
		// After unpacking, the downloaded archive at FilePath.DATA_All no longer exists.
		assertFalse(new File(FilePath.DATA_All).exists());
		assertTrue(APPData.isInit(init));
		assertEquals("离线文件准备完成", ((TextView) init.findViewById(R.id.tv_top_show)).getText().toString());
		assertEquals("实例化完成！", ShadowToast.getTextOfLatestToast());
		init.findViewById(R.id.btn_go_to_next).performClick();
		assertEquals(Welcome.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
		assertTrue(init.isFinishing());

		// second launch: set up already, straight on to Welcome without a dialog
		ShadowDialog.reset();
		Init again = Robolectric.buildActivity(Init.class).setup().get();
		assertEquals(Welcome.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		freshDevice();
		Init init = Robolectric.buildActivity(Init.class).setup().get();
		// The server goes down after the dialog is up and before consent, so only the download
		// itself fails.
		Device.serverDown();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_return).performClick(); // "同意"
		Device.waitFor(() -> "实例化失败！".equals(ShadowToast.getTextOfLatestToast()));
		// On failure, the progress layout is hidden and isInit stays false.
		assertEquals(View.GONE, init.findViewById(R.id.layout_progress_show).getVisibility());
		assertFalse(APPData.isInit(init));
	}

	@Test
	public void welcomeShowsThenGoesOnToLogin() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		TextView shown = (TextView) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("考研英语词汇", shown.getText().toString());
		// Welcome moves on after a delay; idling 2 s of main-looper time is enough for it to start
		// Login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Login.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void declineClosesTheApp() throws Exception {
		freshDevice();
		Init init = Robolectric.buildActivity(Init.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick(); // "不同意"
		assertTrue(init.isFinishing());
		assertFalse(APPData.isInit(init));
		assertFalse(new File(FilePath.DATA_All).exists());
	}

	@Test
	public void withoutSdCardTheDialogSaysSoAndItsButtonCloses() throws Exception {
		// This replaces the MEDIA_MOUNTED state that Device.setUp set.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Init init = Robolectric.buildActivity(Init.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("SD卡不可用"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the button click posted before the finishing check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(init.isFinishing());
		assertFalse(APPData.isInit(init));
	}

	@Test
	public void unzipRefusesEntriesOutsideTheTarget() throws Exception {
		// The archive's only entry, "../evil.txt", points one level above the target folder. UnZIP
		// must return false and write nothing beside that folder. get() without setup only builds
		// the activity to reach UnZIP, without running its lifecycle.
		File dir = Files.createTempDirectory("unzip").toFile();
		File zip = new File(dir, "evil.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("../evil.txt"));
		out.write(1);
		out.close();
		String target = new File(dir, "data").getPath() + "/";
		assertFalse(Robolectric.buildActivity(Init.class).get().UnZIP(zip.getPath(), target));
		assertFalse(new File(dir, "evil.txt").exists());
	}
}
