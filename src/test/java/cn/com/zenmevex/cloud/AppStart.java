/*
 * Runs the Run test through JUnitCore from a plain main method and exits with 0 only if it passed,
 * printing each failure's trace first. The test launches the welcome activity, then keeps
 * launching whatever activity the app starts next, and stops when none starts within 3 s. The last
 * screen reached is the one printed and drawn.
 */
package cn.com.zenmevex.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.com.zenmevex.cloud.mwallet.WelcomeActivity;

/**
 * The start (README): the gateway stand-in, then the app under Robolectric, its host, from the
 * launcher activity on; prints the screen reached and saves it as target/start.png.
 */
public class AppStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void start() throws Exception {
			Activity screen = AppHost.launch(WelcomeActivity.class);
			Intent next;
			// The loop ends at the first 3 s with no new activity, so a screen waiting for the
			// user ends the run; screen always holds the last one launched.
			while ((next = AppHost.nextStarted(3000)) != null) {
				screen = AppHost.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			}
			View root = screen.getWindow().getDecorView();
			// The latest dialog may already be dismissed, so its texts are printed only if it is
			// still showing.
			Dialog dialog = ShadowDialog.getLatestDialog();
			System.out.println("Screen: " + screen.getClass().getName());
			System.out.println(AppHost.texts(root));
			if (dialog != null && dialog.isShowing()) {
				System.out.println("Dialog:\n" + AppHost.texts(dialog.getWindow().getDecorView()));
			}
			// createBitmap throws if the decor view has zero width or height, so the screen must
			// have been laid out by setup.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and the write fails if no target
			// directory exists there.
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved " + png.getAbsolutePath());
		}
	}
}
