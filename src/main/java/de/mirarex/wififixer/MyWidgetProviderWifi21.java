/*
 * Drives a 2x1 home-screen widget that shows the live Wi-Fi status, with a main button and a
 * settings button on each placed widget. onReceive branches on the broadcast action. A counter
 * update copies channel and frequency from the extras into static fields. User-present and
 * service-restart broadcasts start the background service. Every handled action then wires both
 * buttons for each widget id and calls the static updateAppWidget, which redraws the status from
 * stored preferences and current Wi-Fi and connectivity state. onUpdate does the same, but only
 * while the screen is on and only after applying the saved language to the context's resources.
 */
package de.mirarex.wififixer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Locale;

/**
 * The framework creates a receiver instance for each broadcast, so only the static fields below
 * carry data from one broadcast to the next within the same process.
 */
public class MyWidgetProviderWifi21 extends AppWidgetProvider {
	
	/**
	 * Name of the preferences file that updateAppWidget reads for style, transparency, bar colour
	 * and which text lines to show.
	 */
	public static final String PREF_WIFI_FILE_NAME21 = "preffilewifi21";
	
	/**
	 * Set from the incoming context in onReceive, onEnabled and onUpdate.
	 */
	Context myContext;
	
	/**
	 * Holds the same action string as APPWIDGET_UPDATE, so an equality check against either one
	 * matches the same broadcasts.
	 */
	public static String APPWIDGET_CONFIGURE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
	public static String APPWIDGET_ENABLED = AppWidgetManager.ACTION_APPWIDGET_ENABLED;
	public static String APPWIDGET_UPDATE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
	/**
	 * Custom action handled in onReceive; its extras may carry the channel and frequency strings
	 * that the widget shows.
	 */
	public static String COUNTER_UPDATE_FROM_SERVICE = "de.mirarex.wififixer.COUNTER_UPDATE";
	/**
	 * Custom action that makes onReceive start the Wi-Fi service again and then redraw every
	 * widget.
	 */
	public static String SERVICE_RESTART = "de.mirarex.wififixer.SERVICE_RESTART";
	
	/**
	 * Last received channel and frequency, shared by every widget of this provider and appended to
	 * their labels in the connected state; a single space draws as blank.
	 */
	static String myWifiChannel = " ";
	static String myWifiFrequency = " ";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		myContext = context;
		
		// The action string is read once here, but the later branches read it again from the
		// intent.
		final String action = intent.getAction();
		
