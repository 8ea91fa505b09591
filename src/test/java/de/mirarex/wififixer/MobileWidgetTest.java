/*
 * Robolectric tests of the 2x1 mobile widgets for SIM 1 and SIM 2, their configuration screens and
 * the signal service that feeds them. A test creates a widget through the AppWidgetManager shadow
 * and may run its configuration screen through configure(). It then builds the service by hand,
 * from the intent the provider started or from none. Finally it advances the main looper and makes
 * the radio report, so the widget views can be read back. The service's static ASU fields are
 * shared between tests, hence the reset in setUp. listeners() checks through reflection how many
 * signal listeners a TelephonyManager holds.
 */
package de.mirarex.wififixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The mobile widgets of SIM 1 and SIM 2, their configuration and the signal service. */
@RunWith(RobolectricTestRunner.class)
public class MobileWidgetTest {
	/**
	 * Shadow of the app's widget manager, used to create widgets and read their views.
	 */
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
		// Static fields keep their values across tests in one JVM, so both are reset to 0 to keep
		// an earlier reading from satisfying an assertion.
		SignalStrengthServiceMobile22.asunumber = 0;
		SignalStrengthServiceMobile22.asunumber_sim02 = 0;
		Host.grantAll();
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static int image(View widget, int id) {
		// Returns the resource ID the view's drawable was created from.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The configuration screen as a new widget opens it: options chosen, then OK. */
	private static void configure(Class<? extends android.app.Activity> screen, int id) {
		// The widget ID is passed the way the launcher passes it to a configuration screen.
		android.app.Activity config = Robolectric.buildActivity(screen, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		config.findViewById(R.id.radio2).performClick();
		config.findViewById(R.id.imagebutton_radio_bars_color).performClick();
		config.findViewById(R.id.imagebutton_radio_cellid).performClick();
		((ToggleButton) config.findViewById(R.id.togglebutton_dbm_percent)).setChecked(true);
		((ToggleButton) config.findViewById(R.id.togglebutton_asu)).setChecked(true);
		// The SIM card toggle is set only when its row is shown, which depends on the device's
		// dual-SIM state.
		if (config.findViewById(R.id.linearlayout_sim_card).getVisibility() == View.VISIBLE) {
			((ToggleButton) config.findViewById(R.id.togglebutton_sim_card)).setChecked(true);
		}
		config.findViewById(R.id.okconfig).performClick();
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(config).getResultCode());
		// Lets the main-looper work that follows the OK click run before the test goes on.
		Host.idle(1000);
	}

	@Test
	public void sim1WidgetShowsTheServiceReadingInTheChosenOptions() {
		Host.singleSim(TelephonyManager.NETWORK_TYPE_EDGE, Host.gsmSignal(-85), 12345, 678, "26201");
		int id = widgets.createWidget(MyWidgetProviderMobile21.class, R.layout.widgetlayout_mobile_2x1);
		// Creating the widget starts the signal service. Robolectric only records that start, so
		// the test builds the service itself from the recorded intent.
		Intent started = shadowOf(Host.app()).getNextStartedService();
		assertEquals(SignalStrengthServiceMobile22.class.getName(), started.getComponent().getClassName());
		configure(WidgetConfigMobile21.class, id);

		// Flags 0 and start ID 1; the idle lets a second of the service's timers pass before the
		// radio reports.
		Robolectric.buildService(SignalStrengthServiceMobile22.class, started).create().startCommand(0, 1);
		Host.idle(1100);
		Host.telephony().setSignalStrength(Host.gsmSignal(-85));
		Host.idle(100);
		View widget = widgets.getViewFor(id);
		// With dBm, percent and ASU all switched on in configure(), -85 dBm reads as 45% and 14
		// ASU.
		assertEquals("-85 dBm * 45% * 14 ASU", text(widget, R.id.text_mobile_dbm));
		assertEquals("LAC 678 / Cell ID 12345", text(widget, R.id.text_mobile_info));
		assertEquals(R.drawable.w13s, image(widget, R.id.image_widget));
		assertEquals(R.drawable.wifiwidgetback_2_2x1, image(widget, R.id.imageviewback_mobile_2x1));
		// no dual-SIM device: the SIM card choice is hidden and off
		assertEquals(R.drawable.leer, image(widget, R.id.image_sim_card));

		widget.findViewById(R.id.buttonwidgetprefs).performClick();
		Intent prefs = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(WidgetConfigMobile21.class.getName(), prefs.getComponent().getClassName());
		// The settings button reopens the configuration with FROMPROVIDER set; the main button
		// opens TelnetActivity.
		assertTrue(prefs.getBooleanExtra("FROMPROVIDER", false));
		widget.findViewById(R.id.buttonwidgetmain).performClick();
		assertEquals(TelnetActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unlockStartsTheServiceAgainAfterTheScreenWasOff() {
		Host.singleSim(TelephonyManager.NETWORK_TYPE_EDGE, Host.gsmSignal(-85), 12345, 678, "26201");
		int id = widgets.createWidget(MyWidgetProviderMobile21.class, R.layout.widgetlayout_mobile_2x1);
		Intent started = shadowOf(Host.app()).getNextStartedService();
		SignalStrengthServiceMobile22 service = Robolectric.buildService(SignalStrengthServiceMobile22.class, started).create().startCommand(0, 1).get();
		org.robolectric.shadows.ShadowPowerManager power = shadowOf((android.os.PowerManager) Host.app().getSystemService(android.content.Context.POWER_SERVICE));
		// With the screen off, 12100 ms is expected to be enough for the service to stop itself.
		power.setIsScreenOn(false);
		Host.idle(12100);
		assertTrue(shadowOf(service).isStoppedBySelf());

		power.setIsScreenOn(true);
		// The unlock broadcast must start the service again. The test builds the restarted service
		// from the recorded intent.
		Host.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		Host.idle(100);
		Intent restarted = shadowOf(Host.app()).getNextStartedService();
		assertEquals(SignalStrengthServiceMobile22.class.getName(), restarted.getComponent().getClassName());
		Robolectric.buildService(SignalStrengthServiceMobile22.class, restarted).create().startCommand(0, 1);
		Host.idle(1100);
		Host.telephony().setSignalStrength(Host.gsmSignal(-95));
		Host.idle(100);
		// This widget was never configured, so only the plain dBm value is expected.
		assertEquals("-95 dBm", text(widgets.getViewFor(id), R.id.text_mobile_dbm));
	}

	@Test
	public void sim2WidgetShowsTheSecondSlotOfADualSimDevice() {
		TelephonyManager[] slots = Host.dualSim(true);
		// Only slot 2's network is set, since the SIM 2 widget reads that slot.
		shadowOf(slots[1]).setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
		int id = widgets.createWidget(MyWidgetProviderMobile21_SIM02.class, R.layout.widgetlayout_mobile_2x1);
		configure(WidgetConfigMobile21Sim02.class, id);

		// Built without an intent, unlike the SIM 1 tests.
		Robolectric.buildService(SignalStrengthServiceMobile22.class).create().startCommand(0, 1);
		Host.idle(1100);
		// The cell arrives a second after the service starts and the signal a second later. -101
		// dBm gives 6 ASU and is expected to show as 19%.
		shadowOf(slots[1]).setCellLocation(Host.cell(4711, 42));
		Host.idle(1100);
		shadowOf(slots[1]).setSignalStrength(Host.gsmSignal(-101));
		Host.idle(100);
		View widget = widgets.getViewFor(id);
		assertEquals("-101 dBm * 19% * 6 ASU", text(widget, R.id.text_mobile_dbm));
		assertEquals("LAC 42 / Cell ID 4711", text(widget, R.id.text_mobile_info));
		assertEquals(R.drawable.widget_foreground_21_sim02, image(widget, R.id.image_sim_card));
		assertEquals(R.drawable.w06s, image(widget, R.id.image_widget));
	}

	private static int listeners(TelephonyManager telephony) {
		// Calls the shadow's getListenersForFlags through reflection for LISTEN_SIGNAL_STRENGTHS
		// and counts what it returns.
		Iterable<?> registered = ReflectionHelpers.callInstanceMethod(shadowOf(telephony), "getListenersForFlags",
				ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS));
		int count = 0;
		for (Object listener : registered) {
			count++;
		}
		return count;
	}

	@Test
	public void serviceKeepsOneListenerPerSlotAcrossStartsAndCycles() {
		TelephonyManager[] slots = Host.dualSim(true);
		// The default manager serves SIM 1 and slots[1] serves SIM 2, so these two are the ones
		// counted.
		TelephonyManager phone = (TelephonyManager) Host.app().getSystemService(android.content.Context.TELEPHONY_SERVICE);
		widgets.createWidget(MyWidgetProviderMobile21.class, R.layout.widgetlayout_mobile_2x1);
		ServiceController<SignalStrengthServiceMobile22> service = Robolectric.buildService(SignalStrengthServiceMobile22.class).create().startCommand(0, 1);
		assertEquals(1, listeners(phone));
		assertEquals(1, listeners(slots[1]));
		// After 12100 ms and a second start command, each manager must still hold exactly one
		// listener, not one per start, and destroy must remove them all.
		Host.idle(12100);
		service.startCommand(0, 2);
		assertEquals(1, listeners(phone));
		assertEquals(1, listeners(slots[1]));
		service.destroy();
		assertEquals(0, listeners(phone));
		assertEquals(0, listeners(slots[1]));
	}

	@Test
	public void lteWithoutAReadingFallsBackToTheOtherSignal() {
		// SIM 1: a CDMA phone on LTE
		Host.singleSim(TelephonyManager.NETWORK_TYPE_LTE, Host.gsmSignal(-85), 1, 2, "310004");
		// A CDMA phone type on an LTE network with an empty LTE part; the CDMA reading is expected
		// to yield 45.
		Host.telephony().setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		Robolectric.buildService(SignalStrengthServiceMobile22.class).create().startCommand(0, 1);
		Host.telephony().setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(-95, -10, -90, -10, 5), new CellSignalStrengthGsm(),
				new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
		Host.idle(100);
		assertEquals(45, SignalStrengthServiceMobile22.asunumber);

		// SIM 2: GSM on LTE
		TelephonyManager[] slots = Host.dualSim(true);
		// dualSim switched the same shadow to two slots; slot 2 now reports LTE, and a new service
		// is started for it.
		shadowOf(slots[1]).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		Robolectric.buildService(SignalStrengthServiceMobile22.class).create().startCommand(0, 1);
		shadowOf(slots[1]).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-85, 0, Integer.MAX_VALUE),
				new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
		Host.idle(100);
		assertEquals(45, SignalStrengthServiceMobile22.asunumber_sim02);
	}

	@Test
	public void dualSimCheckCodes() {
		// Created before any SIM setup and used last, showing that checkDualSim reads the state at
		// call time.
		WidgetConfigMobile21 config = new WidgetConfigMobile21();
		Host.telephony().setPhoneCount(1);
		// Codes: 0 for one phone slot, 1 when only slot 1 is ready, 2 when only slot 2 is ready,
		// and 3 when both are.
		assertEquals(0, new WidgetConfigMobile21().checkDualSim(Host.app()));
		Host.dualSim(false);
		assertEquals(1, new WidgetConfigMobile21().checkDualSim(Host.app()));
		Host.telephony().setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
		Host.telephony().setSimState(1, TelephonyManager.SIM_STATE_READY);
		assertEquals(2, new WidgetConfigMobile21().checkDualSim(Host.app()));
		Host.telephony().setSimState(0, TelephonyManager.SIM_STATE_READY);
		assertEquals(3, config.checkDualSim(Host.app()));
	}

	@Test
	public void sim2ConfigurationOnASingleSimDeviceRefusesTheWidget() {
		Host.telephony().setPhoneCount(1);
		// With one phone slot, the SIM 2 configuration is expected to show a refusal dialog at
		// once.
		android.app.Activity config = Robolectric.buildActivity(WidgetConfigMobile21Sim02.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7))
				.setup().get();
		android.app.Dialog refusal = Host.latestDialog();
		assertEquals("This device has no dual-SIM support.", ((TextView) refusal.findViewById(R.id.textview_message1)).getText().toString());
		refusal.findViewById(R.id.button_no).performClick();
		// No finishes the screen with RESULT_CANCELED, so the launcher adds no widget.
		assertTrue(config.isFinishing());
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
	}
}
