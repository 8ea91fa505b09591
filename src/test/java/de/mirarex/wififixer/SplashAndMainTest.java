/*
 * Drives the splash screen and the main screen under Robolectric and checks what they show. Each
 * test first seeds the preferences file nsi_preffile or the device configuration, then builds the
 * activity that reads them as it starts. Results are read back through static fields of
 * TelnetActivity and FragmentGoogleMaps, such as mViewPager and fragmentGoogleMaps, which the main
 * screen sets while starting. The Host helper supplies the app context, looper idling and the
 * intent the splash started.
 */
package de.mirarex.wififixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The splash opens the main screen, whose pager shows the pages with the settings. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndMainTest {

	@Test
	public void splashAppliesLanguagePlaysFramesAndOpensMainScreen() throws Exception {
		// The language is saved before the splash is built, so its startup already sees deutsch
		// and its resources end up with Locale.GERMAN.
		Host.app().getSharedPreferences("nsi_preffile", 0).edit().putString("MYLANGUAGE", "deutsch").commit();
		// never paused or destroyed: that ends the process
		StartNetworkSignalInfo splash = Robolectric.buildActivity(StartNetworkSignalInfo.class).setup().get();
		assertEquals(Locale.GERMAN, splash.getResources().getConfiguration().locale);
		// After 1850 ms of looper time the splash frames have advanced far enough that the image
		// view shows pic_06.
		Host.idle(1850);
		ImageView frame = (ImageView) splash.findViewById(R.id.imageview_start);
		assertEquals(R.drawable.pic_06, shadowOf(frame.getDrawable()).getCreatedFromResId());

		Intent main = Host.startedBySplash(splash);
		assertNotNull(main);
		assertEquals("de.mirarex.wififixer.TelnetActivity", main.getComponent().getClassName());
		// fade_in and fade_out are the pending transition the splash set when it started the main
		// screen.
		assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.fade_out, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void mainScreenShowsThePagesWithTheSavedSettings() {
		// Saved settings turn into page state: MAPMODE 1 comes out as MAP_TYPE_TERRAIN, which is
		// 3, so the stored mode is not the map type itself, and SHOW_MAP_BARS false hides
		// framelayout_balken.
		Host.app().getSharedPreferences("nsi_preffile", 0).edit().putInt("DISTANCE", 3).putInt("MAPMODE", 1).putFloat("MY_ZOOMLEVEL", 12)
				.putBoolean("SHOW_MAP_BARS", false).commit();
		TelnetActivity activity = Host.startMain();
		assertEquals(4, TelnetActivity.mViewPager.getAdapter().getCount());
		// In portrait the map fragment is page 2 of the four, while the landscape tests find it at
		// page 1.
		assertSame(FragmentGoogleMaps.fragmentGoogleMaps, ((android.support.v4.app.FragmentPagerAdapter) TelnetActivity.mViewPager.getAdapter()).getItem(2));
		assertTrue(TelnetActivity.mobileFragmentAdded);
		assertEquals(3, TelnetActivity.DISTANCE);
		assertEquals(12f, TelnetActivity.MY_ZOOMLEVEL, 0);
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, FragmentGoogleMaps.myGoogleMap.mapType);
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.framelayout_balken).getVisibility());
		assertNotNull(activity.findViewById(R.id.button_start));
		assertEquals("robolectric", ((TextView) activity.findViewById(R.id.text_tablet_0001a)).getText().toString());
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheMapIsPageOne() {
		TelnetActivity activity = Host.startMain();
		assertTrue(TelnetActivity.landscape);
		assertSame(FragmentGoogleMaps.fragmentGoogleMaps, ((android.support.v4.app.FragmentPagerAdapter) TelnetActivity.mViewPager.getAdapter()).getItem(1));
		assertNotNull(activity.findViewById(R.id.mapView));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletInLandscapeSystemInfoFillsThePreparedViews() {
		TelnetActivity activity = Host.startMain();
		assertTrue(TelnetActivity.is_tablet);
		TextView manufacturer = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0001a);
		assertEquals("robolectric", manufacturer.getText().toString());
		assertSame(manufacturer, activity.findViewById(R.id.text_tablet_0001a));
	}

	@Test
	public void afterARotationTheMapIsPageOne() {
		// Permissions and battery are set as in the app-start run; the activity is built in
		// portrait, then the qualifiers change to land and recreate rebuilds it.
		Host.grantAll();
		Host.battery(80, 300, 4100, 3, 0);
		org.robolectric.android.controller.ActivityController<TelnetActivity> controller = Robolectric.buildActivity(TelnetActivity.class).setup();
		org.robolectric.RuntimeEnvironment.setQualifiers("land");
		controller.recreate();
		Host.idle(100);
		TelnetActivity.mViewPager.setCurrentItem(1, false);
		assertTrue(TelnetActivity.landscape);
		android.support.v4.app.Fragment shown = null;
		// The shown page is the one whose user-visible hint is true, which FragmentPagerAdapter
		// sets on its current item; the loop keeps the last such fragment.
		for (android.support.v4.app.Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
			if (page.getUserVisibleHint()) {
				shown = page;
			}
		}
		assertTrue(shown instanceof FragmentGoogleMaps);
	}
}
