/*
 * Builds a TowerDatabaseHandler on the app context and runs add, find, get, list, count, update
 * and delete on two Celltower rows in one test.
 */
package de.mirarex.wififixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The cell tower database. */
@RunWith(RobolectricTestRunner.class)
public class TowerDatabaseTest {
	private TowerDatabaseHandler database;

	@Before
	public void setUp() {
		// The folder is made before the handler is built; mkdirs leaves an existing folder as it
		// is.
		new File(Environment.getExternalStorageDirectory(), "NetworkSignal/Databases").mkdirs();
		database = new TowerDatabaseHandler(Host.app(), null, null, 1);
	}

	@Test
	public void addFindGetListCountUpdateDelete() {
		database.addCelltower(new Celltower("12345*678", "678", "01", "262", "13.4", "52.52", "2"));
		database.addCelltower(new Celltower("999*1", "1", "02", "262", "13.3", "52.5", "13"));
		assertEquals(2, database.getCelltowerCount());

		Celltower found = database.findCellID("12345*678");
		assertEquals("678", found.getLac());
		// findCellID matches the whole id, so 12345 does not find 12345*678.
		assertNull(database.findCellID("12345"));
		Celltower tower = database.getCelltower(found.getID());
		assertEquals("52.52", tower.getLatitude());
		assertEquals("01", tower.getMnc());

		tower.setLatitude("52.6");
		// updateCelltower gives 1 for the one tower changed.
		assertEquals(1, database.updateCelltower(tower));
		List<Celltower> all = database.getAllEntries();
		assertEquals(2, all.size());
		assertEquals("52.6", database.getCellTower(found.getID()).getLatitude());
		// getAllEntries lists in insert order here, so entry 1 is the second tower;
		// getNewCelltower takes its id as a string.
		assertEquals("999*1", database.getNewCelltower(String.valueOf(all.get(1).getID())).getCellid());

		database.deleteResult(found);
		assertEquals(1, database.getCelltowerCount());
		assertNull(database.findCellID("12345*678"));
		assertNull(database.getCelltower(found.getID()));
	}
}
