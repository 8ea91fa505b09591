/*
 * Tests the 2x1 Wi-Fi widget: how MyWidgetProviderWifi21 draws the connection, how
 * NSI_WifiWidgetService refreshes it and how WidgetConfigWiFi21 stores its options. Before each
 * test a connected Wi-Fi network with one access point is set on the shadowed Wi-Fi and
 * connectivity managers. options writes the preferences file preffilewifi21, and tests call it
 * before creating a widget because the widget is drawn from these values as it is created. The
 * shadow widget manager creates widgets and returns their views, and the FreedIds shadow collects
 * the ids the configuration gives back in a static list.
 */
package de.mirarex.wififixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Wi-Fi widget, its service and its configuration screen. */
@RunWith(RobolectricTestRunner.class)
public class WifiWidgetTest {
	/**
	 * Shadow of the app widget manager: createWidget adds a widget and getViewFor gives the view
	 * it currently shows.
	 */
	private ShadowAppWidgetManager widgets;

	@Before
	public void connectWifi() {
		widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
		WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts on here; the wifi-off test turns it off again after this set-up.
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNetwork");
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(info).setRssi(-67);
		shadowOf(info).setLinkSpeed(72);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0501A8C0;
		shadowOf(wifi).setDhcpInfo(dhcp);
		ScanResult accessPoint = new ScanResult();
		accessPoint.SSID = "HomeNetwork";
		accessPoint.BSSID = "00:11:22:33:44:55";
		// 2437 MHz is 2.4 GHz channel 6, since (2437 − 2407) / 5 = 6, which the service later
		// reports.
		accessPoint.frequency = 2437;
		accessPoint.capabilities = "[WPA2-PSK-CCMP]";
		shadowOf(wifi).setScanResults(Arrays.asList(accessPoint));
		// The same connected Wi-Fi info is registered both for TYPE_WIFI and as the active
		// network.
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
		shadowOf(connectivity).setActiveNetworkInfo(connected);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/**
	 * Writes the widget options: style and bar colour as ints, alphaWert fixed at 200, the four
	 * detail switches, and ImageErklaerung set to 1.
	 */
	private void options(int style, int colorBars, boolean percent, boolean ip, boolean speed, boolean channel, boolean frequency) {
		Host.app().getSharedPreferences("preffilewifi21", 0).edit().putInt("WhichWidgetStyle", style).putInt("alphaWert", 200).putInt("COLOR_BARS", colorBars)
				.putBoolean("PERCENT", percent).putBoolean("SHOW_IP", ip).putBoolean("SHOW_SPEED", speed).putBoolean("SHOW_CHANNEL", channel)
				.putBoolean("SHOW_FREQUENCY", frequency).putInt("ImageErklaerung", 1).commit();
	}

	@Test
	public void widgetShowsTheConnectionAndItsServiceAddsChannelAndFrequency() {
		// Style 2, bar colour 2, with percent, IP, channel and frequency on and speed off: the
		// signal text gains the percentage and the speed line is hidden.
		options(2, 2, true, true, false, true, true);
		int id = widgets.createWidget(MyWidgetProviderWifi21.class, R.layout.widgetlayout_wifi_2x1);
		View widget = widgets.getViewFor(id);
		assertEquals("-67 dBm * 56%", text(widget, R.id.text_wfi_dbm));
		assertEquals("HomeNetwork", text(widget, R.id.text_ssid));
		assertEquals("IP: 192.168.1.5", text(widget, R.id.text_ip));
		assertEquals(View.GONE, widget.findViewById(R.id.text_link_spped).getVisibility());
		assertEquals(R.drawable.w09s, shadowOf(((ImageView) widget.findViewById(R.id.image_widget)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.wifiwidgetback_2_2x1, shadowOf(((ImageView) widget.findViewById(R.id.imageviewback_wifi_2x1)).getDrawable()).getCreatedFromResId());

		// the widget started its service, which finds the access point and reports every 2 s
		Intent started = shadowOf(Host.app()).getNextStartedService();
		assertEquals(NSI_WifiWidgetService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the start request, so the service is created and started here
		// by hand from that intent.
		Robolectric.buildService(NSI_WifiWidgetService.class, started).create().startCommand(0, 1);
		// Right after the start the channel reads 0; after one 2 s period the scan result's
		// frequency has become channel 6.
		assertEquals("Channel: 0", text(widgets.getViewFor(id), R.id.text_wifi_channel));
		Host.idle(2100);
		widget = widgets.getViewFor(id);
		assertEquals("Channel: 6", text(widget, R.id.text_wifi_channel));
		assertEquals("Frequency: 2437", text(widget, R.id.text_wifi_frequency));
	}

	@Test
	public void serviceStopsWithoutWidgetsOrWithTheScreenOff() {
		// With no widget placed, the service stops itself on its first start.
		ServiceController<NSI_WifiWidgetService> alone = Robolectric.buildService(NSI_WifiWidgetService.class).create().startCommand(0, 1);
		assertTrue(shadowOf(alone.get()).isStoppedBySelf());

		options(1, 0, false, true, true, false, false);
		widgets.createWidget(MyWidgetProviderWifi21.class, R.layout.widgetlayout_wifi_2x1);
		ServiceController<NSI_WifiWidgetService> service = Robolectric.buildService(NSI_WifiWidgetService.class).create().startCommand(0, 1);
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		// With the screen off, the next 2 s tick stops the service.
		shadowOf((android.os.PowerManager) Host.app().getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		Host.idle(2100);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void wifiOffShowsItOnTheWidgetAndButtonsOpenMainScreenAndConfiguration() {
		options(1, 0, false, true, true, false, false);
		((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		int id = widgets.createWidget(MyWidgetProviderWifi21.class, R.layout.widgetlayout_wifi_2x1);
		View widget = widgets.getViewFor(id);
		assertEquals("Wi-Fi is off", text(widget, R.id.text_ssid));
		buttonsOpenTheScreensOf(id);
	}

	@Test
	public void configurationSavesTheOptionsAndUpdatesTheWidget() {
		int id = widgets.createWidget(MyWidgetProviderWifi21.class, R.layout.widgetlayout_wifi_2x1);
		// The options are cleared after the widget exists, so the configuration opens on its
		// defaults and shows its help dialog.
		Host.app().getSharedPreferences("preffilewifi21", 0).edit().clear().commit();
		ActivityController<WidgetConfigWiFi21> controller = Robolectric.buildActivity(WidgetConfigWiFi21.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
		WidgetConfigWiFi21 config = controller.get();
		// the help dialog on first use
		assertTrue(Host.latestDialog().isShowing());
		// radio3 is saved as style 3 and the white bars button as COLOR_BARS 1, as the checks
		// after closing show; the 50% transparency is stored as alphaWert 128.
		config.findViewById(R.id.radio3).performClick();
		config.findViewById(R.id.imagebutton_radio_bars_white).performClick();
		((SeekBar) config.findViewById(R.id.transparency_control)).setProgress(50);
		assertEquals("Transparency: 50%", ((TextView) config.findViewById(R.id.text_tranparency)).getText().toString());
		// IP and speed are on; a third detail turns another off: at most two of the four
		((ToggleButton) config.findViewById(R.id.togglebutton_channel)).setChecked(true);
		// Trace: IP and speed start on; channel on turns speed off, leaving IP and channel;
		// frequency on then turns channel off, leaving IP and frequency, which the widget later
		// shows.
		assertFalse(((ToggleButton) config.findViewById(R.id.togglebutton_speed)).isChecked());
		((ToggleButton) config.findViewById(R.id.togglebutton_frequency)).setChecked(true);
		assertFalse(((ToggleButton) config.findViewById(R.id.togglebutton_channel)).isChecked());
		assertTrue(((ToggleButton) config.findViewById(R.id.togglebutton_ip)).isChecked());

		config.findViewById(R.id.okconfig).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// The saved options and the redrawn widget are read only after the screen is destroyed and
		// the looper has run a second.
		controller.pause().stop().destroy();
		Host.idle(1000);
		android.content.SharedPreferences saved = Host.app().getSharedPreferences("preffilewifi21", 0);
		assertEquals(3, saved.getInt("WhichWidgetStyle", 0));
		assertEquals(1, saved.getInt("COLOR_BARS", 0));
		assertEquals(128, saved.getInt("alphaWert", 0));
		View widget = widgets.getViewFor(id);
		assertEquals(R.drawable.wifiwidgetback_3_2x1, shadowOf(((ImageView) widget.findViewById(R.id.imageviewback_wifi_2x1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.w09_sw, shadowOf(((ImageView) widget.findViewById(R.id.image_widget)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.text_wifi_frequency).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.text_wifi_channel).getVisibility());
	}

	/**
	 * Clicks both buttons of one widget and checks that the two activities they start carry that
	 * widget's id; getNextStartedActivity takes them off the queue in start order, so the main
	 * button is clicked and read first.
	 */
	private void buttonsOpenTheScreensOf(int id) {
		View widget = widgets.getViewFor(id);
		widget.findViewById(R.id.buttonwidgetmain).performClick();
		Intent main = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(TelnetActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(id, main.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		widget.findViewById(R.id.buttonwidgetprefs).performClick();
		Intent prefs = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(WidgetConfigWiFi21.class.getName(), prefs.getComponent().getClassName());
		assertTrue(prefs.getBooleanExtra("FROMPROVIDER", false));
		assertEquals(id, prefs.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void serviceUpdatesKeepTheShownConnectionAndEachWidgetsButtons() {
		options(1, 0, false, true, true, false, false);
		int first = widgets.createWidget(MyWidgetProviderWifi21.class, R.layout.widgetlayout_wifi_2x1);
		int second = widgets.createWidget(MyWidgetProviderWifi21.class, R.layout.widgetlayout_wifi_2x1);
		// The broadcast the service sends, with channel 6 and frequency 2437; after it, both
		// widgets' buttons must still carry their own ids.
		Intent counter = new Intent(MyWidgetProviderWifi21.COUNTER_UPDATE_FROM_SERVICE).putExtra("WIFI_CHANNEL", "6").putExtra("WIFI_FREQUENCY", "2437");
		Host.app().sendBroadcast(counter);
		Host.idle(100);
		buttonsOpenTheScreensOf(first);
		buttonsOpenTheScreensOf(second);
		// drawn anew from its last views, the widget still shows the connection
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		Host.app().sendBroadcast(counter);
		Host.idle(100);
		assertEquals("HomeNetwork", text(widgets.getViewFor(first), R.id.text_ssid));
	}

	/** The home screen's side: records the widget ids the app gives back. */
	@Implements(AppWidgetHost.class)
	public static class FreedIds extends ShadowAppWidgetHost {
		/**
		 * Static so tests can reach it without a shadow instance; each test that uses it clears it
		 * first.
		 */
		static final List<Integer> freed = new ArrayList<Integer>();

		/**
		 * Records the id instead of asking the host to delete it.
		 */
		@Implementation
		protected void deleteAppWidgetId(int appWidgetId) {
			freed.add(appWidgetId);
		}
	}

	@Test
	@Config(shadows = FreedIds.class)
	public void leavingTheConfigurationOfANewWidgetFreesItsId() {
		FreedIds.freed.clear();
		int id = widgets.createWidget(MyWidgetProviderWifi21.class, R.layout.widgetlayout_wifi_2x1);
		ActivityController<WidgetConfigWiFi21> controller = Robolectric.buildActivity(WidgetConfigWiFi21.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
		// Going back from the configuration of a new widget cancels and frees its id exactly once.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
		assertEquals(Arrays.asList(id), FreedIds.freed);

		// opened from the widget's prefs button, leaving frees nothing
		FreedIds.freed.clear();
		Robolectric.buildActivity(WidgetConfigWiFi21.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("FROMPROVIDER", true))
				.setup().pause().stop().destroy();
		assertTrue(FreedIds.freed.isEmpty());
	}

	@Test
	@Config(shadows = FreedIds.class)
	public void rotatingTheConfigurationOfANewWidgetKeepsItsId() {
		FreedIds.freed.clear();
		// Two SIMs are set before the three screens open; each intent carries widget id 5 without
		// a widget being created.
		Host.dualSim(true);
		for (Class<? extends Activity> screen : Arrays.asList(WidgetConfigWiFi21.class, WidgetConfigMobile21.class, WidgetConfigMobile21Sim02.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5)).setup();
			android.content.res.Configuration turned = new android.content.res.Configuration(controller.get().getResources().getConfiguration());
			// The orientation is flipped from whatever the screen starts in, so the configuration
			// really changes.
			turned.orientation = turned.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? android.content.res.Configuration.ORIENTATION_PORTRAIT
					: android.content.res.Configuration.ORIENTATION_LANDSCAPE;
			// configurationChange recreates the screen unless it handles the change itself; either
			// way no id may be freed.
			controller.configurationChange(turned);
			assertTrue(screen.getName(), FreedIds.freed.isEmpty());
		}
	}
}
