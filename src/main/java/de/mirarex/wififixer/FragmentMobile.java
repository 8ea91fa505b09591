/*
 * Shows the mobile signal of one or two SIM slots and keeps the latest readings in static fields.
 * onCreateView tries to build the MediaTek dual-SIM manager and, by whether that succeeds,
 * registers one MobileListener per slot there or a single slot-0 listener on the plain
 * TelephonyManager; onDestroyView unregisters the same way. Every phone-state event of a listener
 * runs refresh, which recomputes dBm and ASU, cell id and LAC, and the tower position through the
 * static helpers, then writes the slot's fields and TextView. The helper cidAndLac is also called
 * by the mobile widget.
 */
package de.mirarex.wififixer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mediatek.telephony.TelephonyManagerEx;

/**
 * Mobile signal page: dBm, ASU, network type, cell id and LAC of SIM 1, and of SIM 2 on a MediaTek
 * dual-SIM device. The values stay in static fields, which the map and the system info page read.
 */
@SuppressWarnings("deprecation")
public class FragmentMobile extends Fragment {

	/**
	 * Set in onCreateView; it picks the manager used to listen, to unregister and to read the
	 * network type.
	 */
	public static boolean MEDIATEK_DUAL_SIM = false;
	public static boolean DUAL_SIM_01_READY = false;
	public static boolean DUAL_SIM_02_READY = false;
	public static TelephonyManager telManager = null;
	public static TelephonyManagerEx telManagerExSim01 = null;
	public static TelephonyManagerEx telManagerExSim02 = null;

	public static int asunumber = 0;
	public static int dbmwert = 0;
	public static int networkType = 0;
	/**
	 * Stays -1 while the listener has no GSM cell location.
	 */
	public static int myCID_long = -1;
	/** Key of the serving tower in the database: "cid*lac" */
	public static String cell_and_lac = null;
	public static LatLng towerPos = null;

	public static int asunumber_sim02 = 0;
	public static int dbmwert_sim02 = 0;
	public static int networkTypeSim02 = 0;
	public static int myCID_long_sim02 = -1;
	public static String cell_and_lac_sim02 = null;
	public static LatLng towerPosSim02 = null;

	/** Same numbering as TelephonyManager.NETWORK_TYPE_*, labelled as on the map */
	private static final String[] NETWORK_TYPES = { "", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO 0", "EVDO A", "1xRTT", "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO B", "LTE", "EHRPD", "HSPA+" };

	/**
	 * Every one of these four events ends in MobileListener.refresh.
	 */
	private static final int EVENTS = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION
			| PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;

	/**
	 * Kept so onDestroyView can unregister the very objects it registered, with LISTEN_NONE.
	 */
	private MobileListener listenerSim01 = null;
	private MobileListener listenerSim02 = null;
	private TextView tv_sim01 = null;
	private TextView tv_sim02 = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (container == null) {
			return null;
		}
		Context context = container.getContext();
		View rootView = inflater.inflate(R.layout.main_mobile, container, false);
		tv_sim01 = (TextView) rootView.findViewById(R.id.textview_mobile_sim01);
		tv_sim02 = (TextView) rootView.findViewById(R.id.textview_mobile_sim02);

		telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only a MediaTek dual-SIM device has TelephonyManagerEx
		try {
			// If this throws, the flag below is false and only the plain manager is used.
			telManagerExSim01 = new TelephonyManagerEx(context);
			telManagerExSim02 = new TelephonyManagerEx(context);
			MEDIATEK_DUAL_SIM = true;
		} catch (Exception e) {
			MEDIATEK_DUAL_SIM = false;
		}
		// The && keeps getSimState from being called on a null manager when no dual-SIM manager
		// could be built.
		DUAL_SIM_01_READY = MEDIATEK_DUAL_SIM && telManagerExSim01.getSimState(0) == TelephonyManager.SIM_STATE_READY;
		DUAL_SIM_02_READY = MEDIATEK_DUAL_SIM && telManagerExSim02.getSimState(1) == TelephonyManager.SIM_STATE_READY;

		// Both are built even on a single-SIM device, but there only listenerSim01 is registered,
		// so the SIM 2 fields keep their defaults.
		listenerSim01 = new MobileListener(0);
		listenerSim02 = new MobileListener(1);
		if (MEDIATEK_DUAL_SIM) {
			telManagerExSim01.listen(listenerSim01, EVENTS, 0);
			telManagerExSim02.listen(listenerSim02, EVENTS, 1);
		} else {
			telManager.listen(listenerSim01, EVENTS);
		}
		// Slot 2 is still listened to when its SIM is not ready; only its text is hidden.
		tv_sim02.setVisibility(DUAL_SIM_02_READY ? View.VISIBLE : View.GONE);

		// Set true here and false again in onDestroyView.
		TelnetActivity.mobileFragmentAdded = true;
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Unregisters through the same manager and slot that onCreateView registered with.
		if (MEDIATEK_DUAL_SIM) {
			telManagerExSim01.listen(listenerSim01, PhoneStateListener.LISTEN_NONE, 0);
			telManagerExSim02.listen(listenerSim02, PhoneStateListener.LISTEN_NONE, 1);
		} else {
			telManager.listen(listenerSim01, PhoneStateListener.LISTEN_NONE);
		}
		TelnetActivity.mobileFragmentAdded = false;
		super.onDestroyView();
	}

