/*
 * Configures a 2x1 home-screen widget for the second SIM slot, with a background style and
 * transparency, a bar colour, dBm/percent, ASU and SIM-card badge toggles, and a
 * traffic-versus-cell-id choice. onCreate first applies the stored language. It then loads the
 * saved settings into static fields and mirrors them in the preview views. Last, it probes both
 * SIM slots through TelephonyManagerEx and shows a blocking dialog when slot 2 is not ready. Click
 * and seek-bar listeners change the static fields and the preview. The OK button calls
 * setMyWidget2x1, which writes the fields and toggle states under keys ending in _SIM02, pushes
 * the background to the widget, returns RESULT_OK and, 900 ms later, calls the provider's
 * onUpdate. Dismissing the SIM dialog deletes the widget id, and so does leaving a newly placed
 * widget without saving.
 */
package de.mirarex.wififixer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mediatek.telephony.TelephonyManagerEx;

import java.util.Locale;

/**
 * All settings live in static fields, so they are shared by every instance in the process and
 * outlive a recreated activity; onCreate reloads each one from preferences and looks up every view
 * again.
 */
public class WidgetConfigMobile21Sim02 extends Activity {

	private static RadioButton radio1,radio2,radio3,radio4;
	private static TextView tv_tranparency;
	private static ImageButton ibu_bar_blue,ibu_bar_white,ibu_bar_color;
	private static ImageButton ibu_traffic, ibu_cellid;
	private static ImageView iv_sim01,iv_forground_sim;
	private static ToggleButton tb_show_dbm_percent,tb_show_sim_card,tb_show_asu;
	private static RippleView configOkButton = null;
	
	public static final String PREF_MOBILE_FILE_NAME21 = "prefmobilefile21sim02";
	/**
	 * Last progress (0..100) reported by the transparency seek bar; it starts at 50 until the bar
	 * is first moved.
	 */
	public static int seekbarwert=50;
	
	/**
	 * Widget id taken from the launching intent; it stays at its previous value if the intent has
	 * no extras and becomes INVALID_APPWIDGET_ID if the extra is absent. Saving, updating and
	 * deleting all use it.
	 */
	private static int mAppWidgetId = 0;
	/**
	 * Background alpha from 0 (invisible) to 255 (opaque), saved as alphaWert_SIM02 and applied to
	 * both the preview and the widget background.
	 */
	private static int alpha_wert = 127;
	/**
	 * Bar colour chosen by the three image buttons: 0 blue, 1 white, 2 colour. Any other value
	 * leaves the buttons and foreground preview as the layout defines them.
	 */
	private static int COLOR_BARS = 0;
	private static boolean SHOW_PERCENT = false;
	private static boolean SHOW_SIM_CARD = true;
	private static boolean SHOW_ASU = false;
	/**
	 * false selects the traffic-status option, true the cell-id option.
	 */
	private static boolean traffic_or_cellid = false;
	/**
	 * Background style 1..4 picks one of four background drawables. Style 0 is handled only in
	 * onCreate, where it forces full opacity and checks radio1; setMyWidget2x1 sets no background
	 * for it.
	 */
	private static int which_widget_style = 4;
	
    public Configuration config;

	 private ImageView iv_image2;
	 
	 /**
	  * Set to true by checkDualSim when the slot reports SIM_STATE_READY; nothing sets them back
	  * to false within one instance.
	  */
	 boolean DUAL_SIM_1_READY = false;
	 boolean DUAL_SIM_2_READY = false;
	 boolean COMES_FROM_SIM02 = false;
	 /**
	  * Result codes returned by checkDualSim and compared in onCreate.
	  */
	 int NO_MEDIATEK_CPU = 0;
	 int MEDIATEK_AND_SIM01 = 1;
	 int MEDIATEK_AND_SIM02 = 2;
	 int MEDIATEK_SIM01_AND_SIM02 = 3;
	 int MEDIATEK_NO_SIM01_AND_NO_SIM02 = 4;
	 int mediaTek_CPU_check = 0;
	 /**
	  * from_widget_provider comes from the FROMPROVIDER extra, and set_widget becomes true only in
	  * the OK handler; onDestroy reads both to decide whether to delete the widget id.
	  */
	 private boolean from_widget_provider = false;
	 private boolean set_widget = false;
	    
