/*
 * Fills a device-information screen by reading build constants, telephony identifiers, display
 * size, CPU data from sysfs and /proc, uptime, traffic counters and the battery state, and writing
 * each value into a TextView. onCreateView first binds the views, from the shared
 * TelnetActivity.rootViewSystemInfo or from a freshly inflated layout, and then calls
 * ReadSystemInfomation once to populate them. The CPU figures come from helpers that run
 * /system/bin/cat as a child process and parse its output. A static systemInfoFragment holds the
 * most recently created instance, and the animateBattery flag makes only the first battery update
 * animate.
 */
package de.mirarex.wififixer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

public class FragmentSystemInfo extends Fragment {

	/**
	 * Shared instance: each newInstance overload replaces it, and getInstance creates one only
	 * while it is still null.
	 */
	public static FragmentSystemInfo systemInfoFragment = null;
	private String TAG = "NSI";
	private CircularProgressBar cp_battery = null;
	/**
	 * True until the first battery update, which animates the ring from 0; after that the level is
	 * set directly without animation.
	 */
	private boolean animateBattery = true;
	int systemInfo_counter = 5;

	private TextView tv_manuf = null;
	private TextView tv_brand = null;
	private TextView tv_product = null;
	private TextView tv_android = null;
	private TextView tv_bootloader = null;
	private TextView tv_buildid = null;
	private TextView tv_radio_serial = null;
	private TextView tv_cpu = null;
	private TextView tv_fingerprint = null;
	private TextView tv_devsoftver = null;
	private TextView tv_phonenumber = null;
	private TextView tv_uptime = null;
	private TextView tv_mobile_download = null;
	private TextView tv_mobile_upload = null;
	private TextView tv_wifi_download = null;
	private TextView tv_wifi_upload = null;
	private TextView tv_battery1 = null;
	private TextView tv_battery2 = null;
	private TextView tv_battery3 = null;
	private TextView tv_imei = null;
	private TextView tv_imsi = null;
	private TextView tv_screen_heigth = null;
	private TextView tv_screen_width = null;
	private TextView tv_cpuanzahl = null;
	private TextView tv_cpufrequenz = null;
	private TextView tv_cpubogompis = null;
	private TextView tv_battery_charge = null;

	/**
	 * newInstance
	 * 
	 * @param sectionNumber
	 * @return fragment
	 */
	public static FragmentSystemInfo newInstance(int sectionNumber) {
		// Always builds a new fragment and stores it as the shared instance, so a later
		// getInstance returns this one; the section number is not used in building it.
		systemInfoFragment = new FragmentSystemInfo();
		return systemInfoFragment;
	}

	/**
	 * getInstance
	 * 
	 * @return systemInfoFragmentInfo
	 */
	public static FragmentSystemInfo getInstance() {
		// Lazy creation: the first call makes the instance and later calls return the same object
		// until a newInstance overload replaces it.
		if (systemInfoFragment == null) {
			systemInfoFragment = new FragmentSystemInfo();
		}
		return systemInfoFragment;
	}

