package de.mirarex.wififixer;

/**
 * 	Tabellen-Klasse	
 * >>> Celltower - Funkmasten >>>
 *
 */
public class Celltower {
	/**
	 * private Variablen
	 */
	// Funkzellenzähler
	int _id;
	// Kennung
	String _cellid;
	// Location Area Code
	String _lac;
	// Mobile Network Code
	String _mnc;
	// Mobile Country Code (Land)
	String _mcc;
	// Präzise Ortsangabe
	String _longitude;
	/**
	 * Latitude, like longitude, is kept as text. Nothing in this class parses it or checks its
	 * range.
	 */
	String _latitude;
	// Netztype GPRS, EDGE, 2G, 3G, LTE
	String _nettype;
	/**
	 * Konstruktoren
	 */
	public Celltower(){
		
	}
	// Konstruktor mit ID
	public Celltower(int id,
					String cellid, 
					String lac, 
					String mnc, 
					String mcc, 
					String longitude,
					String latitude,
					String nettype){
		// Every value is stored exactly as given, null included. Only _id is a number; every other
		// field is a String.
		this._id = id;
		this._cellid = cellid;
		this._lac = lac;
		this._mnc = mnc;
		this._mcc = mcc;
		this._longitude = longitude;
		this._latitude = latitude;
		this._nettype = nettype;
	}
	// Konstruktor ohne ID
	public Celltower(String cellid, 
					String lac, 
					String mnc,
					String mcc, 
					String longitude, 
					String latitude, 
					String nettype){
		// Without an ID, _id keeps Java's default of 0 until setID is called.
		this._cellid = cellid;
		this._lac = lac;
		this._mnc = mnc;
		this._mcc = mcc;
		this._longitude = longitude;
		this._latitude = latitude;
		this._nettype = nettype;
	}
	/**
	 * Getter und Setter
	 */
	// Kennung
	public int getID(){
		return this._id;
	}
	public void setID(int id){
		this._id = id;
	}	
	// Cellid
	public String getCellid(){
		return this._cellid;
	}
	public void setCellid(String cellid){
		this._cellid = cellid;
	}	
	// Lac
	public String getLac(){
		return this._lac;
	}
	public void setLac(String lac){
		this._lac = lac;
	}	
	// Mnc
	public String getMnc(){
		return this._mnc;
	}
	public void setMnc(String mnc){
		this._mnc = mnc;
	}	
	// Mcc
	public String getMcc(){
		return this._mcc;
	}
	public void setMcc(String mcc){
		this._mcc = mcc;
	}	
	// Longitude
	public String getLongitude(){
		return this._longitude;
	}
	public void setLongitude(String longitude){
		this._longitude = longitude;
	}	
	// Latitude
	public String getLatitude(){
		return this._latitude;
	}
	public void setLatitude(String latitude){
		this._latitude = latitude;
	}	
	// Nettype
	public String getNettype(){
		return this._nettype;
	}
	public void setNettype(String nettype){
		this._nettype = nettype;
	}
}
