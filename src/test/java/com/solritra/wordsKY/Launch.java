/*
 * Builds Init once with Wi-Fi and an SD card and idles the main looper once. It then walks the
 * shown view tree of the screen, and of any dialog that is showing, printing their texts. Finally
 * it draws both into one bitmap saved as target/launch.png. It makes no assertions.
 */
package com.solritra.wordsKY;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solritra.wordsKY.activity.Init;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start: launches the app's launcher activity on Robolectric, prints what it shows, saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Device.setUp("WIFI");
		Init init = Robolectric.buildActivity(Init.class).setup().get();
		// The condition is already true, so this is a single idle of the main looper, letting
		// posted work such as showing the dialog run before the screen is read.
		Device.waitFor(() -> true);
		View screen = init.getWindow().getDecorView();
		System.out.println("Screen:");
		printTexts(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		// With the NATIVE graphics mode set on the class, draw renders real pixels into this
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			// The dialog is drawn centred over the screen: a 1080 px wide screen and a 900 px wide
			// dialog shift it 90 px to the right.
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		File shot = new File("target/launch.png");
		FileOutputStream out = new FileOutputStream(shot);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + shot.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// isShown is false when this view or any ancestor is not visible, so hidden branches are
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
