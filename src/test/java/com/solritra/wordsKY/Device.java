package com.solritra.wordsKY;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solritra.wordsKY.activity.Init;
import com.solritra.wordsKY.core.DesUtils;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Plays the phone for the tests: the server stand-in, SD card, network, and waiting on the app's threads. */
public final class Device {
	private static Process server;
	private static String port;

	/** Starts stubs/server once per JVM and points Java's HTTP proxy at it. */
	public static synchronized void startServer() throws Exception {
		// Only the first call starts the script. Every call re-points the proxy, so a serverDown
		// stays in force only until the next setUp.
		if (server == null) {
			server = new ProcessBuilder("python3", "stubs/server/server.py", "0")
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			// The first line the script prints is taken as the port. readLine blocks until that
			// line comes.
			port = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8")).readLine();
			// The hook destroys this process when the JVM exits, so no server outlives the test
			// run.
			final Process started = server;
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					started.destroy();
				}
			});
		}
		// These are Java's standard HTTP proxy properties. The app's HTTP requests go to the stub
		// whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	/** The server out of reach: the proxy points at a closed port until the next setUp. */
	public static void serverDown() throws Exception {
		// Binding port 0 lets the OS pick a free port. Once it is closed nothing listens there, so
		// connections through the proxy fail.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}

	/** The server, an SD card, a phone id, and the network by type name: "WIFI", "MOBILE", or null for none. */
	public static void setUp(String network) throws Exception {
		startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		// This is the same phone id that signIn sends when it registers.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		setNetwork(network);
	}

	public static void setNetwork(String typeName) {
		Context context = RuntimeEnvironment.getApplication();
		NetworkInfo info = null;
		if (typeName != null) {
			// Any name other than "WIFI" is taken as mobile.
			int type = "WIFI".equals(typeName) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED);
			// newInstance leaves the type name unset, so it is set here; the app's messages show
			// it (InitTest expects "WIFI").
			ReflectionHelpers.setField(info, "mTypeName", typeName);
		}
		// A null info means no active network.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** The word book in place: the first run of the launcher, Init, downloads and unzips it with the user's consent. */
	public static void installWordBook() throws Exception {
		// The word book is installed once. It stays on disk for later tests and calls.
		if (new File(FilePath.DB).exists()) {
			return;
		}
		final Init init = Robolectric.buildActivity(Init.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// btn_return is the consent button of the first-run dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_return).performClick();
		// layout_start turns visible once the download and unzip are done.
		waitFor(() -> init.findViewById(R.id.layout_start).getVisibility() == View.VISIBLE);
	}

	/** A registered user, signed in as Login does it on success (User.email); the server keeps the account per JVM. */
	public static String signIn(String email) {
		new ParameterRequest(RuntimeEnvironment.getApplication()).Register(email, DesUtils.MD5("secret1"), "男", "Tom",
				"考研学生", "北京市#海淀区", "", "860000000000001");
		// The account is not signed in through the server; only the static email is set.
		User.email = email;
		return email;
	}

	/** The text of a TextView (EditText, Button) on that screen or row. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Idles the main looper until the condition holds, for the app's threads to come back. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 20 s deadline.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs the tasks the app's threads have posted, so their results land before the
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked after the condition, so a condition met on the last round still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			// Gives the background threads time between rounds.
			Thread.sleep(20);
		}
	}
}
