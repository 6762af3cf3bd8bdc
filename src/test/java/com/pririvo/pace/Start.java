/*
 * Launches the app's launcher activity under Robolectric against a locally started Service,
 * renders the resulting window to a PNG and prints the texts it shows. The Service starts first
 * and its URL goes into the pace.service system property. The launcher class is then resolved from
 * the package manager and driven through setup, and the main looper is idled. The decor view is
 * drawn into a bitmap, and printTexts walks the same view tree. The finally block stops the
 * Service whether or not launching, drawing or writing fails.
 */
package com.pririvo.pace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.Service;

/**
 * The app's start (not a test; the README names its command): starts the stand-in service, points
 * the setting pace.service at it, launches the manifest's launcher activity under Robolectric,
 * saves a screenshot to target/screen.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Service service = Service.start();
		// Set before the activity is built, so the property is already in place while the activity
		// is created.
		System.setProperty("pace.service", service.url());
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The launch intent's component names the launcher class, which is loaded by name.
			// asSubclass throws ClassCastException if that class is not an Activity.
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// Runs whatever is queued on the main looper, so work posted during setup has finished
			// before the window is drawn.
			shadowOf(Looper.getMainLooper()).idle();

			View root = activity.getWindow().getDecorView();
			// The bitmap takes the laid-out size of the decor view. Under the NATIVE graphics
			// mode, draw produces real pixels.
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			// The path is relative to the working directory, so the target directory has to exist
			// or the stream throws.
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(launcher.getSimpleName() + " (service " + service.url() + "), screenshot target/screen.png:");
			printTexts(root);
		} finally {
			service.stop();
		}
	}

	/**
	 * Walks the tree depth first, printing each TextView before its children. A view that is
	 * INVISIBLE or GONE is skipped together with its whole subtree. A TextView with empty text
	 * falls back to its hint in brackets, and prints nothing when the hint is null.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0)
				System.out.println("  " + text.getText());
			else if (text.getHint() != null)
				System.out.println("  [" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
