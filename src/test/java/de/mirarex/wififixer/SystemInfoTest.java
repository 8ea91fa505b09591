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

/** Job 5: the system info page, filled from the device. */
@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

	private static String text(TelnetActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fillsDeviceTelephonyScreenUptimeTrafficAndBattery() {
		Host.singleSim(TelephonyManager.NETWORK_TYPE_EDGE, Host.gsmSignal(-85), 1, 2, "26201");
		ShadowTelephonyManager tm = Host.telephony();
		tm.setLine1Number("+49301234567");
		tm.setDeviceId("356938035643809");
		tm.setSubscriberId("262011234567890");
		tm.setDeviceSoftwareVersion("42");
		ShadowTrafficStats.setMobileRxBytes(5242880);
		ShadowTrafficStats.setMobileTxBytes(512);
		ShadowTrafficStats.setTotalRxBytes(5242880 + 1000);
		ShadowTrafficStats.setTotalTxBytes(512 + 2048);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(93784));
		Host.battery(57, 315, 4, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
		Host.startMain();
		android.view.View root = TelnetActivity.rootViewSystemInfo;

		assertEquals("+49301234567", ((TextView) root.findViewById(R.id.text_tablet_0011a)).getText().toString());
		assertEquals("356938035643809", ((TextView) root.findViewById(R.id.text_tablet_0003b)).getText().toString());
		assertEquals("262011234567890", ((TextView) root.findViewById(R.id.text_tablet_0003c)).getText().toString());
		assertEquals("42", ((TextView) root.findViewById(R.id.text_tablet_0010a)).getText().toString());
		assertEquals("Version 15", ((TextView) root.findViewById(R.id.text_tablet_0004a)).getText().toString());
		assertEquals("robolectric / robolectric", ((TextView) root.findViewById(R.id.text_tablet_0003a)).getText().toString());
		assertTrue(((TextView) root.findViewById(R.id.textview_screen_width)).getText().toString().endsWith(" pixels"));
		assertTrue(((TextView) root.findViewById(R.id.text_tablet_0012a)).getText().toString().startsWith("1 days 02:03:"));
		assertEquals("5.120 KB * 5 MB", ((TextView) root.findViewById(R.id.text_tablet_0013a)).getText().toString());
		assertEquals("512 bytes", ((TextView) root.findViewById(R.id.text_tablet_0014a)).getText().toString());
		assertEquals("1000 bytes", ((TextView) root.findViewById(R.id.text_tablet_0015a)).getText().toString());
		assertEquals("2 KB * 0 MB", ((TextView) root.findViewById(R.id.text_tablet_0016a)).getText().toString());
		assertEquals("31.5°C (88.7°F)", ((TextView) root.findViewById(R.id.text_tablet_0018a)).getText().toString());
		assertEquals("4000.0 mV", ((TextView) root.findViewById(R.id.text_tablet_0019a)).getText().toString());
		assertEquals("Charging (USB)", ((TextView) root.findViewById(R.id.text_tablet_0021a)).getText().toString());
		Host.idle(1000);
		CircularProgressBar ring = (CircularProgressBar) root.findViewById(R.id.circularprogressbar_battery_01);
		assertEquals(57, ring.getProgress());
		assertEquals("57%", ring.getTitle());
	}

	@Test
	public void dualSimShowsBothSlots() {
		TelephonyManager[] slots = Host.dualSim(true);
		shadowOf(slots[0]).setLine1Number("+4911111");
		shadowOf(slots[1]).setLine1Number("1");
		shadowOf(slots[0]).setSubscriberId("262010000000001");
		shadowOf(slots[1]).setSubscriberId("262020000000002");
		Host.telephony().setDeviceId(0, "350000000000001");
		Host.telephony().setDeviceId(1, "350000000000002");
		TelnetActivity activity = Host.startMain();
		assertEquals("+4911111 (SIM1)\n- (SIM2)", text(activity, R.id.text_tablet_0011a));
		assertEquals("350000000000001 (SIM1)\n350000000000002 (SIM2)", text(activity, R.id.text_tablet_0003b));
		assertEquals("262010000000001 (SIM1)\n262020000000002 (SIM2)", text(activity, R.id.text_tablet_0003c));
	}
}
