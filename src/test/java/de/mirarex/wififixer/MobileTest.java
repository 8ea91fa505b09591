/*
 * Robolectric tests of the mobile signal page: its text for one or two SIMs, the ASU values
 * derived from dBm, and the lookup of the serving tower in the database. They also cover the
 * static helpers that check dual-SIM readiness and clean cell IDs. Each page test configures the
 * telephony shadows and opens the main screen, then makes the radio report again so the page's
 * registered listeners refresh. Results are read from the page text and from FragmentMobile's
 * static fields.
 */
package de.mirarex.wififixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The mobile signal page, its formulas and the dual-SIM detection. */
@RunWith(RobolectricTestRunner.class)
public class MobileTest {

	private static String text(TelnetActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheGsmSignalAndFindsTheServingTower() {
		Host.singleSim(TelephonyManager.NETWORK_TYPE_EDGE, Host.gsmSignal(-85), 12345, 678, "26201");
		TelnetActivity activity = Host.startMain();
		TelnetActivity.celltower_database.addCelltower(new Celltower("12345*678", "678", "01", "262", "13.4", "52.52", "2"));
		Host.telephony().setSignalStrength(Host.gsmSignal(-85));
		// GSM ASU is (dBm + 113) / 2, so -85 dBm gives 14. The tower stored before this reading
		// supplies the position 52.52, 13.4.
		assertEquals("SIM 1\ndBm: -85\nASU: 14\nEDGE\nCell ID: 12345\nLAC: 678", text(activity, R.id.textview_mobile_sim01));
		assertEquals(View.GONE, activity.findViewById(R.id.textview_mobile_sim02).getVisibility());
		assertFalse(FragmentMobile.MEDIATEK_DUAL_SIM);
		assertEquals("12345*678", FragmentMobile.cell_and_lac);
		assertEquals(12345, FragmentMobile.myCID_long);
		assertEquals(52.52, FragmentMobile.towerPos.latitude, 1e-9);
		assertEquals(13.4, FragmentMobile.towerPos.longitude, 1e-9);
	}

	@Test
	public void lteAsuIsDbmPlus140() {
		Host.singleSim(TelephonyManager.NETWORK_TYPE_LTE, Host.lteSignal(-100), 7, 8, "26202");
		TelnetActivity activity = Host.startMain();
		Host.telephony().setSignalStrength(Host.lteSignal(-100));
		// LTE ASU is dBm + 140, so an RSRP of -100 gives 40. Nothing is stored for cell 7 / LAC 8,
		// so no tower position is expected.
		assertEquals(-100, FragmentMobile.dbmwert);
		assertEquals(40, FragmentMobile.asunumber);
		assertTrue(text(activity, R.id.textview_mobile_sim01).contains("\nLTE\n"));
		assertNull(FragmentMobile.towerPos);
	}

	@Test
	public void dualSimFillsBothSlots() {
		TelephonyManager[] slots = Host.dualSim(true);
		for (int slot = 0; slot < 2; slot++) {
			ShadowTelephonyManager tm = shadowOf(slots[slot]);
			// Network types are set per slot before the screen opens; HSPAP is shown as HSPA+.
			tm.setNetworkType(slot == 0 ? TelephonyManager.NETWORK_TYPE_HSPAP : TelephonyManager.NETWORK_TYPE_GPRS);
		}
		TelnetActivity activity = Host.startMain();
		// each slot's radio reports to the listener registered on it
		shadowOf(slots[0]).setSignalStrength(Host.gsmSignal(-75));
		shadowOf(slots[0]).setCellLocation(Host.cell(100, 200));
		shadowOf(slots[1]).setSignalStrength(Host.gsmSignal(-101));
		shadowOf(slots[1]).setCellLocation(Host.cell(101, 201));
		assertTrue(FragmentMobile.MEDIATEK_DUAL_SIM);
		assertTrue(FragmentMobile.DUAL_SIM_01_READY && FragmentMobile.DUAL_SIM_02_READY);
		// Slot 1 at -75 dBm gives ASU (-75 + 113) / 2 = 19, and slot 2 at -101 dBm gives 6.
		assertEquals("SIM 1\ndBm: -75\nASU: 19\nHSPA+\nCell ID: 100\nLAC: 200", text(activity, R.id.textview_mobile_sim01));
		assertEquals("SIM 2\ndBm: -101\nASU: 6\nGPRS\nCell ID: 101\nLAC: 201", text(activity, R.id.textview_mobile_sim02));
		assertEquals("101*201", FragmentMobile.cell_and_lac_sim02);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_mobile_sim02).getVisibility());
	}

	@Test
	public void sim2ReadinessComesFromSlotTwo() {
		Host.dualSim(false);
		// A fresh getInstance follows each setup, and the test expects it to reflect the current
		// state of slot 2.
		assertFalse(TelephonyInfo.getInstance(Host.app()).isSIM2Ready());
		Host.dualSim(true);
		assertTrue(TelephonyInfo.getInstance(Host.app()).isSIM2Ready());
		Host.telephony().setPhoneCount(1);
		// With one phone slot, getInstance is expected to throw; the empty catch is the passing
		// path.
		try {
			TelephonyInfo.getInstance(Host.app());
			fail("a single-SIM device has no MediaTek dual-SIM interface");
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void cellIdAndLacRules() {
		// Host.cell takes cell ID first. Both fields at Integer.MAX_VALUE are expected as -1, and
		// a LAC of 70000 as 4464, which is 70000 minus 65536.
		assertArrayEquals(new int[] { -1, -1 }, FragmentMobile.cidAndLac(Host.cell(Integer.MAX_VALUE, Integer.MAX_VALUE)));
		assertArrayEquals(new int[] { 5, 4464 }, FragmentMobile.cidAndLac(Host.cell(5, 70000)));
		assertNull(FragmentMobile.cidAndLac(null));
	}
}
