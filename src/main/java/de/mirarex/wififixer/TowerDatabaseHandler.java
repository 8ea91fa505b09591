/*
 * Stores cell tower records in one SQLite table kept in a file on external storage, with
 * SQLiteOpenHelper creating the table on first open and rebuilding it when the version changes.
 * Each access method gets the shared database from the helper through getReadableDatabase or
 * getWritableDatabase. The lookups by id or by cell id turn a row into a Celltower, or return null
 * when no row matches. getAllEntries reads every row, and the add, update and delete methods write
 * single rows. Every column except id is TEXT, so all tower values are stored and read back as
 * strings.
 */
package de.mirarex.wififixer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper caches one database object; methods that close it leave the next getReadableDatabase
 * or getWritableDatabase call to reopen it.
 */
public class TowerDatabaseHandler extends SQLiteOpenHelper{
	
	 // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "CelltowerDatabase.db";
 
    // Celltower table name
    private static final String TABLE_CELLTOWER = "celltowerdb";
 
    // Celltower table column names
    private static final String KEY_ID = "id";
    /**
     * The order of these columns in onCreate sets the cursor indexes the readers use: id 0, cellid
     * 1, lac 2, mnc 3, mcc 4, longitude 5, latitude 6, nettype 7.
     */
    private static final String KEY_CELLID = "cellid";
    private static final String KEY_LAC = "lac";
    private static final String KEY_MNC = "mnc";
    private static final String KEY_MCC = "mcc";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_NETTYPE = "nettype";
    
    /**
     * Tag for the Log.e calls in findCellID and getCelltowerCount.
     */
    static String TAG = "NSI";
 
