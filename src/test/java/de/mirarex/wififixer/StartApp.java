package de.mirarex.wififixer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a launcher does (README: "Start"): the splash, then the main
 * screen it opens, each page of the pager in turn, with a PNG of each screen in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.grantAll();
		// The device's battery, as the system broadcasts it
		Host.battery(80, 300, 4100, 3, 0);
		// The splash is never paused: its onPause ends the process
		Activity splash = Robolectric.buildActivity(StartNetworkSignalInfo.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Host.idle(1850);
		png(splash, "screen-0-splash.png");
		// The splash opens the main screen from its own timer thread after 1.9 s
		Intent main = Host.startedBySplash(splash);
		System.out.println("Splash started: " + main);
		TelnetActivity activity = Robolectric.buildActivity(TelnetActivity.class, main).setup().get();
		for (int page = 0; page < TelnetActivity.mViewPager.getAdapter().getCount(); page++) {
			TelnetActivity.mViewPager.setCurrentItem(page, false);
			Host.idle(2000);
			png(activity, "screen-" + (page + 1) + "-page" + page + ".png");
		}
	}

	private static void png(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file.getAbsolutePath());
	}
}
