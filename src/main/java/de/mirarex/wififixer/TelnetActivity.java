package de.mirarex.wififixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * Main screen: a pager with the mobile signal, signal booster, map and system info pages. It
 * holds the settings and the cell tower database that the pages share.
 */
public class TelnetActivity extends FragmentActivity {

	public static final String PREF_FILE_NAME = "nsi_preffile";

	/**
	 * DISTANCE: 1 meter, 2 miles, 3 feet, 4 yard. MAPMODE: 0 normal, 1 terrain, 2 satellite.
	 */
	public static int DISTANCE = 1;
	public static int MAPMODE = 0;
	private static boolean AUTOCENTER = false;
	public static boolean SHOW_MAP_BARS = true;
	public static boolean SHOW_MAP_CELLTOWER_INFO = true;
	public static float MY_ZOOMLEVEL = 15;

	public static boolean landscape = false;
	public static boolean is_tablet = false;
	public static boolean mobileFragmentAdded = false;
	public static Activity myActivity = null;
	public static ViewPager mViewPager = null;
	public static View rootViewSystemInfo = null;
	public static TowerDatabaseHandler celltower_database = null;

	private static final int MENU_DELETE_DATABASE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myActivity = this;
		mobileFragmentAdded = false;

		SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
		DISTANCE = settings.getInt("DISTANCE", 1);
		MAPMODE = settings.getInt("MAPMODE", 0);
		AUTOCENTER = settings.getBoolean("AUTOCENTER", false);
		SHOW_MAP_BARS = settings.getBoolean("SHOW_MAP_BARS", true);
		SHOW_MAP_CELLTOWER_INFO = settings.getBoolean("SHOW_MAP_CELLTOWER_INFO", true);
		MY_ZOOMLEVEL = settings.getFloat("MY_ZOOMLEVEL", 15);

		// SQLite does not create the database folder itself
		new File(Environment.getExternalStorageDirectory(), "NetworkSignal/Databases").mkdirs();
		celltower_database = new TowerDatabaseHandler(this, null, null, 1);

		Configuration configuration = getResources().getConfiguration();
		landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
		is_tablet = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		// The system info page of a tablet in landscape takes its views from here
		if (is_tablet && landscape) {
			rootViewSystemInfo = getLayoutInflater().inflate(R.layout.main_systeminfo, null);
		}

		setContentView(R.layout.main_telnet);
		// The map is page 2 in portrait and page 1 in landscape
		final Fragment[] pages = landscape
				? new Fragment[] { new FragmentMobile(), FragmentGoogleMaps.newInstance(1), FragmentSignalBooster.newInstance(2), FragmentSystemInfo.newInstance(3) }
				: new Fragment[] { new FragmentMobile(), FragmentSignalBooster.newInstance(1), FragmentGoogleMaps.newInstance(2), FragmentSystemInfo.newInstance(3) };
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// All pages stay alive, so the mobile page keeps measuring while the map shows
		mViewPager.setOffscreenPageLimit(pages.length - 1);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}

			// A page keeps its fragment across a rotation, whatever its position
			@Override
			public long getItemId(int position) {
				return pages[position].getClass().getName().hashCode();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_DELETE_DATABASE, Menu.NONE, R.string.str_delete_database);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DELETE_DATABASE) {
			FragmentGoogleMaps.getInstance().deleteDatabase(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static boolean isAUTOCENTER() {
		return AUTOCENTER;
	}

	public static void myToast(String text, int toastLength) {
		Toast.makeText(myActivity, text, toastLength).show();
	}

	/**
	 * Looks a tower up by its key "cid*lac".
	 * 
	 * @return "latitude,longitude" of the stored tower, or null when it is not in the database
	 */
	public static String sucheSendemastInDatenbank(String cell_and_lac) {
		Celltower tower = celltower_database.findCellID(cell_and_lac);
		if (tower == null) {
			return null;
		}
		tower = celltower_database.getCelltower(tower.getID());
		return tower.getLatitude() + "," + tower.getLongitude();
	}

	/**
	 * Asks, then deletes the tower with the key "cid*lac" and redraws the map.
	 */
	public static void deleteCelltowerfromDatabase(Context context, final String cell_and_lac) {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.str_cell_id) + " " + cell_and_lac.split("\\*")[0])
				.setMessage(R.string.str_are_you_sure)
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Celltower tower = celltower_database.findCellID(cell_and_lac);
						if (tower != null) {
							celltower_database.deleteResult(tower);
						}
						FragmentGoogleMaps.drawAllCelltower();
					}
				}).show();
	}

	/**
	 * Tells that the tower with this key is already stored.
	 */
	public static void CelltowerExitsAlert(String cellid, String cell_and_lac) {
		new AlertDialog.Builder(myActivity)
				.setTitle(myActivity.getString(R.string.str_cell_id) + " " + cellid)
				.setMessage(myActivity.getString(R.string.str_celltower_exists) + "\n" + cell_and_lac)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Moves the stored tower "cid*lac" to the given coordinates; its other fields stay.
	 */
	public static void updateCellTowerDatabase(String cellid, String lac, String mnc, String mcc, double longitude, double latitude) {
		Celltower tower = celltower_database.findCellID(cellid + "*" + lac);
		if (tower != null) {
			tower = celltower_database.getCelltower(tower.getID());
			tower.setLongitude(String.valueOf(longitude));
			tower.setLatitude(String.valueOf(latitude));
			celltower_database.updateCelltower(tower);
		}
	}
}
