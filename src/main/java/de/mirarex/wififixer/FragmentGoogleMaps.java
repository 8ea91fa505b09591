/*
 * Shows a Google Map of the cell towers stored in TelnetActivity.celltower_database, draws a line
 * from the device's last location to the serving tower of one or two SIM slots, and mirrors signal
 * bars, dBm and network type published as static fields by FragmentMobile. onCreateView binds the
 * views, checks Play Services, connects the API client and requests the map asynchronously.
 * onMapReady then configures the map, draws every stored tower and installs the location,
 * info-window and long-click listeners. A one-second MapsCounter started in onResume refreshes the
 * panels, and every eighth pass rechecks GPS and the database. A long press adds a tower through a
 * prefilled dialog; dragging a tower and pressing save moves it. The map, context and most views
 * are static, so each new view replaces the values that the static helpers read.
 */
package de.mirarex.wififixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mediatek.telephony.TelephonyManagerEx;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class FragmentGoogleMaps extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener
{
	/**
	 * Assigned only when the Play Services check passes, so every lifecycle call forwarded to it
	 * is guarded against null.
	 */
	private MapView myMapView;

	private LocationRequest mLocationRequest;

	/**
	 * Obtained in onCreateView; read by the counter's eighth-pass GPS check and by the my-location
	 * button fallback.
	 */
	private LocationManager myLocationManager = null;
	/**
	 * Static and taken from the container in onCreateView; every static helper here reads strings
	 * and resources through it, so none of them may run before a view has been created.
	 */
	private static Context context;
	/**
	 * Used to inflate the info window and the new-tower dialog and to reach the TelephonyManager;
	 * set together with context.
	 */
	private static Activity myActivity;

	/**
	 * Updated by the map's my-location listener and by the my-location button fallback chain;
	 * verbindeLocations draws no line while it is null.
	 */
	private static Location mLastLocation;
	private GoogleApiClient mGoogleApiClient = null;
	/**
	 * Null until onMapReady runs; public so other classes can redraw through drawAllCelltower.
	 */
	public static GoogleMap myGoogleMap = null;

	/**
	 * Holds the single line for the first SIM; it is removed before a new one is added, so at most
	 * one stays on the map (GoogleMap.clear also removes it).
	 */
	private static Polyline polyline = null;
	/**
	 * Same role as polyline, for the second SIM slot, drawn in orange.
	 */
	private static Polyline polylineSim02 = null;
	private static PolylineOptions polylineOptions = null;
	private static PolylineOptions polylineOptionsSim02 = null;

	private static int UPDATE_INTERVAL = 10000; // 10 Seconds
	private static int FATEST_INTERVAL = 5000; // 5 Seconds
	private static int DISPLACEMENT = 10; // 10 meters
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

	/**
	 * These values match the integer codes of the platform TelephonyManager.NETWORK_TYPE_
	 * constants, which is why FragmentMobile's networkType can be compared with them directly.
	 */
	private static int NETWORK_TYPE_UNKNOWN = 0;
	private static int NETWORK_TYPE_GPRS = 1;
	private static int NETWORK_TYPE_EDGE = 2;
	private static int NETWORK_TYPE_UMTS = 3;
	private static int NETWORK_TYPE_CDMA = 4;
	private static int NETWORK_TYPE_EVDO_0 = 5;
	private static int NETWORK_TYPE_EVDO_A = 6;
	private static int NETWORK_TYPE_1xRTT = 7;
	private static int NETWORK_TYPE_HSDPA = 8;
	private static int NETWORK_TYPE_HSUPA = 9;
	private static int NETWORK_TYPE_HSPA = 10;
	private static int NETWORK_TYPE_IDEN = 11;
	private static int NETWORK_TYPE_EVDO_B = 12;
	private static int NETWORK_TYPE_LTE = 13;
	private static int NETWORK_TYPE_EHRPD = 14;
	private static int NETWORK_TYPE_HSPAP = 15;
	/**
	 * Milliseconds each dialog and bar button waits, through Handler.postDelayed, before running
	 * its action.
	 */
	private static int RIPPLE_DURATION = 250;

	/**
	 * Set to the display density in onCreateView; multiplies line widths and marker sizes, e.g.
	 * density 2.0 turns the 30 by 42 icon into 60 by 84 pixels and the line width into 4.
	 */
	private static float scale = 1.0f;
	/**
	 * Public static panels, hidden in onCreateView when TelnetActivity.SHOW_MAP_BARS or
	 * SHOW_MAP_CELLTOWER_INFO is false.
	 */
	public static FrameLayout fl_map_bars = null;
	public static FrameLayout fl_map_cell_tower_info = null;
	private static TextView tv_longitude = null;
	private static TextView tv_latitude = null;
	private static TextView tv_entfernung = null;

	private static TextView tv_longitudeSim02 = null;
	private static TextView tv_latitudeSim02 = null;
	private static TextView tv_entfernungSim02 = null;
	/**
	 * Error panel made visible by the counter when the current serving tower is not found in the
	 * database.
	 */
	public static RelativeLayout fl_error = null;

	public static final int OUT_OF_SERVICE = 0;
	public static final int TEMPORARILY_UNAVAILABLE = 1;
	public static final int AVAILABLE = 2;

	/**
	 * Icon table for getTowerPicMCC; index 4 is the generic tower icon, used as the default and
	 * for new markers.
	 */
	private static Integer[] tower_pic =
	{ R.drawable.provider_tmobile, R.drawable.provider_vodafone, R.drawable.provider_eplus, R.drawable.provider_o2, R.drawable.provider_celltower, };

	/**
	 * Icons chosen for the 310 to 316 MCC group; index 10 is that group's fallback.
	 */
	private static Integer[] tower_pic_us =
	{ R.drawable.provider_verizon, R.drawable.provider_tmobile, R.drawable.provider_sprint, R.drawable.provider_att, R.drawable.provider_cricket,
			R.drawable.provider_us_cellular, R.drawable.provider_ting, R.drawable.provider_consumer_cellular, R.drawable.provider_boost, R.drawable.provider_metro, R.drawable.provider_celltower, };

	/**
	 * Icons chosen for the 234 and 235 MCC group.
	 */
	private static Integer[] tower_pic_uk =
	{ R.drawable.provider_bt, R.drawable.provider_o2, R.drawable.provider_virgin, R.drawable.provider_3uk, R.drawable.provider_vodafone, R.drawable.provider_talktalk, R.drawable.provider_celltower };

	/**
	 * Shared instance; each newInstance overload replaces it and getInstance creates it only if
	 * none exists.
	 */
	public static FragmentGoogleMaps fragmentGoogleMaps = null;

	/**
	 * SharedPreferences file into which the zoom buttons write MY_ZOOMLEVEL.
	 */
	private static String PREF_FILE_NAME = "nsi_preffile";

	/**
	 * Unit codes compared with TelnetActivity.DISTANCE; any other value falls back to metres in
	 * the formatting and distance code.
	 */
	private static int METER = 1;
	private static int MILES = 2;
	private static int FEET = 3;
	private static int YARD = 4;

	/**
	 * The argument is not read; a fresh fragment is created and stored as the shared instance.
	 */
	public static FragmentGoogleMaps newInstance(int sectionNumber)
	{
		fragmentGoogleMaps = new FragmentGoogleMaps();
		return fragmentGoogleMaps;
	}

	public static FragmentGoogleMaps getInstance()
	{
		if (fragmentGoogleMaps == null)
		{
			fragmentGoogleMaps = new FragmentGoogleMaps();
		}
		return fragmentGoogleMaps;
	}

	/**
	 * Like the int overload, ignores its argument and replaces the shared instance.
	 */
	public static FragmentGoogleMaps newInstance(String string)
	{
		fragmentGoogleMaps = new FragmentGoogleMaps();
		return fragmentGoogleMaps;
	}

	public FragmentGoogleMaps()
	{
	}

	/**
	 * Mirrors onResume: the my-location layer and the API client are switched off, and the refresh
	 * loop stops because the pending countdown is cancelled before its onFinish can restart it.
	 */
	@Override
	public void onPause()
	{
		// Remove Updates Listener
		if (myGoogleMap != null)
			myGoogleMap.setMyLocationEnabled(false);

		if (this.mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			this.mGoogleApiClient.disconnect();
		}

		counter.cancel();
		// MapView needs its host's lifecycle calls forwarded; it stays null when Play Services
		// were unavailable.
		if (myMapView != null)
			myMapView.onPause();
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Forwards destruction to the MapView so it can release its resources.
	 */
	@Override
	public void onDestroy()
	{
		if (myMapView != null)
			myMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Resumes the MapView, re-enables the location layer, reconnects the client unless a
	 * connection is already running, and restarts the refresh loop.
	 */
	@Override
	public void onResume()
	{

		if (myMapView != null)
			myMapView.onResume();

		if (myGoogleMap != null)
			myGoogleMap.setMyLocationEnabled(true);

		if (this.mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
		{
			this.mGoogleApiClient.connect();
		}

		// Cancelling first ensures only one countdown runs even if onResume arrives while one is
		// still pending.
		counter.cancel();
		counter.start();

		super.onResume();

	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Shows a confirmation dialog with the database file's size and entry count and, on yes,
	 * closes the database, deletes the file and its journal and clears the map.
	 */
	public void deleteDatabase(final Context context)
	{
		if (TelnetActivity.celltower_database == null)
		{
			TelnetActivity.myToast("No database", Toast.LENGTH_SHORT);
		} else
		{
			int count = TelnetActivity.celltower_database.getCelltowerCount();
			String Bytes = "Bytes";
			File file2 = new File(new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/NetworkSignal/Databases/CelltowerDatabase.db").toString());
			long fileSize = file2.length();

			// Integer division with strict thresholds: 1024 bytes stays "1024 Bytes", and
			// 3,500,000 bytes becomes 3417 kBytes and then 3 MBytes.
			if (fileSize > 1024)
			{
				fileSize = fileSize / 1024;
				Bytes = "kBytes";
				if (fileSize > 1024)
				{
					fileSize = fileSize / 1024;
					Bytes = "MBytes";
				}
			}

			LayoutInflater factory = null;
			factory = LayoutInflater.from(context);
			View textEntryView = factory.inflate(R.layout.dialog_file_delete, null);
			final AlertDialog.Builder alert = new AlertDialog.Builder(context);
			ImageView iv_title = (ImageView) textEntryView.findViewById(R.id.imageview_title);
			iv_title.setImageResource(R.drawable.ic_menu_clear_playlist);
			TextView tv_title = (TextView) textEntryView.findViewById(R.id.textview_title);
			TextView tv_message = (TextView) textEntryView.findViewById(R.id.textview_message01);
			final RippleView bu_yes = (RippleView) textEntryView.findViewById(R.id.button_yes);
			final RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);

			tv_title.setText(context.getString(R.string.str_delete_database));
			tv_message.setText(new StringBuilder().append("CelltowerDatabase.db (").append(fileSize).append(" ").append(Bytes).append(")\n")
					.append(context.getString(R.string.str_database_entries)).append(" ").append(count).append("\n\n").append(context.getString(R.string.str_are_you_sure)).toString());

			// The dialog may be dismissed with back or by touching outside, which deletes nothing.
			alert.setCancelable(true);
			alert.setView(textEntryView);
			final Dialog dialog = alert.create();
			dialog.show();

			// The delete runs RIPPLE_DURATION milliseconds after the tap, on the handler of the
			// thread that handles the click.
			bu_yes.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Handler handler_check = new Handler();
					handler_check.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							dialog.cancel();
							// An open connection would go on reading the deleted file
							TelnetActivity.celltower_database.close();
							File file = new File(new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/NetworkSignal/Databases/CelltowerDatabase.db").toString());
							if (file != null)
							{
								file.delete();

								// Journal-Datei ebenfalls löschen
								file = new File(new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/NetworkSignal/Databases/CelltowerDatabase.db")
										.append("-journal").toString());
								if (file != null)
								{
									boolean delete_success = file.delete();
									// The map is cleared once the journal file is gone, also
									// when the database kept none. The deletion of the main
									// database file is not checked.
									if (delete_success || !file.exists())
									{
										// Map aktuallisieren
										if (myGoogleMap != null)
										{
											myGoogleMap.clear();
										}
									}
								}
							}
						}
					}, RIPPLE_DURATION);
				}
			});

			// Declining only closes the dialog; the database stays open and untouched.
			bu_no.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Handler handler_check = new Handler();
					handler_check.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							dialog.cancel();
						}
					}, RIPPLE_DURATION);
				}

			});
		}
	}

	/**
	 * Registers this fragment for connection callbacks and adds only the location API; the caller
	 * must still call connect.
	 */
	protected synchronized void buildGoogleApiClient(Activity activity)
	{
		mGoogleApiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	/**
	 * Returns true only when Play Services report success; otherwise it shows the library's
	 * recovery dialog for errors the user can fix, or a toast for those they cannot, and returns
	 * false.
	 */
	private boolean checkPlayServices(Activity activity, Context context)
	{
		boolean bTemp = true;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else
			{
				Toast.makeText(context, "This device is not supported.", Toast.LENGTH_LONG).show();
			}
			bTemp = false;
		}
		return bTemp;
	}

	/**
	 * Static, and dependent on onCreateView having bound the SIM 1 labels and context. The
	 * parameter shadows the field, so passing a null map still updates the labels but adds no
	 * line. A null tower or an unknown own position blanks the three labels; otherwise the old
	 * line is replaced and the tower coordinates and distance are printed.
	 */
	public static void verbindeLocations(GoogleMap myGoogleMap, LatLng towerPos)
	{
		if (towerPos == null)
		{
			tv_longitude.setText(context.getString(R.string.str_lng) + " ");
			tv_latitude.setText(context.getString(R.string.str_lat) + " ");
			tv_entfernung.setText(context.getString(R.string.str_distance) + " ");
			return;
		}

		if (mLastLocation != null)
		{
			LatLng myPosition = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
			polylineOptions = new PolylineOptions().color(context.getResources().getColor(R.color.light_blue)).width(2 * scale).add(myPosition).add(towerPos);
			if (polyline != null)
			{
				polyline.remove();
			}

			if (myGoogleMap != null)
			{
				polyline = myGoogleMap.addPolyline(polylineOptions);
			}

			// Already converted into the chosen unit by getDistanceInMeter, so each branch below
			// only formats the number and appends the unit label.
			float entfernung = getDistanceInMeter(myPosition, towerPos);

			tv_longitude.setText(context.getString(R.string.str_lng) + " " + new DecimalFormat("0.00000000").format(towerPos.longitude));
			tv_latitude.setText(context.getString(R.string.str_lat) + " " + new DecimalFormat("0.00000000").format(towerPos.latitude));

			// The metre branches use German grouping with no decimals, e.g. 1234.6 shows as
			// "1.235". The metre branch uses str_meter2, while the fallback for an unknown unit
			// uses str_meter.
			if (TelnetActivity.DISTANCE == METER)
			{
				NumberFormat nf2 = NumberFormat.getInstance(Locale.GERMAN);
				nf2.setMaximumFractionDigits(0);
				tv_entfernung.setText(context.getString(R.string.str_distance) + " " + nf2.format(entfernung) + " " + context.getString(R.string.str_meter2));

			} else if (TelnetActivity.DISTANCE == MILES)
			{
				// Miles keep up to three decimals in US format, e.g. 1609.344 m, converted to
				// 1.000, prints "1".
				NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
				nf2.setMaximumFractionDigits(3);
				tv_entfernung.setText(context.getString(R.string.str_distance) + " " + nf2.format(entfernung) + " " + context.getString(R.string.str_miles));

			} else if (TelnetActivity.DISTANCE == YARD)
			{
				NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
				nf2.setMaximumFractionDigits(0);
				tv_entfernung.setText(context.getString(R.string.str_distance) + " " + nf2.format(entfernung) + " " + context.getString(R.string.str_yards));

			} else if (TelnetActivity.DISTANCE == FEET)
			{
				NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
				nf2.setMaximumFractionDigits(0);
				tv_entfernung.setText(context.getString(R.string.str_distance) + " " + nf2.format(entfernung) + " " + context.getString(R.string.str_feet));
			} else
			{
				// Meter
				NumberFormat nf2 = NumberFormat.getInstance(Locale.GERMAN);
				nf2.setMaximumFractionDigits(0);
				tv_entfernung.setText(context.getString(R.string.str_distance) + " " + nf2.format(entfernung) + " " + context.getString(R.string.str_meter));
			}

		} else
		{
			tv_longitude.setText(context.getString(R.string.str_lng) + " ");
			tv_latitude.setText(context.getString(R.string.str_lat) + " ");
			tv_entfernung.setText(context.getString(R.string.str_distance) + " ");
		}
	}

	/**
	 * Same algorithm as verbindeLocations for the second SIM, using the orange line and the Sim02
	 * labels.
	 */
	public static void verbindeLocationsSim02(GoogleMap myGoogleMap, LatLng towerPos)
	{
		if (towerPos == null)
		{
			tv_longitudeSim02.setText(context.getString(R.string.str_lng) + " ");
			tv_latitudeSim02.setText(context.getString(R.string.str_lat) + " ");
			tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " ");
			return;
		}

		if (mLastLocation != null)
		{
			LatLng myPosition = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
			polylineOptionsSim02 = new PolylineOptions().color(context.getResources().getColor(R.color.orange)).width(2 * scale).add(myPosition).add(towerPos);
			if (polylineSim02 != null)
			{
				polylineSim02.remove();
			}

			if (myGoogleMap != null)
			{
				polylineSim02 = myGoogleMap.addPolyline(polylineOptionsSim02);
			}

			float entfernung = getDistanceInMeter(myPosition, towerPos);
			tv_longitudeSim02.setText(context.getString(R.string.str_lng) + " " + new DecimalFormat("0.00000000").format(towerPos.longitude));
			tv_latitudeSim02.setText(context.getString(R.string.str_lat) + " " + new DecimalFormat("0.00000000").format(towerPos.latitude));

			if (TelnetActivity.DISTANCE == METER)
			{
				NumberFormat nf2 = NumberFormat.getInstance(Locale.GERMAN);
				nf2.setMaximumFractionDigits(0);
				tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " " + nf2.format(entfernung) + " " + context.getString(R.string.str_meter2));

			} else if (TelnetActivity.DISTANCE == MILES)
			{
				NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
				nf2.setMaximumFractionDigits(3);
				tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " " + nf2.format(entfernung) + " " + context.getString(R.string.str_miles));

			} else if (TelnetActivity.DISTANCE == YARD)
			{
				NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
				nf2.setMaximumFractionDigits(0);
				tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " " + nf2.format(entfernung) + " " + context.getString(R.string.str_yards));

			} else if (TelnetActivity.DISTANCE == FEET)
			{
				NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
				nf2.setMaximumFractionDigits(0);
				tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " " + nf2.format(entfernung) + " " + context.getString(R.string.str_feet));
			} else
			{
				// Meter
				NumberFormat nf2 = NumberFormat.getInstance(Locale.GERMAN);
				nf2.setMaximumFractionDigits(0);
				tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " " + nf2.format(entfernung) + " " + context.getString(R.string.str_meter));
			}

		} else
		{
			tv_longitudeSim02.setText(context.getString(R.string.str_lng) + " ");
			tv_latitudeSim02.setText(context.getString(R.string.str_lat) + " ");
			tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " ");
		}
	}

	/**
	 * Returns the distance in the unit selected by TelnetActivity.DISTANCE, not always metres.
	 * Location.distanceBetween writes the metres into dist[0]; for 1000 m this gives about 0.621
	 * for miles, 1093.6 for yards and 3280.84 for feet, and unknown codes return the metres.
	 */
	public static float getDistanceInMeter(LatLng p1, LatLng p2)
	{
		double lat1 = p1.latitude;
		double lng1 = p1.longitude;
		double lat2 = p2.latitude;
		double lng2 = p2.longitude;

		float[] dist = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, dist);

		return TelnetActivity.DISTANCE == METER ? dist[0] : TelnetActivity.DISTANCE == MILES ? dist[0] * 0.000621371192f
				: TelnetActivity.DISTANCE == YARD ? dist[0] / 0.9144f : TelnetActivity.DISTANCE == FEET ? dist[0] * 3.28084f : dist[0];
	}

	/**
	 * Sixteen bar images indexed by signal level, from no bars at index 0 to full at 15.
	 */
	private Integer[] imageResIdsBlue =
	{ R.drawable.w00_blue, R.drawable.w01_blue, R.drawable.w02_blue, R.drawable.w03_blue, R.drawable.w04_blue, R.drawable.w05_blue, R.drawable.w06_blue, R.drawable.w07_blue, R.drawable.w08_blue,
			R.drawable.w09_blue, R.drawable.w10_blue, R.drawable.w11_blue, R.drawable.w12_blue, R.drawable.w13_blue, R.drawable.w14_blue, R.drawable.w15_blue, };

	/**
	 * Maps an ASU value onto a bar image: values up to 0 pick image 0, 1 to 13 pick their own
	 * index, 14 to 16 share image 13, 17 to 23 pick 14 and 24 or more pick 15. The dBm parameter
	 * is not read.
	 */
	private void setDbmBalken(int asunumber_xs_temp, int dbmwert_xs_temp, int networktype, ImageView iv)
	{
		// LTE values are scaled down first, e.g. ASU 40 times lte_offset gives 10.79, which the
		// cast truncates to 10, so image 10 is shown.
		if (networktype == FragmentGoogleMaps.NETWORK_TYPE_LTE)
		{
			asunumber_xs_temp = (int) (asunumber_xs_temp * lte_offset);
		}

		// An OutOfMemoryError while loading the image is swallowed, leaving the previous image in
		// place.
		try
		{
				if (asunumber_xs_temp <= 0)
				{
					iv.setImageResource(imageResIdsBlue[0]);
				} else if (asunumber_xs_temp == 1)
				{
					iv.setImageResource(imageResIdsBlue[1]);
				} else if (asunumber_xs_temp == 2)
				{
					iv.setImageResource(imageResIdsBlue[2]);
				} else if (asunumber_xs_temp == 3)
				{
					iv.setImageResource(imageResIdsBlue[3]);
				} else if (asunumber_xs_temp == 4)
				{
					iv.setImageResource(imageResIdsBlue[4]);
				} else if (asunumber_xs_temp == 5)
				{
					iv.setImageResource(imageResIdsBlue[5]);
				} else if (asunumber_xs_temp == 6)
				{
					iv.setImageResource(imageResIdsBlue[6]);
				} else if (asunumber_xs_temp == 7)
				{
					iv.setImageResource(imageResIdsBlue[7]);
				} else if (asunumber_xs_temp == 8)
				{
					iv.setImageResource(imageResIdsBlue[8]);
				} else if (asunumber_xs_temp == 9)
				{
					iv.setImageResource(imageResIdsBlue[9]);
				} else if (asunumber_xs_temp == 10)
				{
					iv.setImageResource(imageResIdsBlue[10]);
				} else if (asunumber_xs_temp == 11)
				{
					iv.setImageResource(imageResIdsBlue[11]);
				} else if (asunumber_xs_temp == 12)
				{
					iv.setImageResource(imageResIdsBlue[12]);
				} else if (asunumber_xs_temp == 13)
				{
					iv.setImageResource(imageResIdsBlue[13]);
				} else if (asunumber_xs_temp == 14)
				{
					iv.setImageResource(imageResIdsBlue[13]);
				} else if (asunumber_xs_temp == 15)
				{
					iv.setImageResource(imageResIdsBlue[13]);
				} else if (asunumber_xs_temp == 16)
				{
					iv.setImageResource(imageResIdsBlue[13]);
				} else if (asunumber_xs_temp > 16 & asunumber_xs_temp < 24)
				{
					iv.setImageResource(imageResIdsBlue[14]);
				} else if (asunumber_xs_temp >= 24)
				{
					iv.setImageResource(imageResIdsBlue[15]);
				}
		} catch (OutOfMemoryError ooe)
		{
		}

	}

	/**
	 * Sets the short network-type label for SIM 1; codes not listed leave the old text unchanged.
	 * Although the branches form two chains, the codes are distinct, so at most one branch sets
	 * the text.
	 */
	private void setzeNetzwerkTyp(int networktype)
	{
				if (tv_nettype_xs != null)
				{
					if (networktype == NETWORK_TYPE_UNKNOWN)
					{
						tv_nettype_xs.setText(context.getString(R.string.str_unknown));
					} else if (networktype == NETWORK_TYPE_GPRS)
					{
						tv_nettype_xs.setText("GPRS");
					} else if (networktype == NETWORK_TYPE_EDGE)
					{
						tv_nettype_xs.setText("EDGE");
					} else if (networktype == NETWORK_TYPE_UMTS)
					{
						tv_nettype_xs.setText("UMTS");
					} else if (networktype == NETWORK_TYPE_HSDPA)
					{
						tv_nettype_xs.setText("HSDPA");
					} else if (networktype == NETWORK_TYPE_CDMA)
					{
						tv_nettype_xs.setText("CDMA");
					}
					if (networktype == NETWORK_TYPE_EVDO_0)
					{
						tv_nettype_xs.setText("EVDO 0");
					} else if (networktype == NETWORK_TYPE_EVDO_A)
					{
						tv_nettype_xs.setText("EVDO A");
					} else if (networktype == NETWORK_TYPE_1xRTT)
					{
						tv_nettype_xs.setText("1xRTT");
					} else if (networktype == NETWORK_TYPE_HSUPA)
					{
						tv_nettype_xs.setText("HSUPA");
					} else if (networktype == NETWORK_TYPE_HSPA)
					{
						tv_nettype_xs.setText("HSPA");
					} else if (networktype == NETWORK_TYPE_IDEN)
					{
						tv_nettype_xs.setText("IDEN");
					} else if (networktype == NETWORK_TYPE_EVDO_B)
					{
						tv_nettype_xs.setText("EVDO B");
					} else if (networktype == NETWORK_TYPE_LTE)
					{
						tv_nettype_xs.setText("LTE");
					} else if (networktype == NETWORK_TYPE_EHRPD)
					{
						tv_nettype_xs.setText("EHRPD");
					} else if (networktype == NETWORK_TYPE_HSPAP)
					{
						tv_nettype_xs.setText("HSPA+");
					}
				}
			}

	/**
	 * Second-SIM version of setzeNetzwerkTyp; it relies on onCreateView having bound
	 * tv_nettype_xs_sim02.
	 */
	private void setzeNetzwerkTypSim02(int networktype)
	{
		if (networktype == NETWORK_TYPE_UNKNOWN)
		{
			tv_nettype_xs_sim02.setText(context.getString(R.string.str_unknown));
		} else if (networktype == NETWORK_TYPE_GPRS)
		{
			tv_nettype_xs_sim02.setText("GPRS");
		} else if (networktype == NETWORK_TYPE_EDGE)
		{
			tv_nettype_xs_sim02.setText("EDGE");
		} else if (networktype == NETWORK_TYPE_UMTS)
		{
			tv_nettype_xs_sim02.setText("UMTS");
		} else if (networktype == NETWORK_TYPE_HSDPA)
		{
			tv_nettype_xs_sim02.setText("HSDPA");
		} else if (networktype == NETWORK_TYPE_CDMA)
		{
			tv_nettype_xs_sim02.setText("CDMA");
		}
		if (networktype == NETWORK_TYPE_EVDO_0)
		{
			tv_nettype_xs_sim02.setText("EVDO 0");
		} else if (networktype == NETWORK_TYPE_EVDO_A)
		{
			tv_nettype_xs_sim02.setText("EVDO A");
		} else if (networktype == NETWORK_TYPE_1xRTT)
		{
			tv_nettype_xs_sim02.setText("1xRTT");
		} else if (networktype == NETWORK_TYPE_HSUPA)
		{
			tv_nettype_xs_sim02.setText("HSUPA");
		} else if (networktype == NETWORK_TYPE_HSPA)
		{
			tv_nettype_xs_sim02.setText("HSPA");
		} else if (networktype == NETWORK_TYPE_IDEN)
		{
			tv_nettype_xs_sim02.setText("IDEN");
		} else if (networktype == NETWORK_TYPE_EVDO_B)
		{
			tv_nettype_xs_sim02.setText("EVDO B");
		} else if (networktype == NETWORK_TYPE_LTE)
		{
			tv_nettype_xs_sim02.setText("LTE");
		} else if (networktype == NETWORK_TYPE_EHRPD)
		{
			tv_nettype_xs_sim02.setText("EHRPD");
		} else if (networktype == NETWORK_TYPE_HSPAP)
		{
			tv_nettype_xs_sim02.setText("HSPA+");
		}
	}

	/**
	 * Reports a second SIM only below Android M. Constructing TelephonyManagerEx serves as a
	 * probe: if it throws an Exception the answer is false, otherwise TelephonyInfo decides. From
	 * M on, the result is always false.
	 */
	private boolean isSIM02Ready(Context context)
	{
		boolean bRet = false;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
		{
			// mediatek dual sim information
			TelephonyInfo telephonyInfo;
			try
			{
				new TelephonyManagerEx(context);
			} catch (Exception e)
			{
				return bRet;
			}

			{
				try
				{
					new TelephonyManagerEx(context);
				} catch (Exception e)
				{
					return bRet;
				}

				telephonyInfo = TelephonyInfo.getInstance(context);

				if (telephonyInfo.isSIM2Ready())
					bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Receives the map from getMapAsync, stores it in the shared static field, applies UI and
	 * map-type settings, draws the stored towers and the SIM lines, and installs the listeners.
	 */
	@Override
	public void onMapReady(GoogleMap map)
	{
		myGoogleMap = map;

		myGoogleMap.setMyLocationEnabled(true);
		myGoogleMap.getUiSettings().setCompassEnabled(true);
		myGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
		myGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
		myGoogleMap.getUiSettings().setZoomControlsEnabled(false);
		myGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
		myGoogleMap.getUiSettings().setMapToolbarEnabled(false);

		// MAPMODE 0, 1 and 2 select normal, terrain and satellite; any other value falls back to
		// normal.
		if (TelnetActivity.MAPMODE == 0)
			myGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		else if (TelnetActivity.MAPMODE == 1)
			myGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		else if (TelnetActivity.MAPMODE == 2)
			myGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		else
			myGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		myGoogleMap.setOnMarkerDragListener(this);

		// Sets a custom info window adapter for the map.
		myGoogleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());

		// Each fix is kept as mLastLocation so the tower lines and the my-location button can use
		// it.
		myGoogleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener()
		{
			@Override
			public void onMyLocationChange(Location location)
			{
				mLastLocation = location;

				// With auto-centre on, every fix recentres the camera at the stored zoom;
				// otherwise only the first fix does, after which FIRST_MAP_ZOOM is cleared.
				if (TelnetActivity.isAUTOCENTER())
				{
					LatLng you = new LatLng(location.getLatitude(), location.getLongitude());
					CameraPosition cameraPosition = new CameraPosition.Builder().target(you).zoom(TelnetActivity.MY_ZOOMLEVEL).build();
					myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				} else if (FIRST_MAP_ZOOM)
				{
					LatLng you = new LatLng(location.getLatitude(), location.getLongitude());
					CameraPosition cameraPosition = new CameraPosition.Builder().target(you).zoom(TelnetActivity.MY_ZOOMLEVEL).build();
					myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					FIRST_MAP_ZOOM = false;
				}

				// Lines are redrawn on every fix because the device end of each line moves.
				if (FragmentMobile.towerPos != null)
				{
					verbindeLocations(map, FragmentMobile.towerPos);
				}

				if (FragmentMobile.towerPosSim02 != null)
				{
					verbindeLocationsSim02(map, FragmentMobile.towerPosSim02);
				}
			}
		});

		// Reads the database without a null check, so it must be open before the map becomes
		// ready; markers are drawn only when at least one entry exists.
		int count = TelnetActivity.celltower_database.getCelltowerCount();
		if (count > 0)
			drawAllCelltower();

		if (FragmentMobile.towerPos != null)
		{
			verbindeLocations(map, FragmentMobile.towerPos);
		}

		if (FragmentMobile.towerPosSim02 != null)
		{
			verbindeLocationsSim02(map, FragmentMobile.towerPosSim02);
		}

		// Set a listener for info window events
		myGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
		{
			// Clicking an info window deletes that tower. The key is built as cell id, "*", LAC:
			// the third space-separated token of the title and the second token of the snippet
			// "LAC: 501 ...", e.g. a title whose third token is 12345 gives "12345*501".
			@Override
			public void onInfoWindowClick(Marker marker)
			{
				marker.hideInfoWindow();
				String[] myCellid_temp = marker.getTitle().split(" ");
				String[] myLacTemp = marker.getSnippet().split(" ");

				if (myCellid_temp != null)
				{
					// Requires at least three title tokens, so a title whose label adds no space
					// before the id deletes nothing.
					if (myCellid_temp.length > 2)
					{

						if (myCellid_temp[2].length() > 0 && myLacTemp[1].length() > 0)
						{
							TelnetActivity.deleteCelltowerfromDatabase(context, new StringBuilder().append(myCellid_temp[2]).append("*").append(myLacTemp[1]).toString());
						}
					}
				}

			}
		});

		// A long press on the map starts the new-tower flow in onMapLongClick.
		myGoogleMap.setOnMapLongClickListener(this);

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0)
	{

	}

	@Override
	public void onConnected(Bundle arg0)
	{

	}

	/**
	 * The client is reconnected at once after a suspension; onConnected and onConnectionFailed do
	 * nothing.
	 */
	@Override
	public void onConnectionSuspended(int arg0)
	{
		if (mGoogleApiClient != null)
		{
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Inflates one contents view when the adapter is created and refills it for each marker.
	 * Because getInfoWindow returns null, the map draws its default frame around these contents.
	 */
	private class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
	{
		private final View myContentsView;

		MyInfoWindowAdapter()
		{
			myContentsView = myActivity.getLayoutInflater().inflate(R.layout.custom_infowindow, null);
		}

		@Override
		public View getInfoContents(Marker myMarker)
		{
			TextView tvTitle = (TextView) myContentsView.findViewById(R.id.title);
			tvTitle.setText(myMarker.getTitle());
			TextView tvSnippet = (TextView) myContentsView.findViewById(R.id.snippet);
			tvSnippet.setText(myMarker.getSnippet());
			return myContentsView;
		}

		@Override
		public View getInfoWindow(Marker myMarker)
		{
			return null;
		}
	}

	/**
	 * Turns a stored network-type code into a readable label: non-numeric text is returned
	 * unchanged, e.g. "LTE" stays "LTE", while "13" becomes str_lte and numbers outside 0 to 15
	 * become str_unknown.
	 */
	private static String returnNetworkType(String type)
	{
		int networktype = NETWORK_TYPE_UNKNOWN;
		try
		{
			networktype = Integer.parseInt(type);
		} catch (NumberFormatException e)
		{
			return type;
		}

		if (networktype == NETWORK_TYPE_UNKNOWN)
		{
			type = context.getString(R.string.str_unknown);
		} else if (networktype == NETWORK_TYPE_GPRS)
		{
			type = context.getString(R.string.str_gprs_55kbits);
		} else if (networktype == NETWORK_TYPE_EDGE)
		{
			type = context.getString(R.string.str_edge_220kbits);
		} else if (networktype == NETWORK_TYPE_UMTS)
		{
			type = context.getString(R.string.str_umts_384kbits);
		} else if (networktype == NETWORK_TYPE_CDMA)
		{
			type = context.getString(R.string.str_cdma);
		} else if (networktype == NETWORK_TYPE_EVDO_0)
		{
			type = context.getString(R.string.str_evdo_0);
		} else if (networktype == NETWORK_TYPE_EVDO_A)
		{
			type = context.getString(R.string.str_evdo_a);
		} else if (networktype == NETWORK_TYPE_1xRTT)
		{
			type = context.getString(R.string.str_1xrtt);
		} else if (networktype == NETWORK_TYPE_HSUPA)
		{
			type = context.getString(R.string.str_hsupa);
		} else if (networktype == NETWORK_TYPE_HSDPA)
		{
			type = context.getString(R.string.str_hsdpa);
		} else if (networktype == NETWORK_TYPE_HSPA)
		{
			type = context.getString(R.string.str_hspa);
		} else if (networktype == NETWORK_TYPE_HSPAP)
		{
			type = context.getString(R.string.str_hspa_plus);
		} else if (networktype == NETWORK_TYPE_IDEN)
		{
			type = context.getString(R.string.str_iden);
		} else if (networktype == NETWORK_TYPE_EVDO_B)
		{
			type = context.getString(R.string.str_evdo_b);
		} else if (networktype == NETWORK_TYPE_LTE)
		{
			type = context.getString(R.string.str_lte);
		} else if (networktype == NETWORK_TYPE_EHRPD)
		{
			type = context.getString(R.string.str_ehrpd);
		} else
		{
			type = context.getString(R.string.str_unknown);
		}

		return type;
	}

	/**
	 * True when the platform reports a mobile network type at all; when it is false,
	 * addMarkerToDatabase finds no SIM and aborts.
	 */
	private boolean hasTelephony()
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null;
	}

	/**
	 * Rebuilds the whole map from the database. clear also removes the lines, so they are redrawn
	 * at the end. Nothing happens while the map is null. The snippet format built here is parsed
	 * again by the info-window click handler and the save button, so the three must stay in step.
	 */
	public static void drawAllCelltower()
	{
		if (myGoogleMap != null)
		{
			myGoogleMap.clear();

			for (Celltower ct : TelnetActivity.celltower_database.getAllEntries())
			{
				String myMarkerTitle;

				String myCellID_temp = ct.getCellid();
				// Stored ids have the form cell id, "*", LAC; only the part before the star is
				// shown, e.g. "12345*501" gives title id 12345.
				if (myCellID_temp.contains("*"))
				{
					String[] str = myCellID_temp.split("\\*");
					myMarkerTitle = str[0];
				} else
				{
					myMarkerTitle = ct.getCellid();
				}

				// Coordinates are stored as strings and parsed back here; the LatLng takes
				// latitude first.
				double longitude_temp = Double.parseDouble(ct.getLongitude());
				double latitude_temp = Double.parseDouble(ct.getLatitude());
				LatLng towerPosition = new LatLng(latitude_temp, longitude_temp);

				// Networktype in Buchstaben Umwandeln
				String myNetworktype = returnNetworkType(ct.getNettype());

				String title = new StringBuilder().append(context.getString(R.string.str_cell_id)).append(" ").append(myMarkerTitle).toString();
				String markerInfo = new StringBuilder().append("LAC: ").append(ct.getLac()).append(" MNC: ").append(ct.getMnc()).append(" MCC: ").append(ct.getMcc()).append(" \n")
						.append(myNetworktype).toString();
				addTowerMarker(towerPosition, title, markerInfo, ct.getMcc(), ct.getMnc());
			}

			if (FragmentMobile.towerPos != null)
			{
				verbindeLocations(myGoogleMap, FragmentMobile.towerPos);
			}

			if (FragmentMobile.towerPosSim02 != null)
			{
				verbindeLocationsSim02(myGoogleMap, FragmentMobile.towerPosSim02);
			}

		}
	}

	/**
	 * Adds a draggable tower marker whose icon getTowerPicMCC picks from the MCC and MNC. It needs
	 * a non-null map.
	 */
	public static void addTowerMarker(LatLng towerPosition, String title, String subtext, String MCC, String MNC)
	{
		myGoogleMap.addMarker(new MarkerOptions().position(towerPosition).title(title).snippet(subtext)
				.draggable(true).icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(getTowerPicMCC(MCC, MNC), 30, 42))));
	}

	/**
	 * Scales a drawable to width and height times the density, truncated to whole pixels, e.g. 30
	 * by 42 at density 1.5 gives 45 by 63; false selects unfiltered scaling.
	 */
	private static Bitmap resizeMapIcons(int icon, float width, float height)
	{
		float hight = scale * height;
		float weith = scale * width;
		Bitmap imageBitmap = BitmapFactory.decodeResource(context.getResources(), icon);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) weith, (int) hight, false);
		return resizedBitmap;
	}

	/**
	 * The marker last dropped after a drag; onMarkerDrag clears it and the save button reads it.
	 */
	private Marker myMovedMarker = null;

	/**
	 * A one-second countdown whose onFinish restarts it, which turns it into a repeating refresh
	 * loop.
	 */
	private MapsCounter counter = new MapsCounter(1000, 1000);

	/**
	 * Each pass updates the signal panels only while the map page is shown, page 2 in portrait and
	 * page 1 in landscape. refreshCounter still rises on hidden passes, so the first visible pass
	 * after a long absence runs the slow checks at once.
	 */
	private class MapsCounter extends CountDownTimer
	{
		public MapsCounter(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		public void onFinish()
		{
			if ((!TelnetActivity.landscape && TelnetActivity.mViewPager.getCurrentItem() == 2) || (TelnetActivity.landscape && TelnetActivity.mViewPager.getCurrentItem() == 1))
			{
				// Values are copied from FragmentMobile only once that fragment has been added; in
				// dual-SIM mode each slot updates only when it is ready.
				if (TelnetActivity.mobileFragmentAdded)
				{
					if (FragmentMobile.MEDIATEK_DUAL_SIM)
					{
						if (FragmentMobile.DUAL_SIM_01_READY)
						{
							setDbmBalken(FragmentMobile.asunumber, FragmentMobile.dbmwert, FragmentMobile.networkType, iv_dbm_balken);
							tv_dbm_xs.setText(context.getString(R.string.str_dbm1) + " " + FragmentMobile.dbmwert);
							setzeNetzwerkTyp(FragmentMobile.networkType);
						}

						if (FragmentMobile.DUAL_SIM_02_READY)
						{
							setDbmBalken(FragmentMobile.asunumber_sim02, FragmentMobile.dbmwert_sim02, FragmentMobile.networkTypeSim02, iv_dbm_balken_sim02);
							tv_dbm_xs_sim02.setText(context.getString(R.string.str_dbm1) + " " + FragmentMobile.dbmwert_sim02);
							setzeNetzwerkTypSim02(FragmentMobile.networkTypeSim02);
						}

					} else
					{
						setDbmBalken(FragmentMobile.asunumber, FragmentMobile.dbmwert, FragmentMobile.networkType, iv_dbm_balken);
						tv_dbm_xs.setText(context.getString(R.string.str_dbm1) + " " + FragmentMobile.dbmwert);
						setzeNetzwerkTyp(FragmentMobile.networkType);
					}
				}

				// Alle 8 Durchläufe GPS-Status und Sendemast-Datenbank prüfen
				if (refreshCounter >= 8)
				{
					// Shows the no-GPS overlay whenever the GPS provider is disabled.
					if (myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
					{
						fl_no_gps.setVisibility(View.GONE);
					} else
					{
						fl_no_gps.setVisibility(View.VISIBLE);
					}

					// In dual-SIM mode with neither slot ready, none of the branches runs and the
					// error panel keeps its previous state.
					if (FragmentMobile.MEDIATEK_DUAL_SIM)
					{
						// Falls sim_02 verfügbar prüfe welche Sim benutzt wurde
						if (FragmentMobile.DUAL_SIM_01_READY && FragmentMobile.DUAL_SIM_02_READY)
						{
							String longAndLat01 = TelnetActivity.sucheSendemastInDatenbank(FragmentMobile.cell_and_lac);
							String longAndLat02 = TelnetActivity.sucheSendemastInDatenbank(FragmentMobile.cell_and_lac_sim02);

							// With two ready SIMs, the error panel is shown if either SIM's tower
							// is missing from the database.
							if (longAndLat01 == null || longAndLat02 == null)
								fl_error.setVisibility(View.VISIBLE);
							else
								fl_error.setVisibility(View.GONE);

						} else if (FragmentMobile.DUAL_SIM_01_READY)
						{
							// With one ready SIM, only that slot's cell and LAC key is looked up;
							// a null result means the tower is unknown and the error panel is
							// shown.
							String longAndLat = TelnetActivity.sucheSendemastInDatenbank(FragmentMobile.cell_and_lac);
							if (longAndLat == null)
								fl_error.setVisibility(View.VISIBLE);
							else
								fl_error.setVisibility(View.GONE);
						} else if (FragmentMobile.DUAL_SIM_02_READY)
						{
							String longAndLat = TelnetActivity.sucheSendemastInDatenbank(FragmentMobile.cell_and_lac_sim02);
							if (longAndLat == null)
								fl_error.setVisibility(View.VISIBLE);
							else
								fl_error.setVisibility(View.GONE);
						}
					} else
					{
						String longAndLat = TelnetActivity.sucheSendemastInDatenbank(FragmentMobile.cell_and_lac);
						if (longAndLat == null)
							fl_error.setVisibility(View.VISIBLE);
						else
							fl_error.setVisibility(View.GONE);
					}

					// Also redraws the lines every eighth pass, so they follow tower changes even
					// without a new location fix.
					if (FragmentMobile.towerPos != null)
					{
						verbindeLocations(myGoogleMap, FragmentMobile.towerPos);
					}

					if (FragmentMobile.towerPosSim02 != null)
					{
						verbindeLocationsSim02(myGoogleMap, FragmentMobile.towerPosSim02);
					}

					refreshCounter = 0;

				}
			}

			// Runs on every pass and restarts the timer, which keeps the loop going until onPause
			// cancels it.
			refreshCounter++;
			counter.start();
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
		}
	}

	/**
	 * Reads the serving cell from telephony to prefill the new-tower dialog, then on confirmation
	 * saves a Celltower at the pressed position. The temporary marker is removed on every outcome:
	 * no SIM, cancel, or save.
	 */
	private void addMarkerToDatabase(final LatLng latlng, final Marker marker)
	{
		int myCID = -1;
		int myLAC = -1;
		String mcc = null;
		String mnc = null;
		boolean SIM_READY = false;

		boolean DUAL_SIM_01_READY = false;
		boolean DUAL_SIM_02_READY = false;

		// Without mobile telephony all flags stay false, so the method ends in the no-SIM toast.
		if (hasTelephony())
		{
			// mediatek dual sim information
			try
			{
				TelephonyManagerEx telManagerExSim01 = new TelephonyManagerEx(context);
				TelephonyManagerEx telManagerExSim02 = new TelephonyManagerEx(context);
				// Slot 0 and slot 1 are probed separately; any exception from the
				// TelephonyManagerEx calls leaves both flags false.
				int SIM_01 = telManagerExSim01.getSimState(0);
				if (SIM_01 == TelephonyManager.SIM_STATE_READY)
				{
					DUAL_SIM_01_READY = true;
				}

				int SIM_02 = telManagerExSim02.getSimState(1);
				if (SIM_02 == TelephonyManager.SIM_STATE_READY)
				{
					DUAL_SIM_02_READY = true;
				}
			} catch (Exception e)
			{

			}

			// The standard single-SIM manager is consulted only when neither slot reported ready.
			if (!DUAL_SIM_01_READY && !DUAL_SIM_02_READY)
			{
				TelephonyManager telManager = (TelephonyManager) myActivity.getSystemService(Context.TELEPHONY_SERVICE);
				int simState = telManager.getSimState();
				if (simState == TelephonyManager.SIM_STATE_READY)
					SIM_READY = true;
				else
					SIM_READY = false;
			}
		}

		if (DUAL_SIM_01_READY | DUAL_SIM_02_READY)
		{
			// Slot 0 takes precedence; slot 1 is read only when slot 0 is not ready.
			int SIM = -1;
			if (DUAL_SIM_01_READY)
			{
				SIM = 0;
			} else if (DUAL_SIM_02_READY)
			{
				SIM = 1;
			}

			final TelephonyManagerEx telManager = new TelephonyManagerEx(context);

			if (telManager.getPhoneType(SIM) == TelephonyManager.PHONE_TYPE_GSM)
			{
				GsmCellLocation cellLocation = (GsmCellLocation) telManager.getCellLocation(SIM);
				if (cellLocation != null)
				{
					myCID = cellLocation.getCid();
					// Integer.MAX_VALUE marks an unknown id and becomes -1.
					if (myCID == Integer.MAX_VALUE)
						myCID = -1;
					myLAC = cellLocation.getLac();
					if (myLAC == Integer.MAX_VALUE)
						myLAC = -1;
					// LACs above 16 bits keep only their low 16 bits, e.g. 0x12345 (74565) becomes
					// 0x2345 (9029).
					if (myLAC > 65535)
						myLAC = myLAC & 0x0000ffff;
				}
			} else
			{
				// For non-GSM phones the location's text form is split at commas after the
				// brackets are dropped; the first field is read as LAC and the second as cell id,
				// e.g. "[501,12345,...]" gives LAC 501 and cell id 12345.
				CellLocation location_temp = telManager.getCellLocation(SIM);
				if (location_temp != null)
				{
					String location_text = location_temp.toString();
					String without_open_bracket = location_text.replace("[", "");
					String without_brackets = without_open_bracket.replace("]", "");
					String delimiter = ",";
					String[] fields;
					fields = without_brackets.split(delimiter);

					// The cell id is parsed first, so if it fails the LAC also stays -1; if only
					// the LAC fails, the cell id is reset to -1.
					try
					{
						myCID = Integer.parseInt(fields[1]);
						myLAC = Integer.parseInt(fields[0]);
					} catch (Exception e)
					{
						myCID = -1;
					}

					if (myCID == Integer.MAX_VALUE)
						myCID = -1;
					if (myLAC == Integer.MAX_VALUE)
						myLAC = -1;
					else if (myLAC > 65535)
						myLAC = myLAC & 0x0000ffff;
				}
			}

			// The operator string is split after three characters into MCC and MNC, e.g. "26201"
			// gives "262" and "01". When no operator string is available, both stay null and the
			// dialog shows the text "null".
			String simProvider = telManager.getSimOperator(SIM);
			if (simProvider != null && simProvider.length() > 0)
			{
				mcc = simProvider.substring(0, 3);
				mnc = simProvider.substring(3);
			}

		} else
		{
			// A toast reports the missing SIM and the temporary marker is taken off the map before
			// returning.
			if (!SIM_READY)
			{
				TelnetActivity.myToast(getString(R.string.str_no_sim_card_detected), Toast.LENGTH_SHORT);
				marker.remove();
				return;
			} else
			{
				final TelephonyManager telManager = (TelephonyManager) myActivity.getSystemService(Context.TELEPHONY_SERVICE);

				// GSM
				if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
				{
					GsmCellLocation cellLocation = (GsmCellLocation) telManager.getCellLocation();
					if (cellLocation != null)
					{
						myCID = cellLocation.getCid();
						if (myCID == Integer.MAX_VALUE)
							myCID = -1;
						myLAC = cellLocation.getLac();
						if (myLAC == Integer.MAX_VALUE)
							myLAC = -1;
						if (myLAC > 65535)
							myLAC = myLAC & 0x0000ffff;
					}
				} else
				{

					CellLocation location_temp = telManager.getCellLocation();
					if (location_temp != null)
					{
						String location_text = location_temp.toString();
						String without_open_bracket = location_text.replace("[", "");
						String without_brackets = without_open_bracket.replace("]", "");
						String delimiter = ",";
						String[] fields;
						fields = without_brackets.split(delimiter);

						try
						{
							myCID = Integer.parseInt(fields[1]);
							myLAC = Integer.parseInt(fields[0]);
						} catch (Exception e)
						{
							myCID = -1;
						}

						if (myCID == Integer.MAX_VALUE)
							myCID = -1;
						if (myLAC == Integer.MAX_VALUE)
							myLAC = -1;
						else if (myLAC > 65535)
							myLAC = myLAC & 0x0000ffff;
					}
				}
				String simProvider = telManager.getSimOperator();
				if (simProvider != null && simProvider.length() > 0)
				{
					mcc = simProvider.substring(0, 3);
					mnc = simProvider.substring(3);
				}
			}
		}

		// The dialog is inflated from myActivity; only cell id, LAC, MNC and MCC are prefilled,
		// and the network type starts empty.
		LayoutInflater factory = null;
		factory = LayoutInflater.from(myActivity);
		View textEntryView = factory.inflate(R.layout.dialog_new_cell_tower, null);
		final AlertDialog.Builder alert = new AlertDialog.Builder(myActivity);
		ImageView iv_title = (ImageView) textEntryView.findViewById(R.id.imageview_title);
		TextView tv_title = (TextView) textEntryView.findViewById(R.id.textview_title);
		final EditText ed_cellid = (EditText) textEntryView.findViewById(R.id.edittext_cellid);
		final EditText ed_lac = (EditText) textEntryView.findViewById(R.id.edittext_lac);
		final EditText ed_mnc = (EditText) textEntryView.findViewById(R.id.edittext_mnc);
		final EditText ed_mcc = (EditText) textEntryView.findViewById(R.id.edittext_mcc);
		final EditText ed_networktype = (EditText) textEntryView.findViewById(R.id.edittext_networktype);
		final RippleView bu_yes = (RippleView) textEntryView.findViewById(R.id.button_yes);
		final RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);
		iv_title.setImageResource(R.drawable.provider_celltower);
		tv_title.setText(context.getString(R.string.str_save_new_celltower));

		ed_cellid.setText("" + myCID);
		ed_lac.setText("" + myLAC);
		ed_mnc.setText("" + mnc);
		ed_mcc.setText("" + mcc);

		// Not cancelable, so it closes only through its two buttons; the window is stretched to
		// full size and pinned to the top.
		alert.setCancelable(false);
		alert.setView(textEntryView);
		final Dialog dialog = alert.create();

		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		dialog.show();

		bu_yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Handler handler_check = new Handler();
				handler_check.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Übernehme Daten

						String cellid = ed_cellid.getText().toString();
						String lac = ed_lac.getText().toString();
						String mymcc = ed_mcc.getText().toString();
						String mymnc = ed_mnc.getText().toString();
						String mynetworktype = ed_networktype.getText().toString();

						// SpezialZeichen die Leerzeichen sind müssen erstmal entfernt werden
						cellid = cellid.replaceAll(" ", "");
						// Spaces are stripped from the id and code fields; the network type is
						// stored as typed.
						lac = lac.replaceAll(" ", "");
						mymcc = mymcc.replaceAll(" ", "");
						mymnc = mymnc.replaceAll(" ", "");

						// The temporary marker goes before validation; a successful save redraws
						// the tower from the database instead.
						marker.remove();

						// On a missing id or LAC only a toast appears and the dialog stays open,
						// since it is cancelled only on the save path.
						if (cellid.length() < 1)
						{
							TelnetActivity.myToast("ERROR - No cell id", Toast.LENGTH_SHORT);
						} else if (lac.length() < 1)
						{
							TelnetActivity.myToast("ERROR - No LAC", Toast.LENGTH_SHORT);
						} else
						{
							String cell_and_lac = new StringBuilder().append(cellid).append("*").append(lac).toString();

							// The key format cell id, "*", LAC matches the keys that the counter
							// and the info-window delete use; an existing key shows an alert
							// instead of adding a duplicate.
							if (TelnetActivity.sucheSendemastInDatenbank(cell_and_lac) == null)
							{
								// The constructor receives longitude before latitude, which is the
								// order drawAllCelltower reads them back.
								TelnetActivity.celltower_database.addCelltower(new Celltower(cell_and_lac, lac, mymnc, mymcc, String.valueOf(latlng.longitude), String.valueOf(latlng.latitude),
										mynetworktype));

								if (myGoogleMap != null)
								{
									drawAllCelltower();
								}
							} else
							// Ein Sendemast mit diesen Parametern ist bereits vorhanden
							{
								TelnetActivity.CelltowerExitsAlert(cellid, cell_and_lac);
							}
							dialog.cancel();
						}
					}
				}, RIPPLE_DURATION);
			}
		});

		// Cancelling removes the temporary marker and closes the dialog without touching the
		// database.
		bu_no.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Handler handler_check = new Handler();
				handler_check.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						marker.remove();
						dialog.cancel();
					}
				}, RIPPLE_DURATION);
			}
		});
	}

	/**
	 * Picks a marker icon from the MCC and MNC codes, defaulting to the generic tower, e.g. "262"
	 * with "02" gives tower_pic[1]. A null MCC keeps the default, and the MNC is compared only
	 * after the MCC matched.
	 */
	private static int getTowerPicMCC(String mcc, String mnc)
	{
		int tower_picture = tower_pic[4];

		if (mcc != null)
		{
			if (mcc.equals("262")) // DEUTSCHLAND
			{
				if (mnc.equals("01") | mnc.equals("06"))
				{
					tower_picture = tower_pic[0];
				} else if (mnc.equals("02") | mnc.equals("04") | mnc.equals("09"))
				{
					tower_picture = tower_pic[1];
				} else if (mnc.equals("03") | mnc.equals("05") | mnc.equals("77"))
				{
					tower_picture = tower_pic[2];
				} else if (mnc.equals("07") | mnc.equals("08") | mnc.equals("11"))
				{
					tower_picture = tower_pic[3];
				}
			}

			else if (mcc.equals("310") | mcc.equals("311") | mcc.equals("312") | mcc.equals("313") | mcc.equals("314") | mcc.equals("315") | mcc.equals("316")) // USA
			{
				if (mnc.equals("03") | mnc.equals("04") | mnc.equals("05") | mnc.equals("05") | mnc.equals("12") | mnc.equals("390") | mnc.equals("110") | mnc.equals("480") | mnc.equals("890")
						| mnc.equals("910"))
				{
					tower_picture = tower_pic_us[0]; // Verizon
				} else if (mnc.equals("26") | mnc.equals("160") | mnc.equals("260") | mnc.equals("490")) // Tmobile
				{
					tower_picture = tower_pic_us[1];
				} else if (mnc.equals("120") | mnc.equals("870")) // Sprint
				{
					tower_picture = tower_pic_us[2];
				} else if (mnc.equals("70") | mnc.equals("90") | mnc.equals("150") | mnc.equals("410") | mnc.equals("560") | mnc.equals("680")) // AT&T
				{
					tower_picture = tower_pic_us[3];

				} else if (mnc.equals("16")) // Cricket
				{
					tower_picture = tower_pic_us[4];
				} else if (mnc.equals("220") | mnc.equals("580") | mnc.equals("730")) // Us Cellular
				{
					tower_picture = tower_pic_us[5];
				} else if (mnc.equals("660")) // Metro
				{
					tower_picture = tower_pic_us[9];

				} else // Sonstiges
				{
					tower_picture = tower_pic_us[10];
				}
			} else if (mcc.equals("234") | mcc.equals("235")) // UK
			{
				if (mnc.equals("30") | mnc.equals("33") | mnc.equals("34") | mnc.equals("76"))
				{
					tower_picture = tower_pic_uk[0]; // BT
				} else if (mnc.equals("02") | mnc.equals("10") | mnc.equals("11")) // O2
				{
					tower_picture = tower_pic_uk[1];
				} else if (mnc.equals("31") | mnc.equals("32") | mnc.equals("77")) // Virgin
				{
					tower_picture = tower_pic_uk[2];
				} else if (mnc.equals("20")) // 3UK
				{
					tower_picture = tower_pic_uk[3];
				} else if (mnc.equals("15") | mnc.equals("91") | mnc.equals("07") | mnc.equals("55")) // Vodafone
				{
					tower_picture = tower_pic_uk[4];

				} else if (mnc.equals("16")) // Talktalk
				{
					tower_picture = tower_pic_uk[5];

				} else // Sonstiges
				{
					tower_picture = tower_pic[4];
				}
			} else // Sonstiges
			{
				tower_picture = tower_pic[4];
			}
		}
		return tower_picture;
	}

	/**
	 * Builds the map screen and fills the static view fields that the helpers and the counter use.
	 * It returns null when there is no container, so nothing else here runs in that case.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		if (container == null)
		{
			// We have different layouts, and in one of them this
			// fragment's containing frame doesn't exist.  The fragment
			// may still be created from its saved state, but there is
			// no reason to try to create its view hierarchy because it
			// isn't displayed.  Note this isn't needed -- we could just
			// run the code below, where we would create and return the
			// view hierarchy; it would just never be used.
			return null;
		}
		View rootView = null;

		// Density becomes the shared scale for icons and line widths.
		float density = getResources().getDisplayMetrics().density;
		scale = density;

		myActivity = getActivity();
		// The static context comes from the container, not from the fragment's activity.
		context = container.getContext();

		// Tablets and landscape share one layout; both layouts must provide every id looked up
		// below.
		if (TelnetActivity.is_tablet | TelnetActivity.landscape)
			rootView = inflater.inflate(R.layout.main_google_map_landscape, container, false);
		else
			rootView = inflater.inflate(R.layout.main_google_map, container, false);

		fl_map_cell_tower_info = (FrameLayout) rootView.findViewById(R.id.framelayout_map_celltower_info);
		fl_map_bars = (FrameLayout) rootView.findViewById(R.id.framelayout_balken);

		if (!TelnetActivity.SHOW_MAP_BARS)
			fl_map_bars.setVisibility(View.GONE);

		if (!TelnetActivity.SHOW_MAP_CELLTOWER_INFO)
			fl_map_cell_tower_info.setVisibility(View.GONE);

		// Google Play Services prüfen
		if (checkPlayServices(myActivity, context))
		{
			// The client connects and the map loads only when Play Services are usable; otherwise
			// myMapView and myGoogleMap stay null.
			buildGoogleApiClient(myActivity);
			mGoogleApiClient.connect();

			myMapView = (MapView) rootView.findViewById(R.id.mapView);
			myMapView.onCreate(savedInstanceState);

			// Gets to GoogleMap from the MapView and does initialization stuff
			myMapView.getMapAsync(this);

		}

		fl_no_gps = (FrameLayout) rootView.findViewById(R.id.framelayout_no_gps);
		tv_longitude = (TextView) rootView.findViewById(R.id.textview_longitude);
		tv_latitude = (TextView) rootView.findViewById(R.id.textview_latitude);
		tv_entfernung = (TextView) rootView.findViewById(R.id.textview_entfernung);

		tv_longitudeSim02 = (TextView) rootView.findViewById(R.id.textview_longitude_sim02);
		tv_latitudeSim02 = (TextView) rootView.findViewById(R.id.textview_latitude_sim02);
		tv_entfernungSim02 = (TextView) rootView.findViewById(R.id.textview_entfernung_sim02);

		tv_nettype_xs = (TextView) rootView.findViewById(R.id.nettype_xs);
		tv_dbm_xs = (TextView) rootView.findViewById(R.id.dbm_xs);
		iv_dbm_balken = (ImageView) rootView.findViewById(R.id.balken_small_xs);

		tv_nettype_xs_sim02 = (TextView) rootView.findViewById(R.id.nettype_xs_sim02);
		tv_dbm_xs_sim02 = (TextView) rootView.findViewById(R.id.dbm_xs_sim02);
		iv_dbm_balken_sim02 = (ImageView) rootView.findViewById(R.id.balken_small_xs_sim02);

		ll_bottom = (LinearLayout) rootView.findViewById(R.id.linear_layout_bottom);
		final RippleView bu_cancel = (RippleView) rootView.findViewById(R.id.button_cancel);
		final RippleView bu_finish = (RippleView) rootView.findViewById(R.id.button_savetower);

		final ImageButton ib_zoom_plus = (ImageButton) rootView.findViewById(R.id.button_zoom_plus);
		final ImageButton ib_zoom_minus = (ImageButton) rootView.findViewById(R.id.button_zoom_minus);

		// The save and cancel bar stays hidden until onMarkerDragEnd shows it.
		ll_bottom.setVisibility(View.GONE);

		// Without a second SIM, its bar group and labels are hidden and the single-SIM border
		// images are used; otherwise the dual-SIM images are set.
		if (!isSIM02Ready(context))
		{
			LinearLayout ll_dualsim = (LinearLayout) rootView.findViewById(R.id.linearLayout_balken_sim02);
			ll_dualsim.setVisibility(View.GONE);
			tv_longitudeSim02.setVisibility(View.GONE);
			tv_latitudeSim02.setVisibility(View.GONE);
			tv_entfernungSim02.setVisibility(View.GONE);

			ImageView border_skala = (ImageView) rootView.findViewById(R.id.border_skala);
			border_skala.setImageResource(R.drawable.map_skala);
			ImageView border_text = (ImageView) rootView.findViewById(R.id.imageview_border_text);
			border_text.setImageResource(R.drawable.border_text2);

		} else
		{
			LinearLayout ll_dualsim = (LinearLayout) rootView.findViewById(R.id.linearLayout_balken_sim02);
			ll_dualsim.setVisibility(View.VISIBLE);
			tv_longitudeSim02.setVisibility(View.VISIBLE);
			tv_latitudeSim02.setVisibility(View.VISIBLE);
			tv_entfernungSim02.setVisibility(View.VISIBLE);

			ImageView border_skala = (ImageView) rootView.findViewById(R.id.border_skala);
			border_skala.setImageResource(R.drawable.map_skala_dualsim);
			ImageView border_text = (ImageView) rootView.findViewById(R.id.imageview_border_text);
			border_text.setImageResource(R.drawable.border_text_sim02);

		}

		// Starts INVISIBLE; only the counter's eighth pass switches it to VISIBLE or GONE.
		fl_error = (RelativeLayout) rootView.findViewById(R.id.relativelayout_error);
		fl_error.setVisibility(View.INVISIBLE);

		final ImageButton bu_mylocation = (ImageButton) rootView.findViewById(R.id.button_mylocation);
		myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// Sets the initial no-GPS overlay state, which the counter then rechecks every eighth
		// pass.
		if (myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			fl_no_gps.setVisibility(View.GONE);
		} else
		{
			fl_no_gps.setVisibility(View.VISIBLE);
		}

		// Cancelling a drag hides the bar and redraws from the database, which returns the moved
		// marker to its stored position.
		bu_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Handler handler_check = new Handler();
				handler_check.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						ll_bottom.setVisibility(View.GONE);
						drawAllCelltower();
					}
				}, RIPPLE_DURATION);
			}
		});

		// Zoom Plus
		ib_zoom_plus.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Starts from the map's current zoom, not the stored value, so zoom gestures are
				// taken into account, then adds one level.
				TelnetActivity.MY_ZOOMLEVEL = myGoogleMap.getCameraPosition().zoom;
				TelnetActivity.MY_ZOOMLEVEL = TelnetActivity.MY_ZOOMLEVEL + 1;

				// The camera moves only when the map knows the device location, but the new level
				// is saved either way.
				if (myGoogleMap.getMyLocation() != null)
				{
					LatLng you = new LatLng(myGoogleMap.getMyLocation().getLatitude(), myGoogleMap.getMyLocation().getLongitude());
					CameraPosition cameraPosition = new CameraPosition.Builder().target(you).zoom(TelnetActivity.MY_ZOOMLEVEL).build();
					myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				}
				// Persisting the level in the shared preferences file keeps it for later sessions.
				SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor2 = preferences2.edit();
				editor2.putFloat("MY_ZOOMLEVEL", TelnetActivity.MY_ZOOMLEVEL);
				editor2.apply();
			}
		});

		// Zoom Minus
		ib_zoom_minus.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Same flow as zoom plus, one level out.
				TelnetActivity.MY_ZOOMLEVEL = myGoogleMap.getCameraPosition().zoom;
				TelnetActivity.MY_ZOOMLEVEL = TelnetActivity.MY_ZOOMLEVEL - 1;

				if (myGoogleMap.getMyLocation() != null)
				{
					LatLng you = new LatLng(myGoogleMap.getMyLocation().getLatitude(), myGoogleMap.getMyLocation().getLongitude());
					CameraPosition cameraPosition = new CameraPosition.Builder().target(you).zoom(TelnetActivity.MY_ZOOMLEVEL).build();
					myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				}
				SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor2 = preferences2.edit();
				editor2.putFloat("MY_ZOOMLEVEL", TelnetActivity.MY_ZOOMLEVEL);
				editor2.apply();
			}
		});

		bu_mylocation.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Letzte location noch nicht bestimmt
				if (mLastLocation == null)
				{
					// Fallback chain when no fix is cached yet: the fused provider's last
					// location, then the last known location of the best enabled provider, and
					// finally the current SIM 1 tower position. Nothing happens when the API
					// client is null.
					if (mGoogleApiClient != null)
					{
						mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
						if (mLastLocation == null)
						{
							Criteria criteria = new Criteria();
							String provider = myLocationManager.getBestProvider(criteria, true);
							mLastLocation = myLocationManager.getLastKnownLocation(provider);
							if (mLastLocation == null)
							{
								// With no location at all, the camera is centred on the SIM 1
								// tower, if known, and the method returns.
								if (FragmentMobile.towerPos != null)
								{
									myGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(FragmentMobile.towerPos));
									myGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(TelnetActivity.MY_ZOOMLEVEL));
									LatLng mylocao = new LatLng(FragmentMobile.towerPos.latitude,
											FragmentMobile.towerPos.longitude);
									CameraPosition cameraPosition = new CameraPosition.Builder().target(mylocao).zoom(TelnetActivity.MY_ZOOMLEVEL).build();
									myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
								}
								return;
							}
						}
						LatLng you = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
						CameraPosition cameraPosition = new CameraPosition.Builder().target(you).zoom(TelnetActivity.MY_ZOOMLEVEL).build();
						myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					}
				} else if (myGoogleMap.getMyLocation() != null)
				{
					// Once a fix has been cached, the map's own my-location value is used, and
					// nothing happens while it is null.
					LatLng you = new LatLng(myGoogleMap.getMyLocation().getLatitude(), myGoogleMap.getMyLocation().getLongitude());
					CameraPosition cameraPosition = new CameraPosition.Builder().target(you).zoom(TelnetActivity.MY_ZOOMLEVEL).build();
					myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				}
			}
		});

		// Saves a dragged tower's new position. The title is split at ": " for the cell id, and
		// the snippet at single spaces, so "LAC: 501 MNC: 01 MCC: 262 ..." gives LAC, MNC and MCC
		// at indexes 1, 3 and 5.
		bu_finish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Handler handler_check = new Handler();
				handler_check.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						ll_bottom.setVisibility(View.GONE);
						String[] markerCell_ID = myMovedMarker.getTitle().split("\\: ");
						String[] strMncMcc = myMovedMarker.getSnippet().split("\\ ");

						TelnetActivity.updateCellTowerDatabase(markerCell_ID[1], strMncMcc[1], strMncMcc[3], strMncMcc[5], myMovedMarker.getPosition().longitude,
								myMovedMarker.getPosition().latitude);

						// The moved marker becomes the SIM 1 tower position, so the line follows
						// it before FragmentMobile next sets its own value.
						FragmentMobile.towerPos = new LatLng(myMovedMarker.getPosition().latitude, myMovedMarker.getPosition().longitude);

						drawAllCelltower();
					}
				}, RIPPLE_DURATION);
			}
		});
		return rootView;

	}

	/**
	 * Places a temporary, draggable generic-icon marker with an empty title at the pressed point
	 * and opens the new-tower dialog for it.
	 */
	@Override
	public void onMapLongClick(LatLng point)
	{
		Marker marker = myGoogleMap.addMarker(new MarkerOptions().position(point).title("").snippet("").draggable(true)
				.icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(tower_pic[4], 30, 42))));
		addMarkerToDatabase(point, marker);
	}

	/**
	 * While a marker is dragged, the saved moved marker is cleared. If its cell id equals the
	 * current SIM 1 or SIM 2 cell, that line and those coordinates follow the marker live.
	 */
	@Override
	public void onMarkerDrag(Marker marker)
	{
		myMovedMarker = null;
		String[] markerCell_ID = marker.getTitle().split("\\: ");

		if (Integer.valueOf(markerCell_ID[1]) == FragmentMobile.myCID_long)
		{
			LatLng myTower = marker.getPosition();

			verbindeLocations(myGoogleMap, myTower);

			tv_longitude.setText(context.getString(R.string.str_lng) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().longitude));
			tv_latitude.setText(context.getString(R.string.str_lat) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().latitude));

		} else if (Integer.valueOf(markerCell_ID[1]) == FragmentMobile.myCID_long_sim02)
		{
			LatLng myTower = marker.getPosition();

			verbindeLocationsSim02(myGoogleMap, myTower);

			tv_longitudeSim02.setText(context.getString(R.string.str_lng) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().longitude));
			tv_latitudeSim02.setText(context.getString(R.string.str_lat) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().latitude));
		}
	}

	/**
	 * Remembers the dropped marker for the save button, updates the matching SIM line and
	 * coordinates, and shows the save and cancel bar.
	 */
	@Override
	public void onMarkerDragEnd(Marker marker)
	{
		myMovedMarker = marker;
		String[] markerCell_ID = marker.getTitle().split("\\: ");

		if (Integer.valueOf(markerCell_ID[1]) == FragmentMobile.myCID_long)
		{
			verbindeLocations(myGoogleMap, marker.getPosition());
			tv_longitude.setText(context.getString(R.string.str_lng) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().longitude));
			tv_latitude.setText(context.getString(R.string.str_lat) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().latitude));
		} else if (Integer.valueOf(markerCell_ID[1]) == FragmentMobile.myCID_long_sim02)
		{
			verbindeLocationsSim02(myGoogleMap, marker.getPosition());
			tv_longitudeSim02.setText(context.getString(R.string.str_lng) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().longitude));
			tv_latitudeSim02.setText(context.getString(R.string.str_lat) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().latitude));
		}

		if (ll_bottom != null)
			ll_bottom.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMarkerDragStart(Marker arg0)
	{
	}

	/**
	 * Factor applied to LTE ASU values in setDbmBalken before a bar image is chosen.
	 */
	private double lte_offset = 0.2696629213483146;

	/**
	 * Counts counter passes; the slow checks run when it reaches 8, and it is then reset to 0.
	 */
	private int refreshCounter = 0;
	/**
	 * Lets the first location fix centre the camera when auto-centre is off; as an instance field
	 * it is set again for each new fragment.
	 */
	private boolean FIRST_MAP_ZOOM = true;

	/**
	 * The save and cancel bar shown after a marker drag ends.
	 */
	private LinearLayout ll_bottom = null;
	private FrameLayout fl_no_gps = null;
	private TextView tv_dbm_xs = null;
	private ImageView iv_dbm_balken = null;
	private TextView tv_nettype_xs = null;
	private TextView tv_dbm_xs_sim02 = null;
	private ImageView iv_dbm_balken_sim02 = null;
	private TextView tv_nettype_xs_sim02 = null;
}
