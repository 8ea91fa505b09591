/*
 * Robolectric tests of the signal booster page and of its airplane-mode service. The sequence
 * tests start the main screen, tap the start button and let time pass with Host.idle, checking the
 * ring's title and subtitle and the Wi-Fi state at points chosen against the 11 to 17 s run
 * length. The last test calls the service twice directly and checks the global setting and the
 * broadcasts it sends.
 */
package de.mirarex.wififixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The signal booster and its airplane-mode call. */
@RunWith(RobolectricTestRunner.class)
public class BoosterTest {

	/**
	 * Reads the ring's private subtitle field by reflection.
	 */
	private static String subtitle(CircularProgressBar ring) {
		return ReflectionHelpers.getField(ring, "mSubTitle");
	}

	/**
	 * Strips the percent sign and parses the rest, e.g. "42%" gives 42; a title that is not a
	 * number throws.
	 */
	private static int percent(CircularProgressBar ring) {
		return Integer.parseInt(ring.getTitle().replace("%", ""));
	}

	@Before
	public void animationFramesFollowTheClock() {
		// otherwise each frame of the ring's 11 to 17 s animation moves the clock on at once
		ShadowChoreographer.setPaused(true);
	}

	@Test
	public void startRunsTheSequenceSwitchesWifiOffAndOnAndIgnoresASecondTap() {
		WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		TelnetActivity activity = Host.startMain();
		TelnetActivity.mViewPager.setCurrentItem(1, false);
		CircularProgressBar ring = (CircularProgressBar) activity.findViewById(R.id.circularprogressbar_01);

		activity.findViewById(R.id.button_start).performClick();
		Host.idle(1000);
		// After 1000 ms the first step cannot have come, since a seventh of the shortest run is
		// about 1571 ms.
		assertEquals("Start", subtitle(ring));
		assertTrue(wifi.isWifiEnabled());
		// the first step comes after a seventh of the 11 to 17 s run
		Host.idle(1500);
		// 2500 ms lies past a seventh of the longest run, about 2429 ms.
		assertEquals("Disconnecting…", subtitle(ring));
		assertFalse(wifi.isWifiEnabled());
		// A second tap must not restart the run, so the percentage may not fall.
		int before = percent(ring);
		activity.findViewById(R.id.button_start).performClick();
		Host.idle(100);
		assertTrue(percent(ring) >= before);

		// Adds up to 18600 ms, beyond the longest 17 s run.
		Host.idle(16000);
		assertEquals("100%", ring.getTitle());
		assertEquals("Finished", subtitle(ring));
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void aRunStartedAfterLeavingAndReturningMidRunLeavesWifiOn() {
		WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		ActivityController<TelnetActivity> screen = Host.mainScreen();
		TelnetActivity activity = screen.get();
		activity.findViewById(R.id.button_start).performClick();
		Host.idle(2500);
		assertFalse(wifi.isWifiEnabled());
		// Leaves and returns to the screen mid-run before tapping again.
		screen.pause().resume();
		activity.findViewById(R.id.button_start).performClick();
		Host.idle(20000);
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void wifiThatWasOffStaysOff() {
		WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		TelnetActivity activity = Host.startMain();
		activity.findViewById(R.id.button_start).performClick();
		// Eighteen one-second steps outlast the longest run, and Wi-Fi is checked to be off at
		// each of them.
		for (int second = 0; second < 18; second++) {
			Host.idle(1000);
			assertFalse(wifi.isWifiEnabled());
		}
		assertEquals("100%", ((CircularProgressBar) activity.findViewById(R.id.circularprogressbar_01)).getTitle());
	}

	@Test
	public void airplaneModeServiceFlipsTheSettingAndBroadcastsIt() {
		FragmentSignalBooster.AirplaneModeService service = new FragmentSignalBooster.AirplaneModeService();
		assertTrue(service.run(Host.app()));
		assertEquals(1, Settings.Global.getInt(Host.app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
		service.run(Host.app());
		assertEquals(0, Settings.Global.getInt(Host.app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
		List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
		// The last two broadcasts are the two flips, first with state true and then with state
		// false.
		assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, sent.get(sent.size() - 2).getAction());
		assertTrue(sent.get(sent.size() - 2).getBooleanExtra("state", false));
		assertFalse(sent.get(sent.size() - 1).getBooleanExtra("state", true));
	}
}
