package de.mirarex.wififixer;

/**
 * Home-screen widget 2x1 for the mobile signal of SIM 2: the SIM 1 widget with the settings of
 * WidgetConfigMobile21Sim02 and the SIM 2 readings of SignalStrengthServiceMobile22.
 */
public class MyWidgetProviderMobile21_SIM02 extends MyWidgetProviderMobile21 {

	public MyWidgetProviderMobile21_SIM02() {
		super(1, WidgetConfigMobile21Sim02.PREF_MOBILE_FILE_NAME21, "_SIM02", SignalStrengthServiceMobile22.SIGNALSTRENGTHUPDATE22_SIM02,
				WidgetConfigMobile21Sim02.class, R.drawable.widget_foreground_21_sim02);
	}
}
