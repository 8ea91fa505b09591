/*
 * Sets fake telephony, traffic counters, clock and battery through Robolectric shadows and the
 * Host helper, starts the main screen, then reads the texts of its system info page from
 * TelnetActivity.rootViewSystemInfo or the activity window. The expected strings show how each raw
 * value is formatted.
 */
package de.mirarex.wififixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

/** The system info page, filled from the device. */
@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

	/**
	 * Returns the text of the TextView with that id under root; an id that is not there ends in a
	 * NullPointerException.
	 */
	private static String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void fillsDeviceTelephonyScreenUptimeTrafficAndBattery() {
		Host.singleSim(TelephonyManager.NETWORK_TYPE_EDGE, Host.gsmSignal(-85), 1, 2, "26201");
		ShadowTelephonyManager tm = Host.telephony();
		tm.setLine1Number("+49301234567");
		tm.setDeviceId("356938035643809");
		tm.setSubscriberId("262011234567890");
		tm.setDeviceSoftwareVersion("42");
		// Mobile received is 5242880 bytes, which is 5120 KB and exactly 5 MB, shown as 5.120 KB *
		// 5 MB; the totals add 1000 received and 2048 sent on top, and those differences appear as
		// 1000 bytes and 2 KB * 0 MB.
		ShadowTrafficStats.setMobileRxBytes(5242880);
		ShadowTrafficStats.setMobileTxBytes(512);
		ShadowTrafficStats.setTotalRxBytes(5242880 + 1000);
		ShadowTrafficStats.setTotalTxBytes(512 + 2048);
		// 93784 s is 1 day (86400 s) plus 7384 s, that is 2 h 3 min 4 s, so the uptime starts with
		// 1 days 02:03: while the seconds are left unchecked.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(93784));
		// The temperature 315 is in tenths, giving 31.5°C and 31.5 × 9 / 5 + 32 = 88.7°F; the
		// voltage 4 shows as 4000.0 mV.
		Host.battery(57, 315, 4, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
		Host.startMain();
		android.view.View root = TelnetActivity.rootViewSystemInfo;

		assertEquals("+49301234567", text(root, R.id.text_tablet_0011a));
		assertEquals("356938035643809", text(root, R.id.text_tablet_0003b));
		assertEquals("262011234567890", text(root, R.id.text_tablet_0003c));
		assertEquals("42", text(root, R.id.text_tablet_0010a));
		assertEquals("Version 15", text(root, R.id.text_tablet_0004a));
		assertEquals("robolectric / robolectric", text(root, R.id.text_tablet_0003a));
		assertTrue(text(root, R.id.textview_screen_width).endsWith(" pixels"));
		assertTrue(text(root, R.id.text_tablet_0012a).startsWith("1 days 02:03:"));
		assertEquals("5.120 KB * 5 MB", text(root, R.id.text_tablet_0013a));
		assertEquals("512 bytes", text(root, R.id.text_tablet_0014a));
		assertEquals("1000 bytes", text(root, R.id.text_tablet_0015a));
		assertEquals("2 KB * 0 MB", text(root, R.id.text_tablet_0016a));
		assertEquals("31.5°C (88.7°F)", text(root, R.id.text_tablet_0018a));
		assertEquals("4000.0 mV", text(root, R.id.text_tablet_0019a));
		assertEquals("Charging (USB)", text(root, R.id.text_tablet_0021a));
		// The battery ring's progress and title are checked only after the looper has run a second
		// more.
		Host.idle(1000);
		CircularProgressBar ring = (CircularProgressBar) root.findViewById(R.id.circularprogressbar_battery_01);
		assertEquals(57, ring.getProgress());
		assertEquals("57%", ring.getTitle());
	}

	@Test
	public void dualSimShowsBothSlots() {
		TelephonyManager[] slots = Host.dualSim(true);
		shadowOf(slots[0]).setLine1Number("+4911111");
		// A stored number of 1 shows as -, just like no stored number in the next test.
		shadowOf(slots[1]).setLine1Number("1");
		shadowOf(slots[0]).setSubscriberId("262010000000001");
		shadowOf(slots[1]).setSubscriberId("262020000000002");
		Host.telephony().setDeviceId(0, "350000000000001");
		Host.telephony().setDeviceId(1, "350000000000002");
		TelnetActivity activity = Host.startMain();
		assertEquals("+4911111 (SIM1)\n- (SIM2)", text(activity.getWindow().getDecorView(), R.id.text_tablet_0011a));
		assertEquals("350000000000001 (SIM1)\n350000000000002 (SIM2)", text(activity.getWindow().getDecorView(), R.id.text_tablet_0003b));
		assertEquals("262010000000001 (SIM1)\n262020000000002 (SIM2)", text(activity.getWindow().getDecorView(), R.id.text_tablet_0003c));
	}

	@Test
	public void dualSimWithoutStoredNumbersStillShowsTheIds() {
		Host.dualSim(true);
		Host.telephony().setDeviceId(0, "350000000000001");
		Host.telephony().setDeviceId(1, "350000000000002");
		TelnetActivity activity = Host.startMain();
		assertEquals("- (SIM1)\n- (SIM2)", text(activity.getWindow().getDecorView(), R.id.text_tablet_0011a));
		assertEquals("350000000000001 (SIM1)\n350000000000002 (SIM2)", text(activity.getWindow().getDecorView(), R.id.text_tablet_0003b));
	}
}