	    /**
	     * App-wide preference file that holds the chosen language, separate from the widget's own
	     * settings file.
	     */
	    public String PREF_FILE_NAME = "nsi_preffile";
	    private String my_language = "englisch_us";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cancel result is set first, so the host sees a cancellation if the activity ends in
		// any way other than through the OK button.
		setResult(RESULT_CANCELED);
		Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
	        mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
	                AppWidgetManager.INVALID_APPWIDGET_ID);
	        from_widget_provider = extras.getBoolean("FROMPROVIDER", false);
	    }
		set_widget = false;
		// Phones are locked to portrait; on a tablet, as measured by isTabletDevice, the default
		// orientation is kept.
		if (isTabletDevice()) {

		} else {
			// SmartPhone
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		SharedPreferences mysharedpreferences;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;  
		// From API 11, MODE_MULTI_PROCESS makes getSharedPreferences reload values written by
		// other processes; older versions use MODE_PRIVATE.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
			   mysharedpreferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
			}
			else{
			   mysharedpreferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		}
		// A missing key keeps the initial value "englisch_us", which selects US English.
		my_language = mysharedpreferences.getString("MYLANGUAGE", my_language);
		
		// Each branch copies the current configuration, swaps its locale and updates the
		// resources. "default" and any unknown value fall back to Locale.getDefault(), and both
		// English variants map to Locale.ENGLISH.
		if (my_language.equals("default")) {
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.getDefault();        
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
		} else if (my_language.equals("deutsch")) {
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.GERMAN;
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
		} else if (my_language.equals("englisch_uk")) {
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.ENGLISH;
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
		} else if (my_language.equals("englisch_us")) {
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.ENGLISH;
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
		} else if (my_language.equals("spanisch")) {
			config = new Configuration(getResources().getConfiguration());
			Locale myLocale= new Locale("es", "ES");
			config.locale = myLocale;
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
		} else if (my_language.equals("francais")) {
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.FRANCE;
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
		} else if (my_language.equals("italienisch")) {
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.ITALIAN;
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
		} else if (my_language.equals("russisch")) {
			config = new Configuration(getResources().getConfiguration());
			Locale myLocale= new Locale("ru", "RU");
			config.locale = myLocale;
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
		} else if (my_language.equals("portugiesisch")) {
			config = new Configuration(getResources().getConfiguration());
			Locale myLocale= new Locale("pt", "PT");
			config.locale = myLocale;
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
		} else if (my_language.equals("tuerkisch")) {
			config = new Configuration(getResources().getConfiguration());
			Locale myLocale= new Locale("tr", "TR");
			config.locale = myLocale;
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
		} else if (my_language.equals("chinesisch")) {
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.SIMPLIFIED_CHINESE;
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());

		} else if (my_language.equals("japanisch")) {
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.JAPAN;
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());

		} else if (my_language.equals("koreanisch")) {
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.KOREA;
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());

		} else {
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.getDefault();        
			getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
		} 

		// Inflated only after the locale change, so the layout's strings resolve in the chosen
		// language.
		setContentView(R.layout.mainwidgetconfig_mobile_21);
		
		// From KitKat on, the status bar is made translucent and the main layout is pushed down by
		// 74 dp converted to pixels. For example, density 2.0 gives a 148 px top margin. The
		// layout also gets a dark blue background so the area under the bar stays filled.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
	    	setTranslucentStatus(true);
	    	View ll_main = findViewById(R.id.main_mobile_widget_layout);
	    	Display display3 = getWindowManager().getDefaultDisplay();
	    	DisplayMetrics outMetrics = new DisplayMetrics();
	    	display3.getMetrics(outMetrics);
	    	ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ll_main.getLayoutParams();
	    	params.topMargin = (int) (74 * outMetrics.density);
	    	ll_main.setLayoutParams(params);
	    	ll_main.setBackgroundColor(getResources().getColor(R.color.dark_blue));
	    }
		
		radio1 = (RadioButton)findViewById(R.id.radio1);
		radio2= (RadioButton)findViewById(R.id.radio2);
		radio3 = (RadioButton)findViewById(R.id.radio3);
		radio4 = (RadioButton)findViewById(R.id.radio4);
		
		ibu_bar_blue = (ImageButton)findViewById(R.id.imagebutton_radio_bars_blue);
		ibu_bar_white = (ImageButton)findViewById(R.id.imagebutton_radio_bars_white);
		ibu_bar_color = (ImageButton)findViewById(R.id.imagebutton_radio_bars_color);
		
		iv_sim01 = (ImageView)findViewById(R.id.imageview_sim_card_01);
		iv_forground_sim = (ImageView)findViewById(R.id.widget_transforground_sim);
		iv_sim01.setVisibility(View.GONE);
		
		iv_image2= (ImageView) findViewById(R.id.widget_transforground);
		SharedPreferences mysharedpref;
		  /** Init Shared Preferences */

		  if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		   mysharedpref = getSharedPreferences(PREF_MOBILE_FILE_NAME21,
		     Context.MODE_MULTI_PROCESS);
		  } else {
		   mysharedpref = getSharedPreferences(PREF_MOBILE_FILE_NAME21,
		     Context.MODE_PRIVATE);
		  }
		  
		  // When a key is missing, the defaults are style 4, alpha 255 (opaque) and
		  // ImageErklaerung 0, which means the explanation dialog is still due.
		  which_widget_style = mysharedpref.getInt("WhichWidgetStyle_SIM02", 4);
		  int transparency = mysharedpref.getInt("alphaWert_SIM02", 255);
		  int image_erklaerung = mysharedpref.getInt("ImageErklaerung", 0);
		  // These keys fall back to the current static value, so a value left in the process by an
		  // earlier run is used when the key is missing.
		  COLOR_BARS = mysharedpref.getInt("COLOR_BARS_SIM02", COLOR_BARS);
		  SHOW_PERCENT = mysharedpref.getBoolean("SHOW_PERCENT_SIM02", SHOW_PERCENT);
		  SHOW_ASU = mysharedpref.getBoolean("SHOW_ASU_SIM02", SHOW_ASU);
		  SHOW_SIM_CARD = mysharedpref.getBoolean("SHOW_SIM_CARD_SIM02", SHOW_SIM_CARD);
		  traffic_or_cellid = mysharedpref.getBoolean("TRAFFIC_OR_CELLID_SIM02", traffic_or_cellid);
		  
		 TextView tv_cellid_lac = (TextView) findViewById(R.id.textview_cellid_lac);
		  tv_cellid_lac.setText(getString(R.string.str_lac)+" / "+getString(R.string.str_cell_id2));
		  
		  tb_show_sim_card = (ToggleButton)findViewById(R.id.togglebutton_sim_card);
		  tb_show_asu = (ToggleButton)findViewById(R.id.togglebutton_asu);
		  ibu_traffic = (ImageButton)findViewById(R.id.imagebutton_radio_traffic_status);
		  ibu_cellid = (ImageButton)findViewById(R.id.imagebutton_radio_cellid);
		  tb_show_dbm_percent = (ToggleButton)findViewById(R.id.togglebutton_dbm_percent);
		  
		  // The traffic/cell-id and bar-colour choices are ImageButtons that swap between on and
		  // off backgrounds rather than a RadioGroup, so every branch and handler must set all the
		  // buttons of its group.
		  if(traffic_or_cellid==false){
				 ibu_cellid.setBackgroundResource(R.drawable.btn_radio_off);
				 ibu_traffic.setBackgroundResource(R.drawable.btn_radio_on);
			 }else{
				 ibu_traffic.setBackgroundResource(R.drawable.btn_radio_off); 
				 ibu_cellid.setBackgroundResource(R.drawable.btn_radio_on);
		}
		  
		  
		  // The foreground preview image follows the bar colour, so the preview shows the bars as
		  // the widget will.
		  if(COLOR_BARS==0){
			   ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
			   ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
			   ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
			   iv_image2.setImageResource(R.drawable.widget_foreground_21_blue);
		  }else if(COLOR_BARS==1){
			  ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
			   ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
			   ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
			   iv_image2.setImageResource(R.drawable.widget_foreground_21);
		  }else if(COLOR_BARS==2){
			  ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
			   ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
			   ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
			   iv_image2.setImageResource(R.drawable.widget_foreground_21_color);
		  }
		  
		  // The toggles are only seeded from the fields here; setMyWidget2x1 saves their checked
		  // state read from the views, not SHOW_PERCENT, SHOW_ASU or SHOW_SIM_CARD.
		  if(SHOW_PERCENT){
			  tb_show_dbm_percent.setChecked(true);
		  }else{
			  tb_show_dbm_percent.setChecked(false);
		  }
		  
		  if(SHOW_ASU){
			  tb_show_asu.setChecked(true);
		  }else{
			  tb_show_asu.setChecked(false);
		  }
		  
		  if(SHOW_SIM_CARD){
			  tb_show_sim_card.setChecked(true);
			  iv_forground_sim.setImageResource(R.drawable.widget_foreground_21_sim02);
		  }else{
			  tb_show_sim_card.setChecked(false);
			  iv_forground_sim.setImageResource(R.drawable.leer);
		  }
		  
		  // The listener is registered before the SIM check, so the setChecked(false) in the
		  // no-device branch also fires it and sets the empty image.
		  tb_show_sim_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked==true){
					iv_forground_sim.setImageResource(R.drawable.widget_foreground_21_sim02);
				}else{
					iv_forground_sim.setImageResource(R.drawable.leer);
				}
				
			}
		});
		  
		  /** Mediatek Checker*/
		  
		  mediaTek_CPU_check = 0;
		 
		  // The probe result decides whether the widget can be set. Its side effect is to set
		  // DUAL_SIM_1_READY and DUAL_SIM_2_READY, which the next branch reads.
		  mediaTek_CPU_check = checkDualSim(WidgetConfigMobile21Sim02.this);
		   
		            // No usable TelephonyManagerEx, or no ready SIM in either slot: the blocking
		            // dialog appears and the SIM-card option rows are hidden, so the badge cannot
		            // be turned on.
		            if(mediaTek_CPU_check == NO_MEDIATEK_CPU){
		             noMediaTekProcesorDialog(getString(R.string.str_error_cannot_set_widget),getString(R.string.str_no_mediatek_cpu),getString(R.string.str_can_not_set_widget));
		             tb_show_sim_card.setChecked(false);
		             iv_forground_sim.setImageResource(R.drawable.leer);
		             LinearLayout ll_sim_card = (LinearLayout)findViewById(R.id.linearlayout_sim_card);
		             ll_sim_card.setVisibility(View.GONE);
		             LinearLayout ll_sim_card_select = (LinearLayout)findViewById(R.id.linearlayout_sim_card_select);
		             ll_sim_card_select.setVisibility(View.GONE);
		            }
		            
		            else {  
			             																														
							// Otherwise this widget needs slot 2, so a dialog is shown and the SIM
							// badge is blanked whenever slot 2 is not ready, even if slot 1 is.
							if(DUAL_SIM_2_READY != true){
								iv_forground_sim.setImageResource(R.drawable.leer);
								noMediaTekProcesorDialog(getString(R.string.str_error_cannot_set_widget),getString(R.string.str_no_sim_card_in_slot_2),getString(R.string.str_can_not_set_widget));
								
							}else if(mediaTek_CPU_check == MEDIATEK_NO_SIM01_AND_NO_SIM02){                                
								noMediaTekProcesorDialog(getString(R.string.str_error_cannot_set_widget),getString(R.string.str_no_sim_card_detected),getString(R.string.str_can_not_set_widget));
							}
							
							// The explanation dialog appears until the first save writes
							// ImageErklaerung as 1. It is never shown in the no-device branch.
							if(image_erklaerung != 1){
								showMyDialog();
							}
					  }

		  SeekBar sb_set = (SeekBar) findViewById(R.id.transparency_control);
		  // Converts the stored alpha into the percent shown on the bar, with integer truncation.
		  // For example, 255 gives 100 and then 0 %, and 127 gives 49 and then 51 %.
		  int alpha_wert2 = transparency*100/255;
		  alpha_wert2 = 100 - alpha_wert2;
		  tv_tranparency = (TextView)findViewById(R.id.text_tranparency);	
		  sb_set.setProgress(alpha_wert2);
		 alpha_wert = transparency;
		  
		  //radiobutton seting
		  if(which_widget_style==0){
		   sb_set.setProgress(0);
		   ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
		   iv_image.setImageResource(R.drawable.wifiwidgetback_1_2x1);
		   transparency = 255;
		   alpha_wert = transparency;
		   iv_image.setAlpha(255);
		   radio1.setChecked(true);
		   radio2.setChecked(false);
		   radio3.setChecked(false);
		   radio4.setChecked(false);
		   tv_tranparency.setText(getString(R.string.str_transparency)+" " + 0 +getString(R.string.str_percent_sign));
		  }else if(which_widget_style==1){
		   ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
		   iv_image.setImageResource(R.drawable.wifiwidgetback_1_2x1);
		   iv_image.setAlpha(transparency);
		   radio1.setChecked(true);
		   radio2.setChecked(false);
		   radio3.setChecked(false);
		   radio4.setChecked(false);
		   tv_tranparency.setText(getString(R.string.str_transparency)+" " + alpha_wert2 +getString(R.string.str_percent_sign));
		  }else if(which_widget_style==2){
		   ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
		   iv_image.setImageResource(R.drawable.wifiwidgetback_2_2x1);
		   radio1.setChecked(false);
		   radio2.setChecked(true);
		   radio3.setChecked(false);
		   radio4.setChecked(false);
		   iv_image.setAlpha(transparency);
		   tv_tranparency.setText(getString(R.string.str_transparency)+" " + alpha_wert2 +getString(R.string.str_percent_sign));
		  }else if(which_widget_style==3){
		   ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
		   iv_image.setImageResource(R.drawable.wifiwidgetback_3_2x1);
		   radio1.setChecked(false);
		   radio2.setChecked(false);
		   radio3.setChecked(true);
		   radio4.setChecked(false);
		   iv_image.setAlpha(transparency);
		   tv_tranparency.setText(getString(R.string.str_transparency)+" " + alpha_wert2 +getString(R.string.str_percent_sign));
		  
		  }else if(which_widget_style==4){
		   ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
		   iv_image.setImageResource(R.drawable.wifiwidgetback_4_2x1);
		   radio1.setChecked(false);
		   radio2.setChecked(false);
		   radio3.setChecked(false);
		   radio4.setChecked(true);
		   iv_image.setAlpha(transparency);
		   tv_tranparency.setText(getString(R.string.str_transparency)+" " + alpha_wert2 +getString(R.string.str_percent_sign));
		  }
		  
		  radio1.setOnClickListener(radio1_listener);
		  radio2.setOnClickListener(radio2_listener);
		  radio3.setOnClickListener(radio3_listener);
		  radio4.setOnClickListener(radio4_listener);
		  // Looks up the same view already assigned to tv_tranparency above.
		  tv_tranparency=(TextView)findViewById(R.id.text_tranparency);
		  
		  configOkButton = (RippleView) findViewById(R.id.okconfig);
		  
		   ibu_traffic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 traffic_or_cellid = false;
			 ibu_cellid.setBackgroundResource(R.drawable.btn_radio_off);
			  ibu_traffic.setBackgroundResource(R.drawable.btn_radio_on);
			}
		});
		   
		   ibu_cellid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 traffic_or_cellid = true;
			  ibu_cellid.setBackgroundResource(R.drawable.btn_radio_on);
			   ibu_traffic.setBackgroundResource(R.drawable.btn_radio_off);
			 
			}
		}); 

		   ibu_bar_blue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				COLOR_BARS = 0;
				ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
				ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
				ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
				iv_image2.setImageResource(R.drawable.widget_foreground_21_blue);
			}
		});
		   
		   ibu_bar_white.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				COLOR_BARS = 1;
				ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
				ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
				ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
				iv_image2.setImageResource(R.drawable.widget_foreground_21);
			}
		});
		   
		   ibu_bar_color.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				COLOR_BARS = 2;
				ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
				ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
				ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
				iv_image2.setImageResource(R.drawable.widget_foreground_21_color);
			}
		});
		
		   // Same seek bar as sb_set. The listener is attached after setProgress has run, so
		   // loading does not fire it and alpha_wert keeps the exact stored value.
		   SeekBar BackLightControl = (SeekBar) findViewById(R.id.transparency_control);
		   BackLightControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

		    public void onStopTrackingTouch(SeekBar seekBar) {
		    }

		    public void onStartTrackingTouch(SeekBar seekBar) {
		    }

		    public void onProgressChanged(SeekBar seekBar, int progress,
		      boolean fromUser) {

		     seekbarwert = progress;  
		     // Inverse of the loading conversion: alpha = 255 - progress*255/100. Progress 0 gives
		     // 255 and 100 gives 0. Progress 51 gives 130 and then 125, so a stored 127 comes back
		     // as 125 once the bar is moved.
		     alpha_wert = (((progress * 255)/100) -255) * -1;
		     ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
		     iv_image.setAlpha(alpha_wert);
		     tv_tranparency.setText(getString(R.string.str_transparency) + " " + progress + getString(R.string.str_percent_sign));
		    }
		   });
		 
			// set_widget is raised before finish(), so onDestroy keeps the widget id.
			configOkButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 set_widget = true;
					     setMyWidget2x1(); 
					     finish();	
					         
					}
				});
		 }
	
	@Override
	protected void onDestroy() {
		// If the user leaves without saving, the pending widget id is released. This happens only
		// for a newly placed widget, not when the activity was opened with FROMPROVIDER, so an
		// existing widget survives a cancelled reconfigure, nor when it is only recreated for a
		// new configuration (a rotation).
		if (set_widget == false && from_widget_provider == false && !isChangingConfigurations()){
		setResult(RESULT_CANCELED);
		// An AppWidgetHost with host id 1 is created only to release the pending id through
		// deleteAppWidgetId.
		AppWidgetHost mAppWidgetHost = new AppWidgetHost(this, 1);
	    mAppWidgetHost.deleteAppWidgetId(mAppWidgetId);
		}
		finish();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Choosing radio1 sets style 1, not 0, so the chosen transparency applies from then on. Each
	 * radio listener applies the current alpha_wert to the preview background.
	 */
	View.OnClickListener radio1_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			which_widget_style = 1;
			radio1.setChecked(true);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(false);
			ImageView iv_image  = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_1_2x1);
			// Each radio listener puts back the foreground image of the selected bar color.
			ImageView iv_forground = (ImageView)findViewById(R.id.widget_transforground);
			iv_forground.setImageResource(WidgetConfigMobile21.foregroundForColorBars(COLOR_BARS));
			iv_image.setAlpha(alpha_wert);
		}
	};
	
	View.OnClickListener radio2_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			which_widget_style = 2;
			radio1.setChecked(false);
			radio2.setChecked(true);
			radio3.setChecked(false);
			radio4.setChecked(false);
			ImageView iv_image  = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_2_2x1);
			ImageView iv_forground = (ImageView)findViewById(R.id.widget_transforground);
			iv_forground.setImageResource(WidgetConfigMobile21.foregroundForColorBars(COLOR_BARS));
			iv_image.setAlpha(alpha_wert);
		}
	};
	
	View.OnClickListener radio3_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			which_widget_style = 3;
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(true);
			radio4.setChecked(false);
			ImageView iv_image  = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_3_2x1);
			ImageView iv_forground = (ImageView)findViewById(R.id.widget_transforground);
			iv_forground.setImageResource(WidgetConfigMobile21.foregroundForColorBars(COLOR_BARS));
			iv_image.setAlpha(alpha_wert);
		}
	};
	
	View.OnClickListener radio4_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			which_widget_style = 4;
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(true);
			ImageView iv_image  = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_4_2x1);
			ImageView iv_forground = (ImageView)findViewById(R.id.widget_transforground);
			iv_forground.setImageResource(WidgetConfigMobile21.foregroundForColorBars(COLOR_BARS));
			iv_image.setAlpha(alpha_wert);
		
       
		}
	};
	
	/**
	 * Builds RemoteViews that carry only the background image and its alpha. The other settings
	 * are only written to preferences here, and the rest of the widget's content is left to the
	 * delayed onUpdate call.
	 */
	public void setMyWidget2x1(){
	     AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
	     RemoteViews views = new RemoteViews(getPackageName(),
	       R.layout.widgetlayout_mobile_2x1);
	     
	     /** For transparency Background*/
		  if(which_widget_style==1){
		   views.setImageViewResource(R.id.imageviewback_mobile_2x1, R.drawable.wifiwidgetback_1_2x1);
		   views.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alpha_wert);
		  }else if(which_widget_style==2){
		   views.setImageViewResource(R.id.imageviewback_mobile_2x1, R.drawable.wifiwidgetback_2_2x1);
		   views.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alpha_wert); 
		  }else if(which_widget_style==3){
		   views.setImageViewResource(R.id.imageviewback_mobile_2x1, R.drawable.wifiwidgetback_3_2x1);
		   views.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alpha_wert);
		  }else if(which_widget_style==4){
		   views.setImageViewResource(R.id.imageviewback_mobile_2x1, R.drawable.wifiwidgetback_4_2x1);
		   views.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alpha_wert);
		  } 
	     
   SharedPreferences mysharedpref;
  
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
   
   
      mysharedpref = getSharedPreferences( 
      PREF_MOBILE_FILE_NAME21, Context.MODE_MULTI_PROCESS);
  
  } else {
   mysharedpref = getSharedPreferences( 
     PREF_MOBILE_FILE_NAME21, Context.MODE_PRIVATE);
  }
  
  
  // ImageErklaerung has no _SIM02 suffix. commit() writes synchronously, so the values are stored
  // before updateAppWidget and before the delayed onUpdate runs.
  SharedPreferences.Editor editor = mysharedpref.edit();
  editor.putInt("alphaWert_SIM02", alpha_wert);
  editor.putInt("ImageErklaerung", 1);
  editor.putInt("WhichWidgetStyle_SIM02", which_widget_style);
  editor.putInt("COLOR_BARS_SIM02", COLOR_BARS);
  editor.putBoolean("SHOW_PERCENT_SIM02", tb_show_dbm_percent.isChecked());
  editor.putBoolean("SHOW_ASU_SIM02", tb_show_asu.isChecked());
  editor.putBoolean("SHOW_SIM_CARD_SIM02", tb_show_sim_card.isChecked());
  editor.putBoolean("TRAFFIC_OR_CELLID_SIM02", traffic_or_cellid);
  
  editor.commit();
  
	     // Pushes the background-only RemoteViews to the widget at once.
	     appWidgetManager.updateAppWidget(mAppWidgetId, views);

	     /*
	     * It is the responsibility of the configuration activity to update the
	     * app widget
	     */

	     /*
	     * Make sure we pass back the original AppWidgetId
	     */
	     Intent resultValue = new Intent();
	     // The result intent echoes the widget id with RESULT_OK, which is what the host needs to
	     // keep a newly placed widget.
	     resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
	       mAppWidgetId);
	     setResult(RESULT_OK, resultValue);
	     // The activity is captured in a local because inside the anonymous Runnable, this refers
	     // to the Runnable.
	     final WidgetConfigMobile21Sim02 sim = this; 

	     // The Handler is created on the UI thread and uses its looper. The Runnable keeps the
	     // activity and runs about 900 ms later, after the finish() that follows in the OK
	     // handler, calling the provider's onUpdate for this single widget id.
	     Handler mHandler = new Handler();
	     mHandler.postDelayed(new Runnable() {
	      public void run() { 
	         new MyWidgetProviderMobile21_SIM02().onUpdate(sim,
	           AppWidgetManager.getInstance(sim),
	           new int[] { mAppWidgetId });
	         } 
	      }, 900);
	      
	     }
	    
	    /**
	     * Screen diagonal in inches is sqrt((widthPixels/xdpi)^2 + (heightPixels/ydpi)^2), and 6
	     * inches or more counts as a tablet. For example, 1080x1920 at 480 dpi gives 2.25 and 4.0,
	     * about 4.59 inches, so a phone. Any Throwable yields false.
	     */
	    public boolean isTabletDevice() {
			boolean isTablet = false;
			try {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				float screenWidth = dm.widthPixels / dm.xdpi;
				float screenHeight = dm.heightPixels / dm.ydpi;
				double size = Math.sqrt(Math.pow(screenWidth, 2)
						+ Math.pow(screenHeight, 2));
				if (size >= 6) {
					// Tablet
					isTablet = true;
				} else {
					// SmartPhone
					isTablet = false;
				}
			} catch (Throwable t) {

			}
			return isTablet;
		}

		
		/**
		 * Returns 1 when the width in pixels exceeds the height and 2 otherwise, which includes a
		 * square screen.
		 */
		public static int _getOrientation(Context context) {
			if (context.getResources().getDisplayMetrics().widthPixels >
			context.getResources().getDisplayMetrics().heightPixels) {
			return 1;
//		This is a landscape orientation.
			} else {
			return 2;
//		This is a portrait orientation.
			}
		}
		
		/**
		 * Shows the layout-based explanation dialog, which can be closed with Back or by touching
		 * outside. requestWindowFeature has to come before setContentView.
		 */
		public void showMyDialog() {

			Dialog dialog = new Dialog(WidgetConfigMobile21Sim02.this);
			Window window = dialog.getWindow();
			dialog.requestWindowFeature(window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.my_custom_dialog_mobile_21);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);

			dialog.show();
		}
	
	