	/**
	 * dBm and ASU with the formulas of SignalStrengthServiceMobile22: LTE ASU = dBm + 140 (dBm is
	 * the RSRP), otherwise GSM dBm = 2 * ASU - 113.
	 * 
	 * @return { dBm, ASU }
	 */
	static int[] dbmAndAsu(SignalStrength signalStrength, int networktype) {
		// getLteRsrp is looked up by reflection; any failure falls through to the GSM formula.
		// Example: RSRP -100 gives { -100, 40 }.
		if (networktype == TelephonyManager.NETWORK_TYPE_LTE) {
			try {
				int dbm = (Integer) SignalStrength.class.getMethod("getLteRsrp").invoke(signalStrength);
				return new int[] { dbm, dbm + 140 };
			} catch (Exception e) {
				// no LTE reading on this Android version: take the GSM one
			}
		}
		// Example: ASU 20 gives 2 * 20 - 113 = -73 dBm.
		int asu = signalStrength.getGsmSignalStrength();
		return new int[] { 2 * asu - 113, asu };
	}

	/**
	 * Cell id and LAC of a GSM cell location; -1 when unknown, the LAC reduced to 16 bits.
	 * 
	 * @return { cid, lac }, or null for other cell locations
	 */
	static int[] cidAndLac(CellLocation location) {
		// A null location fails instanceof too, so it also returns null.
		if (!(location instanceof GsmCellLocation)) {
			return null;
		}
		int cid = ((GsmCellLocation) location).getCid();
		int lac = ((GsmCellLocation) location).getLac();
		// Integer.MAX_VALUE means unknown; it is replaced before the mask below, which would
		// otherwise turn an unknown LAC into 65535.
		if (cid == Integer.MAX_VALUE)
			cid = -1;
		if (lac == Integer.MAX_VALUE)
			lac = -1;
		// Example: LAC 74565 (0x12345) becomes 0x2345 = 9029.
		if (lac > 65535)
			lac = lac & 0x0000ffff;
		return new int[] { cid, lac };
	}

	/**
	 * Position of the tower stored under "cid*lac", or null when it is not in the database.
	 */
	static LatLng towerPosition(String cell_and_lac) {
		// A null key, from a non-GSM location, skips the database lookup.
		String latAndLng = cell_and_lac == null ? null : TelnetActivity.sucheSendemastInDatenbank(cell_and_lac);
		if (latAndLng == null) {
			return null;
		}
		try {
			// Example: "48.1,11.5" gives LatLng(48.1, 11.5); a part that is not a number gives
			// null.
			String[] parts = latAndLng.split(",");
			return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Listens to one SIM: slot 0 fills the SIM 1 fields, slot 1 the SIM 2 fields.
	 */
	private class MobileListener extends PhoneStateListener {
		private final int slot;
		/**
		 * The last value of each kind is cached, so that an event of one kind can redraw with the
		 * latest of the other; service-state and data-connection events only trigger the redraw.
		 */
		private SignalStrength lastSignalStrength = null;
		private CellLocation lastLocation = null;

		MobileListener(int slot) {
			this.slot = slot;
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			lastSignalStrength = signalStrength;
			refresh();
		}

		@Override
		public void onCellLocationChanged(CellLocation location) {
			lastLocation = location;
			refresh();
		}

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			refresh();
		}

		@Override
		public void onDataConnectionStateChanged(int state, int networktype) {
			refresh();
		}

		private void refresh() {
			// The network type is read anew on each refresh, not taken from the data-connection
			// callback.
			int type = MEDIATEK_DUAL_SIM ? (slot == 0 ? telManagerExSim01 : telManagerExSim02).getNetworkType(slot) : telManager.getNetworkType();
			// Until the first signal event, dBm and ASU show as 0.
			int[] dbmAsu = lastSignalStrength == null ? new int[] { 0, 0 } : dbmAndAsu(lastSignalStrength, type);
			int[] cidLac = cidAndLac(lastLocation);
			// Example: cid 12345 and LAC 678 give the database key "12345*678".
			String key = cidLac == null ? null : cidLac[0] + "*" + cidLac[1];
			LatLng position = towerPosition(key);
			if (slot == 0) {
				networkType = type;
				dbmwert = dbmAsu[0];
				asunumber = dbmAsu[1];
				myCID_long = cidLac == null ? -1 : cidLac[0];
				cell_and_lac = key;
				towerPos = position;
			} else {
				networkTypeSim02 = type;
				dbmwert_sim02 = dbmAsu[0];
				asunumber_sim02 = dbmAsu[1];
				myCID_long_sim02 = cidLac == null ? -1 : cidLac[0];
				cell_and_lac_sim02 = key;
				towerPosSim02 = position;
			}
			TextView textView = slot == 0 ? tv_sim01 : tv_sim02;
			if (textView != null) {
				Context context = textView.getContext();
				// Index 0 and anything from 16 up show the "unknown" string; type 13 shows "LTE".
				String typeName = type > 0 && type < NETWORK_TYPES.length ? NETWORK_TYPES[type] : context.getString(R.string.str_unknown);
				textView.setText("SIM " + (slot + 1) + "\n" + context.getString(R.string.str_dbm1) + " " + dbmAsu[0] + "\nASU: " + dbmAsu[1] + "\n" + typeName + "\n"
						+ context.getString(R.string.str_cell_id) + " " + (cidLac == null ? "-" : cidLac[0]) + "\n" + context.getString(R.string.str_lac) + ": " + (cidLac == null ? "-" : cidLac[1]));
			}
		}
	}
}
