/*
 * Keeps home-screen widgets supplied with the Wi-Fi channel and frequency of the access point the
 * device is connected to. onStartCommand checks that at least one widget of the three provider
 * classes is placed, broadcasts the last known values, scans once and restarts a two-second
 * CountDownTimer. Each time that timer finishes, it rescans roughly every tenth cycle, broadcasts
 * the values and starts itself again; while the screen is off it calls onDestroy instead of
 * broadcasting. The fields myWifiChannel and myWifiFrequency are the only data shared between
 * scanWifiNet and the three broadcast sites.
 */
package de.mirarex.wififixer;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.List;

public class NSI_WifiWidgetService extends Service {
    
	/**
	 * Receivers must listen for this action; the extras WIFI_CHANNEL and WIFI_FREQUENCY are sent
	 * as decimal strings, not ints.
	 */
	public static String COUNTER_UPDATE_FROM_SERVICE = "de.mirarex.wififixer.COUNTER_UPDATE";
	Context context;
	/**
	 * Finishes after 2000 ms. onTick would fire every 1000 ms but does nothing, so only onFinish
	 * matters; onStartCommand replaces this instance.
	 */
	private MyCount counter= new MyCount(2000,1000);
	
	/**
	 * Written by scanWifiNet: 0 means no matching scan result was found or Wi-Fi was off or not
	 * connected, and -1 means the frequency is missing from getWifichannel's table.
	 */
	int myWifiChannel = 0;
	int myWifiFrequency = 0;
	
	/**
	 * Starts at 11, above the threshold of 10, so the first timer finish scans immediately.
	 */
	private int wlan_scann_refresh = 11;
	
	@Override
    public void onCreate() {
		super.onCreate();        
    }

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		
		// With no widgets placed the service stops itself. Otherwise the channel and frequency from
		// the previous scan (0 before any) are broadcast right away, before the new scan below runs.
		if (getWidgetAnzahl(getApplicationContext()) == true) {
			//send persistant broadcast update from service            
			Intent updateIntent = new Intent(COUNTER_UPDATE_FROM_SERVICE);            
			updateIntent.putExtra("WIFI_CHANNEL", Integer.toString(myWifiChannel));
			updateIntent.putExtra("WIFI_FREQUENCY", Integer.toString(myWifiFrequency));
			sendBroadcast(updateIntent);
		} else {
			onDestroy();
		}
		
		// MyCount.onFinish passes this field to scanWifiNet, so it must be set before the timer is
		// started below.
		context = this;
		scanWifiNet(context);
		// The running countdown is cancelled before a new one replaces it, so a repeated start
		// command does not leave the old timer scheduled alongside the new one.
		counter.cancel();
		counter= new MyCount(2000,1000);
		counter.start();
		
