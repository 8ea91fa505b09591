/*
 * Stand-in for MediaTek's dual-SIM telephony API (a device vendor's framework class, not served
 * anywhere); only the members the app calls. It answers per SIM slot from the platform's own
 * telephony: the slot's SIM state, and the TelephonyManager of the subscription in that slot.
 * Like the vendor class on other devices, it cannot be built on a device with fewer than two SIM
 * slots. See README.md, "Stand-ins".
 */
package com.mediatek.telephony;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class TelephonyManagerEx {
	private final Context context;
	private final TelephonyManager telephonyManager;

	public TelephonyManagerEx(Context context) {
		this.context = context;
		this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager.getPhoneCount() < 2) {
			throw new UnsupportedOperationException("no dual-SIM telephony on this device");
		}
	}

	/** The TelephonyManager of the subscription in this slot, or null when the slot has none. */
	private TelephonyManager forSlot(int slot) {
		SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
		return info == null ? null : telephonyManager.createForSubscriptionId(info.getSubscriptionId());
	}

	public int getSimState(int slot) {
		return telephonyManager.getSimState(slot);
	}

	public String getDeviceId(int slot) {
		return telephonyManager.getDeviceId(slot);
	}

	public int getPhoneType(int slot) {
		TelephonyManager slotManager = forSlot(slot);
		return slotManager == null ? TelephonyManager.PHONE_TYPE_NONE : slotManager.getPhoneType();
	}

	public int getNetworkType(int slot) {
		TelephonyManager slotManager = forSlot(slot);
		return slotManager == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : slotManager.getNetworkType();
	}

	public CellLocation getCellLocation(int slot) {
		TelephonyManager slotManager = forSlot(slot);
		return slotManager == null ? null : slotManager.getCellLocation();
	}

	public String getSimOperator(int slot) {
		TelephonyManager slotManager = forSlot(slot);
		return slotManager == null ? null : slotManager.getSimOperator();
	}

	public String getLine1Number(int slot) {
		TelephonyManager slotManager = forSlot(slot);
		return slotManager == null ? null : slotManager.getLine1Number();
	}

	public String getSubscriberId(int slot) {
		TelephonyManager slotManager = forSlot(slot);
		return slotManager == null ? null : slotManager.getSubscriberId();
	}

	public void listen(PhoneStateListener listener, int events, int slot) {
		TelephonyManager slotManager = forSlot(slot);
		if (slotManager != null) {
			slotManager.listen(listener, events);
		}
	}
}
