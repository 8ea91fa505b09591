/*
 * Runs a timed, button-started sequence: the circular progress bar animates to 100% over one of
 * six durations picked at random, while an image and the bar's subtitle step through stages, Wi-Fi
 * is switched off and later back on if it was on, and airplane mode is toggled twice two seconds
 * apart. Each stage is posted on a Handler with a delay derived from the chosen duration.
 * refresh_runs locks the button during a run, and run_number lets a late step tell whether a newer
 * run has begun.
 */
package de.mirarex.wififixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Random;

/**
 * 
 *		Main UI
 *
 */
@SuppressWarnings("deprecation")
public class FragmentSignalBooster extends Fragment {
	/**
	 * 	Globals
	 */
	// UI
	private String TAG = "NSI";
	private View rootView = null;
	private RippleView bu_start = null;
	private Context boosterContext = null;
	/**
	 * Random pick from 1 to 6 made on each click; it selects the duration and also shifts several
	 * step delays by ergebnis*100 ms.
	 */
	private int ergebnis = 2;
	public static FragmentSignalBooster signalBoosterFragment = null;
	private Activity myActivity;
	/**
	 * Button lock: set on click, cleared by the last steps of the newest run and by onPause and
	 * onResume.
	 */
	private boolean refresh_runs = false;
	// Counts the runs, so a step can tell whether a newer run has started since its own
	private int run_number = 0;
	private CircularProgressBar cp_progress = null;
	