		// START_STICKY asks the system to recreate the service if it kills it.
		return Service.START_STICKY;
    }
    
	@Override
    public IBinder onBind(Intent i) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }
  
    // Updates and refresh on ratate
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //send persistant broadcast update from service            
        Intent intent = new Intent(COUNTER_UPDATE_FROM_SERVICE);
        intent.putExtra("WIFI_CHANNEL", Integer.toString(myWifiChannel));
        intent.putExtra("WIFI_FREQUENCY", Integer.toString(myWifiFrequency));
        sendBroadcast(intent);
    }

    //for our text we want to implement a countdowntimer for the WiFi
    private class MyCount extends CountDownTimer{       
        
        public MyCount(long millisInFuture, long countDownInterval) {                
            super(millisInFuture, countDownInterval);
        }       

        /**
         * Worked cadence: after a scan the counter is set to 0, then incremented to 1 at the end
         * of that call; it next exceeds 10 ten finishes later, so a scan runs about every 20
         * seconds while the screen is on.
         */
        @Override
        public void onFinish() {
            //run every 2 seconds
            
        	PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();

            if (!isScreenOn){
            	onDestroy();
            } else {
            
	            //scann wifi in time-intervall
	            if (wlan_scann_refresh > 10) {
	            	scanWifiNet(context);
	            	wlan_scann_refresh = 0;
	            }
	            //send persistant broadcast update from service            
	            Intent intent = new Intent(COUNTER_UPDATE_FROM_SERVICE);
	            intent.putExtra("WIFI_CHANNEL", Integer.toString(myWifiChannel));
	            intent.putExtra("WIFI_FREQUENCY", Integer.toString(myWifiFrequency));
	            sendBroadcast(intent);
            }
            // The increment and the restart below run on both the screen-on and the screen-off
            // paths.
            wlan_scann_refresh ++;
            counter.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
    
    public void onDestroy() {
        counter.cancel(); //stop the counter
        stopSelf();
    }
    
    /**
     * Adds up the widget ids of the three provider classes, e.g. one Wifi22 plus two Wifi11
     * widgets gives 3 and returns true; a total of 0 calls onDestroy and returns false.
     */
    public boolean getWidgetAnzahl(Context context) {
    	int anzahl_widgets = 0;
    	boolean widget_aktiv = false;
		AppWidgetManager m = AppWidgetManager.getInstance(context);
		ComponentName compName = new ComponentName(context, "de.mirarex.wififixer.MyWidgetProviderWifi22");
		if (compName != null) {
			int[] widget_ids = m.getAppWidgetIds(compName);
			if (widget_ids != null) {
				anzahl_widgets = widget_ids.length;
			}
		}
		compName = new ComponentName(context, "de.mirarex.wififixer.MyWidgetProviderWifi21");
		if (compName != null) {
			int[] widget_ids = m.getAppWidgetIds(compName);
			if (widget_ids != null) {
				anzahl_widgets = anzahl_widgets + widget_ids.length;
			}
		}
		compName = new ComponentName(context, "de.mirarex.wififixer.MyWidgetProviderWifi11");
		if (compName != null) {
			int[] widget_ids = m.getAppWidgetIds(compName);
			if (widget_ids != null) {
				anzahl_widgets = anzahl_widgets + widget_ids.length;
			}
		}
		if (anzahl_widgets > 0) {
			widget_aktiv = true;
		} else {
			onDestroy();
		}
		return widget_aktiv;
    }
    
    
    /**
     * Exact-match lookup: 2437 returns 6 and 5180 returns 36, while -1 or any unlisted value, such
     * as 2415, returns -1.
     */
    private int getWifichannel(int frequenz) {
        int channel_temp = -1;
        
        if (frequenz == -1) {
        	channel_temp = -1;
        } else if (frequenz==2412) {
        	channel_temp = 1;
        } else if (frequenz==2417) {
        	channel_temp = 2;
        } else if (frequenz==2422) {
        	channel_temp = 3;
        } else if (frequenz==2427) {
        	channel_temp = 4;
        } else if (frequenz==2432) {
        	channel_temp = 5;
        } else if (frequenz==2437) {
        	channel_temp = 6;
        } else if (frequenz==2442) {
        	channel_temp = 7;
        } else if (frequenz==2447) {
        	channel_temp = 8;
        } else if (frequenz==2452) {
        	channel_temp = 9;
        } else if (frequenz==2457) {
        	channel_temp = 10;
        } else if (frequenz==2462) {
        	channel_temp = 11;
        } else if (frequenz==2467) {
        	channel_temp = 12;
        } else if (frequenz==2472) {
        	channel_temp = 13;
        } else if (frequenz==2484) {
        	channel_temp = 14;
        } else if (frequenz==5180) {
        	channel_temp = 36;
        } else if (frequenz==5200) {
        	channel_temp = 40;
        } else if (frequenz==5220) {
        	channel_temp = 44;
        } else if (frequenz==5240) {
        	channel_temp = 48;
        } else if (frequenz==5260) {
        	channel_temp = 52;
        } else if (frequenz==5280) {
        	channel_temp = 56;
        } else if (frequenz==5300) {
        	channel_temp = 60;
        } else if (frequenz==5320) {
        	channel_temp = 64;
        } else if (frequenz==5500) {
        	channel_temp = 100;
        } else if (frequenz==5520) {
        	channel_temp = 104;
        } else if (frequenz==5540) {
        	channel_temp = 108;
        } else if (frequenz==5560) {
        	channel_temp = 112;
        } else if (frequenz==5580) {
        	channel_temp = 116;
        } else if (frequenz==5600) {
        	channel_temp = 120;
        } else if (frequenz==5620) {
        	channel_temp = 124;
        } else if (frequenz==5640) {
        	channel_temp = 128;
        } else if (frequenz==5660) {
        	channel_temp = 132;
        } else if (frequenz==5680) {
        	channel_temp = 136;
        } else if (frequenz==5700) {
        	channel_temp = 140;
        } else if (frequenz==5735) {
        	channel_temp = 147;
        } else if (frequenz==5745) {
        	channel_temp = 149;
        } else if (frequenz==5755) {
        	channel_temp = 151;
        } else if (frequenz==5765) {
        	channel_temp = 153;
        } else if (frequenz==5775) {
        	channel_temp = 155;
        } else if (frequenz==5785) {
        	channel_temp = 157;
        } else if (frequenz==5795) {
        	channel_temp = 159;
        } else if (frequenz==5805) {
        	channel_temp = 161;
        } else if (frequenz==5815) {
        	channel_temp = 163;
        } else if (frequenz==5825) {
        	channel_temp = 165;
        } else if (frequenz==5835) {
        	channel_temp = 167;
        } else if (frequenz==5855) {
        	channel_temp = 171;
        }
        return channel_temp;
    }
    
    /**
     * Finds the scan result whose SSID and BSSID both equal the current connection and takes its
     * frequency and derived channel; nothing is looked up unless Wi-Fi is enabled and the Wi-Fi
     * network state is CONNECTED.
     */
    private void scanWifiNet(Context context) {
    	String my_capabilties = "";
    	WifiManager my_wifiManager;    	
        // Reset first so a disabled or disconnected radio reports 0 for both values instead of
        // stale ones.
        myWifiChannel = 0;
        myWifiFrequency = 0;
        my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
        String aktuellerSSID = "";
        String aktuellerBSSID = "";
        if (my_wifiManager.isWifiEnabled()) {
	        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
	        NetworkInfo myNetzwerk = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        NetworkInfo.DetailedState netzStatus = myNetzwerk.getDetailedState();
	        if (netzStatus == NetworkInfo.DetailedState.CONNECTED) {
	        	// startScan only requests a scan; getScanResults below returns the latest
	        	// completed results, which can be from an earlier scan.
	        	my_wifiManager.startScan();
				aktuellerSSID = context.getString(R.string.str_no_ssid);
				aktuellerSSID = wifiInfo.getSSID();
				if (aktuellerSSID != null) {
					// getSSID can return the name wrapped in double quotes, while ScanResult.SSID
					// is unquoted, so the quotes are removed before comparing.
					if (aktuellerSSID.contains("\"") == true) {
						aktuellerSSID = aktuellerSSID.replaceAll("\"","");
					}
				}
				aktuellerBSSID = wifiInfo.getBSSID();
				List<ScanResult> results = my_wifiManager.getScanResults();
				if (results != null) {
					for (final ScanResult sr : results) {
						if (sr.SSID != null) {
							if (aktuellerSSID != null && aktuellerSSID.equals(sr.SSID) == true) {
								// Matching the BSSID as well picks the access point the device is
								// associated with when several share one SSID.
								if (aktuellerBSSID.equals(sr.BSSID) == true) {
									myWifiFrequency = sr.frequency;
									myWifiChannel = getWifichannel(myWifiFrequency);
									my_capabilties = sr.capabilities;
									// A capabilities string containing WPA or WEP is kept as is;
									// an empty one or one without either becomes the open-network
									// text from resources.
									if (my_capabilties.length() > 0) {
										if (my_capabilties.contains("WPA") == true || my_capabilties.contains("WEP") == true) {
											my_capabilties = sr.capabilities;
										} else {
											my_capabilties = context.getString(R.string.str_open_wifi_network);
										}
									} else {
										my_capabilties = context.getString(R.string.str_open_wifi_network);
									}
									if (my_capabilties.length() > 0) {
									} else {
										my_capabilties = context.getString(R.string.str_open_wifi_network);
									}
								}
							}
						}
					}
				}
	        }
        }
    }
}
