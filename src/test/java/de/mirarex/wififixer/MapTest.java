/*
 * Robolectric tests of the map page: stored towers become markers with snippets, and the serving
 * tower gets a line and a distance to the device location. Towers are added by long press, moved
 * by drag, and deleted from the info window or the menu. Each test builds state in a fixed order:
 * setUp configures the SIM, start() opens the main screen and caches the map, and store() writes
 * towers straight into the static database. Then drawAllCelltower or a timed idle makes the page
 * show them. The GoogleMap object exposes its markers, polylines and listeners as fields that the
 * tests read and call directly.
 */
package de.mirarex.wififixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The map with the stored towers, and adding, moving and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * Both are set by start(); map is the static map the page holds once it is ready.
	 */
	private TelnetActivity activity;
	private GoogleMap map;

	@Before
	public void setUp() {
		// Every test starts from one ready SIM on EDGE at -85 dBm, in cell 12345 with LAC 678 and
		// operator 26201. Some tests change this before start().
		Host.singleSim(TelephonyManager.NETWORK_TYPE_EDGE, Host.gsmSignal(-85), 12345, 678, "26201");
	}

	private void start() {
		activity = Host.startMain();
		// Moves the pager to page 2 without smooth scrolling before the map is read.
		TelnetActivity.mViewPager.setCurrentItem(2, false);
		// the radio reports its signal to the listeners now registered
		Host.telephony().setSignalStrength(Host.gsmSignal(-85));
		Host.idle(100);
		map = FragmentGoogleMaps.myGoogleMap;
	}

	private void store(String cid, String lac, double latitude, double longitude) {
		// The database key is cell ID and LAC joined by '*', the form the lookups use. The
		// constructor takes LAC, MNC and MCC, then longitude before latitude, then network type
		// "2".
		TelnetActivity.celltower_database.addCelltower(new Celltower(cid + "*" + lac, lac, "01", "262", String.valueOf(longitude), String.valueOf(latitude), "2"));
	}

	private Marker marker(String cid) {
		// Markers are found by their title "Cell ID: <cid>"; returns null when none matches.
		for (Marker marker : map.markers) {
			if (marker.getTitle().equals("Cell ID: " + cid)) {
				return marker;
			}
		}
		return null;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsStoredTowersWithLineAndDistanceToTheServingTower() {
		start();
		store("12345", "678", 52.52, 13.40);
		store("999", "1", 52.50, 13.30);
		// Redraws the map from the database so both stored towers get markers.
		FragmentGoogleMaps.drawAllCelltower();
		assertEquals(2, map.markers.size());
		Marker marker = marker("12345");
		// The snippet shows the stored tower's LAC, MNC and MCC, then the current network type
		// with its rate.
		assertEquals("LAC: 678 MNC: 01 MCC: 262 \nEDGE (220 kbit/s)", marker.getSnippet());

		// the mobile page finds the serving tower; a device location 1 km south draws the line
		Host.telephony().setCellLocation(Host.cell(12345, 678));
		Host.location(52.511, 13.40);
		Host.idle(100);
		// From 52.511 to 52.52 is 0.009° of latitude, about 1001 m, which is the distance expected
		// below; the one polyline joins device and tower.
		assertEquals(1, map.polylines.size());
		assertEquals("Distance: 1.001 m", text(R.id.textview_entfernung));
		// Replacing '.' by ',' makes the check pass whichever decimal mark the locale uses.
		assertEquals("Lat: 52,52000000", text(R.id.textview_latitude).replace('.', ','));
	}

	@Test
	public void distanceFollowsTheUnitSetting() {
		// Written before start() so the screen reads unit setting 2 when it opens. The same 1.001
		// km divided by 1.609 gives 0.622 miles.
		Host.app().getSharedPreferences("nsi_preffile", 0).edit().putInt("DISTANCE", 2).commit();
		start();
		store("12345", "678", 52.52, 13.40);
		Host.telephony().setCellLocation(Host.cell(12345, 678));
		Host.location(52.511, 13.40);
		Host.idle(100);
		assertEquals("Distance: 0.622 miles", text(R.id.textview_entfernung));
	}

	@Test
	public void longPressAddsTheServingTowerThroughTheDialog() {
		start();
		activity.findViewById(R.id.mapView).performLongClick();
		Dialog dialog = Host.latestDialog();
		// The dialog is prefilled from the serving cell, and operator 26201 is split into MCC 262
		// and MNC 01.
		assertEquals("12345", ((EditText) dialog.findViewById(R.id.edittext_cellid)).getText().toString());
		assertEquals("678", ((EditText) dialog.findViewById(R.id.edittext_lac)).getText().toString());
		assertEquals("262", ((EditText) dialog.findViewById(R.id.edittext_mcc)).getText().toString());
		assertEquals("01", ((EditText) dialog.findViewById(R.id.edittext_mnc)).getText().toString());
		Host.tap(dialog, R.id.button_yes);
		assertEquals("12345*678", TelnetActivity.celltower_database.getAllEntries().get(0).getCellid());
		assertNotNull(marker("12345"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void addRefusesEmptyCellIdOrLacAndAnExistingTower() {
		start();
		activity.findViewById(R.id.mapView).performLongClick();
		Dialog dialog = Host.latestDialog();
		((EditText) dialog.findViewById(R.id.edittext_cellid)).setText(" ");
		// A cell ID holding only a space is expected to be refused like an empty one.
		Host.tap(dialog, R.id.button_yes);
		assertEquals("ERROR - No cell id", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.edittext_cellid)).setText("12345");
		((EditText) dialog.findViewById(R.id.edittext_lac)).setText("");
		Host.tap(dialog, R.id.button_yes);
		assertEquals("ERROR - No LAC", ShadowToast.getTextOfLatestToast());
		// Errors keep the dialog open so the user can correct the fields.
		assertTrue(dialog.isShowing());

		// With the serving tower already stored, a fresh long press and Yes must leave the count
		// at 1 and explain why in an alert.
		store("12345", "678", 52.52, 13.40);
		activity.findViewById(R.id.mapView).performLongClick();
		Host.tap(Host.latestDialog(), R.id.button_yes);
		assertEquals(1, TelnetActivity.celltower_database.getCelltowerCount());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(org.robolectric.Shadows.shadowOf(alert).getMessage().toString().startsWith("This cell tower is already in the database."));
	}

	@Test
	public void longPressWithoutSimShowsToastAndAddsNothing() {
		// SIM absence is set before start() so the page sees it from its first reading.
		Host.telephony().setSimState(TelephonyManager.SIM_STATE_ABSENT);
		start();
		activity.findViewById(R.id.mapView).performLongClick();
		assertEquals("No SIM card detected", ShadowToast.getTextOfLatestToast());
		assertTrue(map.markers.isEmpty());
	}

	@Test
	public void draggedTowerIsSavedOrPutBack() {
		start();
		store("12345", "678", 52.52, 13.40);
		FragmentGoogleMaps.drawAllCelltower();
		Marker marker = marker("12345");
		// Setting the marker position and calling the drag-end listener plays a finished drag,
		// after which the bottom bar with save and cancel appears.
		marker.position = new com.google.android.gms.maps.model.LatLng(52.53, 13.41);
		map.markerDragListener.onMarkerDragEnd(marker);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_layout_bottom).getVisibility());
		activity.findViewById(R.id.button_cancel).performClick();
		Host.idle(300);
		// Cancel puts the marker back at the stored 52.52; the idle waits out the button's delay.
		assertEquals(52.52, marker("12345").getPosition().latitude, 1e-9);
		assertEquals(View.GONE, activity.findViewById(R.id.linear_layout_bottom).getVisibility());

		// Looked up again by title, so the test holds whichever marker is now on the map.
		marker = marker("12345");
		marker.position = new com.google.android.gms.maps.model.LatLng(52.53, 13.41);
		map.markerDragListener.onMarkerDragEnd(marker);
		activity.findViewById(R.id.button_savetower).performClick();
		Host.idle(300);
		Celltower tower = TelnetActivity.celltower_database.getAllEntries().get(0);
		assertEquals("52.53", tower.getLatitude());
		assertEquals("13.41", tower.getLongitude());
		// Saving changes only the position; MNC and network type keep their stored values.
		assertEquals("01", tower.getMnc());
		assertEquals("2", tower.getNettype());
		assertEquals(52.53, marker("12345").getPosition().latitude, 1e-9);
	}

	@Test
	public void infoWindowTapDeletesTheTowerAfterConfirmation() {
		start();
		store("12345", "678", 52.52, 13.40);
		store("999", "1", 52.50, 13.30);
		FragmentGoogleMaps.drawAllCelltower();
		map.infoWindowClickListener.onInfoWindowClick(marker("12345"));
		// Confirms the deletion with the alert's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(100);
		assertNull(TelnetActivity.sucheSendemastInDatenbank("12345*678"));
		// Only the tapped tower is removed; the other stays in the database and on the map.
		assertNotNull(TelnetActivity.sucheSendemastInDatenbank("999*1"));
		assertNull(marker("12345"));
		assertEquals(1, map.markers.size());
	}

	@Test
	public void menuDeletesTheDatabaseAndClearsTheMap() {
		start();
		store("12345", "678", 52.52, 13.40);
		FragmentGoogleMaps.drawAllCelltower();
		// Menu item 1 opens the delete-database dialog, whose message names the database file and
		// its entry count.
		org.robolectric.Shadows.shadowOf(activity).clickMenuItem(1);
		Dialog dialog = Host.latestDialog();
		String message = ((TextView) dialog.findViewById(R.id.textview_message01)).getText().toString();
		assertTrue(message, message.startsWith("CelltowerDatabase.db ("));
		assertTrue(message, message.contains("Entries: 1"));
		// No closes the dialog and leaves the one marker in place.
		Host.tap(dialog, R.id.button_no);
		assertFalse(dialog.isShowing());
		assertEquals(1, map.markers.size());

		org.robolectric.Shadows.shadowOf(activity).clickMenuItem(1);
		Host.tap(Host.latestDialog(), R.id.button_yes);
		assertTrue(map.markers.isEmpty());
		assertEquals(0, TelnetActivity.celltower_database.getCelltowerCount());
	}

	@Test
	public void overlayShowsBarsAndTypeEachSecondAndPanelsFollowGpsAndDatabase() {
		start();
		// 1100 ms lets the once-per-second overlay tick run at least once; -85 dBm is expected to
		// show the w13_blue bars.
		Host.idle(1100);
		assertEquals("dBm: -85", text(R.id.dbm_xs));
		assertEquals("EDGE", text(R.id.nettype_xs));
		android.widget.ImageView bars = (android.widget.ImageView) activity.findViewById(R.id.balken_small_xs);
		assertEquals(R.drawable.w13_blue, org.robolectric.Shadows.shadowOf(bars.getDrawable()).getCreatedFromResId());
		// INVISIBLE before the first database check, unlike the GONE expected after a check that
		// finds the tower.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.relativelayout_error).getVisibility());
		// the check every 8 ticks finds the serving tower missing from the database
		Host.idle(8000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativelayout_error).getVisibility());

		store("12345", "678", 52.52, 13.40);
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) Host.app().getSystemService(android.content.Context.LOCATION_SERVICE))
				.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
		// With the tower stored and GPS switched off, 9000 ms covers another 8-tick check.
		Host.idle(9000);
		assertEquals(View.GONE, activity.findViewById(R.id.relativelayout_error).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.framelayout_no_gps).getVisibility());
	}

	@Test
	public void zoomButtonsSaveTheZoomLevelAndMyLocationCentresTheMap() {
		start();
		// A fix at 48.1, 11.5 gives the my-location button a position to centre on.
		Host.location(48.1, 11.5);
		float zoom = map.getCameraPosition().zoom;
		activity.findViewById(R.id.button_zoom_plus).performClick();
		activity.findViewById(R.id.button_zoom_plus).performClick();
		activity.findViewById(R.id.button_zoom_minus).performClick();
		// Two zoom-ins and one zoom-out leave the camera one level above the start, and that level
		// is saved as MY_ZOOMLEVEL.
		assertEquals(zoom + 1, map.getCameraPosition().zoom, 0.001);
		assertEquals(zoom + 1, Host.app().getSharedPreferences("nsi_preffile", 0).getFloat("MY_ZOOMLEVEL", 0), 0.001);

		// the user pans away, then asks for the own location
		map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(0, 0)));
		activity.findViewById(R.id.button_mylocation).performClick();
		assertEquals(48.1, map.getCameraPosition().target.latitude, 1e-9);
	}
}