/**
 * Shows a non-cancelable dialog built from three texts. Its only exits, the Back key and the
 * cancel button, both set RESULT_CANCELED, delete the widget id and finish the activity, whether
 * or not FROMPROVIDER was set.
 */
private void noMediaTekProcesorDialog(String title,String myMessage1,String myMessage2){
	 
	  LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dialog_sim02_alert, null);
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		TextView tv_title = (TextView)textEntryView.findViewById(R.id.textview_title_main);
		TextView tv_message1 = (TextView)textEntryView.findViewById(R.id.textview_message1);
		TextView tv_message2 = (TextView)textEntryView.findViewById(R.id.textview_message2);
		RippleView bu_cancel = (RippleView) textEntryView.findViewById(R.id.button_no);
				
		tv_title.setText(title);
		tv_message1.setText(myMessage1);
		tv_message2.setText(myMessage2);

		alert.setCancelable(false);
		alert.setView(textEntryView);
		
		final Dialog dialog = alert.create();
		// The key listener is attached after show(); it returns true for every key, so all key
		// events are consumed while the dialog is open.
		dialog.show();
		
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                	 setResult(RESULT_CANCELED);
         			AppWidgetHost mAppWidgetHost = new AppWidgetHost(WidgetConfigMobile21Sim02.this, 1);
         	        mAppWidgetHost.deleteAppWidgetId(mAppWidgetId);
         	        dialog.dismiss();
         	        finish();
                }
                return true;
            }
        });
		
		bu_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 setResult(RESULT_CANCELED);
     			AppWidgetHost mAppWidgetHost = new AppWidgetHost(WidgetConfigMobile21Sim02.this, 1);
     	        mAppWidgetHost.deleteAppWidgetId(mAppWidgetId);
     	        dialog.cancel();
     	        finish();
			}
		});

 }