	// Helper Objekt
	private RandomCreator random = new RandomCreator();
	// Globale time_in_millies
	private int time_in_millies = 14000;
	/**
	 * Durations chosen when ergebnis is 1 through 6, in that order.
	 */
	private int time_in_millies_01 = 11000;
	private int time_in_millies_02 = 12000;
	private int time_in_millies_03 = 13000;
	private int time_in_millies_04 = 14000;
	private int time_in_millies_05 = 16000;
	private int time_in_millies_06 = 17000;
	// WiFi
	private WifiManager wifiManager = null;
	/**
	 * Overwritten at the start of each run with the Wi-Fi state read then.
	 */
	private boolean wifiEnabled = false;
	/**
	 * 	Returns a new instance of the signal booster fragment
	 */
	public static FragmentSignalBooster newInstance(int sectionNumber) {
		// sectionNumber is not used; each call replaces the shared static instance.
		signalBoosterFragment = new FragmentSignalBooster();
		return signalBoosterFragment;
	}
	/**
	 * 	Returns the shared instance of the signal booster fragment,
	 * 	creating it if needed
	 */
	public static FragmentSignalBooster getInstance() {
		if (signalBoosterFragment == null) {
			signalBoosterFragment = new FragmentSignalBooster();
		}
		return signalBoosterFragment;
	}
	/**
	 * 	Returns a new instance of the signal booster fragment
	 */
	public static FragmentSignalBooster newInstance(String string) {
		signalBoosterFragment = new FragmentSignalBooster();
		return signalBoosterFragment;
	}
	/**
	 * Animates from 0 to percent over duration ms; because start is 0, animateProgressTo does not
	 * set the progress first. The title shows the value as a percentage each time the whole-number
	 * progress changes.
	 */
	private void setCircularProgress(final CircularProgressBar 
									 circularProgressBar, int percent, int duration) {
		circularProgressBar.animateProgressTo(0, percent, duration,
				new CircularProgressBar.ProgressAnimationListener() {
					@Override
					public void onAnimationStart() {
					}
					@Override
					public void onAnimationProgress(int progress) {
						circularProgressBar.setTitle(progress + "%");
					}
					@Override
					public void onAnimationFinish() {
					}
				});
	}
	/**
	 * Schedules seven delayed steps from the moment of the call. Example with duration 12000 and
	 * ergebnis 2: time_part is 1714, and the steps fire at 1714, 3228, 5142, 7056, 8370, 10084 and
	 * 11784 ms, while the bar reaches 100% at 12000 ms.
	 */
	private void showBlocks(final Context context){
		//	Wifi
		wifiEnabled = false;
		// Stored in the field, which the posted steps read when they run.
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// The Wi-Fi state is read once here. Wi-Fi is switched off and back on during the sequence
		// only if it was on at this point. Each run keeps its own copy, so a run started meanwhile
		// (after the fragment resumed) cannot stop this one from switching Wi-Fi back on.
		wifiEnabled = wifiManager.isWifiEnabled();	
		final boolean wifiWasEnabled = wifiEnabled;
		final int this_run = ++run_number;
		//	UI
		final ImageView iv_blocks = (ImageView) rootView.findViewById(R.id.imageview_start);
		// Integer division: 12000/7 gives 1714, and the remainder is dropped.
		final int time_part = time_in_millies/7;
		cp_progress.setSubTitle(context.getString(R.string.str_start));
		setCircularProgress(cp_progress,100,time_in_millies);
		/**
		 * 	Zerlegen
		 */
		//	00
		Handler handler = new Handler();
		// First stage: Wi-Fi goes off here if it was on.
		handler.postDelayed(new Runnable(){
			public void run(){
				iv_blocks.setImageResource(R.drawable.pic_02);
				cp_progress.setSubTitle(context.getString(R.string.str_disconnect));
				if(wifiWasEnabled){
					wifiManager.setWifiEnabled(false);
				}
			}
		}, time_part);
		//	01
		Handler handler2 = new Handler();
		// Placed ergebnis*100 ms before the second slot.
		handler2.postDelayed(new Runnable(){
			public void run(){
				iv_blocks.setImageResource(R.drawable.pic_02);
				cp_progress.setSubTitle(context.getString(R.string.str_initialize));
			}
		}, time_part*2-ergebnis*100);
		//	02
		Handler handler3 = new Handler();
		handler3.postDelayed(new Runnable(){
			public void run(){
				iv_blocks.setImageResource(R.drawable.pic_03);
			}
		}, time_part*3);	
		/**
		 * 	Zusammbau
		 */
		//	03
		Handler handler4 = new Handler();
		// Placed ergebnis*100 ms after the fourth slot; Wi-Fi is turned back on here if this run
		// turned it off.
		handler4.postDelayed(new Runnable(){
			public void run(){
				iv_blocks.setImageResource(R.drawable.pic_04);
				cp_progress.setSubTitle(context.getString(R.string.str_reconnect));
				if(wifiWasEnabled){
					wifiManager.setWifiEnabled(true);
				}
			}
		}, time_part*4+ergebnis*100);
		//	04
		Handler handler5 = new Handler();
		handler5.postDelayed(new Runnable(){
			public void run(){
				iv_blocks.setImageResource(R.drawable.pic_05);
			}
		}, time_part*5-ergebnis*100);
		// 05
		Handler handler6 = new Handler();
		handler6.postDelayed(new Runnable(){
			public void run(){
				iv_blocks.setImageResource(R.drawable.pic_06);
				cp_progress.setSubTitle(context.getString(R.string.str_finish));
				// The button is unlocked here, before the last image reset and before the bar
				// reaches 100%, unless a newer run holds the lock. A run started from here on is
				// not undone by the reset below.
				if(this_run == run_number){
					refresh_runs = false;
				}
			}
		}, time_part*6-ergebnis*100);
		// 06
		Handler handler7 = new Handler();
		// Fires 1500 ms after the sixth slot, not the seventh.
		handler7.postDelayed(new Runnable(){
			public void run(){
				// Only the newest run resets the image and the lock
				if(this_run == run_number){
					iv_blocks.setImageResource(R.drawable.pic_01);
					refresh_runs = false;
				}
			}
		}, time_part*6+1500);
	}
	// Schaltet den Flugmodus um (nur bis API 16)
	public void airplaneModeOn(Context context) {
		// On API 16 and below, flips AIRPLANE_MODE_ON in Settings.System and broadcasts the new
		// state; on newer versions it does nothing. Two calls in a row restore the first state.
		boolean isAirplaneModeOn = false;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			isAirplaneModeOn = (android.provider.Settings.System.getInt(context.getContentResolver(), 
							android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1);
			android.provider.Settings.System.putInt(context.getContentResolver(),
					android.provider.Settings.System.AIRPLANE_MODE_ON, 
						isAirplaneModeOn ? 0 : 1); 
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", !isAirplaneModeOn);
			context.sendBroadcast(intent);
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false leaves the item unhandled.
		item.getItemId();
		return false;
	}
	@Override
	public void onPause() {
		// Clears the lock, so the button works again even while steps are still pending;
		// run_number keeps older runs from resetting the image or the lock.
		refresh_runs = false;
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		refresh_runs = false;
		super.onResume();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * 	Override onCreateView()
	 * 	for UI Creation
	 * 	Also, Init()
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Super call
		super.onCreateView(inflater, container, savedInstanceState);
		// With no container, no view is built and rootView, bu_start and cp_progress stay null.
		if (container == null) {
			return null;
		}
		// Und nun init
		// Context
		boosterContext = container.getContext();
		// Activity
		myActivity = getActivity();
		/* UI */
		rootView = inflater.inflate(R.layout.main_signal_booster, container, false);
		// Button
		bu_start = (RippleView )rootView.findViewById(R.id.button_start);
		// Progress
		cp_progress = (CircularProgressBar) rootView.findViewById(R.id.circularprogressbar_01);
		// Starten der Animation
		bu_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks are ignored while a run holds the lock.
				if(refresh_runs == false){
					refresh_runs = true;
					// Inclusive range, so each of the six branches below can be chosen; any other
					// value falls back to 14000 ms.
					ergebnis = random.getRandomInt(1, 6);
					if(ergebnis == 1){
						time_in_millies = time_in_millies_01;
					}else if(ergebnis == 2){
						time_in_millies = time_in_millies_02;
					}else if(ergebnis == 3){
						time_in_millies = time_in_millies_03;
					}else if(ergebnis == 4){
						time_in_millies = time_in_millies_04;
					}else if(ergebnis == 5){
						time_in_millies = time_in_millies_05;
					}else if(ergebnis == 6){
						time_in_millies = time_in_millies_06;
					}else{
						time_in_millies = 14000;
					}
					// The sequence is scheduled first, then airplane mode is toggled now and
					// toggled back 2000 ms later.
					showBlocks(boosterContext);
					airplaneModeOn(boosterContext);
					Handler myhandler = new Handler();
	    	        myhandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							airplaneModeOn(boosterContext);
						}
					},2000);
				}
			}
		});
		return rootView;
	}
	
	/**
	 * 
	 * 
	 * The service commands
	 */
	public static class AirplaneModeService {
	 	/**
	 	 * Flips the stored airplane mode setting, broadcasts the new state and returns true in
	 	 * every case.
	 	 */
	 	public boolean run(Context context) {
	 		boolean isAirplaneModeOn = AirplaneModeService.isAirplaneModeOn(context);
	 		AirplaneModeService.setSettings(context, isAirplaneModeOn ? 0 : 1);
	 		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	 		intent.putExtra("state", !isAirplaneModeOn);
	 		context.sendBroadcast(intent);
	 		return true;
	 	}
	 	@SuppressWarnings("deprecation")
		public static boolean isAirplaneModeOn(Context context) {
	 		// Before API 17 the setting lives in Settings.System, from API 17 in Settings.Global.
	 		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	 			return Settings.System.getInt(context.getContentResolver(), 
	 										  Settings.System.AIRPLANE_MODE_ON, 0) != 0? true : false;
	 		} else {
	 			return Settings.Global.getInt(context.getContentResolver(),
	 										  Settings.Global.AIRPLANE_MODE_ON, 0) != 0? true : false;
	 		}
	 	}
	 	/**
	 	 * Writes value to the same table that isAirplaneModeOn reads for the running API level.
	 	 */
	 	public static void setSettings(Context context, int value) {
	 		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	 			Settings.System.putInt(context.getContentResolver(), 
	 								   Settings.System.AIRPLANE_MODE_ON, 
	 								   value);
	 		} else {
	 			Settings.Global.putInt(context.getContentResolver(), 
	 								   Settings.Global.AIRPLANE_MODE_ON, 
	 								   value);
	 		}
	 	}
	}
	/**
	 * 
	 * 
	 *	Small helper class
	 */
	private class RandomCreator {
		/**
		 * Sleeps 15 ms, then seeds a new Random from the clock and returns a value from min to max
		 * inclusive. Example: (1, 6) gives nextInt(6)+1, so 1 to 6. An interrupt is printed and
		 * the method goes on.
		 */
		public int getRandomInt(int min, int max){
			try {
				Thread.sleep(15);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			Random randomizer = new Random(System.currentTimeMillis());
			return randomizer.nextInt((max-min) + 1) + min;
		}
	}
}
