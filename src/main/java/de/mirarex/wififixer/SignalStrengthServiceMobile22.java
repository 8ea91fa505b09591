/*
 * Runs as a started service that watches the radio state of the first SIM through the system
 * TelephonyManager and, when initDualSim finds the second slot ready, of the second SIM through
 * TelephonyManagerEx with index 1. The listener callbacks send SIGNALSTRENGTHUPDATE22 or its
 * _SIM02 counterpart, but only when at least one widget of six provider classes is placed. The
 * signal callbacks also turn each reading into an ASU value, keep it in static fields and write it
 * as text to a private file. A one-second CountDownTimer (counter, with the counter_runs flag)
 * throttles the broadcasts of both SIMs together. A twelve-second timer re-registers fresh
 * listeners in a loop, and whenever a screen check finds the screen off, onDestroy unregisters
 * everything and stops the service.
 */
package de.mirarex.wififixer;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mediatek.telephony.TelephonyManagerEx;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SignalStrengthServiceMobile22 extends Service
{
    String TAG = "NSI";
    /**
     * Set to true by initDualSim when the matching index reports SIM_STATE_READY. Only the Android
     * M branch ever sets DUAL_SIM_1_READY back to false, so DUAL_SIM_2_READY, once true, stays
     * true for the life of this instance.
     */
    boolean DUAL_SIM_1_READY = false;
    boolean DUAL_SIM_2_READY = false;

	/**
	 * Same value as TelephonyManager.NETWORK_TYPE_LTE. It is compared with getNetworkType()
	 * results to choose the reflective LTE reading path over the plain GSM, CDMA or EVDO getters.
	 */
	public static final int NETWORK_TYPE_LTE = 13;

	/**
	 * SharedPreferences file whose USE_SIM_02 key is read in onCreate and onStartCommand before
	 * initDualSim decides the final value.
	 */
	public static final String PREF_MOBILE_FILE_NAME22 = "prefmobilefile22"; 
	private SharedPreferences preferences;

	/**
	 * Broadcast actions for SIM 1 and SIM 2 updates. Only the SIM 2 onCellInfoChanged broadcast
	 * carries an extra; every other intent sent here has just the action.
	 */
	public static String SIGNALSTRENGTHUPDATE22 = "de.mirarex.wififixer.SIGNALSTRENGTHUPDATE22";
	public static String SIGNALSTRENGTHUPDATE22_SIM02 = "de.mirarex.wififixer.SIGNALSTRENGTHUPDATE22_SIM02";
	public static String SERVICE_REMOVED = "de.mirarex.wififixer.SERVICEREMOVEDMOBILE22";

	/**
	 * Replaced by new instances on every registration cycle. unregisterListeners and onDestroy
	 * remove whatever instance these fields hold at that moment, which is why each path assigns
	 * the field before calling listen.
	 */
	public MyPhoneStateListener phoneListener;
	public MyExPhoneStateListenerSim02 phoneListenerExSim02;
	public TelephonyManager telManager;
	public TelephonyManagerEx telManagerEx;

	/**
	 * One-shot one-second throttle: while it runs, counter_runs is true and every broadcast path
	 * skips sending. Both SIM listeners share it, so an update for one SIM within that second also
	 * suppresses an update for the other.
	 */
	private MyCount  counter  = new MyCount(1000, 1000);

	// 12 Sekunden Intervall für Counter2-Schleife
	private MyCount2  counter2  = new MyCount2(12000, 1000);
   
	/**
	 * Set true right after counter.start() on each broadcast path and cleared only by
	 * MyCount.onFinish, one second later.
	 */
	private boolean counter_runs = false;

	boolean USE_SIM_02 = false;
	/**
	 * Needed by initDualSim, the TelephonyManagerEx constructor and onDestroy's stopService; set
	 * at the start of onCreate and onStartCommand.
	 */
	Context context = null;
    
    // Umrechnung: ASU = (dBm + 113) / 2
	private   int dbmwert = 0;
	private   int dbmwert_sim02 = 0;

	/**
	 * Static, so the last computed ASU is shared by all instances and visible to other classes in
	 * the process; reset to 0 by onCreate and onStartCommand.
	 */
	public static int asunumber = 0;
	public static int asunumber_sim02 = 0;

	/**
	 * Private files under the app's files directory that hold the latest ASU as decimal text, for
	 * example "40".
	 */
	private String FILENAME_NSI_ASUNUMBER = "file_nsi_asunumber";
	private String FILENAME_NSI_ASUNUMBER_SIM02 = "file_nsi_asunumber_sim02";
	
	/**
	 * Text form of the latest ASU. It is filled from the file on onStartCommand and from each new
	 * reading; the SIM 2 string is also the extra sent by onCellInfoChanged.
	 */
	public String str_my_asu = "0";
	public String str_my_asu_sim02 = "0";

	/**
	 * Reads the whole named private file as text: the char buffer is sized from available(), and a
	 * single read fills it. A missing file surfaces as the IOException from openFileInput; callers
	 * catch it and keep their "0" default.
	 */
	public static String ReadSettingsSim01(Context context, String str_fname) throws IOException 
	{
		FileInputStream fIn = context.openFileInput(str_fname);
		InputStreamReader isr = new InputStreamReader(fIn);
		char[] inputBuffer = new char[fIn.available()];
		isr.read(inputBuffer);
		String data = new String(inputBuffer);
		isr.close();
		fIn.close();
		return data.toString();
	}
	
	/**
	 * Same procedure as ReadSettingsSim01; only the file name passed in differs between the two
	 * SIMs.
	 */
	public static String ReadSettingsSim02(Context context, String str_fname) throws IOException 
	{
		FileInputStream fIn = context.openFileInput(str_fname);
		InputStreamReader isr = new InputStreamReader(fIn);
		char[] inputBuffer = new char[fIn.available()];
		isr.read(inputBuffer);
		String data = new String(inputBuffer);
		isr.close();
		fIn.close();
		return data.toString();
	}

	/**
	 * Replaces the named private file with data; openFileOutput without MODE_APPEND truncates, so
	 * the file keeps only the latest value. The mode flag is chosen by SDK level, as for the
	 * SharedPreferences in onCreate.
	 */
	public static void WriteSettingsSim01(Context context, String data, String str_fname) throws IOException 
	{
		FileOutputStream fOut = null;
  		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
   		{
   			fOut = context.openFileOutput(str_fname, Context.MODE_MULTI_PROCESS);
   		}
   		else
   		{
   			fOut = context.openFileOutput(str_fname, Context.MODE_PRIVATE);
   		}
		OutputStreamWriter osw = new OutputStreamWriter(fOut); 
		osw.write(data);
		osw.close();
		fOut.close();

	}
	
	/**
	 * Same as WriteSettingsSim01, called with the SIM 2 file name.
	 */
	public static void WriteSettingsSim02(Context context, String data, String str_fname) throws IOException 
	{
		FileOutputStream fOut = null;
  		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
   		{
   			fOut = context.openFileOutput(str_fname, Context.MODE_MULTI_PROCESS);
   		}
   		else
   		{
   			fOut = context.openFileOutput(str_fname, Context.MODE_PRIVATE);
   		}
		OutputStreamWriter osw = new OutputStreamWriter(fOut); 
		osw.write(data);
		osw.close();
		fOut.close();

	}

		/**
		 * Returns true exactly when DUAL_SIM_2_READY is true after the checks; SIM 1's state never
		 * changes the result. Trace: SIM 1 and SIM 2 ready gives a false first test, then !(true &
		 * false) is true, and the inner test is true, so it returns true. SIM 1 ready with SIM 2
		 * not ready gives !(true & true), which is false, so it returns false. If
		 * TelephonyManagerEx cannot be constructed, it returns false at once without touching the
		 * flags.
		 */
		public boolean initDualSim(Context c) 
		{
		 	
			boolean retwert = false;
			
		    TelephonyManagerEx dualSimManager;
		    try
		    {
		        dualSimManager = new TelephonyManagerEx(c);
		    }
		    catch(Exception exception) 
		    {
		        return retwert;
		    }
	
		    int DualSim01State = 0;
		    int DualSim02State = 0;
	
		    DualSim01State = dualSimManager.getSimState(0);
		    DualSim02State = dualSimManager.getSimState(1);
	
		    if(DualSim01State == TelephonyManager.SIM_STATE_READY)
		    {
		        DUAL_SIM_1_READY = true;
		    }
		    if(DualSim02State == TelephonyManager.SIM_STATE_READY)
		    {
		        DUAL_SIM_2_READY = true;
		    }
	
		    // From Android M on, the SIM 1 flag is forced false. Per the trace above this changes
		    // only DUAL_SIM_1_READY itself, not the returned value.
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) 
		    {
		    	DUAL_SIM_1_READY = false;
		    }
	
			if(!DUAL_SIM_1_READY & DUAL_SIM_2_READY)
		    {
		        retwert = true;
		    }
		    else if(!(DUAL_SIM_1_READY & !DUAL_SIM_2_READY))
		    {
			    if(DUAL_SIM_1_READY & DUAL_SIM_2_READY)
			    {
			        retwert = true;
			    }
		    }
			
			return retwert;
		}
		

	/**
	 * Twelve-second loop timer: its onFinish either stops the service when the screen is off, or
	 * re-registers new listeners and restarts itself. It therefore keeps cycling until
	 * counter2.cancel() in onDestroy. onTick is empty; only onFinish matters.
	 */
	private class MyCount2 extends CountDownTimer 
	{
		public MyCount2(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override public void onFinish() 
		{
			// The screen is checked on each cycle, so the loop ends through onDestroy the first
			// time it finds the screen off.
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn(); 

			if(isScreenOn == false)
			{
				onDestroy();
			}
			else
			{
				// The listeners of the last cycle are replaced, not stacked
				unregisterListeners();
				// USE_SIM_02 holds the value set by the latest onCreate or onStartCommand. A fresh
				// TelephonyManagerEx is built on each cycle and registered for index 1.
				if(USE_SIM_02)
				{
					phoneListenerExSim02 = new MyExPhoneStateListenerSim02();
					telManagerEx = new TelephonyManagerEx(context);
					telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO, 1);

					// The SIM 2 ASU number resets to 0, and its text is reloaded from the file,
					// staying "0" if the read fails.
					asunumber_sim02 = 0;
					str_my_asu_sim02 = "0";

			        try 
			        {
						str_my_asu_sim02 = ReadSettingsSim02(getBaseContext(), FILENAME_NSI_ASUNUMBER_SIM02);
					} 
			        catch (IOException e) 
			        {
						Log.e(TAG, "5. IOException e: " + e);
					}
				}

				// Same event mask as SIM 2, but registered through the system TelephonyManager
				// without an index.
				phoneListener = new MyPhoneStateListener();
				telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				telManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO);

				// Restarting from inside onFinish is what makes this timer repeat every 12
				// seconds.
				counter2.start();
			}
		}

		@Override public void onTick(long millisUntilFinished) 
		{
		}
	}
	
	/**
	 * One-shot throttle timer whose onFinish only clears counter_runs, reopening the broadcast
	 * gate one second after it was started.
	 */
	private class MyCount extends CountDownTimer 
	{
		public MyCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override public void onFinish() 
		{
			counter_runs = false;
		}

		@Override public void onTick(long millisUntilFinished) 
		{
		}
	}

	/**
	 * Listener for SIM 1. Its callbacks funnel into the same gated broadcast of
	 * SIGNALSTRENGTHUPDATE22, sent only when countWidget is above 0 and counter_runs is false.
	 * onSignalStrengthsChanged first turns the reading into asunumber and dbmwert and stores it.
	 */
	private class MyPhoneStateListener extends PhoneStateListener
	{
		@Override
		public void onDataConnectionStateChanged(int state)
		{
			// Only DATA_DISCONNECTED and DATA_CONNECTED lead to a broadcast; other states fall to
			// default and do nothing.
			switch(state)
			{
				case TelephonyManager.DATA_DISCONNECTED:
					if(countWidget(SignalStrengthServiceMobile22.this) > 0)
					{
						if(counter_runs == false)
						{
							// cancel() before start() restarts the one-second throttle from zero.
							// counter_runs is set right after, so later events within that second
							// are dropped, not queued.
							counter.cancel();
							counter.start();
							counter_runs = true;
							Intent ipsDisconnect = new Intent(SIGNALSTRENGTHUPDATE22);
							sendBroadcast(ipsDisconnect);	                    									
						}
						else
						{
						}
					}
					else
					{
					}
					break;
			    // A connect event uses the same gate and action as a disconnect; receivers cannot
			    // tell them apart from the intent.
			    case TelephonyManager.DATA_CONNECTED:
					if(countWidget(SignalStrengthServiceMobile22.this) > 0)
					{
						if(counter_runs == false)
						{
							counter.cancel();
							counter.start();
							counter_runs = true;
							Intent ipsConnect = new Intent(SIGNALSTRENGTHUPDATE22);
							sendBroadcast(ipsConnect);	                    									
						}
						else
						{
						}
					}
					else
					{
					}
			        break;
			    default:
			        break;
           }

			super.onDataConnectionStateChanged(state);
		}

	@Override
	public void onDataActivity(int direction) 
	{
		super.onDataActivity(direction);
		// Any data activity direction triggers the same gated broadcast; the direction value
		// itself is not used.
		if(countWidget(SignalStrengthServiceMobile22.this) > 0)
		{
			if(counter_runs == false)
			{
		            	    counter.cancel();
		            	    counter.start();
		            	    counter_runs = true;
		            	    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
		            	    sendBroadcast(intent);	                    								
			}
			else
			{
			}
		}
		else
		{
		}
    }
	
	@Override
	public void onCellLocationChanged(CellLocation mLocation) 
	{
		// The new cell location is not read; the event only triggers the gated broadcast.
		if(countWidget(SignalStrengthServiceMobile22.this) > 0)
		{
			if(counter_runs == false)
			{
		       counter.cancel();
		       counter.start();
		       counter_runs = true;
		       Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
		       sendBroadcast(intent);	                    								
			}
			else
			{
			}
		}
		else
		{
		}

		super.onCellLocationChanged(mLocation);
	}

	@Override
	public void onCellInfoChanged (List<CellInfo> mInfo)
	{
		// The cell info list is not inspected, so even a list with no entries triggers the gated
		// broadcast.
		if(countWidget(SignalStrengthServiceMobile22.this) > 0)
		{
			if(counter_runs == false)
			{
		       counter.cancel();
		       counter.start();
		       counter_runs = true;
		       Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
		       sendBroadcast(intent);	                    								
			}
			else
			{
			}
		}
		else
		{
		}

		super.onCellInfoChanged(mInfo);
	}

    @Override
    public void onServiceStateChanged(ServiceState serviceState)
    {
		// STATE_IN_SERVICE, STATE_OUT_OF_SERVICE and STATE_POWER_OFF each trigger the gated
		// broadcast; STATE_EMERGENCY_ONLY is ignored.
		if (serviceState.getState() == ServiceState.STATE_IN_SERVICE)   //0
		{
			if(countWidget(SignalStrengthServiceMobile22.this) > 0)
			{
				if(counter_runs == false)
				{
	              	    counter.cancel();
	              	    counter.start();
	              	    counter_runs = true;
	              	    Intent icu = new Intent(SIGNALSTRENGTHUPDATE22);
	              	    sendBroadcast(icu);	                    									
				}
				else
				{
				}
			}
			else
			{
			}
		} 
		else if (serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE)   //1
		{
			if(countWidget(SignalStrengthServiceMobile22.this) > 0)
			{
				if(counter_runs == false)
				{
	              	    counter.cancel();
	              	    counter.start();
	              	    counter_runs = true;
	              	    Intent icu = new Intent(SIGNALSTRENGTHUPDATE22);
	              	    sendBroadcast(icu);	                    									
				}
				else
				{
				}
			}
			else
			{
			}
		}
		else if (serviceState.getState() == ServiceState.STATE_EMERGENCY_ONLY)   //2
		{
		}
		else if (serviceState.getState() == ServiceState.STATE_POWER_OFF)   //3
		{
			if(countWidget(SignalStrengthServiceMobile22.this) > 0)
			{
				if(counter_runs == false)
				{
	              	    counter.cancel();
	              	    counter.start();
	              	    counter_runs = true;
	              	    Intent icu = new Intent(SIGNALSTRENGTHUPDATE22);
	              	    sendBroadcast(icu);	                    									
				}
				else
				{
				}
			}
			else
			{
			}
		}
        super.onServiceStateChanged(serviceState);
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength)
    {
		// Computes SIM 1's ASU and dBm by choosing on isGsm(), then on phone type, then on whether
		// the network type equals 13. With the screen off it stops the service instead, and
		// nothing is stored.
		super.onSignalStrengthsChanged(signalStrength);
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();																			
		if(isScreenOn == true)
		{
			// telManager is assigned before listen is called in every registration path, so it is
			// set whenever this callback runs.
			int myNetworkType = telManager.getNetworkType();
			if(signalStrength.isGsm())
			{
				if(myNetworkType == NETWORK_TYPE_LTE)
				{
					try 
					{
                    	// Reflection looks for a public SignalStrength method named after one of
                    	// the three LTE getters, and break stops at the first match. getMethods()
                    	// returns them in no defined order, so which getter wins can vary. If none
                    	// exists, asunumber and dbmwert keep their previous values.
                    	Method[] m = SignalStrength.class.getMethods();
                    	for(Method mthd:m)
                    	{
                    	    if((mthd.getName().equals("getLteRssi")) || (mthd.getName().equals("getLteSignalStrength")) || (mthd.getName().equals("getLteRsrp")))
                    	    {
                        		// The getter is invoked without arguments and its Integer result
                        		// unboxed. asunumber is dBm + 140; for example, -100 dBm gives 40.
                        		dbmwert = ((Integer)mthd.invoke(signalStrength)).intValue();
                        		asunumber = dbmwert + 140;

                        		// ungueltiger Wert (z.B. 2147483647): ASU aus GSM-Signalstaerke ableiten
                        		if(dbmwert > 2000)
                        		{
                        			// Fallback: GSM ASU times 2 plus 17, then dBm is that value
                        			// minus 140. For example, GSM ASU 20 gives asunumber 57 and
                        			// dbmwert -83.
                        			asunumber = signalStrength.getGsmSignalStrength();
                        			asunumber = asunumber * 2 + 17;
                        			dbmwert = asunumber - 140;
                        		}
                        		else
                        		{
                        		}
                        		
                        		break;
                    	    }
                    	    else
                    	    {
                    	    }
                    	}
   					} 
                	catch (SecurityException e) 
                	{
                		// Reflection failures are only printed. The previous values stay in place
                		// and are still written and broadcast below.
                		e.printStackTrace();
                	} 
                	catch (IllegalArgumentException e)
                	{
                		e.printStackTrace();
                	} 
                	catch (IllegalAccessException e) 
               		{
                		e.printStackTrace();
                	} 
                	catch (InvocationTargetException e) 
                	{
                		e.printStackTrace();
                	}																																

				}
				else 
				{
					// Non-LTE GSM: getGsmSignalStrength gives the ASU directly. Values outside 1
					// to 60, such as 99 for unknown, go to the text fallback below.
					asunumber = signalStrength.getGsmSignalStrength();
			      // Beispiel: 31*2-113 = -51dBm
			      if(asunumber <= 0 || asunumber > 60)
			      {
				      // The fallback parses the fourth space-separated token of
				      // SignalStrength.toString() as dBm. If that token is not an integer, -83 is
				      // kept, giving asunumber (-83 + 113) / 2 = 15.
				      String[] myResponse = signalStrength.toString().split(" ");
				      float   testdbm = -83;
				      try
				      {
				        testdbm = Integer.parseInt(myResponse[3]);
				      }
				      catch(NumberFormatException ee)
				      {
				      }
				      dbmwert = (int)testdbm;
				      asunumber = (dbmwert + 113) / 2;
				      
			      }
			      else
			      {
			    	  // Inverse of the ASU formula; for example, ASU 15 gives 15 * 2 - 113 = -83
			    	  // dBm.
			    	  dbmwert = asunumber * 2 - 113;
			      }
				}
			
				// The file is written before the broadcast is sent, so the new value is on disk
				// when the update intent goes out.
				str_my_asu = Integer.toString(asunumber);
				
				try
				{
				    WriteSettingsSim01(getBaseContext(), str_my_asu, FILENAME_NSI_ASUNUMBER);
				}
				catch(IOException e)
				{
					Log.e(TAG, "Error 478: MobileWidget-Service, IOException e: " + e);
				}

				// countWidget is evaluated again on each reading, so placing or removing widgets
				// takes effect at the next event without restarting the service.
				if(countWidget(SignalStrengthServiceMobile22.this) > 0)
				{
					if(counter_runs == false)
					{
	              	    counter.cancel();
	              	    counter.start();
	              	    counter_runs = true;
	              	    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
	              	    sendBroadcast(intent);	                    								
					}
					else
					{
					}
				}
				else
				{
				}
			
			}
			else
			{
				// Non-GSM readings: a CDMA phone type uses getCdmaDbm and any other type uses
				// getEvdoDbm, unless the network type is LTE, in which case the reflective path
				// runs first.
				int phoneType = telManager.getPhoneType();
				if (phoneType == TelephonyManager.PHONE_TYPE_CDMA)
				{
					if(myNetworkType == NETWORK_TYPE_LTE)
					{
                    	try 
                    	{
                        	Method[] m = SignalStrength.class.getMethods();
                        	for(Method mthd:m)
                        	{
                        	    if((mthd.getName().equals("getLteRssi")) || (mthd.getName().equals("getLteSignalStrength")) || (mthd.getName().equals("getLteRsrp")))
                        	    {
                            		dbmwert = ((Integer)mthd.invoke(signalStrength)).intValue();
                            		asunumber = dbmwert + 140;

                            		// ungueltiger Wert (z.B. 2147483647): CDMA-dBm verwenden
                            		if(dbmwert > 2000)
                            		{
                            			// The CDMA fallback keeps the same +140 offset, applied to
                            			// getCdmaDbm; for example, -90 dBm gives 50.
                            			dbmwert = signalStrength.getCdmaDbm();
                            			asunumber = dbmwert + 140;
                            		}
                            		else
                            		{
                            		}
                            		
                            		break;
                        	    }
                        	    else
                        	    {
                        	    }
                        	}
       					} 
	                	catch (SecurityException e) 
	                	{
	                		e.printStackTrace();
	                	} 
	                	catch (IllegalArgumentException e)
	                	{
	                		e.printStackTrace();
	                	} 
	                	catch (IllegalAccessException e) 
	               		{
	                		e.printStackTrace();
	                	} 
	                	catch (InvocationTargetException e) 
	                	{
	                		e.printStackTrace();
	                	}																																
					}
					else 
					{
						// Integer division truncates toward zero: -90 dBm gives 23 / 2 = 11, and
						// -120 dBm gives -7 / 2 = -3.
						int testdbm = signalStrength.getCdmaDbm();
						asunumber = (testdbm+113)/2;
						dbmwert = testdbm;
					}

				}	
				else
				{
					if(myNetworkType == NETWORK_TYPE_LTE)
					{
                    	try 
                    	{
                        	Method[] m = SignalStrength.class.getMethods();
                        	for(Method mthd:m)
                        	{
                        	    if((mthd.getName().equals("getLteRssi")) || (mthd.getName().equals("getLteSignalStrength")) || (mthd.getName().equals("getLteRsrp")))
                        	    {
                            		dbmwert = ((Integer)mthd.invoke(signalStrength)).intValue();
                            		asunumber = dbmwert + 140;

                            		// ungueltiger Wert (z.B. 2147483647): ASU aus GSM-Signalstaerke ableiten
                            		if(dbmwert > 2000)
                            		{
                            			asunumber = signalStrength.getGsmSignalStrength();
                            			asunumber = asunumber * 2 + 17;
                            			dbmwert = asunumber - 140;
                            		}
                            		else
                            		{
                            		}
                            		
                            		break;
                        	    }
                        	    else
                        	    {
                        	    }
                        	}
       					} 
                    	catch (SecurityException e) 
                    	{
                    		e.printStackTrace();
                    	} 
                    	catch (IllegalArgumentException e)
                    	{
                    		e.printStackTrace();
                    	} 
                    	catch (IllegalAccessException e) 
                    	{
                    		e.printStackTrace();
                    	} 
                    	catch (InvocationTargetException e) 
                    	{
                    		e.printStackTrace();
                    	}																																
					}
					else 
					{
						// EVDO dBm converted with the same formula; for example, -75 dBm gives 38
						// / 2 = 19.
						int testdbm = signalStrength.getEvdoDbm();
						asunumber = (testdbm+113)/2;
						dbmwert = testdbm;
					}
				}
				str_my_asu = Integer.toString(asunumber);
				
				try
				{
				    // Unlike the GSM branch, a write failure here is dropped without logging; the
				    // broadcast still follows.
				    WriteSettingsSim01(getBaseContext(), str_my_asu, FILENAME_NSI_ASUNUMBER);
				}
				catch(IOException e)
				{
				}

				if(countWidget(SignalStrengthServiceMobile22.this) > 0)
				{
					if(counter_runs == false)
					{
	              	    counter.cancel();
	              	    counter.start();
	              	    counter_runs = true;
	              	    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
	              	    sendBroadcast(intent);	                    																														
					}
					else
					{
					}
				}
				else
				{
				}
			}
		}
		else
		{
			// Screen off: onDestroy is called directly, which unregisters both listeners, cancels
			// both timers and stops the service; this reading is discarded.
			onDestroy();
		}
    }

		
 };

 
 /**
  * Listener for SIM 2, registered through TelephonyManagerEx with index 1. It mirrors the SIM 1
  * listener but writes the _sim02 fields and file and sends SIGNALSTRENGTHUPDATE22_SIM02, while
  * sharing the same counter.
  */
 private class MyExPhoneStateListenerSim02 extends PhoneStateListener    
 {
	 @Override
	 public void onDataConnectionStateChanged(int state) 
	 {
	  // super is called before the switch here, the reverse of the SIM 1 listener; the broadcast
	  // rules are the same.
	  super.onDataConnectionStateChanged(state);
	  switch (state) 
	  {
	       case TelephonyManager.DATA_DISCONNECTED:
	    	   if(countWidget(SignalStrengthServiceMobile22.this) > 0)
	    	   {
	            	if(counter_runs == false)
	            	{
	            	    counter.cancel();
	            	    counter.start();
	            	    counter_runs = true;
	            	    Intent ips = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
	            	    sendBroadcast(ips);	                    													
	            	}
	            	else
	            	{
	            	}
	    	   }
	    	   else
	    	   {
	    	   }
	        break;
	       case TelephonyManager.DATA_CONNECTED:
	    	   if(countWidget(SignalStrengthServiceMobile22.this) > 0)
	    	   {
	            	if(counter_runs == false)
	            	{
	            	    counter.cancel();
	            	    counter.start();
	            	    counter_runs = true;
	            	    Intent ip = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
	            	    sendBroadcast(ip);	                    													
	            	}
	            	else
	            	{
	            	}
	    	   }
	    	   else
	    	   {
	    	   }
	        break;
	       default:
	        break;
	    }
	 }

	@Override
	public void onDataActivity(int direction) 
	{
	        super.onDataActivity(direction);
	    	// As for SIM 1, every data activity direction leads to the same gated broadcast.
	    	if(countWidget(SignalStrengthServiceMobile22.this) > 0)
	    	{
	         	if(counter_runs == false)
	         	{
	         	    counter.cancel();
	         	    counter.start();
	         	    counter_runs = true;
	         	    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
	         	    sendBroadcast(intent);	                    								
	         	}
	         	else
	         	{
	         	}
	    	}
	    	else
	    	{
	    	}
	}

	@Override
	public void onCellLocationChanged(CellLocation mLocation) 
	{
		super.onCellLocationChanged(mLocation);

    	if(countWidget(SignalStrengthServiceMobile22.this) > 0)
    	{
         	if(counter_runs == false)
         	{
         	    counter.cancel();
         	    counter.start();
         	    counter_runs = true;
         	    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
         	    sendBroadcast(intent);	                    								
         	}
         	else
         	{
         	}
    	}
    	else
    	{
    	}
	}

	@Override
	public void onCellInfoChanged (List<CellInfo> mInfo)
	{
		super.onCellInfoChanged(mInfo);

    	if(countWidget(SignalStrengthServiceMobile22.this) > 0)
    	{
         	if(counter_runs == false)
         	{
         	    counter.cancel();
         	    counter.start();
         	    counter_runs = true;
         	    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
         	    // Only this SIM 2 callback attaches the text ASU as the ASUNUMBER_SIM02 extra. It
         	    // is the value last stored or read from the file, not one computed from mInfo.
         	    intent.putExtra("ASUNUMBER_SIM02", str_my_asu_sim02);
         	    sendBroadcast(intent);	                    								
         	}
         	else
         	{
         	}
    	}
    	else
    	{
    	}
	}

    @Override
    public void onServiceStateChanged(ServiceState serviceState)
    {
		// Same state rules as SIM 1: three states broadcast, and emergency-only is ignored.
		if (serviceState.getState() == ServiceState.STATE_IN_SERVICE)   //0
		{
	    	if(countWidget(SignalStrengthServiceMobile22.this) > 0)
	    	{
	         	if(counter_runs == false)
	         	{
	         	    counter.cancel();
	         	    counter.start();
	         	    counter_runs = true;
	         	    Intent icu = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
	         	    sendBroadcast(icu);	                    									
	         	}
	         	else
	         	{
	         	}
	    	}
	    	else
	    	{
	    	}
		} 
		else if (serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE)   //1
		{
	    	if(countWidget(SignalStrengthServiceMobile22.this) > 0)
	    	{
	         	if(counter_runs == false)
	         	{
	         	    counter.cancel();
	         	    counter.start();
	         	    counter_runs = true;
	         	    Intent icu = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
	         	    sendBroadcast(icu);	                    									
	         	}
	         	else
	         	{
	         	}
	    	}
	    	else
	    	{
	    	}
		}
		else if (serviceState.getState() == ServiceState.STATE_EMERGENCY_ONLY)   //2
		{
		}
		else if (serviceState.getState() == ServiceState.STATE_POWER_OFF)   //3
		{
	    	if(countWidget(SignalStrengthServiceMobile22.this) > 0)
	    	{
	         	if(counter_runs == false)
	         	{
	         	    counter.cancel();
	         	    counter.start();
	         	    counter_runs = true;
	         	    Intent icu = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
	         	    sendBroadcast(icu);	                    									
	         	}
	         	else
	         	{
	         	}
	    	}
	    	else
	    	{
	    	}
		}
        super.onServiceStateChanged(serviceState);
    }

	 @Override
	 public void onSignalStrengthsChanged(SignalStrength signalStrength) 
	 {
	  super.onSignalStrengthsChanged(signalStrength);

		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();																			
		if(isScreenOn == true)
		{
			// Network type and phone type come from telManagerEx for index 1. telManagerEx is
			// assigned before this listener is registered in every path.
			int myNetworkType = telManagerEx.getNetworkType(1);
	  		if (signalStrength.isGsm())
	  		{
	  			if(myNetworkType == NETWORK_TYPE_LTE)
	  			{
                	try 
                	{
                    	Method[] m = SignalStrength.class.getMethods();
                    	for(Method mthd:m)
                    	{
                    	    if((mthd.getName().equals("getLteRssi")) || (mthd.getName().equals("getLteSignalStrength")) || (mthd.getName().equals("getLteRsrp")))
                    	    {
                        		dbmwert_sim02 = ((Integer)mthd.invoke(signalStrength)).intValue();
                        		asunumber_sim02 = dbmwert_sim02 + 140;

                        		// ungueltiger Wert (z.B. 2147483647): ASU aus GSM-Signalstaerke ableiten, wie fuer SIM 1
                        		if(dbmwert_sim02 > 2000)
                        		{
                        			// For example, GSM ASU 25 gives 25 * 2 + 17 = 67 and
                        			// dbmwert_sim02 = -73.
                        			asunumber_sim02 = signalStrength.getGsmSignalStrength() * 2 + 17;
                        			dbmwert_sim02 = asunumber_sim02 - 140;
                        		}
                        		
                        		break;
                    	    }
                    	    else
                    	    {
                    	    }
                    	}
   					} 
                	catch (SecurityException e) 
                	{
                		e.printStackTrace();
                	} 
                	catch (IllegalArgumentException e)
                	{
                		e.printStackTrace();
                	} 
                	catch (IllegalAccessException e) 
               		{
                		e.printStackTrace();
                	} 
                	catch (InvocationTargetException e) 
                	{
                		e.printStackTrace();
                	}																																

	  			}
	  			else 
	  			{
	  				// Same GSM decoding as for SIM 1, including the fourth-token fallback and the
	  				// -83 dBm default.
	  				asunumber_sim02 = signalStrength.getGsmSignalStrength();
			      // Beispiel: 31*2-113 = -51dBm
			      if(asunumber_sim02 <= 0 || asunumber_sim02 > 60)
			      {
				      String[] myResponse = signalStrength.toString().split(" ");
				      float   testdbm = -83;
				      try
				      {
				        testdbm = Integer.parseInt(myResponse[3]);
				      }
				      catch(NumberFormatException ee)
				      {
				      }
				      dbmwert_sim02 = (int)testdbm;
				      asunumber_sim02 = (dbmwert_sim02 + 113) / 2;
				      
			      }
			      else
			      {
			    	  dbmwert_sim02 = asunumber_sim02 * 2 - 113;
			      }
	  			}
	  			
	  			// Written to the SIM 2 file before the SIM 2 broadcast, in the same order as for
	  			// SIM 1.
	  			str_my_asu_sim02 = Integer.toString(asunumber_sim02);

	  			try
				{
				    WriteSettingsSim02(getBaseContext(), str_my_asu_sim02, FILENAME_NSI_ASUNUMBER_SIM02);
				}
				catch(IOException e)
				{
				}

				if(countWidget(SignalStrengthServiceMobile22.this) > 0)
				{
	               	if(counter_runs == false)
	               	{
	               	    counter.cancel();
	               	    counter.start();
	               	    counter_runs = true;
	               	    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
	               	    sendBroadcast(intent);	                    								
	               	}
	               	else
	               	{
	               	}
				}
				else
				{
				}
	  		}
	  		else
	  		{
	  			// The CDMA test uses telManagerEx's phone type for index 1, not the system
	  			// TelephonyManager.
	  			if (telManagerEx.getPhoneType(1) == TelephonyManager.PHONE_TYPE_CDMA)
	  			{
	  			    if(myNetworkType == NETWORK_TYPE_LTE)
	  			    {
	  			    	try 
	  			    	{
	  			        	Method[] m = SignalStrength.class.getMethods();
	  			        	for(Method mthd:m)
	  			        	{
	  			        	    if((mthd.getName().equals("getLteRssi")) || (mthd.getName().equals("getLteSignalStrength")) || (mthd.getName().equals("getLteRsrp")))
	  			        	    {
	  			            		dbmwert_sim02 = ((Integer)mthd.invoke(signalStrength)).intValue();
	  			            		asunumber_sim02 = dbmwert_sim02 + 140;

	  			            		// ungueltiger Wert (z.B. 2147483647): CDMA-dBm verwenden, wie fuer SIM 1
	  			            		if(dbmwert_sim02 > 2000)
	  			            		{
	  			            			// For example, getCdmaDbm of -95 gives asunumber_sim02 =
	  			            			// 45.
	  			            			dbmwert_sim02 = signalStrength.getCdmaDbm();
	  			            			asunumber_sim02 = dbmwert_sim02 + 140;
	  			            		}

	  			            		break;
	  			        	    }
	  			        	    else
	  			        	    {
	  			        	    }
	  			        	}
	  					} 
	  			    	catch (SecurityException e) 
	  			    	{
	  			    		e.printStackTrace();
	  			    	} 
	  			    	catch (IllegalArgumentException e)
	  			    	{
	  			    		e.printStackTrace();
	  			    	} 
	  			    	catch (IllegalAccessException e) 
	  			    	{
	  			    		e.printStackTrace();
	  			    	} 
	  			    	catch (InvocationTargetException e) 
	  			    	{
	  			    		e.printStackTrace();
	  			    	}																																

	  			    }
	  			    else 
	  			    {
	  			    	// For example, -100 dBm gives 13 / 2 = 6.
	  			    	int testdbm = signalStrength.getCdmaDbm();
	  			    	asunumber_sim02 = (testdbm+113)/2;
	  			    	dbmwert_sim02 = testdbm;
	  			    }
	  				  
	    		}
	  			else
	  			{
	  			    if(myNetworkType == NETWORK_TYPE_LTE)
	  			    {
	  			    	try 
	  			    	{
	  			        	Method[] m = SignalStrength.class.getMethods();
	  			        	for(Method mthd:m)
	  			        	{
	  			        	    if((mthd.getName().equals("getLteRssi")) || (mthd.getName().equals("getLteSignalStrength")) || (mthd.getName().equals("getLteRsrp")))
	  			        	    {
	  			            		dbmwert_sim02 = ((Integer)mthd.invoke(signalStrength)).intValue();
	  			            		asunumber_sim02 = dbmwert_sim02 + 140;

	  			            		// ungueltiger Wert (z.B. 2147483647): ASU aus GSM-Signalstaerke ableiten, wie fuer SIM 1
	  			            		if(dbmwert_sim02 > 2000)
	  			            		{
	  			            			asunumber_sim02 = signalStrength.getGsmSignalStrength() * 2 + 17;
	  			            			dbmwert_sim02 = asunumber_sim02 - 140;
	  			            		}
	  			            		
	  			            		break;
	  			        	    }
	  			        	    else
	  			        	    {
	  			        	    }
	  			        	}
	  					} 
	  			    	catch (SecurityException e) 
	  			    	{
	  			    		e.printStackTrace();
	  			    	} 
	  			    	catch (IllegalArgumentException e)
	  			    	{
	  			    		e.printStackTrace();
	  			    	} 
	  			    	catch (IllegalAccessException e) 
	  			    	{
	  			    		e.printStackTrace();
	  			    	} 
	  			    	catch (InvocationTargetException e) 
	  			    	{
	  			    		e.printStackTrace();
	  			    	}																																
	  			    }
	  			    else 
	  			    {
	  			    	// Same EVDO formula as for SIM 1, but with the result stored in the SIM 2
	  			    	// fields.
	  			    	int testdbm = signalStrength.getEvdoDbm();
	  			    	asunumber_sim02 = (testdbm+113)/2;
	  			    	dbmwert_sim02 = testdbm;
	  			    }
	  			}

	  			str_my_asu_sim02 = Integer.toString(asunumber_sim02);
				
				try
				{
				    WriteSettingsSim02(getBaseContext(), str_my_asu_sim02, FILENAME_NSI_ASUNUMBER_SIM02);
				}
				catch(IOException e)
				{
				}

				if(countWidget(SignalStrengthServiceMobile22.this) > 0)
				{
	               	if(counter_runs == false)
	               	{
	               	    counter.cancel();
	               	    counter.start();
	               	    counter_runs = true;
	               	    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
	               	    sendBroadcast(intent);	                    								
	               	}
	               	else
	               	{
	               	}
				}
				else
				{
				}
	  		}
		}
		else
		{
			// Screen off: the service stops as in the SIM 1 listener, and the reading is
			// discarded.
			onDestroy();
		}
	 }
 }   
    
	/**
	 * Registers the listeners once at creation and starts the 12-second loop. onStartCommand later
	 * unregisters these and registers fresh ones.
	 */
	@Override
	public void onCreate() 
	{
		context = this;

       	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
       	{
       		preferences = getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_MULTI_PROCESS);
       	}
       	else
       	{
       		preferences = getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_PRIVATE);
       	}
   		// USE_SIM_02 ends with initDualSim's result, replacing what the preference returned. The
   		// if below calls initDualSim again rather than reusing that value.
   		USE_SIM_02 = preferences.getBoolean("USE_SIM_02", USE_SIM_02);

   		USE_SIM_02 = initDualSim(context);
    	if(initDualSim(context) == true)
    	{
        	phoneListenerExSim02 = new MyExPhoneStateListenerSim02();
			telManagerEx = new TelephonyManagerEx(context);
	    	// The trailing 1 is the index passed to TelephonyManagerEx.listen, the same index used
	    	// for getNetworkType(1), getPhoneType(1) and when unregistering.
	    	telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO, 1);

   			asunumber_sim02 = 0;
    	}

		phoneListener = new MyPhoneStateListener();
		telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		telManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO);

		// Both ASU numbers start at 0 until the first signal reading arrives.
		asunumber = 0;
		
		// cancel() first, so the loop starts from a full 12 seconds even if it was already
		// running.
		counter2.cancel();
		counter2.start();
	}

	@Override
	public void onDestroy() 
	{
		// Both timers are cancelled before unregistering, so MyCount2 cannot register listeners
		// again afterwards. This method is also called directly from the listeners, MyCount2 and
		// onStartCommand when the screen is off.
		counter.cancel();
		counter2.cancel();
		
		// erst Listener abmelden, dann Service stoppen
    	if(telManagerEx != null)
    	{
    		telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_NONE, 1);
    	}
    	// telManager must already be set, which holds once onCreate has run.
    	telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

		Intent serviceIntent = new Intent(context, SignalStrengthServiceMobile22.class);
		context.stopService(serviceIntent);

		this.stopSelf();
	}

	/**
	 * Unregisters the listeners currently held in phoneListener and phoneListenerExSim02, as
	 * onDestroy does, before new ones are registered
	 */
	private void unregisterListeners()
	{
    	// telManagerEx stays null until SIM 2 is registered for the first time; telManager has no
    	// such check and must already be set.
    	if(telManagerEx != null)
    	{
    		telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_NONE, 1);
    	}
    	telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Runs on every start request: it re-reads SIM readiness, replaces both listeners and restores
	 * the last stored ASU strings from the files. With the screen on and widgets present, it sends
	 * an immediate update for SIM 1, and for SIM 2 when enabled, then restarts the 12-second loop.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		context = this;

       	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
       	{
       		preferences = getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_MULTI_PROCESS);
       	}
       	else
       	{
       		preferences = getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_PRIVATE);
       	}
   		USE_SIM_02 = preferences.getBoolean("USE_SIM_02", USE_SIM_02);
   		USE_SIM_02 = initDualSim(context);
   		// The listeners registered before (by onCreate or an earlier start) are replaced
   		unregisterListeners();
    	// If SIM 2 is not ready, the old SIM 2 listener stays unregistered and telManagerEx keeps
    	// its previous object.
    	if(USE_SIM_02 == true)
    	{
        	phoneListenerExSim02 = new MyExPhoneStateListenerSim02();
			telManagerEx = new TelephonyManagerEx(context);
	    	telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO, 1);

   			asunumber_sim02 = 0;
   			str_my_asu_sim02 = "0";
	        try 
	        {
				str_my_asu_sim02 = ReadSettingsSim02(getBaseContext(), FILENAME_NSI_ASUNUMBER_SIM02);
			} 
	        catch (IOException e) 
	        {
			}
    	}

		phoneListener = new MyPhoneStateListener();
		telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		telManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO);

		// asunumber resets to 0 while str_my_asu is reloaded from the file, so the text can hold
		// an older reading than the number until the next signal event.
		asunumber = 0;
		str_my_asu = "0";

        try 
        {
			str_my_asu = ReadSettingsSim01(getBaseContext(), FILENAME_NSI_ASUNUMBER);
		} 
        catch (IOException e) 
        {
		}

		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		// Screen off at start: the service stops again at once.
		if(isScreenOn == false)
		{
			onDestroy();
		}
    	else
    	{
			if(countWidget(this) > 0)
			{
				if(counter_runs == false)
				{
			       counter.cancel();
			       counter.start();
			       counter_runs = true;
			       Intent intent1 = new Intent(SIGNALSTRENGTHUPDATE22);
			       sendBroadcast(intent1);	                    								
			       if(USE_SIM_02 == true)
			       {
			           Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
			           sendBroadcast(intent2);	                    								
			       }
			       // The loop timer is restarted only when this immediate broadcast is sent; while
			       // the throttle is active, counter2 keeps its current countdown.
			       counter2.cancel();
			       counter2.start();
				}
				else
				{
				}
			}
			else
			{
			}
    	}

		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again, possibly with a null intent; the intent is not read here.
		return START_STICKY;
	}

	/**
	 * Sums the placed widget IDs over six provider components named by fully qualified string; a
	 * total of zero makes every broadcast path skip sending. These names are not checked at
	 * compile time, so they must match the provider class names exactly.
	 */
	public int countWidget(Context context) 
	{
	  int anzahl_widgets = 0;
		
       // hole Anzahl durch getAppWidgetIds
       // Ermittlung ueber Package
  	   ComponentName myWidget;

 	   myWidget = new ComponentName(context, "de.mirarex.wififixer.MyWidgetProviderMobile11");
	   AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);		   
	   if(widgetManager != null)
	   {
	      int[] widgetIds = widgetManager.getAppWidgetIds(myWidget);
		  if(widgetIds != null)
		  {
			 anzahl_widgets = widgetIds.length;
		  }
	   }

       myWidget = new ComponentName(context, "de.mirarex.wififixer.MyWidgetProviderMobile11_SIM02");
	   widgetManager = AppWidgetManager.getInstance(context);		   
	   if(widgetManager != null)
	   {
	      int[] widgetIds = widgetManager.getAppWidgetIds(myWidget);
		  if(widgetIds != null)
		  {
			 anzahl_widgets += widgetIds.length;
		  }
	   }

 	   myWidget = new ComponentName(context, "de.mirarex.wififixer.MyWidgetProviderMobile21");
	   widgetManager = AppWidgetManager.getInstance(context);		   
	   if(widgetManager != null)
	   {
	      int[] widgetIds = widgetManager.getAppWidgetIds(myWidget);
		  if(widgetIds != null)
		  {
			 anzahl_widgets += widgetIds.length;
		  }
	   }

       myWidget = new ComponentName(context, "de.mirarex.wififixer.MyWidgetProviderMobile21_SIM02");
	   widgetManager = AppWidgetManager.getInstance(context);		   
	   if(widgetManager != null)
	   {
	      int[] widgetIds = widgetManager.getAppWidgetIds(myWidget);
		  if(widgetIds != null)
		  {
			 anzahl_widgets += widgetIds.length;
		  }
	   }

 	   myWidget = new ComponentName(context, "de.mirarex.wififixer.MyWidgetProviderMobile22");
	   widgetManager = AppWidgetManager.getInstance(context);		   
	   if(widgetManager != null)
	   {
	      int[] widgetIds = widgetManager.getAppWidgetIds(myWidget);
		  if(widgetIds != null)
		  {
			 anzahl_widgets += widgetIds.length;
		  }
	   }

       myWidget = new ComponentName(context, "de.mirarex.wififixer.MyWidgetProviderMobile22_SIM02");
	   widgetManager = AppWidgetManager.getInstance(context);
	   if(widgetManager != null)
	   {
	      int[] widgetIds = widgetManager.getAppWidgetIds(myWidget);
		  if(widgetIds != null)
		  {
			 anzahl_widgets += widgetIds.length;
		  }
	   }
 
	   return anzahl_widgets;
	}

	/**
	 * Empty, so removing the app's task triggers no action in this service.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
        // The Handler binds to the Looper of the calling thread, the main thread for service
        // callbacks, so the delayed task runs there.
        final Handler myHandler = new Handler();
		myHandler.postDelayed(new Runnable() 
		{                
		    @Override                
		    public void run() 
		    {
				// Runs 5.5 seconds after a configuration change, with the same widget and throttle
				// gate as the other broadcast paths.
				if(countWidget(SignalStrengthServiceMobile22.this) > 0)
				{
					if(counter_runs == false)
					{
		            	    counter.cancel();
		            	    counter.start();
		            	    counter_runs = true;
		            	    Intent intent1 = new Intent(SIGNALSTRENGTHUPDATE22);
		            	    sendBroadcast(intent1);	                    								
		            	    // USE_SIM_02 is read when the delayed task runs, not when it was
		            	    // posted.
		            	    if(USE_SIM_02 == true)
		            	    {
		            	        Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
		            	        sendBroadcast(intent2);	                    								
		            	    }
					}
					else
					{
					}
				}
				else
				{
				}
		    }    
		}, 5500);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means the service cannot be bound; it runs only as a started service.
		return null;
	}
}