/**
 * Constructing TelephonyManagerEx is the device probe: if it throws an Exception, NO_MEDIATEK_CPU
 * is returned. Slots 0 and 1 are then read. The method returns MEDIATEK_AND_SIM02 (2),
 * MEDIATEK_AND_SIM01 (1) or MEDIATEK_SIM01_AND_SIM02 (3), and NO_MEDIATEK_CPU (0) when neither
 * slot is ready.
 */
public int checkDualSim(Context context){
 TelephonyManagerEx telManagerEx;
 int DualSim01State;
 int DualSim02State;

 try {
	 telManagerEx = new TelephonyManagerEx(context);
 }catch (Exception e) {
	 return NO_MEDIATEK_CPU;
        }

 DualSim01State = telManagerEx.getSimState(0);
 DualSim02State = telManagerEx.getSimState(1);

 if(DualSim01State == TelephonyManager.SIM_STATE_READY){
  DUAL_SIM_1_READY = true;     
 }

 if(DualSim02State == TelephonyManager.SIM_STATE_READY){
  DUAL_SIM_2_READY = true;
 }

 // The non-short-circuit & gives the same result as && here, because both operands are plain
 // boolean fields.
 if(!DUAL_SIM_1_READY & DUAL_SIM_2_READY){
  return MEDIATEK_AND_SIM02;
 }

 if(DUAL_SIM_1_READY & !DUAL_SIM_2_READY){
  return MEDIATEK_AND_SIM01;
 }
 if(DUAL_SIM_1_READY & DUAL_SIM_2_READY){
  return MEDIATEK_SIM01_AND_SIM02;
 }

 return  NO_MEDIATEK_CPU;
}

   /**
    * Sets or clears only the translucent-status bit and leaves the other window flags unchanged.
    */
   @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
   private void setTranslucentStatus(boolean on) {
     Window win = getWindow();
     WindowManager.LayoutParams winParams = win.getAttributes();
     final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
     if (on) {
       winParams.flags |= bits;
     } else {
       winParams.flags &= ~bits;
     }
     win.setAttributes(winParams);  
   }
}