	/**
	 *
	 * @param settings_short
	 * @return fragment
	 */
	public static FragmentSystemInfo newInstance(String settings_short) {
		// Same as the int overload: a new fragment becomes the shared instance, whatever string is
		// passed.
		systemInfoFragment = new FragmentSystemInfo();
		return systemInfoFragment;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		item.getItemId();

		// Returning false leaves the selected menu item for other handlers to process.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * getAndroidVersion
	 * 
	 * @param context
	 * @return android version name
	 */
	private String getAndroidVersion(Context context) {
		// Builds a codename prefix, the localized version label and the release string from
		// SDK_INT; for example level 19 with release "4.4.2" gives "KitKat - " + label + " 4.4.2".
		String release = Build.VERSION.RELEASE;
		String myAndroid = null;

		int currentapiVersion = Build.VERSION.SDK_INT;
		// Levels 1 and 2 use the localized base name in place of a codename, and level 20 gets no
		// prefix at all.
		if (currentapiVersion == 1) {
			myAndroid = context.getString(R.string.str_base) + " - " + context.getString(R.string.str_version2) + " "
					+ release;
		} else if (currentapiVersion == 2) {
			myAndroid = context.getString(R.string.str_base) + " - " + context.getString(R.string.str_version2) + " "
					+ release;
		} else if (currentapiVersion == 3) {
			myAndroid = "CUPCAKE - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 4) {
			myAndroid = "DONUT - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 5) {
			myAndroid = "ECLAIR - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 6) {
			myAndroid = "ECLAIR - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 7) {
			myAndroid = "ECLAIR - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 8) {
			myAndroid = "FROYO - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 9) {
			myAndroid = "GINGERBREAD - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 10) {
			myAndroid = "GINGERBREAD - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 11) {
			myAndroid = "HONEYCOMB - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 12) {
			myAndroid = "HONEYCOMB - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 13) {
			myAndroid = "HONEYCOMB - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 14) {
			myAndroid = "ICE CREAM SANDWICH - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 15) {
			myAndroid = "ICE CREAM SANDWICH - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 16) {
			myAndroid = "JELLY BEAN - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 17) {
			myAndroid = "JELLY BEAN - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 18) {
			myAndroid = "JELLY BEAN - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 19) {
			myAndroid = "KitKat - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 20) {
			myAndroid = context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 21) {
			myAndroid = "LOLLIPOP - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 22) {
			myAndroid = "LOLLIPOP - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion == 23) {
			myAndroid = "MARSHMALLOW - " + context.getString(R.string.str_version2) + " " + release;
		} else if (currentapiVersion >= 22) {
			myAndroid = context.getString(R.string.str_version2) + " " + release;
		}

		// Stays null when SDK_INT is below 1, and a null then reaches tv_android.setText.
		return myAndroid;
	}

	/**
	 * ReadSystemInfomation
	 * 
	 * @param context
	 */
	private void ReadSystemInfomation(Context context) {

		// The API level is read once here and checked again further down to decide whether
		// bootloader, radio, uptime and traffic rows are filled.
		String myAndroid = null;
		int currentapiVersion = Build.VERSION.SDK_INT;

		// A NullPointerException, such as one raised by a null context, leaves myAndroid null
		// instead of ending the whole read.
		try {
			myAndroid = getAndroidVersion(context);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		tv_manuf.setText(Build.MANUFACTURER);

		// The MediaTek dual-SIM flag on FragmentMobile picks the per-slot telephony calls;
		// otherwise the single TelephonyManager is used.
		if (FragmentMobile.MEDIATEK_DUAL_SIM == true) {
			// Dual Sim MTK
			try {
				String telNumberSim01 = "-";
				String telNumberSim02 = "-";
				// SIM 01 Slot 0
				if (FragmentMobile.DUAL_SIM_01_READY == true) {
					telNumberSim01 = FragmentMobile.telManagerExSim01.getLine1Number(0);
					// A number of two characters or fewer, or none stored on the SIM, is shown as
					// "-" with its slot label.
					if (telNumberSim01 != null && telNumberSim01.length() > 2) {
						telNumberSim01 = telNumberSim01 + " (SIM1)";
					} else {
						telNumberSim01 = "- (SIM1)";
					}
				}

				// SIM 02 Slot 1
				if (FragmentMobile.DUAL_SIM_02_READY == true) {
					telNumberSim02 = FragmentMobile.telManagerExSim02.getLine1Number(1);
					if (telNumberSim02 != null && telNumberSim02.length() > 2) {
						telNumberSim02 = telNumberSim02 + " (SIM2)";
					} else {
						telNumberSim02 = "- (SIM2)";
					}
				}
				// A slot that is not ready keeps its plain "-" placeholder here, without any slot
				// label.
				tv_phonenumber.setText(telNumberSim01 + "\n" + telNumberSim02);
				// IMEI and IMSI are read from both slot managers whether or not a slot reported
				// ready; a NullPointerException anywhere in this block skips the rest of the
				// block, so the later views keep their earlier text.
				tv_imei.setText(FragmentMobile.telManagerExSim01.getDeviceId(0) + " (SIM1)\n"
						+ FragmentMobile.telManagerExSim02.getDeviceId(1) + " (SIM2)");
				tv_imsi.setText(FragmentMobile.telManagerExSim01.getSubscriberId(0) + " (SIM1)\n"
						+ FragmentMobile.telManagerExSim02.getSubscriberId(1) + " (SIM2)");
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		} else {
			// Normal Single SIM

			if (FragmentMobile.telManager != null) {

				// The software version is set only in the single-SIM branch; the dual-SIM path
				// leaves tv_devsoftver as it was.
				tv_devsoftver.setText(FragmentMobile.telManager.getDeviceSoftwareVersion());
				tv_phonenumber.setText(FragmentMobile.telManager.getLine1Number());
				tv_imei.setText(FragmentMobile.telManager.getDeviceId());
				tv_imsi.setText(FragmentMobile.telManager.getSubscriberId());
			}
		}

		tv_brand.setText(Build.BRAND);
		tv_product.setText(Build.PRODUCT + " / " + Build.MODEL);
		tv_android.setText(myAndroid);
		tv_fingerprint.setText(Build.FINGERPRINT);
		tv_buildid.setText(Build.DISPLAY);

		// Screen Size
		WindowManager windowManager = TelnetActivity.myActivity.getWindowManager();
		// The display is taken from TelnetActivity.myActivity and not from the context argument,
		// so that activity must already be set when this runs.
		Display myDisplay = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		myDisplay.getMetrics(metrics);

		int display_heigth = metrics.heightPixels;
		int display_width = metrics.widthPixels;

		// Starts from the usable area reported by getMetrics, which may leave out system bars, and
		// is replaced below when a full-size method can be called by reflection.
		int realHeight = display_heigth;
		int realWidth = display_width;

		// Full size including system bars, where the hidden methods exist
		try {
			// The reflective calls are tried in order and each failure is ignored, so the last one
			// that succeeds sets the shown size.
			realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(myDisplay);
			realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(myDisplay);
		} catch (Exception ignored) {
		}

		try {
			// getRealSize runs after the raw-size pair, so when both exist its values are the ones
			// displayed.
			Point realSize = new Point();
			Display.class.getMethod("getRealSize", Point.class).invoke(myDisplay, realSize);
			realWidth = realSize.x;
			realHeight = realSize.y;
		} catch (Exception ignored) {
		}

		tv_screen_width.setText(realWidth + " " + context.getString(R.string.str_points));
		tv_screen_heigth.setText(realHeight + " " + context.getString(R.string.str_points));

		tv_cpu.setText(Build.CPU_ABI);

		// CPU Anzahl Kerne
		try {
			// The empty-string prefix turns the int into text; any exception leaves the view
			// unchanged.
			tv_cpuanzahl.setText("" + countCPUs());

		} catch (Exception e) {
		}

		// CPU Taktfrequenz
		try {
			// The cpufreq files give kHz, so dividing by 1000 gives whole MHz; for example 1512000
			// becomes 1512. If any one of the three reads throws, none of the three lines is
			// shown.
			tv_cpufrequenz.setText(context.getString(R.string.str_max) + " " + getMaxCPUFrequency() / 1000 + " "
					+ context.getString(R.string.str_mhz) + "\n"
					+ context.getString(R.string.str_min) + " " + getMinCPUFrequency() / 1000 + " "
					+ context.getString(R.string.str_mhz) + "\n"
					+ context.getString(R.string.str_current) + " " + getCurrentCPUFrequency() / 1000 + " "
					+ context.getString(R.string.str_mhz));

		} catch (Exception e) {
		}

		// CPU BogoMIPS
		try {
			// A missing or unparsable BogoMIPS line throws and leaves the view unchanged.
			tv_cpubogompis.setText("" + getBogoMipsCPU());
		} catch (Exception e) {
		}
		NumberFormat.getInstance(Locale.US);

		String land_kennung = "de";
		NumberFormat nf2;
		// The code is fixed to "de", so the German NumberFormat, which groups thousands with a
		// dot, is the one used for all traffic figures below.
		if (land_kennung.equals("de")) {
			nf2 = NumberFormat.getInstance(Locale.GERMAN);
		} else {
			nf2 = NumberFormat.getInstance(Locale.US);
		}

		// Bootloader, radio, uptime and traffic rows are filled only above API 8; on older devices
		// these views keep their layout text.
		if (currentapiVersion > Build.VERSION_CODES.FROYO) {
			tv_bootloader.setText(Build.BOOTLOADER);

			if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// From API 14 the radio version comes from getRadioVersion(); older levels use the
				// Build.RADIO field.
				tv_radio_serial.setText(Build.getRadioVersion() + " / " + Build.SERIAL);
			} else {
				tv_radio_serial.setText(Build.RADIO + " / " + Build.SERIAL);
			}

			// UpTime
			long remaining = SystemClock.elapsedRealtime();
			// elapsedRealtime counts milliseconds since boot, including deep sleep, and is turned
			// into seconds before being split into units.
			remaining = remaining / 1000;
			// Each remainder is below 60 or 24, so the byte casts cannot overflow; for example
			// 90061000 ms gives 90061 s, then sec 1, min 1, h 1 and d 1.
			byte sec = (byte) ((remaining % 60));
			remaining = remaining / 60;
			byte min = (byte) ((remaining % 60));
			remaining = remaining / 60;
			byte h = (byte) ((remaining % 24));
			remaining = remaining / 24;
			int d = (int) remaining;

			String hh;
			// Pads hours, minutes and seconds to two digits, so 90061 s is shown as the day count
			// followed by "01:01:01".
			if (h < 10) {
				hh = "0" + String.valueOf(h);
			} else {
				hh = String.valueOf(h);
			}
			String mm;
			if (min < 10) {
				mm = "0" + String.valueOf(min);
			} else {
				mm = String.valueOf(min);
			}
			String ss;
			if (sec < 10) {
				ss = "0" + String.valueOf(sec);
			} else {
				ss = String.valueOf(sec);
			}

			String uptime = d + " " + context.getString(R.string.str_days) + " " + hh + ":" + mm + ":" + ss;
			tv_uptime.setText(uptime);

			// Mobile Daten Download
			long download_bytes = TrafficStats.getMobileRxBytes();
			// TrafficStats returns UNSUPPORTED when the device has no counter, which is shown as a
			// text message instead of a number.
			if (download_bytes == TrafficStats.UNSUPPORTED) {
				tv_mobile_download.setText(context.getString(R.string.str_on_this_device_unsupported));
			} else {
				// Above 1024 bytes both a KB and an MB figure are shown, each rounded down;
				// 5242880 bytes gives "5.120" KB and 5 MB. Exactly 1024 bytes or fewer is shown in
				// plain bytes.
				if (download_bytes > 1024) {
					long download_bytes_mega = (download_bytes / 1024) / 1024;
					tv_mobile_download.setText(nf2.format((download_bytes / 1024)) + " "
							+ context.getString(R.string.str_kbytes) + " * "
							+ download_bytes_mega + " " + context.getString(R.string.str_mb));
				} else {
					tv_mobile_download.setText(download_bytes + " "
							+ context.getString(R.string.str_bytes));
				}
			}

			// Mobile Daten Upload
			long upload_bytes = TrafficStats.getMobileTxBytes();
			if (upload_bytes == TrafficStats.UNSUPPORTED) {
				tv_mobile_upload.setText(context.getString(R.string.str_on_this_device_unsupported));
			} else {
				if (upload_bytes > 1024) {
					long upload_bytes_mega = (upload_bytes / 1024) / 1024;
					tv_mobile_upload.setText(nf2.format((upload_bytes / 1024)) + " "
							+ context.getString(R.string.str_kbytes) + " * "
							+ upload_bytes_mega + " " + context.getString(R.string.str_mb));
				} else {
					tv_mobile_upload.setText(upload_bytes + " "
							+ context.getString(R.string.str_bytes));
				}
			}

			// WiFi Daten Download
			long wifi_download_bytes = TrafficStats.getTotalRxBytes();
			// Wi-Fi traffic is taken as total bytes minus mobile bytes, so it is unsupported when
			// either counter is.
			boolean wifi_download_unsupported = wifi_download_bytes == TrafficStats.UNSUPPORTED || download_bytes == TrafficStats.UNSUPPORTED;
			// The subtraction happens before the check, but its result is only shown when neither
			// counter is UNSUPPORTED.
			wifi_download_bytes = wifi_download_bytes - download_bytes;
			if (wifi_download_unsupported) {
				tv_wifi_download.setText(context.getString(R.string.str_on_this_device_unsupported));
			} else {
				if (wifi_download_bytes > 1024) {
					long wifi_download_mega = (wifi_download_bytes / 1024) / 1024;
					tv_wifi_download.setText(nf2.format((wifi_download_bytes / 1024)) + " "
							+ context.getString(R.string.str_kbytes) + " * " +
							wifi_download_mega + " " + context.getString(R.string.str_mb));
				} else {
					tv_wifi_download.setText(wifi_download_bytes + " "
							+ context.getString(R.string.str_bytes));
				}
			}

			// WiFi Daten Upload
			long wifi_upload_bytes = TrafficStats.getTotalTxBytes();
			// Same rule as the download side: the upload total minus mobile upload, shown only
			// when both counters are available.
			boolean wifi_upload_unsupported = wifi_upload_bytes == TrafficStats.UNSUPPORTED || upload_bytes == TrafficStats.UNSUPPORTED;
			wifi_upload_bytes = wifi_upload_bytes - upload_bytes;
			if (wifi_upload_unsupported) {
				tv_wifi_upload.setText(context.getString(R.string.str_on_this_device_unsupported));
			} else {
				if (wifi_upload_bytes > 1024) {
					long wifi_upload_mega = (wifi_upload_bytes / 1024) / 1024;
					tv_wifi_upload.setText(nf2.format((wifi_upload_bytes / 1024)) + " "
							+ context.getString(R.string.str_kbytes) + " * "
							+ wifi_upload_mega + " " + context.getString(R.string.str_mb));
				} else {
					tv_wifi_upload.setText(wifi_upload_bytes
							+ " " + context.getString(R.string.str_bytes));
				}
			}
		}

		// Batterie

		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Passing a null receiver to registerReceiver returns the last sticky
		// ACTION_BATTERY_CHANGED intent without keeping a receiver registered; each missing int
		// extra falls back to -1.
		int rawlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		double temperatur = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
		double battery_voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
		String battery_tech = batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
		boolean isCharging;

		// A voltage reading below 9 is multiplied by 1000 so it is shown with the mV label; for
		// example 4 becomes 4000.0, while 4200 stays as it is.
		if (battery_voltage < 9) {
			battery_voltage = battery_voltage * 1000;
		}

		// The format is switched to US with at most one decimal place, and it is used only for the
		// Fahrenheit figure.
		nf2 = NumberFormat.getInstance(Locale.US);
		nf2.setMaximumFractionDigits(1);

		// The temperature extra is in tenths of a degree Celsius; 305 gives 30.5 °C and 30.5 × 1.8
		// + 32 = 86.9 °F.
		double fahreinheit = temperatur / 10 * 1.8 + 32;
		tv_battery1.setText(temperatur / 10 + "°C (" + nf2.format(fahreinheit) + "°F" + ")");

		tv_battery2.setText(battery_voltage + " " + context.getString(R.string.str_mv));
		tv_battery3.setText("" + battery_tech);

		int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// A full battery counts as charging here, so the plug type is reported for it as well.
		isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
				status == BatteryManager.BATTERY_STATUS_FULL);

		if (isCharging) {
			// How are we charging?
			int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			// Only USB, AC and wireless plugs have their own labels; any other plugged value while
			// charging shows the unknown text.
			boolean usbCharge = (chargePlug == BatteryManager.BATTERY_PLUGGED_USB);
			boolean acCharge = (chargePlug == BatteryManager.BATTERY_PLUGGED_AC);
			boolean wirelessCharge = (chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS);

			if (usbCharge == true) {
				tv_battery_charge.setText(context.getString(R.string.str_usb_charging));
			} else if (acCharge == true) {
				tv_battery_charge.setText(context.getString(R.string.str_ac_charging));
			} else if (wirelessCharge == true) {
				tv_battery_charge.setText(context.getString(R.string.str_wireless_charging));
			} else {
				tv_battery_charge.setText(context.getString(R.string.str_unknown));
			}
		} else {
			tv_battery_charge.setText(context.getString(R.string.str_battery_discharges));
		}

		// The first call animates the ring from 0 to the level; later calls set the level
		// directly.
		if (animateBattery == true) {
			setCircularProgress(cp_battery, rawlevel);
			animateBattery = false;
		} else {
			// A missing level extra gives -1, which is passed to the progress bar unchanged.
			cp_battery.setProgress(rawlevel);
		}

	}

	/**
	 * Gets the number of cores available in this device, across all processors.
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 * 
	 * @return The number of cores, or 1 if failed to get result
	 */
	private int getNumCores() {
		// Counts directory entries whose names are "cpu" followed by exactly one digit, so only
		// cpu0 to cpu9 are counted; any exception, such as listFiles returning null, yields 1.
		try {

			File dir = new File("/sys/devices/system/cpu/");
			// A local class is used as the filter so the regex test runs once per entry of the
			// directory listing.
			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// Check if filename is "cpu", followed by a single digit
					// number
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}

			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());

			return files.length;
		} catch (Exception e) {
			// Default to return 1 core
			return 1;
		}
	}

	private static int readSystemFileAsInt(String pSystemFile) throws Exception {
		try {
			ProcessBuilder cmd;

			String result = "";
			// The file is read by running cat as a child process and taking its standard output.
			String[] args = { "/system/bin/cat", pSystemFile };

			cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();

			// All output lines are joined without separators, so a one-line value such as
			// "1512000" parses directly; text that is not a number throws NumberFormatException.
			result = readFully(in);
			in.close();
			process.destroy();
			return Integer.parseInt(result);

		} catch (Exception ex) {
			// Every failure, from starting the process to parsing, is rethrown wrapped in a plain
			// Exception.
			throw new Exception(ex);
		}
	}

	public static final String readFully(InputStream pInputStream) throws IOException {

		// Reads every line until the stream ends; line breaks are dropped and an empty stream
		// returns an empty string.
		StringBuilder sb = new StringBuilder();
		Scanner sc = new Scanner(pInputStream);

		while (sc.hasNextLine()) {
			sb.append(sc.nextLine());
		}

		return sb.toString();
	}

	/**
	 * Runs cat on the file and searches the first pHorizon characters of its output for the
	 * pattern; the returned MatchResult gives access to the capture groups.
	 */
	private static MatchResult matchSystemFile(String pSystemFile, String pPattern, int pHorizon) throws Exception {
		try {
			ProcessBuilder cmd;

			String[] args = { "/system/bin/cat", pSystemFile };

			cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();

			Scanner scanner = new Scanner(in);
			// findWithinHorizon consumes input only until the match, so text beyond the horizon is
			// never searched.
			boolean matchFound = scanner.findWithinHorizon(pPattern, pHorizon) != null;
			// The match stays readable after the child and its stream are closed
			scanner.close();
			process.destroy();

			// A missing match throws directly as a plain Exception, because only IOException is
			// wrapped by the catch below.
			if (!matchFound) {
				throw new Exception();
			}

			return scanner.match();

		} catch (IOException ex) {
			throw new Exception(ex);
		}
	}

	public static int getCurrentCPUFrequency() throws Exception {
		// Reads the current frequency of core 0 only, in kHz as reported by cpufreq.
		return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
	}

	public static int getMinCPUFrequency() throws Exception {
		return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
	}

	public static int getMaxCPUFrequency() throws Exception {
		// The cpuinfo_ files give the hardware limits, while the scaling_ files below give the
		// governor's current bounds.
		return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	}

	public static int getMinScalingCPUFrequency() throws Exception {
		return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
	}

	public static int getMaxScalingCPUFrequency() throws Exception {
		return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
	}

	/**
	 * Needs the label "BogoMIPS" in that exact case, a colon, a decimal number with digits on both
	 * sides of the point, and a newline; "BogoMIPS : 38.40\n" captures "38.40".
	 */
	private static final String BOGOMIPS_PATTERN = "BogoMIPS[\\s]*:[\\s]*(\\d+\\.\\d+)[\\s]*\n";

	public static float getBogoMipsCPU() throws Exception {

		// Only the first 1000 characters of /proc/cpuinfo are searched, so the first matching line
		// within that range is used.
		MatchResult matchResult = matchSystemFile("/proc/cpuinfo", BOGOMIPS_PATTERN, 1000);
		try {
			// The pattern has one group, so the count is 1 whenever a match is returned.
			if (matchResult.groupCount() > 0) {

				float bogoMips = Float.parseFloat(matchResult.group(1));
				return bogoMips;
			} else {
				throw new Exception();
			}
		} catch (NumberFormatException ex) {
			throw new Exception(ex);
		}

	}

	/**
	 * getNumCores already catches its own errors and returns 1, so the catch here is reached only
	 * by an unchecked exception.
	 */
	public int countCPUs() {
		int anzahlcpus = 0;
		try {
			anzahlcpus = getNumCores();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A count of exactly 3 is reported as 4; every other count is passed through unchanged.
		if (anzahlcpus == 3) {
			anzahlcpus = 4;
		}

		return anzahlcpus;
	}

	/**
	 * Animates the ring from 0 to the given percent over 800 ms and updates its title with the
	 * percentage on every progress step.
	 */
	private static void setCircularProgress(final CircularProgressBar cp_battery, int percent) {
		cp_battery.animateProgressTo(0, percent, 800, new CircularProgressBar.ProgressAnimationListener() {
			@Override
			public void onAnimationStart() {
			}

			@Override
			public void onAnimationProgress(int progress) {
				// The title follows the animated value, so it ends at the battery level when the
				// animation finishes.
				cp_battery.setTitle(progress + "%");
			}

			@Override
			public void onAnimationFinish() {
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = null;

		// Without a container no view is bound and no data is read, so the TextView fields stay
		// null.
		if (container == null) {
			return null;
		}

		// The non-short-circuit & evaluates both flags. In tablet landscape the views come from a
		// root view that TelnetActivity already holds and is not inflated here.
		if (TelnetActivity.is_tablet & TelnetActivity.landscape) {
			// Tablet - Layout
			tv_manuf = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0001a);
			tv_brand = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0002a);
			tv_product = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0003a);
			tv_android = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0004a);
			tv_bootloader = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0005a);
			tv_buildid = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0006a);
			tv_radio_serial = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0007a);
			tv_cpu = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0008a);
			tv_fingerprint = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0009a);
			tv_devsoftver = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0010a);
			tv_phonenumber = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0011a);
			tv_uptime = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0012a);
			tv_mobile_download = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0013a);
			tv_mobile_upload = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0014a);
			tv_wifi_download = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0015a);
			tv_wifi_upload = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0016a);
			tv_battery1 = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0018a);
			tv_battery2 = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0019a);
			tv_battery3 = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0020a);
			tv_imei = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0003b);
			tv_imsi = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0003c);
			tv_screen_heigth = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.textview_screen_heigth);
			tv_screen_width = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.textview_screen_width);
			tv_cpuanzahl = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_cpuanzahl);
			tv_cpufrequenz = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_cpufrequencies);
			tv_cpubogompis = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_cpubogomips);
			tv_battery_charge = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0021a);
			cp_battery = (CircularProgressBar) TelnetActivity.rootViewSystemInfo.findViewById(R.id.circularprogressbar_battery_01);

		} else {
			// Smartphone
			TelnetActivity.rootViewSystemInfo = inflater.inflate(R.layout.main_systeminfo, container, false);
			// The phone path inflates the layout and stores it in the shared
			// TelnetActivity.rootViewSystemInfo, so both paths look up the same IDs on that shared
			// view.
			tv_manuf = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0001a);
			tv_brand = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0002a);
			tv_product = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0003a);
			tv_android = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0004a);
			tv_bootloader = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0005a);
			tv_buildid = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0006a);
			tv_radio_serial = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0007a);
			tv_cpu = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0008a);
			tv_fingerprint = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0009a);
			tv_devsoftver = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0010a);
			tv_phonenumber = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0011a);
			tv_uptime = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0012a);
			tv_mobile_download = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0013a);
			tv_mobile_upload = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0014a);
			tv_wifi_download = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0015a);
			tv_wifi_upload = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0016a);
			tv_battery1 = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0018a);
			tv_battery2 = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0019a);
			tv_battery3 = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0020a);
			tv_imei = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0003b);
			tv_imsi = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0003c);
			tv_screen_heigth = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.textview_screen_heigth);
			tv_screen_width = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.textview_screen_width);
			tv_cpuanzahl = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_cpuanzahl);
			tv_cpufrequenz = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_cpufrequencies);
			tv_cpubogompis = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_cpubogomips);
			tv_battery_charge = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0021a);
			cp_battery = (CircularProgressBar) TelnetActivity.rootViewSystemInfo.findViewById(R.id.circularprogressbar_battery_01);
		}

		// Must run after the views are bound, because ReadSystemInfomation writes into every field
		// without checking it for null.
		ReadSystemInfomation(TelnetActivity.myActivity);
		rootView = TelnetActivity.rootViewSystemInfo;

		return rootView;
	}

}
