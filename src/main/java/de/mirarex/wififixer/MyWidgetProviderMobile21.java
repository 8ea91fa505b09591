package de.mirarex.wififixer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.PowerManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.mediatek.telephony.TelephonyManagerEx;

/**
 * Home-screen widget 2x1 for the mobile signal of SIM 1: bars, dBm with percent or ASU, the SIM
 * card mark, and mobile traffic or LAC / cell id, as set in WidgetConfigMobile21. The values come
 * from SignalStrengthServiceMobile22, which it starts and whose broadcast redraws it.
 */
public class MyWidgetProviderMobile21 extends AppWidgetProvider {

	/**
	 * Multiplier the map applies to an LTE ASU before choosing the bars (FragmentGoogleMaps).
	 */
	private static final double LTE_OFFSET = 0.2696629213483146;

	private static final int[] BACKGROUNDS = { R.drawable.wifiwidgetback_1_2x1, R.drawable.wifiwidgetback_2_2x1, R.drawable.wifiwidgetback_3_2x1,
			R.drawable.wifiwidgetback_4_2x1 };

	/**
	 * Bar images by COLOR_BARS: 0 blue, 1 white ("_sw"), 2 colour ("s").
	 */
	private static final int[][] BARS = {
			{ R.drawable.w00_blue, R.drawable.w01_blue, R.drawable.w02_blue, R.drawable.w03_blue, R.drawable.w04_blue, R.drawable.w05_blue, R.drawable.w06_blue, R.drawable.w07_blue,
					R.drawable.w08_blue, R.drawable.w09_blue, R.drawable.w10_blue, R.drawable.w11_blue, R.drawable.w12_blue, R.drawable.w13_blue, R.drawable.w14_blue, R.drawable.w15_blue },
			{ R.drawable.w00_sw, R.drawable.w01_sw, R.drawable.w02_sw, R.drawable.w03_sw, R.drawable.w04_sw, R.drawable.w05_sw, R.drawable.w06_sw, R.drawable.w07_sw, R.drawable.w08_sw,
					R.drawable.w09_sw, R.drawable.w10_sw, R.drawable.w11_sw, R.drawable.w12_sw, R.drawable.w13_sw, R.drawable.w14_sw, R.drawable.w15_sw },
			{ R.drawable.w00s, R.drawable.w01s, R.drawable.w02s, R.drawable.w03s, R.drawable.w04s, R.drawable.w05s, R.drawable.w06s, R.drawable.w07s, R.drawable.w08s, R.drawable.w09s,
					R.drawable.w10s, R.drawable.w11s, R.drawable.w12s, R.drawable.w13s, R.drawable.w14s, R.drawable.w15s } };

	// What sets the SIM 1 and the SIM 2 widget apart
	private final int simSlot;
	private final String prefFile;
	private final String keySuffix;
	private final String updateAction;
	private final Class<?> configActivity;
	private final int simCardImage;

	public MyWidgetProviderMobile21() {
		this(0, WidgetConfigMobile21.PREF_MOBILE_FILE_NAME21, "", SignalStrengthServiceMobile22.SIGNALSTRENGTHUPDATE22, WidgetConfigMobile21.class,
				R.drawable.widget_foreground_21_sim01);
	}

	protected MyWidgetProviderMobile21(int simSlot, String prefFile, String keySuffix, String updateAction, Class<?> configActivity, int simCardImage) {
		this.simSlot = simSlot;
		this.prefFile = prefFile;
		this.keySuffix = keySuffix;
		this.updateAction = updateAction;
		this.configActivity = configActivity;
		this.simCardImage = simCardImage;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The service's broadcast for this SIM redraws every widget of this provider
		if (updateAction.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			for (int appWidgetID : appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()))) {
				updateAppWidget(context, appWidgetManager, appWidgetID);
			}
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			// After unlock: the service stopped itself while the screen was off, so it is started
			// again and the widgets redrawn, as for the Wi-Fi widget
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			if (appWidgetIds.length > 0) {
				onUpdate(context, appWidgetManager, appWidgetIds);
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Nothing is drawn while the screen is off, as for the Wi-Fi widget
		if (pm.isScreenOn()) {
			context.getApplicationContext().startService(new Intent(context.getApplicationContext(), SignalStrengthServiceMobile22.class));
			for (int appWidgetID : appWidgetIds) {
				updateAppWidget(context, appWidgetManager, appWidgetID);
			}
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Bar image 0..15 for an ASU, with the steps of the map's bars.
	 */
	static int balkenIndex(int asu) {
		return asu <= 0 ? 0 : asu <= 13 ? asu : asu <= 16 ? 13 : asu < 24 ? 14 : 15;
	}

	/**
	 * Renders one widget from the stored options and the service's last ASU, then pushes it.
	 */
	void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_2x1);
		SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_MULTI_PROCESS);
		// Defaults as on the configuration screen
		int my_style = preferences.getInt("WhichWidgetStyle" + keySuffix, 4);
		int transparency = preferences.getInt("alphaWert" + keySuffix, 255);
		int COLOR_BARS = preferences.getInt("COLOR_BARS" + keySuffix, 0);
		boolean SHOW_PERCENT = preferences.getBoolean("SHOW_PERCENT" + keySuffix, false);
		boolean SHOW_ASU = preferences.getBoolean("SHOW_ASU" + keySuffix, false);
		boolean SHOW_SIM_CARD = preferences.getBoolean("SHOW_SIM_CARD" + keySuffix, false);
		boolean traffic_or_cellid = preferences.getBoolean("TRAFFIC_OR_CELLID" + keySuffix, false);