    public TowerDatabaseHandler(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        // The name and version arguments are not used: the helper always opens the absolute path
        // external storage + "/NetworkSignal/Databases/CelltowerDatabase.db" at DATABASE_VERSION.
        super(context, Environment.getExternalStorageDirectory() + "/NetworkSignal/Databases" + "/" + DATABASE_NAME, factory, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and gets a value on insert when
        // none is given, as in addCelltower.
        String CREATE_CELLTOWER_TABLE = "CREATE TABLE " + TABLE_CELLTOWER + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CELLID + " TEXT,"
                + KEY_LAC + " TEXT," + KEY_MNC + " TEXT," + KEY_MCC + " TEXT," + KEY_LONGITUDE + " TEXT,"
                + KEY_LATITUDE + " TEXT,"
                + KEY_NETTYPE + " TEXT"
                + ")";
        db.execSQL(CREATE_CELLTOWER_TABLE);
    }
 
    /**
     * Any version change discards every stored tower, because the table is dropped before it is
     * created again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CELLTOWER);
        
        // Create tables again
        onCreate(db);
    }

	public Celltower getCelltower(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		 
        // The columns are requested in the same order as the table, so indexes 0 to 7 below match
        // the Celltower constructor arguments.
        Cursor cursor = db.query(TABLE_CELLTOWER, new String[] { KEY_ID,
        		KEY_CELLID, KEY_LAC, KEY_MNC, KEY_MCC, KEY_LONGITUDE, KEY_LATITUDE, KEY_NETTYPE }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // No row with this id: there is no tower, null is returned
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        
        // Only index 0 is read as an int; getCellTower differs from this method only in parsing
        // the id from its string form.
        Celltower celltower = new Celltower(cursor.getInt(0),
        		cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
        		cursor.getString(6), cursor.getString(7));
        cursor.close();
        return celltower;
	}
	
	public Celltower findCellID(String cellID) {    
	   try{
		   String query = "Select * FROM " + TABLE_CELLTOWER + " WHERE " + KEY_CELLID + " = ?";

	        // The cell id is bound as a parameter rather than joined into the SQL text, so quotes
	        // in it cannot change the query.
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(query, new String[] { cellID });

	        Celltower tower = new Celltower();
	        if (cursor.moveToFirst()) {
	        	cursor.moveToFirst();
	            // Only id, cellid and lac are copied; the other fields keep whatever values the
	            // no-argument Celltower constructor gives them.
	            tower.setID(Integer.parseInt(cursor.getString(0)));
	            tower.setCellid(cursor.getString(1));
	            tower.setLac(cursor.getString(2));
	            cursor.close();
	        } else {tower = null; cursor.close();}
	       	// Closes the shared database; the next method that calls a get...Database method
	       	// reopens it.
	       	db.close();
		   return tower;
	   	}
	   	catch(Exception e)
	   	{
	   		// Any failure, such as a non-numeric id, is logged and gives null, the same result as
	   		// a cell id that is not in the table.
	   		Log.e(TAG, "Exception: "+e);
	   		return null;
	   	}
	}
	
    // Getting single celltower
	public Celltower getCellTower(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		 
        Cursor cursor = db.query(TABLE_CELLTOWER, new String[] { KEY_ID,
        		KEY_CELLID, KEY_LAC, KEY_MNC, KEY_MCC, KEY_LONGITUDE, KEY_LATITUDE, KEY_NETTYPE }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        
        Celltower celltower = new Celltower(Integer.parseInt(cursor.getString(0)),
        		cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
        		cursor.getString(6), cursor.getString(7));
        cursor.close();
        return celltower;
	}
	
    // Getting single celltower, matched against the id column
	public Celltower getNewCelltower(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		 
        Cursor cursor = db.query(TABLE_CELLTOWER, new String[] { KEY_ID,
        		KEY_CELLID, KEY_LAC, KEY_MNC, KEY_MCC, KEY_LONGITUDE, KEY_LATITUDE, KEY_NETTYPE }, KEY_ID + "=?",
                new String[] { id }, null, null, null, null);
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        
        Celltower celltower = new Celltower(Integer.parseInt(cursor.getString(0)),
        		cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
        		cursor.getString(6), cursor.getString(7));
        cursor.close();
        return celltower;
	}
	
    // Getting all celltowers
    public List<Celltower> getAllEntries() {
    	// An empty table gives an empty list, never null.
    	List<Celltower> entryList = new ArrayList<Celltower>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CELLTOWER;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	Celltower entry = new Celltower();
            	// Rows are filled field by field in the column order set in onCreate; e.g. index 7
            	// becomes nettype.
            	entry.setID(Integer.parseInt(cursor.getString(0)));
            	entry.setCellid(cursor.getString(1));
            	entry.setLac(cursor.getString(2));
            	entry.setMnc(cursor.getString(3));
            	entry.setMcc(cursor.getString(4));
            	entry.setLongitude(cursor.getString(5));
            	entry.setLatitude(cursor.getString(6));
            	entry.setNettype(cursor.getString(7));
                // Adding celltower to list
            	entryList.add(entry);
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed; the database stays open for later calls.
        cursor.close();
 
        // return celltower list
        return entryList;
    }
 
    // Adding new result
    public void addCelltower(Celltower celltower) {
    	try{
    		SQLiteDatabase db = this.getWritableDatabase();
    		ContentValues values = new ContentValues();
    		values.put(KEY_CELLID, celltower.getCellid());
    		values.put(KEY_LAC, celltower.getLac());
    		values.put(KEY_MNC, celltower.getMnc());
    		values.put(KEY_MCC, celltower.getMcc());
    		values.put(KEY_LONGITUDE, celltower.getLongitude());
    		values.put(KEY_LATITUDE, celltower.getLatitude());
    		values.put(KEY_NETTYPE, celltower.getNettype());
     
            // Inserting Row
    		db.insert(TABLE_CELLTOWER, null, values);
    		db.close(); // Closing database connection
    	}catch(Exception e)
        {
        	// Errors are only printed, so the caller cannot tell whether the row was written.
        	e.printStackTrace();
        }
    }
 
    // Updating single result
    public int updateCelltower(Celltower celltower) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_CELLID, celltower.getCellid());
        values.put(KEY_LAC, celltower.getLac());
        values.put(KEY_MNC, celltower.getMnc());
        values.put(KEY_MCC, celltower.getMcc());
        values.put(KEY_LONGITUDE, celltower.getLongitude());
        values.put(KEY_LATITUDE, celltower.getLatitude());
		values.put(KEY_NETTYPE, celltower.getNettype());
        
        // updating row
        return db.update(TABLE_CELLTOWER, values, KEY_ID + " = ?",
                new String[] { String.valueOf(celltower.getID()) });
    }
 
    // Deleting single result
    public void deleteResult(Celltower celltower) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the id of the passed tower is used to find the row; its other fields are ignored.
        db.delete(TABLE_CELLTOWER, KEY_ID + " = ?",
                new String[] { String.valueOf(celltower.getID()) });
        db.close();
    }
    
    // Getting results Count
    public int getCelltowerCount() {
    	try{
    		String countQuery = "SELECT  * FROM " + TABLE_CELLTOWER;
		   	SQLiteDatabase db = this.getReadableDatabase();
		   	// The count comes from running a select of every row and asking the cursor for its
		   	// size.
		   	Cursor cursor = db.rawQuery(countQuery, null);
		   	int count = cursor.getCount();
		   	cursor.close();
		   	return count;
    	}catch(Exception e)
		{
			Log.e(TAG, "Exception: "+e);
			// A failed query reports 0, the same as an empty table.
			return 0;
		}
    }
}
