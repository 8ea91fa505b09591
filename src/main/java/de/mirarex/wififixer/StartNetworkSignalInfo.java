/*
 * Shows a splash screen with a short image sequence, then opens the main activity. onCreate locks
 * portrait orientation on screens judged phone-sized, applies the display language saved in shared
 * preferences to the resources before inflating the layout, switches image frames every 300 ms and
 * after 1900 ms starts TelnetActivity with a fade. Pausing the activity runs onDestroy, which ends
 * the whole process.
 */
package de.mirarex.wififixer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class StartNetworkSignalInfo extends Activity {

	public Configuration config;
	public String PREF_FILE_NAME = "nsi_preffile";
	/**
	 * Fallback used when the preference key is missing.
	 */
	private String my_language = "englisch_us";
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		isTabletDim();
		if (isTabletDim() == false) {
	        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		//Set the display language
		SharedPreferences settings = getSharedPreferences (PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
		// MODE_MULTI_PROCESS makes the preferences file be reread, so a value written by another
		// process is visible here.
		my_language = settings.getString("MYLANGUAGE", "englisch_us");
		// Each branch copies the current configuration, so only the locale changes. Both English
		// keys map to Locale.ENGLISH, and both "default" and any unknown value use the device
		// locale.
		if (my_language.equals("default")) {
			config = new Configuration (getResources().getConfiguration());
			config.locale = Locale.getDefault();
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else if (my_language.equals("deutsch")) {
			config = new Configuration (getResources().getConfiguration());
			config.locale = Locale.GERMAN;
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else if (my_language.equals("englisch_uk")) {
			config = new Configuration (getResources().getConfiguration());
			config.locale = Locale.ENGLISH;
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else if (my_language.equals("englisch_us")) {
			config = new Configuration (getResources().getConfiguration());
			config.locale = Locale.ENGLISH;
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else if (my_language.equals("spanisch")) {
			config = new Configuration (getResources().getConfiguration());
			Locale myLocale = new Locale("es", "ES");
			config.locale = myLocale;
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else if (my_language.equals("francais")) {
			config = new Configuration (getResources().getConfiguration());
			config.locale = Locale.FRANCE;
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else if (my_language.equals("italienisch")) {
			config = new Configuration (getResources().getConfiguration());
			config.locale = Locale.ITALIAN;
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else if (my_language.equals("russisch")) {
			config = new Configuration (getResources().getConfiguration());
			Locale myLocale = new Locale("ru", "RU");
			config.locale = myLocale;
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else if (my_language.equals("portugiesisch")) {
			config = new Configuration (getResources().getConfiguration());
			Locale myLocale = new Locale("pt", "PT");
			config.locale = myLocale;
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else if (my_language.equals("tuerkisch")) {
			config = new Configuration (getResources().getConfiguration());
			Locale myLocale = new Locale("tr", "TR");
			config.locale = myLocale;
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else if (my_language.equals("chinesisch")) {
			config = new Configuration (getResources().getConfiguration());
			config.locale = Locale.SIMPLIFIED_CHINESE;
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else if (my_language.equals("japanisch")) {
			config = new Configuration (getResources().getConfiguration());
			config.locale = Locale.JAPAN;
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else if (my_language.equals("koreanisch")) {
			config = new Configuration (getResources().getConfiguration());
			config.locale = Locale.KOREA;
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		} else {
			config = new Configuration (getResources().getConfiguration());
			config.locale = Locale.getDefault();
			getResources().updateConfiguration (config, getResources().getDisplayMetrics());
		}
		
		// requestWindowFeature has to precede setContentView, and the locale update above must
		// come before inflation so the layout's strings resolve in the chosen language.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		this.setContentView (R.layout.main_start);
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus (true);
		}
		//Start a new animation
		showBlocks();

	    //Open the main activity after 1900 milliseconds, so that the animation is shown first
		long timeSplashScreenShowsInMilliseconds = 1900;
		// The TimerTask runs on the Timer's own background thread, not the UI thread; its delay of
		// 1900 ms falls after the last animation frame at 1800 ms.
		Timer timer1 = new Timer();
		timer1.schedule (
	        new TimerTask() {
	            public void run () {
	            	Intent my_main_intent = new Intent();
	            	// The target is named by string, so renaming that class breaks this only at
	            	// run time, not at compile time.
	            	my_main_intent.setClassName ("de.mirarex.wififixer", "de.mirarex.wififixer.TelnetActivity");
	            	startActivity (my_main_intent);
	            	overridePendingTransition (R.anim.fade_in, R.anim.fade_out);
	            }
	        },
	        timeSplashScreenShowsInMilliseconds
	    );
	}

	@Override
	protected void onDestroy() {
	    // Ends this app process immediately, stopping anything running in it.
	    android.os.Process.killProcess (android.os.Process.myPid());
	    System.exit (0);
	    finish();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		// Routing onPause through onDestroy means the process is ended whenever this activity is
		// paused.
		onDestroy();
		super.onPause();
	}

	//Set true for translucent system bar, false for solid bar
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus (boolean on) {
	    // The flag is set with OR and cleared with AND NOT, so the other window flags are left
	    // unchanged.
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes (winParams);
	}

	private void showBlocks() {
		// Handlers created here post to the main thread, and the view is looked up after
		// setContentView has inflated it.
		final ImageView iv_blocks = (ImageView) findViewById (R.id.imageview_start);

		// Frame schedule: pic_02 at 300 and 600 ms, then pic_03 to pic_06 every 300 ms up to 1800
		// ms.
		Handler handler300 = new Handler();
		handler300.postDelayed (new Runnable() {
		    public void run() {
		    	iv_blocks.setImageResource (R.drawable.pic_02);
		    }
		}, 300);
		Handler handler600 = new Handler();
		handler600.postDelayed (new Runnable() {
		    public void run() {
		    	iv_blocks.setImageResource (R.drawable.pic_02);
			}
		}, 600);
		Handler handler900 = new Handler();
		handler900.postDelayed (new Runnable() {
		    public void run() {
		    	iv_blocks.setImageResource (R.drawable.pic_03);
		    }
		}, 900);
		Handler handler1200 = new Handler();
		handler1200.postDelayed (new Runnable() {
		    public void run() {
		    	iv_blocks.setImageResource (R.drawable.pic_04);
		    }
		}, 1200);
		Handler handler1500 = new Handler();
		handler1500.postDelayed (new Runnable() {
		    public void run() {
		    	iv_blocks.setImageResource (R.drawable.pic_05);
		    }
		}, 1500);
		Handler handler1800 = new Handler();
		handler1800.postDelayed (new Runnable() {
		    public void run() {
		    	iv_blocks.setImageResource (R.drawable.pic_06);
		    }
		}, 1800);
	}

	//Calculating tablet/smartphone by display-size
	private boolean isTabletDim() {
		Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics (metrics);
        // Integer division truncates each side to whole inches: 1080x1920 px at 480 dpi gives 2
        // and 4, a diagonal of sqrt(20) ≈ 4.47, so that screen counts as a phone.
        int widthInches = metrics.widthPixels / metrics.densityDpi;
		int heightInches = metrics.heightPixels / metrics.densityDpi;
		//Calculating the diagonal in inches
		double displayDiagonal = Math.sqrt (widthInches * widthInches + heightInches * heightInches);
		//Devices with a diagonal of at least 5.7 inches are treated as tablets
		if (displayDiagonal >= 5.7) {
			return true;
		} else {
			return false;
		}
	}
}
