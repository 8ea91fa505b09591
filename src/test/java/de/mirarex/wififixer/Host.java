/*
 * Test helpers that set up the simulated device through Robolectric shadows and drive time and
 * taps. Setup calls such as grantAll, battery, singleSim, dualSim and location change shadow state
 * of the one application from RuntimeEnvironment. A test makes them before startMain or mainScreen
 * when the screen must see them from the start, or afterwards to play a change the running code
 * reacts to. Time moves through idle, which advances the main looper clock; startedBySplash alone
 * waits in real time.
 */
package de.mirarex.wififixer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;


import java.time.Duration;

/** The host's side in the tests: the device's radio, location and battery, and the user's taps. */
final class Host {
	private Host() {
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Advances the paused main looper's clock by millis and runs the tasks due by then, so handler
	 * timers in the code under test fire without real waiting.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Grants fine and coarse location plus phone state to the app, so the code under test takes
	 * its permitted paths.
	 */
	static void grantAll() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Posts a sticky battery-changed intent, which receivers registered later get at once; the
	 * technology extra is always Li-ion.
	 */
	static void battery(int level, int temperature, int voltage, int status, int plugged) {
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("temperature", temperature)
				.putExtra("voltage", voltage).putExtra("technology", "Li-ion").putExtra("status", status).putExtra("plugged", plugged));
	}

	/** The main screen, started with the intent the splash sends, its map ready. */
	static TelnetActivity startMain() {
		return mainScreen().get();
	}

	/** As startMain, for a test that also pauses or resumes the screen. */
	static ActivityController<TelnetActivity> mainScreen() {
		grantAll();
		// Registering a null receiver returns the current sticky battery intent without listening.
		// A default is sent only when none exists, so a battery() call the test made earlier is
		// kept.
		if (app().registerReceiver(null, new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED)) == null) {
			battery(80, 300, 4100, 3, 0);
		}
		Intent intent = new Intent().setClassName("de.mirarex.wififixer", "de.mirarex.wififixer.TelnetActivity");
		// setup() runs create, start, post-create, resume and visible.
		ActivityController<TelnetActivity> screen = Robolectric.buildActivity(TelnetActivity.class, intent).setup();
		// Lets the work those lifecycle callbacks posted to the main looper run before the screen
		// is handed back.
		idle(100);
		return screen;
	}

	static ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
	}

	static SignalStrength gsmSignal(int dbm) {
		// The GSM part takes dbm as its RSSI, bit error rate 0 and timing advance
		// Integer.MAX_VALUE, the platform's value for unavailable. Every other technology is left
		// empty.
		return new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(dbm, 0, Integer.MAX_VALUE), new CellSignalStrengthWcdma(),
				new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr());
	}

	static SignalStrength lteSignal(int rsrp) {
		// Only the LTE part is filled: RSSI -60, the given RSRP, then fixed RSRQ, RSSNR, CQI and
		// timing advance.
		return new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(), new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
				new CellSignalStrengthLte(-60, rsrp, -10, 10, 5, 0), new CellSignalStrengthNr());
	}

	static GsmCellLocation cell(int cid, int lac) {
		GsmCellLocation location = new GsmCellLocation();
		// GsmCellLocation takes LAC before cell ID, the reverse of this method's parameters.
		location.setLacAndCid(lac, cid);
		return location;
	}

	/** One SIM on a single-SIM phone: GSM network of the given type, signal, cell and operator. */
	static void singleSim(int networkType, SignalStrength signal, int cid, int lac, String operator) {
		ShadowTelephonyManager tm = telephony();
		tm.setPhoneCount(1);
		tm.setSimState(TelephonyManager.SIM_STATE_READY);
		tm.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		tm.setNetworkType(networkType);
		tm.setSignalStrength(signal);
		tm.setCellLocation(cell(cid, lac));
		tm.setSimOperator(operator);
	}

	/** A dual-SIM phone; each slot gets its own subscription and TelephonyManager. */
	static TelephonyManager[] dualSim(boolean slot2Ready) {
		ShadowTelephonyManager tm = telephony();
		tm.setPhoneCount(2);
		tm.setSimState(0, TelephonyManager.SIM_STATE_READY);
		tm.setSimState(1, slot2Ready ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
		TelephonyManager[] slots = new TelephonyManager[2];
		// When slot 2 is not ready, only slot 0 gets a subscription and its own TelephonyManager,
		// so slots[1] stays null.
		SubscriptionInfo[] infos = new SubscriptionInfo[slot2Ready ? 2 : 1];
		for (int slot = 0; slot < infos.length; slot++) {
			// Subscription IDs are slot + 1, so slot 0 maps to ID 1 and slot 1 to ID 2. Each ID is
			// bound to a fresh TelephonyManager created without running its constructor.
			slots[slot] = Shadow.newInstanceOf(TelephonyManager.class);
			tm.setTelephonyManagerForSubscriptionId(slot + 1, slots[slot]);
			infos[slot] = new SubscriptionInfo.Builder().setId(slot + 1).setSimSlotIndex(slot).build();
		}
		shadowOf(app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(infos);
		return slots;
	}

	static void location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Stamped with the current wall-clock time and delivered through the location manager's
		// shadow.
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** The activity the splash starts from its own timer thread, 1.9 s of real time after its start. */
	static Intent startedBySplash(android.app.Activity splash) throws InterruptedException {
		Intent main = null;
		// Polls every 100 ms of real time, up to 50 times or 5 s, because the splash's timer
		// thread is not driven by the main looper. Returns null if no activity was started by
		// then.
		for (int i = 0; i < 50 && main == null; i++) {
			Thread.sleep(100);
			main = shadowOf(splash).getNextStartedActivity();
		}
		return main;
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a RippleView and waits out its ripple delay. */
	static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle(300);
	}
}