		// A deleted widget is reported with a single id in the extras; the default
		// INVALID_APPWIDGET_ID means a missing id skips the onDeleted call.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
	            this.onDeleted(context, new int[] { appWidgetId });
	        }
			
		} else {
		
			// get all ids
			ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Ids come from this class's component, not from the intent, so custom broadcasts that
			// carry no ids still refresh every placed instance.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
			
			// With no instances placed the provider is treated as disabled and returns at once,
			// which also skips super.onReceive at the end.
			if (appWidgetIds.length < 1) {
				onDisabled(context);
				return;
			}

			// Counter branch: the stored channel and frequency are updated first, so the redraw in
			// the loop below already shows the new values.
			if (COUNTER_UPDATE_FROM_SERVICE.equals(intent.getAction())) {
				
				Bundle extras = null;
				extras = intent.getExtras();
				// Without extras both values fall back to a single space, so the channel and
				// frequency lines show only their labels.
				if (extras == null) {
					myWifiChannel = " ";
					myWifiFrequency = " ";
					
				} else {
					
					// Values are stored exactly as given and stay in the static fields until the
					// next counter broadcast replaces them.
					myWifiChannel = extras.getString("WIFI_CHANNEL");
					myWifiFrequency = extras.getString("WIFI_FREQUENCY");
					
				}
				
				// One RemoteViews is built before the loop and reused, so each pass adds its click
				// actions onto the same object.
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x1);
					
				for (int appWidgetID : appWidgetIds) {
					
					// intent when you click the main button
					Intent my_main_intent = new Intent();
					// The main button targets the activity by package and class name strings; the
					// id and the widget flag ride along as extras.
					my_main_intent.setClassName("de.mirarex.wififixer", "de.mirarex.wififixer.TelnetActivity");
					my_main_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
					my_main_intent.putExtra("FROMWIFIWIDGET", true);
					// Using the widget id as request code keeps the PendingIntents of different
					// widgets apart. FLAG_UPDATE_CURRENT refreshes the extras of an existing
					// match. The main and config intents share that code but name different
					// components, so they do not replace each other.
					PendingIntent pendingIntent_button_main =  PendingIntent.getActivity(context, appWidgetID, my_main_intent, PendingIntent.FLAG_UPDATE_CURRENT);
					// Get the layout for the App Widget and attach an on-click listener to the button
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent_button_main);

					// config button
					Intent intent_pref = new Intent(context, WidgetConfigWiFi21.class);
					intent_pref.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
					// The boolean extra marks a config launch made from this provider.
					intent_pref.putExtra("FROMPROVIDER", true);
					PendingIntent pendingIntent_config =  PendingIntent.getActivity(context, appWidgetID, intent_pref, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent_config);
					
					// This sends the click intents built in this loop for the same widget first.
					// The next call then draws the full display state over them, so the status is
					// what the widget shows and keeps.
					appWidgetManager.updateAppWidget(appWidgetID, views);
					updateAppWidget(context, appWidgetManager, appWidgetID);
					
				}
								
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// User-present branch: the service is started before redrawing. The channel and
				// frequency keep whatever values were last stored.
				startWifiService(context);
				
				// Same per-widget button wiring and redraw as in the counter branch.
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x1);
					
				for (int appWidgetID : appWidgetIds) {
					
					// intent when you click the main button
					Intent my_main_intent = new Intent();
					my_main_intent.setClassName("de.mirarex.wififixer", "de.mirarex.wififixer.TelnetActivity");
					my_main_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
					my_main_intent.putExtra("FROMWIFIWIDGET", true);
					PendingIntent pendingIntent_button_main =  PendingIntent.getActivity(context, appWidgetID, my_main_intent, PendingIntent.FLAG_UPDATE_CURRENT);
					// Get the layout for the App Widget and attach an on-click listener to the button
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent_button_main);

					// config button
					Intent intent_pref = new Intent(context, WidgetConfigWiFi21.class);
					intent_pref.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
					intent_pref.putExtra("FROMPROVIDER", true);
					PendingIntent pendingIntent_config =  PendingIntent.getActivity(context, appWidgetID, intent_pref, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent_config);
					
					appWidgetManager.updateAppWidget(appWidgetID, views);
					updateAppWidget(context, appWidgetManager, appWidgetID);
					
				}
								
			} else if (APPWIDGET_UPDATE.equals(intent.getAction())) {
					RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x1);
					
					for (int appWidgetID : appWidgetIds) {
						
						// intent when you click the main button
						Intent my_main_intent = new Intent();
						my_main_intent.setClassName("de.mirarex.wififixer", "de.mirarex.wififixer.TelnetActivity");
						my_main_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
						my_main_intent.putExtra("FROMWIFIWIDGET", true);
						PendingIntent pendingIntent_button_main =  PendingIntent.getActivity(context, appWidgetID, my_main_intent, PendingIntent.FLAG_UPDATE_CURRENT);
						// Get the layout for the App Widget and attach an on-click listener to the button
						views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent_button_main);

						// config button
						Intent intent_pref = new Intent(context, WidgetConfigWiFi21.class);
						intent_pref.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
						intent_pref.putExtra("FROMPROVIDER", true);
						PendingIntent pendingIntent_config =  PendingIntent.getActivity(context, appWidgetID, intent_pref, PendingIntent.FLAG_UPDATE_CURRENT);
						views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent_config);
						
						appWidgetManager.updateAppWidget(appWidgetID, views);
						updateAppWidget(context, appWidgetManager, appWidgetID);

					}
					
			} else if (SERVICE_RESTART.equals(intent.getAction())) {
				// Service-restart branch: same order as user-present, starting the service first
				// and then redrawing each widget.
				startWifiService(context);
				
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x1);
					
				for (int appWidgetID : appWidgetIds) {
					
					// intent when you click the main button
					Intent my_main_intent = new Intent();
					my_main_intent.setClassName("de.mirarex.wififixer", "de.mirarex.wififixer.TelnetActivity");
					my_main_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
					my_main_intent.putExtra("FROMWIFIWIDGET", true);
					PendingIntent pendingIntent_button_main =  PendingIntent.getActivity(context, appWidgetID, my_main_intent, PendingIntent.FLAG_UPDATE_CURRENT);
					// Get the layout for the App Widget and attach an on-click listener to the button
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent_button_main);

					// config button
					Intent intent_pref = new Intent(context, WidgetConfigWiFi21.class);
					intent_pref.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
					intent_pref.putExtra("FROMPROVIDER", true);
					PendingIntent pendingIntent_config =  PendingIntent.getActivity(context, appWidgetID, intent_pref, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent_config);
					
					appWidgetManager.updateAppWidget(appWidgetID, views);
					updateAppWidget(context, appWidgetManager, appWidgetID);
						
				}
				
				
			} // end if
			
		} // end if
			
		// Runs for every action except the early return above, letting the base class dispatch the
		// standard widget callbacks.
		super.onReceive(context, intent);
		
	}
	

	@Override
	public void onDisabled(Context context) {
	
		// Only delegates to the base class; onReceive also calls it directly when no instances of
		// the widget are left.
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
	
		super.onEnabled(context);
	
		// Keeps the enabling context, as the other callbacks do.
		myContext = context;
		
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
	
		
		myContext = context;

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		
		// When the screen is off the whole refresh is skipped and only the base class callback
		// runs; a later broadcast handled in onReceive draws the widgets.
		if(pm.isScreenOn()) { 
			
			// The locale must be applied before any drawing, because updateAppWidget reads every
			// label through context.getString.
			setLanguage(context);
			startWifiService(context);
			
			// As in onReceive, one RemoteViews collects the click actions for all ids in this
			// call.
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x1);
			
			for (int appWidgetID : appWidgetIds) {
				
				// config button
				Intent intent_pref = new Intent(context, WidgetConfigWiFi21.class);
				intent_pref.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
				intent_pref.putExtra("FROMPROVIDER", true);
				PendingIntent pendingIntent_pref =  PendingIntent.getActivity(context, appWidgetID, intent_pref, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent_pref);
				
				// main button
				Intent intent2 = new Intent(context, TelnetActivity.class);
				intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
                intent2.putExtra("FROMWIFIWIDGET", true);
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, appWidgetID, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent);
				
				appWidgetManager.updateAppWidget(appWidgetID, views);
				// The button wiring is pushed first, then the static method pushes its own freshly
				// built status views for the same id.
				updateAppWidget(context, appWidgetManager, appWidgetID);
				
			}
			
		} // end if
		
		// Runs whether or not the screen was on.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
	}
	
	
	/**
	 * Builds a new RemoteViews on each call, so only the status actions set in this method are in
	 * the update it pushes. Static, so any code that has a context and the manager can redraw one
	 * widget without a provider instance.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {
		

		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x1);
		
		 SharedPreferences preferences2;
	     // From Honeycomb on, MODE_MULTI_PROCESS makes the preferences reload from disk when
	     // another process has changed the file; older versions use plain private mode.
	     int currentapiVersion = Build.VERSION.SDK_INT;
	     if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB){
	    	 preferences2 = context.getSharedPreferences(PREF_WIFI_FILE_NAME21, Context.MODE_MULTI_PROCESS);
	     } else {
	    	 preferences2 = context.getSharedPreferences(PREF_WIFI_FILE_NAME21, Context.MODE_PRIVATE);
	     }
		
		// Defaults when unset: style 0, alpha 0, bar colour 0 (blue), percent, IP and speed shown,
		// channel and frequency hidden.
		int my_style = preferences2.getInt("WhichWidgetStyle", 0);
		int transparency = preferences2.getInt("alphaWert", 0);
		int COLOR_BARS = preferences2.getInt("COLOR_BARS", 0);
		boolean my_show_percent = preferences2.getBoolean("PERCENT", true);
		boolean SHOW_IP = preferences2.getBoolean("SHOW_IP", true);
		boolean SHOW_SPEED = preferences2.getBoolean("SHOW_SPEED", true);
		boolean SHOW_CHANNEL = preferences2.getBoolean("SHOW_CHANNEL", false);
		boolean SHOW_FREQUENCY = preferences2.getBoolean("SHOW_FREQUENCY", false);
		
		// Styles 1 to 4 choose a background image and apply the stored alpha.
		if (my_style == 1) {
			
			updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_1_2x1);
			
			updateViews.setInt(R.id.imageviewback_wifi_2x1, "setAlpha", transparency);
			
		} else if (my_style == 2) {
			
			updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_2_2x1);
			
			updateViews.setInt(R.id.imageviewback_wifi_2x1, "setAlpha", transparency);
			
		} else if (my_style == 3) {
			
			updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_3_2x1);
			updateViews.setInt(R.id.imageviewback_wifi_2x1, "setAlpha", transparency);
				
		} else if (my_style == 4) {
			
			
			updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_4_2x1);
			updateViews.setInt(R.id.imageviewback_wifi_2x1, "setAlpha", transparency);
			
		} else {
			
			// Any other style, including the default 0, uses the first background at full opacity
			// 255, so the stored transparency then has no effect.
			updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_1_2x1);
			updateViews.setInt(R.id.imageviewback_wifi_2x1, "setAlpha", 255);
			
		}
		
		// Visibility is set from the preferences before the status text, so a hidden line stays
		// GONE even when a branch below also writes text into it.
		if (SHOW_IP) {
			updateViews.setViewVisibility(R.id.text_ip, View.VISIBLE);
		} else {
			updateViews.setViewVisibility(R.id.text_ip, View.GONE);
		}
		
		if (SHOW_SPEED) {
			updateViews.setViewVisibility(R.id.text_link_spped, View.VISIBLE);
		} else {
			updateViews.setViewVisibility(R.id.text_link_spped, View.GONE);
		}
		
		if (SHOW_CHANNEL) {
			updateViews.setViewVisibility(R.id.text_wifi_channel, View.VISIBLE);
		} else {
			updateViews.setViewVisibility(R.id.text_wifi_channel, View.GONE);
		}
		
		if (SHOW_FREQUENCY) {
			updateViews.setViewVisibility(R.id.text_wifi_frequency, View.VISIBLE);
		} else {
			updateViews.setViewVisibility(R.id.text_wifi_frequency, View.GONE);
		}
		
		// Connection and DHCP info are read once up front; their values are only used in the
		// connected branch.
		WifiManager my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		final WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
		DhcpInfo my_dhcpInfo = my_wifiManager.getDhcpInfo();
		
		if (my_wifiManager.isWifiEnabled()) {
			
			// Only when the active network is Wi-Fi (2) is the detailed Wi-Fi state read; mobile
			// (1) and none or other (0) show the not-connected view.
			int which_connect = whichConnection(context);
			if (which_connect == 2) {
				
				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// The detailed state of the Wi-Fi network picks one branch below. Each state gets
				// its own label and icon, and enabled text lines get their bare labels with no
				// values.
				NetworkInfo.DetailedState netzStatus = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();
				
				// Disconnected: off icon, empty signal text, and the not-connected label in place
				// of the SSID.
				if (netzStatus == NetworkInfo.DetailedState.DISCONNECTED) {
					
					updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
					updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
					
					updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_not_connected));
					
					if (SHOW_IP) {
						updateViews.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));
					}
					
					if (SHOW_SPEED) {
						updateViews.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));
					}
					
					if (SHOW_CHANNEL) {
						updateViews.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));
					}
					
					if (SHOW_FREQUENCY) {
						updateViews.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));
					}
					
				} else if (netzStatus == NetworkInfo.DetailedState.AUTHENTICATING) {
					
					// States still in progress (authenticating, obtaining an address, scanning,
					// connecting) use the wlan_go_on icon; finished or stopped states use
					// wlan_off.
					updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
					updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
					
					if (SHOW_IP) {
						updateViews.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));
					}
					
					if (SHOW_SPEED) {
						updateViews.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));
					}
					
					if (SHOW_CHANNEL) {
						updateViews.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));
					}
					
					if (SHOW_FREQUENCY) {
						updateViews.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));
					}
					
					updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_authentication));
					
				} else if (netzStatus == NetworkInfo.DetailedState.FAILED) {
					// Failed: off icon and a connect-failed label; the signal text is cleared
					// after the optional lines are set.
					updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
					
					if (SHOW_IP) {
						updateViews.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));
					}
					
					if (SHOW_SPEED) {
						updateViews.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));
					}
					
					if (SHOW_CHANNEL) {
						updateViews.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));
					}
					
					if (SHOW_FREQUENCY) {
						updateViews.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));
					}
					
					updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
					
					updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_connect_failed));
					
				} else if (netzStatus == NetworkInfo.DetailedState.IDLE) {
					// Idle: off icon with a ready-to-start label.
					updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
					updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
					
					if (SHOW_IP) {
						updateViews.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));
					}
					
					if (SHOW_SPEED) {
						updateViews.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));
					}
					
					if (SHOW_CHANNEL) {
						updateViews.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));
					}
					
					if (SHOW_FREQUENCY) {
						updateViews.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));
					}
					
					updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_ready_to_start));
					
				} else if (netzStatus == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
					
					updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
					updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
					
					if (SHOW_IP) {
						updateViews.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));
					}
					
					if (SHOW_SPEED) {
						updateViews.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));
					}
					
					if (SHOW_CHANNEL) {
						updateViews.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));
					}
					
					if (SHOW_FREQUENCY) {
						updateViews.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));
					}
					
					updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_awaiting_ip));
					
				} else if (netzStatus == NetworkInfo.DetailedState.SUSPENDED) {
					updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
					updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
					
					updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_no_traffic));
					
					if (SHOW_IP) {
						updateViews.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));
					}
					
					if (SHOW_SPEED) {
						updateViews.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));
					}
					
					if (SHOW_CHANNEL) {
						updateViews.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));
					}
					
					if (SHOW_FREQUENCY) {
						updateViews.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));
					}
					
				} else if (netzStatus == NetworkInfo.DetailedState.SCANNING) {
					
					updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
					updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
					
					updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_scanning));
					
					if (SHOW_IP) {
						updateViews.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));
					}
					
					if (SHOW_SPEED) {
						updateViews.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));
					}
					
					if (SHOW_CHANNEL) {
						updateViews.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));
					}
					
					if (SHOW_FREQUENCY) {
						updateViews.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));
					}
				
				} else if (netzStatus == NetworkInfo.DetailedState.CONNECTING) {
					updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
					updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
					
					updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_setting_net));
					
					if (SHOW_IP) {
						updateViews.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));
					}
					
					if (SHOW_SPEED) {
						updateViews.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));
					}
					
					if (SHOW_CHANNEL) {
						updateViews.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));
					}
					
					if (SHOW_FREQUENCY) {
						updateViews.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));
					}
				
				} else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTING) {
					
					updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
					updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
					
					updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_disconnecting));
					
					if (SHOW_IP) {
						updateViews.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));
					}
					
					if (SHOW_SPEED) {
						updateViews.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));
					}
					
					if (SHOW_CHANNEL) {
						updateViews.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));
					}
					
					if (SHOW_FREQUENCY) {
						updateViews.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));
					}
					
				} else if (netzStatus == NetworkInfo.DetailedState.CONNECTED) {
					
					// RSSI is in dBm, a negative number such as -67.
					int dbmwert = wifiInfo.getRssi();
					
					// Converts dBm to an ASU-style step by (dBm + 113) / 2 with integer division:
					// -67 gives 46 / 2 = 23, and -51 gives 31.
					int asunumber = (dbmwert + 113) / 2;
					// Percent is ASU over a full scale of 41: ASU 23 gives 2300 / 41 = 56, and ASU
					// 31 gives 75.
					int dbmprozent_wifi = ((asunumber * 100) / 41);
					
					// Clamping keeps the percent within 0 to 100: -30 dBm gives ASU 41 and 100
					// percent. At -120 dBm, ASU is -3, the raw percent is -7, and the second check
					// sets 0.
					if (asunumber >= 41) {
						dbmprozent_wifi = 100;
					}

					if (asunumber <= 0) {
						dbmprozent_wifi = 0;
					}
					

					// Bar colour 0 is blue, 1 is the _sw set and 2 is the plain set. Any other
					// value sets no bar image, so image_widget keeps the layout's own image.
					if (COLOR_BARS == 0) {
						setWiFiBalkenBlue(asunumber, updateViews);
						
					} else if (COLOR_BARS == 2) {
						setWiFiBalken(asunumber, updateViews);
						
					} else if (COLOR_BARS == 1) {
						setWiFiBalkenSW(asunumber, updateViews);
						
					}
					
					// The SSID is cleaned only when it is not null; the text view still gets "" +
					// mySSID either way.
					String mySSID = wifiInfo.getSSID();
					if (mySSID != null) {
						// Every double quote is removed, so a quoted name like "Home" is shown
						// without its quotes.
						if (mySSID.contains("\"")) {
							mySSID = mySSID.replaceAll("\"", "");
								
						}
							
							// Names longer than 13 characters are cut to 13 plus an ellipsis:
							// HomeNetwork_5GHz (16 characters) becomes HomeNetwork_5...
							if (mySSID.length() > 13) {
								String my_SSIDtemp = mySSID.substring(0, 13);
								mySSID = my_SSIDtemp + "...";
							}
					}
					
					// With percent on, -67 dBm draws as "-67 dBm * 56" followed by the localized
					// percent sign; with it off, only "-67 dBm".
					if (my_show_percent) {
						updateViews.setTextViewText(R.id.text_wfi_dbm, dbmwert + " dBm * " + dbmprozent_wifi + context.getString(R.string.str_percent_sign));
						
					} else {
						updateViews.setTextViewText(R.id.text_wfi_dbm, dbmwert + " dBm");
						
					}
					
					updateViews.setTextViewText(R.id.text_ssid, "" + mySSID);
					
					if (SHOW_IP) {
						// The address comes from the DHCP info and is formatted by intToIp, then
						// appended after the IP label.
						updateViews.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip) + " " + intToIp(my_dhcpInfo.ipAddress));
					}
					
					if (SHOW_SPEED) {
						// Link speed comes from the connection info and is shown in Mbps after the
						// speed label.
						updateViews.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " " + wifiInfo.getLinkSpeed() + " Mbps");
					}
					
					if (SHOW_CHANNEL) {
						// Channel and frequency come from the static fields, so they show what the
						// last counter broadcast delivered, or a space if none was received.
						updateViews.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " " + myWifiChannel);
					}
					
					if (SHOW_FREQUENCY) {
						updateViews.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " " + myWifiFrequency);
					}
					
					updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_symbol);
					
				} else {
					// Any detailed state not matched above shows the unknown label with the off
					// icon.
					updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
					updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
					updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_unknown));
					
					if (SHOW_IP) {
						updateViews.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));
					}
					
					if (SHOW_SPEED) {
						updateViews.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));
					}
					
					if (SHOW_CHANNEL) {
						updateViews.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));
					}
					
					if (SHOW_FREQUENCY) {
						updateViews.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));
					}
					
				}
				
			} else if (which_connect == 1) {
				// Active network is mobile: IP and speed are blanked whatever their visibility
				// setting, while channel and frequency are blanked only when shown.
				updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
				updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
				updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_not_connected));
				updateViews.setTextViewText(R.id.text_ip, " ");
				updateViews.setTextViewText(R.id.text_link_spped, " ");
				if (SHOW_CHANNEL) {
					updateViews.setTextViewText(R.id.text_wifi_channel, " ");
				}
				if (SHOW_FREQUENCY) {
					updateViews.setTextViewText(R.id.text_wifi_frequency, " ");
				}
				
				// The empty _sw bar image replaces any signal bars.
				updateViews.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
				
			} else {
				// No active network or a type other than Wi-Fi or mobile: same view as the mobile
				// case.
				updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
				updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
				updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_not_connected));
				updateViews.setTextViewText(R.id.text_ip, " ");
				updateViews.setTextViewText(R.id.text_link_spped, " ");
				if (SHOW_CHANNEL) {
					updateViews.setTextViewText(R.id.text_wifi_channel, " ");
				}
				if (SHOW_FREQUENCY) {
					updateViews.setTextViewText(R.id.text_wifi_frequency, " ");
				}
				
				updateViews.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
				
			}
			
		} else {
			
			boolean airplane_mode = false;
			
			if (airplane_mode) {
				updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
				updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
				updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_airplane_mode));
				updateViews.setTextViewText(R.id.text_ip, " ");
				updateViews.setTextViewText(R.id.text_link_spped, " ");
				if (SHOW_CHANNEL) {
					updateViews.setTextViewText(R.id.text_wifi_channel, " ");
				}
				if (SHOW_FREQUENCY) {
					updateViews.setTextViewText(R.id.text_wifi_frequency, " ");
				}
				
			} else {
			
				// Wi-Fi is disabled: off icon, the wifi-is-off label, every value blanked and the
				// empty bar image.
				updateViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
				updateViews.setTextViewText(R.id.text_ssid, context.getString(R.string.str_wifi_is_off));
				if (SHOW_CHANNEL) {
					updateViews.setTextViewText(R.id.text_wifi_channel, " ");
				}
				if (SHOW_FREQUENCY) {
					updateViews.setTextViewText(R.id.text_wifi_frequency, " ");
				}
				updateViews.setTextViewText(R.id.text_ip, " ");
				updateViews.setTextViewText(R.id.text_link_spped, " ");
				updateViews.setTextViewText(R.id.text_wfi_dbm, " ");
				updateViews.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
				
			}
			
		}
		
		// Pushes the status views to just this widget id; callers loop over the ids.
		appWidgetManager.updateAppWidget(appWidgetId, updateViews);
		
	}
	
	
	/**
	 * Turns a 32-bit address int into dotted form, lowest byte first. DhcpInfo.ipAddress stores
	 * the address in that byte order.
	 */
	private static String intToIp(int i) {
		   // Example: 0x0101A8C0 gives C0=192, A8=168, 01=1, 01=1, so 192.168.1.1. Masking with
		   // 0xFF after each shift removes the sign bits that >> brings in, so a top byte of 0xC8
		   // still prints as 200.
		   return ( i       & 0xFF) + "." +
		         ((i >>  8) & 0xFF) + "." +
		         ((i >> 16) & 0xFF) + "." +
		         ( i >> 24  & 0xFF);
	}

	
	/**
	 * Maps ASU to 16 bar images: 9 or less gives 00, 10-11 gives 01, 12 gives 02, 13-14 gives 03,
	 * 15-16 gives 04, 17 gives 05, 18-19 gives 06, 20-21 gives 07, 22 gives 08, 23 gives 09, 24-25
	 * gives 10, 26-27 gives 11, 28 gives 12, 29-30 gives 13, 31 gives 14 and 32 or more gives 15.
	 * So ASU 23 draws w09_blue. A change to these steps must also be made in the two sibling
	 * methods.
	 */
	private static void setWiFiBalkenBlue(int asunumber, RemoteViews remoteView) {
		
		if (asunumber <= 9) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w00s);
		} else if (asunumber == 10) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w01_blue);
		} else if (asunumber == 11) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w01_blue);
		} else if (asunumber == 12) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w02_blue);
		} else if (asunumber == 13) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w03_blue);
		} else if (asunumber == 14) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w03_blue);
		} else if (asunumber == 15) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w04_blue);
		} else if (asunumber == 16) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w04_blue);
		} else if (asunumber == 17) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w05_blue);
		} else if (asunumber == 18) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w06_blue);
		} else if (asunumber == 19) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w06_blue);
		} else if (asunumber == 20) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w07_blue);
		} else if (asunumber == 21) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w07_blue);
		} else if (asunumber == 22) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w08_blue);
		} else if (asunumber == 23) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w09_blue);
		} else if (asunumber == 24) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w10_blue);
		} else if (asunumber == 25) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w10_blue);
		} else if (asunumber == 26) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w11_blue);
		} else if (asunumber == 27) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w11_blue);
		} else if (asunumber == 28) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w12_blue);
		} else if (asunumber == 29) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w13_blue);
		} else if (asunumber == 30) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w13_blue);
		} else if (asunumber == 31) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w14_blue);
		} else if (asunumber >= 32) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w15_blue);
		} else {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
		}
			
	}
	
	
	/**
	 * Same ASU steps as the blue method, drawing the plain "s" image set; 9 or less also uses
	 * w00s.
	 */
	private static void setWiFiBalken(int asunumber, RemoteViews remoteView) {
		
		if (asunumber <= 9) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w00s);
		} else if (asunumber == 10) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w01s);
		} else if (asunumber == 11) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w01s);
		} else if (asunumber == 12) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w02s);
		} else if (asunumber == 13) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w03s);
		} else if (asunumber == 14) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w03s);
		} else if (asunumber == 15) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w04s);
		} else if (asunumber == 16) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w04s);
		} else if (asunumber == 17) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w05s);
		} else if (asunumber == 18) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w06s);
		} else if (asunumber == 19) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w06s);
		} else if (asunumber == 20) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w07s);
		} else if (asunumber == 21) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w07s);
		} else if (asunumber == 22) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w08s);
		} else if (asunumber == 23) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w09s);
		} else if (asunumber == 24) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w10s);
		} else if (asunumber == 25) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w10s);
		} else if (asunumber == 26) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w11s);
		} else if (asunumber == 27) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w11s);
		} else if (asunumber == 28) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w12s);
		} else if (asunumber == 29) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w13s);
		} else if (asunumber == 30) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w13s);
		} else if (asunumber == 31) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w14s);
		} else if (asunumber >= 32) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w15s);
		} else {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
		}
			
	}
	
	
	/**
	 * Same ASU steps again with the _sw image set; here 9 or less uses w00_sw, the image also
	 * shown when not connected.
	 */
	private static void setWiFiBalkenSW(int asunumber, RemoteViews remoteView) {
		
		if (asunumber <= 9) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
		} else if (asunumber == 10) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w01_sw);
		} else if (asunumber == 11) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w01_sw);
		} else if (asunumber == 12) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w02_sw);
		} else if (asunumber == 13) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w03_sw);
		} else if (asunumber == 14) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w03_sw);
		} else if (asunumber == 15) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w04_sw);
		} else if (asunumber == 16) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w04_sw);
		} else if (asunumber == 17) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w05_sw);
		} else if (asunumber == 18) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w06_sw);
		} else if (asunumber == 19) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w06_sw);
		} else if (asunumber == 20) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w07_sw);
		} else if (asunumber == 21) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w07_sw);
		} else if (asunumber == 22) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w08_sw);
		} else if (asunumber == 23) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w09_sw);
		} else if (asunumber == 24) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w10_sw);
		} else if (asunumber == 25) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w10_sw);
		} else if (asunumber == 26) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w11_sw);
		} else if (asunumber == 27) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w11_sw);
		} else if (asunumber == 28) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w12_sw);
		} else if (asunumber == 29) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w13_sw);
		} else if (asunumber == 30) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w13_sw);
		} else if (asunumber == 31) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w14_sw);
		} else if (asunumber >= 32) {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w15_sw);
		} else {
			remoteView.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
		}
			
	}
	
	
	/**
	 * Changes the locale of the given context's resources in place, so later getString calls on
	 * that context return text in the chosen language.
	 */
	private void setLanguage(Context context) {
		
		SharedPreferences preferences;
		String PREF_FILE_NAME = "nsi_preffile";
         
		// Chooses the preference mode by API level, as updateAppWidget does, but reads a different
		// file.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    	 
			preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
				    	 
		} else {
			
			preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
			    	 
		}
		
		// When MYLANGUAGE is unset, the default "englisch_us" selects US English.
		String my_language = preferences.getString("MYLANGUAGE", "englisch_us");
		
		
		// The stored key must match one of these strings exactly. "default" and any unknown key
		// both fall back to the device's default locale.
		if (my_language.equals("default")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.locale = Locale.getDefault();
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		
		} else if (my_language.equals("deutsch")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.locale = Locale.GERMAN;
			context.getResources().updateConfiguration(config,
		            context.getResources().getDisplayMetrics());
		
		} else if (my_language.equals("englisch_uk")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.locale = Locale.ENGLISH;
			context.getResources().updateConfiguration(config,
		            context.getResources().getDisplayMetrics());
		
		} else if (my_language.equals("englisch_us")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.locale = Locale.ENGLISH;
			context.getResources().updateConfiguration(config,
		            context.getResources().getDisplayMetrics());
		
		} else if (my_language.equals("spanisch")) {
			// Spanish, Russian, Portuguese and Turkish are built with a language and country code;
			// the other languages use Locale constants.
			Configuration config = new Configuration(context.getResources().getConfiguration());
			final Locale myLocale = new Locale("es", "ES");
			config.locale = myLocale;
			context.getResources().updateConfiguration(config,
		            context.getResources().getDisplayMetrics());
		
		} else if (my_language.equals("francais")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.locale = Locale.FRANCE;
			context.getResources().updateConfiguration(config,
		            context.getResources().getDisplayMetrics());
		
		} else if (my_language.equals("italienisch")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.locale = Locale.ITALIAN;
			context.getResources().updateConfiguration(config,
		            context.getResources().getDisplayMetrics());
		
		} else if (my_language.equals("russisch")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			final Locale myLocale = new Locale("ru", "RU");
			config.locale = myLocale;
			context.getResources().updateConfiguration(config,
		            context.getResources().getDisplayMetrics());
		
		} else if (my_language.equals("portugiesisch")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			final Locale myLocale = new Locale("pt", "PT");
			config.locale = myLocale;
			context.getResources().updateConfiguration(config,
		            context.getResources().getDisplayMetrics());
		
		} else if (my_language.equals("tuerkisch")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			final Locale myLocale = new Locale("tr", "TR");
			config.locale = myLocale;
			context.getResources().updateConfiguration(config,
		            context.getResources().getDisplayMetrics());
		
		} else if (my_language.equals("chinesisch")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.locale = Locale.SIMPLIFIED_CHINESE;
			context.getResources().updateConfiguration(config,
		            context.getResources().getDisplayMetrics());
		
		} else if (my_language.equals("japanisch")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.locale = Locale.JAPAN;
			context.getResources().updateConfiguration(config,
		            context.getResources().getDisplayMetrics());
		
		} else if (my_language.equals("koreanisch")) {
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.locale = Locale.KOREA;
			context.getResources().updateConfiguration(config,
		            context.getResources().getDisplayMetrics());
		
		} else {
			// Unknown keys land here and use the device's default locale.
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.locale = Locale.getDefault();
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}
		
		 
	}
	
	/*
    * Active connection type: 2 WiFi, 1 mobile, 0 none or other
    */
   public static int whichConnection(Context context) {
  	 
       // Starts as mobile (1) and changes only when needed. An active Wi-Fi network gives 2. No
       // active network, or a type that is neither Wi-Fi nor mobile such as Ethernet, gives 0.
       int connected = 1;
       ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
       NetworkInfo ni = cm.getActiveNetworkInfo();
  	 
       if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
	  	   connected = 2;
       } else if (ni == null || ni.getType() != ConnectivityManager.TYPE_MOBILE) {
	       connected = 0;
       }
       
       return connected;
       
   }
   
   
   /**
    * Called from onUpdate (screen on only) and from the user-present and service-restart branches,
    * before each redraw. The intent is built and started with the application context, not the
    * receiver's context.
    */
   private void startWifiService(Context context) {
       
 	  Intent serviceIntent2 = new Intent(context.getApplicationContext(), NSI_WifiWidgetService.class);
	  serviceIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	  context.getApplicationContext().startService(serviceIntent2);
	  

	}
   
   
}
