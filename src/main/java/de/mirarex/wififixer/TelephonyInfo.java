package de.mirarex.wififixer;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mediatek.telephony.TelephonyManagerEx;

/**
 * Dual-SIM information: is the SIM card in slot 2 ready?
 */
public class TelephonyInfo {

	private static TelephonyInfo telephonyInfo = null;
	private boolean isSIM2Ready = false;

	/**
	 * Reads the state of slot 2 (index 1) anew on each call. Throws when the device has no
	 * MediaTek dual-SIM interface.
	 */
	public static TelephonyInfo getInstance(Context context) {
		if (telephonyInfo == null) {
			telephonyInfo = new TelephonyInfo();
		}
		TelephonyManagerEx telManagerEx = new TelephonyManagerEx(context);
		telephonyInfo.isSIM2Ready = telManagerEx.getSimState(1) == TelephonyManager.SIM_STATE_READY;
		return telephonyInfo;
	}

	public boolean isSIM2Ready() {
		return isSIM2Ready;
	}
}