		// Style 0 and unknown styles show the first background at full opacity
		boolean known_style = my_style >= 1 && my_style <= 4;
		views.setImageViewResource(R.id.imageviewback_mobile_2x1, BACKGROUNDS[known_style ? my_style - 1 : 0]);
		views.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", known_style ? transparency : 255);

		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		TelephonyManagerEx telManagerEx = null;
		if (simSlot > 0) {
			try {
				telManagerEx = new TelephonyManagerEx(context);
			} catch (Exception e) {
			}
		}
		int networkType = simSlot == 0 ? telManager.getNetworkType() : telManagerEx == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : telManagerEx.getNetworkType(simSlot);
		CellLocation cellLocation = simSlot == 0 ? telManager.getCellLocation() : telManagerEx == null ? null : telManagerEx.getCellLocation(simSlot);

		// The service's formulas backwards: LTE ASU = dBm + 140, GSM dBm = 2 * ASU - 113
		int asunumber = simSlot == 0 ? SignalStrengthServiceMobile22.asunumber : SignalStrengthServiceMobile22.asunumber_sim02;
		boolean lte = networkType == SignalStrengthServiceMobile22.NETWORK_TYPE_LTE;
		int dbmwert = lte ? asunumber - 140 : 2 * asunumber - 113;
		int balken_asu = lte ? (int) (asunumber * LTE_OFFSET) : asunumber;
		// GSM full scale is ASU 31
		int percent = Math.max(0, Math.min(100, balken_asu * 100 / 31));

		views.setImageViewResource(R.id.image_widget, BARS[COLOR_BARS][balkenIndex(balken_asu)]);
		String dbm_text = dbmwert + " dBm";
		if (SHOW_PERCENT) {
			dbm_text = dbm_text + " * " + percent + context.getString(R.string.str_percent_sign);
		}
		if (SHOW_ASU) {
			dbm_text = dbm_text + " * " + asunumber + " ASU";
		}
		views.setTextViewText(R.id.text_mobile_dbm, dbm_text);
		views.setImageViewResource(R.id.image_sim_card, SHOW_SIM_CARD ? simCardImage : R.drawable.leer);

		if (traffic_or_cellid) {
			int[] cidAndLac = FragmentMobile.cidAndLac(cellLocation);
			views.setTextViewText(R.id.text_mobile_info, context.getString(R.string.str_lac) + " " + (cidAndLac == null ? "-" : cidAndLac[1]) + " / "
					+ context.getString(R.string.str_cell_id2) + " " + (cidAndLac == null ? "-" : cidAndLac[0]));
		} else {
			long rx = TrafficStats.getMobileRxBytes();
			long tx = TrafficStats.getMobileTxBytes();
			if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
				views.setTextViewText(R.id.text_mobile_info, context.getString(R.string.str_on_this_device_unsupported));
			} else {
				String mb = " " + context.getString(R.string.str_mb);
				views.setTextViewText(R.id.text_mobile_info, "\u2193 " + rx / 1048576 + mb + "  \u2191 " + tx / 1048576 + mb);
			}
		}

		// main button
		Intent intent_main = new Intent(context, TelnetActivity.class);
		intent_main.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		views.setOnClickPendingIntent(R.id.buttonwidgetmain, PendingIntent.getActivity(context, appWidgetId, intent_main, PendingIntent.FLAG_UPDATE_CURRENT));
		// config button
		Intent intent_pref = new Intent(context, configActivity);
		intent_pref.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent_pref.putExtra("FROMPROVIDER", true);
		views.setOnClickPendingIntent(R.id.buttonwidgetprefs, PendingIntent.getActivity(context, appWidgetId, intent_pref, PendingIntent.FLAG_UPDATE_CURRENT));

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
}
