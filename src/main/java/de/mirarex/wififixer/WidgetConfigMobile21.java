/*
 * Runs the configuration screen for a 2x1 home-screen widget that shows mobile signal data.
 * onCreate applies the stored UI language, loads the saved widget settings from a preferences file
 * and shows them in a live preview: background style, transparency, bar colour, traffic or cell-id
 * mode and SIM overlay. Click, toggle and seek-bar listeners change static fields that the preview
 * and setMyWidget2x1 both read. Pressing OK writes those fields back to the same preferences file,
 * updates the widget, returns RESULT_OK and schedules a provider update. A MediaTek dual-SIM query
 * decides whether the SIM options are shown or a blocking error dialog appears, and leaving
 * without OK can delete the widget id.
 */
package de.mirarex.wififixer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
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

public class WidgetConfigMobile21 extends Activity {
	
	/**
	 * Rebuilt from the current resources configuration in every language branch of onCreate, then
	 * given the chosen locale.
	 */
	public Configuration config;
	
	
	/**
	 * Holds this widget's own settings. onCreate reads it and setMyWidget2x1 writes the same keys
	 * back.
	 */
	public static final String PREF_MOBILE_FILE_NAME21 = "prefmobilefile21";
	/**
	 * These views and the settings below are static, so all instances of the activity share them
	 * and the anonymous listeners read them. Each onCreate reassigns the views to the newly
	 * inflated layout.
	 */
	private static RippleView configOkButton = null;
	private static ImageButton ibu_bar_blue;
	private static ImageButton ibu_bar_white;
	private static ImageButton ibu_bar_color;
	
	private static ImageButton ibu_traffic;
	private static ImageButton ibu_cellid;
	private ImageView  iv_image2;
	
	private static ImageView  iv_sim02;
	private static ImageView  iv_forground_sim;
	
	private static RadioButton radio1;
	private static RadioButton radio2;
	private static RadioButton radio3;
	private static RadioButton radio4;
	private static ToggleButton tb_show_dbm_percent;
	private static ToggleButton tb_show_asu;
	private static ToggleButton tb_show_sim_card;
	private static TextView tv_tranparency;
	//---- CPU CHECKER -----------------------------------------------
	 boolean DUAL_SIM_1_READY = false;
	 boolean DUAL_SIM_2_READY = false;
	 boolean COMES_FROM_SIM02 = false;
	 /**
	  * Result codes returned by checkDualSim; mediaTek_CPU_check keeps the code from the latest
	  * call.
	  */
	 int NO_MEDIATEK_CPU = 0;
	 int MEDIATEK_AND_SIM01 = 1;
	 int MEDIATEK_AND_SIM02 = 2;
	 int MEDIATEK_SIM01_AND_SIM02 = 3;
	 int MEDIATEK_NO_SIM01_AND_NO_SIM02 = 4;
	 int mediaTek_CPU_check = 0;
	//-----------------------------------------------------------------
	private boolean from_widget_provider = false;
	/**
	 * Last seek-bar progress, a transparency percentage from 0 to 100; only onProgressChanged sets
	 * it.
	 */
	public static int seekbarwert =50;					//50%
	/**
	 * Taken from the launch extras. Because the field is static, a launch without extras keeps the
	 * value left by an earlier instance, which starts at 0.
	 */
	private static int mAppWidgetId=0;
	/**
	 * Alpha used for the preview background and saved as "alphaWert": 0 is fully transparent and
	 * 255 is opaque.
	 */
	private static int alpha_wert=127;				//no transparency=255						
	/**
	 * Becomes true only when OK is pressed; onDestroy reads it to decide whether to delete the
	 * widget id.
	 */
	private boolean set_widget = false;
	
	/**
	 * Bar colour code: 0 blue, 1 white, 2 colour, matching foregroundForColorBars.
	 */
	private static int COLOR_BARS = 0;
	private static boolean SHOW_ASU = false;
	private static boolean SHOW_PERCENT = false;
	private static boolean SHOW_SIM_CARD = false;
	/**
	 * false selects traffic and true selects cell id, as set by the two radio image buttons.
	 */
	private static boolean traffic_or_cellid = false;
	/**
	 * Background style 0 to 4. onCreate shows style 0 as an opaque style-1 background, and
	 * setMyWidget2x1 sets a background only for styles 1 to 4.
	 */
	private static int which_widget_style = 4;
	/**
	 * General app preferences file; only the "MYLANGUAGE" key is read from it here.
	 */
	public String PREF_FILE_NAME = "nsi_preffile";
	private String my_language = "englisch_us";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set first so the widget host receives a cancel if the activity ends before
		// setMyWidget2x1 replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) 
		{
		    // If extras exist but carry no id, INVALID_APPWIDGET_ID is stored.
		    mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		    // When true, onDestroy never deletes the widget id.
		    from_widget_provider = extras.getBoolean("FROMPROVIDER", false);
		}
		
		set_widget = false;
		
		// Phones are locked to portrait. Devices whose diagonal is at least 6 inches, as measured
		// by isTabletDevice, keep free rotation.
		if(isTabletDevice())
		{
			//do nothing
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		SharedPreferences settings;
		// From Honeycomb on the file is opened in multi-process mode so reads see writes from
		// other processes; older versions fall back to MODE_PRIVATE.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			settings = getSharedPreferences(PREF_FILE_NAME,Context.MODE_MULTI_PROCESS);
		}
		else
		{
			settings = getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		}
		// Read before setContentView, because the layout's strings are resolved in whatever locale
		// the resources hold at inflation time.
		my_language = settings.getString("MYLANGUAGE", my_language);
		
		// Only the listed keys change the locale. With nothing stored the field default
		// "englisch_us" selects US English.
		if(my_language.equals("default"))
		{
			// "default" and any key not listed below both end up with the device's default locale.
			config = new Configuration(getResources().getConfiguration());
			config.locale =  Locale.getDefault();
			getResources().updateConfiguration(config, getResources()
					.getDisplayMetrics());
		}
		else if(my_language.equals ("deutsch"))
		{
				config = new Configuration(getResources().getConfiguration());
				config.locale = Locale.GERMAN;
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if(my_language.equals ("englisch_uk"))
		{
				config = new Configuration(getResources().getConfiguration());
				config.locale = Locale.ENGLISH;
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if(my_language.equals ("englisch_us"))
		{
				// Both English keys map to Locale.ENGLISH with no country, so they resolve the
				// same resources.
				config = new Configuration(getResources().getConfiguration());
				config.locale = Locale.ENGLISH;
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if(my_language.equals ("spanisch"))
		{
				config = new Configuration(getResources().getConfiguration());
				// Spanish, Russian, Portuguese and Turkish are built from explicit language and
				// country codes.
				Locale myLocale = new Locale ("es", "ES");
				config.locale = myLocale;
				getResources().updateConfiguration(config, getResources()
						.getDisplayMetrics());
		}
		else if(my_language.equals ("francais"))
		{
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.FRANCE;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		
		}
		else if(my_language.equals ("italienisch"))
		{
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.ITALIAN;
			getResources().updateConfiguration(config, getResources()
					.getDisplayMetrics());
		}
		else if(my_language.equals ("russisch"))
		{
			config = new Configuration(getResources().getConfiguration());
			Locale myLocale = new Locale ("ru", "RU");
			config.locale = myLocale;
			getResources().updateConfiguration(config, getResources()
					.getDisplayMetrics());
		}
		else if(my_language.equals ("portugiesisch"))
		{
			config = new Configuration(getResources().getConfiguration());
			Locale myLocale = new Locale ("pt", "PT");
			config.locale = myLocale;
			getResources().updateConfiguration(config, getResources()
					.getDisplayMetrics());
		}
		else if(my_language.equals ("tuerkisch"))
		{
			config = new Configuration(getResources().getConfiguration());
			Locale myLocale = new Locale ("tr", "TR");
			config.locale = myLocale;
			getResources().updateConfiguration(config, getResources()
					.getDisplayMetrics());
		}
		else if(my_language.equals ("chinesisch"))
		{
				config = new Configuration(getResources().getConfiguration());
				config.locale = Locale.SIMPLIFIED_CHINESE;
				getResources().updateConfiguration(config, getResources()
						.getDisplayMetrics());
		}
		else if(my_language.equals ("japanisch"))
		{
				config = new Configuration(getResources().getConfiguration());
				config.locale = Locale.JAPAN;
				getResources().updateConfiguration(config, getResources()
						.getDisplayMetrics());
		}
		else if(my_language.equals ("koreanisch"))
		{
				config = new Configuration(getResources().getConfiguration());
				config.locale = Locale.KOREA;
				getResources().updateConfiguration(config, getResources()
						.getDisplayMetrics());
		}
		else
		{
			config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.getDefault();
			getResources().updateConfiguration(config, getResources()
					.getDisplayMetrics());
		}
		
		// Inflated only after updateConfiguration, so the chosen locale's strings are used.
		setContentView(R.layout.mainwidgetconfig_mobile_21);
		
		// On KitKat and later the status bar turns translucent and the main layout is pushed down
		// by 74 dp converted to pixels. For example, density 2.0 gives a top margin of 148 px.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
	        
	        View ll_main = findViewById(R.id.main_mobile_widget_layout);
			ViewGroup.LayoutParams params2 = ll_main.getLayoutParams();
			Display display3 = getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics3 = new DisplayMetrics();
			display3.getMetrics(metrics3);
			// This cast needs the parent layout to supply MarginLayoutParams, or it throws
			// ClassCastException.
			ViewGroup.MarginLayoutParams mlp2 = (ViewGroup.MarginLayoutParams) params2;
			mlp2.topMargin = (int)(74*metrics3.density);
			ll_main.setLayoutParams(mlp2);
			
			
			ll_main.setBackgroundColor(getResources().getColor(R.color.dark_blue));
		
	        
		}
		
		
		
		radio1 = (RadioButton)findViewById(R.id.radio1);
		radio2 = (RadioButton)findViewById(R.id.radio2);
		radio3 = (RadioButton)findViewById(R.id.radio3);
		radio4 = (RadioButton)findViewById(R.id.radio4);
		
		ibu_bar_blue = (ImageButton)findViewById(R.id.imagebutton_radio_bars_blue);
		ibu_bar_white = (ImageButton)findViewById(R.id.imagebutton_radio_bars_white);
		ibu_bar_color = (ImageButton)findViewById(R.id.imagebutton_radio_bars_color);
		iv_sim02 = (ImageView)findViewById(R.id.imageview_sim_card_02);
		
		iv_forground_sim = (ImageView)findViewById(R.id.widget_transforground_sim);
		
		iv_image2 = (ImageView)findViewById(R.id.widget_transforground);
		
		// The second-SIM image is never shown on this screen.
		iv_sim02.setVisibility(View.GONE);
		
		SharedPreferences settings2;
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			settings2 = getSharedPreferences(PREF_MOBILE_FILE_NAME21,Context.MODE_MULTI_PROCESS);
		}
		else
		{
			settings2 = getSharedPreferences(PREF_MOBILE_FILE_NAME21,Context.MODE_PRIVATE);
		}
	
		
		// Defaults: style 4, alpha 255 (opaque) and ImageErklaerung 0, meaning the help dialog has
		// not been dismissed by an OK yet. The other keys fall back to the current static values,
		// so a first launch keeps what an earlier instance left in them.
		which_widget_style = settings2.getInt("WhichWidgetStyle", 4);
		int transparency = settings2.getInt("alphaWert", 255);
		int image_erklaerung = settings2.getInt("ImageErklaerung",0);
		COLOR_BARS = settings2.getInt("COLOR_BARS",COLOR_BARS);
		SHOW_SIM_CARD = settings2.getBoolean("SHOW_SIM_CARD",SHOW_SIM_CARD);
		SHOW_PERCENT = settings2.getBoolean("SHOW_PERCENT",SHOW_PERCENT);
		SHOW_ASU = settings2.getBoolean("SHOW_ASU",SHOW_ASU);
		traffic_or_cellid = settings2.getBoolean("TRAFFIC_OR_CELLID",traffic_or_cellid);
		
	
		
		
		TextView tv_cellid_lac = (TextView)findViewById(R.id.textview_cellid_lac);
		
		// The label joins two string resources with " / ".
		tv_cellid_lac.setText(this.getString(R.string.str_lac)+" / "+this.getString(R.string.str_cell_id2));
		
		tb_show_dbm_percent = (ToggleButton)findViewById(R.id.togglebutton_dbm_percent);
		tb_show_asu = (ToggleButton)findViewById(R.id.togglebutton_asu);
		ibu_traffic = (ImageButton)findViewById(R.id.imagebutton_radio_traffic_status);
		ibu_cellid = (ImageButton)findViewById(R.id.imagebutton_radio_cellid);
		tb_show_sim_card = (ToggleButton)findViewById(R.id.togglebutton_sim_card);
		
		iv_sim02.setVisibility(View.GONE);
		
		// Only the background images mark the selection; the state is held in traffic_or_cellid.
		if(traffic_or_cellid)
		{
			ibu_cellid.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_traffic.setBackgroundResource(R.drawable.btn_radio_off);
		}
		else
		{
			ibu_traffic.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_cellid.setBackgroundResource(R.drawable.btn_radio_off);
		}
		
		// A code outside 0 to 2 leaves the buttons and the foreground as the layout defines them.
		if(COLOR_BARS == 0)
		{
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
		
			iv_image2.setImageResource(R.drawable.widget_foreground_21_blue);
		}
		else if(COLOR_BARS == 1)
		{
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
		
			iv_image2.setImageResource(R.drawable.widget_foreground_21);
		}
		else if(COLOR_BARS == 2)
		{
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
			
			iv_image2.setImageResource(R.drawable.widget_foreground_21_color);
		}
		
		if(SHOW_PERCENT)
		{
			tb_show_dbm_percent.setChecked(true);
		}
		else
		{
			tb_show_dbm_percent.setChecked(false);
		}
		
		if(SHOW_ASU)
		{
			tb_show_asu.setChecked(true);
		}
		else
		{
			tb_show_asu.setChecked(false);
		}
		
		// The SIM overlay image follows the stored flag; with the flag off an empty drawable
		// replaces it.
		if(SHOW_SIM_CARD)
		{
			tb_show_sim_card.setChecked(true);
			iv_forground_sim.setImageResource(R.drawable.widget_foreground_21_sim01);
		}
		else
		{
			tb_show_sim_card.setChecked(false);
			iv_forground_sim.setImageResource(R.drawable.leer);
		}
		
		
		
		// Only the preview changes here. The toggle's checked state itself is read and saved in
		// setMyWidget2x1.
		tb_show_sim_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
				{
					iv_forground_sim.setImageResource(R.drawable.widget_foreground_21_sim01);
				}
				else
				{
					iv_forground_sim.setImageResource(R.drawable.leer);
				}
			}
		
		});
		
		//----check for dual sim -------

		mediaTek_CPU_check = 0;
		// The result is NO_MEDIATEK_CPU when TelephonyManagerEx cannot be created or neither slot
		// is ready; otherwise it names the ready slots.
		mediaTek_CPU_check = checkDualSim(this);
		
		if(mediaTek_CPU_check != NO_MEDIATEK_CPU)
		{
			// For example, result MEDIATEK_AND_SIM02 (2) leaves DUAL_SIM_1_READY false, so the
			// overlay is cleared and the non-cancelable dialog appears. Its button deletes the
			// widget id and finishes the activity.
			if(!DUAL_SIM_1_READY)
			{
				iv_forground_sim.setImageResource(R.drawable.leer);
				noMediaTekProcesorDialog(this.getString(R.string.str_error_cannot_set_widget),this.getString(R.string.str_no_sim_card_in_slot_1),this.getString(R.string.str_can_not_set_widget));
			
			}
			
			if(mediaTek_CPU_check == MEDIATEK_NO_SIM01_AND_NO_SIM02)
			{
				noMediaTekProcesorDialog(this.getString(R.string.str_error_cannot_set_widget),this.getString(R.string.str_no_sim_card_detected),this.getString(R.string.str_can_not_set_widget));
			}
		}
		else
		{
			// The toggle is unchecked here so that setMyWidget2x1 saves SHOW_SIM_CARD as false,
			// and both SIM rows are hidden.
			tb_show_sim_card.setChecked(false);
			iv_forground_sim.setImageResource(R.drawable.leer);
			LinearLayout ll_sim_card = (LinearLayout)findViewById(R.id.linearlayout_sim_card);
			ll_sim_card.setVisibility(View.GONE);
			LinearLayout ll_sim_card_select = (LinearLayout)findViewById(R.id.linearlayout_sim_card_select);
			ll_sim_card_select.setVisibility(View.GONE);
			
		}
		
		// Shown on every opening until the first OK stores ImageErklaerung as 1.
		if(image_erklaerung != 1)
		{
			showMyDialog();
		}
		SeekBar  sb_set = (SeekBar)findViewById(R.id.transparency_control);
		
		// stored alpha (0..255) converted to a transparency percentage
		int alpha_wert2 = transparency * 100 / 255;
		
		// Example: a stored 255 gives 25500/255 = 100, then 100 - 100 = 0 % transparency. A stored
		// 127 gives 12700/255 = 49 in integer division, so 51 %.
		alpha_wert2 = 100 - alpha_wert2;
		
		tv_tranparency = (TextView)findViewById(R.id.text_tranparency);
		
				
		// The seek-bar listener is attached further down, so setProgress calls here fire no
		// callback. That is why alpha_wert and the label text are set explicitly in each branch.
		sb_set.setProgress(alpha_wert2);
		// Pressing OK without touching the slider therefore saves the stored alpha unchanged,
		// except for style 0, which resets it to 255.
		alpha_wert = transparency;
		
		// Style 0 shows the style-1 background fully opaque with radio1 checked and the label
		// reading 0 %, but which_widget_style stays 0 until a radio button is clicked.
		if(which_widget_style == 0)
		{
			sb_set.setProgress(0);
			ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_1_2x1);
			transparency = 255;
			alpha_wert = transparency;
			iv_image.setAlpha(transparency);
			radio1.setChecked(true);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(false);
			tv_tranparency.setText(getString(R.string.str_transparency)+" 0"+ getString(R.string.str_percent_sign));
		}
		else if(which_widget_style == 1)
		{
			ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_1_2x1);
			iv_image.setAlpha(transparency);
			radio1.setChecked(true);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(false);
			tv_tranparency.setText(getString(R.string.str_transparency)+" "+alpha_wert2+getString(R.string.str_percent_sign));
		}
		else if(which_widget_style == 2)
		{
			ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_2_2x1);
			radio1.setChecked(false);
			radio2.setChecked(true);
			radio3.setChecked(false);
			radio4.setChecked(false);
			iv_image.setAlpha(transparency);
			tv_tranparency.setText(getString(R.string.str_transparency)+" "+alpha_wert2+getString(R.string.str_percent_sign));
			
		}
		else if(which_widget_style == 3)
		{
			ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_3_2x1);
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(true);
			radio4.setChecked(false);
			iv_image.setAlpha(transparency);
			tv_tranparency.setText(getString(R.string.str_transparency)+" "+alpha_wert2+getString(R.string.str_percent_sign));
		}
		else if(which_widget_style == 4)
		{
			ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_4_2x1);
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(true);
			iv_image.setAlpha(transparency);
			tv_tranparency.setText(getString(R.string.str_transparency)+" "+alpha_wert2+getString(R.string.str_percent_sign));
		}
		
		// The four listeners are instance fields initialised before onCreate runs, so they are
		// already non-null here.
		radio1.setOnClickListener(radio1_listener);
		radio2.setOnClickListener(radio2_listener);
		radio3.setOnClickListener(radio3_listener);
		radio4.setOnClickListener(radio4_listener);
		
		tv_tranparency = (TextView)findViewById(R.id.text_tranparency);
		
		// The OK control is a RippleView taken from the layout and used only as a click target.
		configOkButton = (RippleView)findViewById(R.id.okconfig);
		
		
		// The traffic and cell-id buttons act as a radio pair. Each click sets the flag and swaps
		// both backgrounds, and the choice is saved only on OK.
		ibu_traffic.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						traffic_or_cellid = false; //traffic
						ibu_cellid.setBackgroundResource(R.drawable.btn_radio_off);
						ibu_traffic.setBackgroundResource(R.drawable.btn_radio_on);
						
								
					}
				});
		
		ibu_cellid.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						traffic_or_cellid = true; //cellid
						ibu_cellid.setBackgroundResource(R.drawable.btn_radio_on);
						ibu_traffic.setBackgroundResource(R.drawable.btn_radio_off);
								
					}
				});
		
		// Each bar-colour button sets COLOR_BARS and the matching foreground. The style listeners
		// later restore that foreground through foregroundForColorBars.
		ibu_bar_blue.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						COLOR_BARS = 0;
						ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
						ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
						ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
					
						iv_image2.setImageResource(R.drawable.widget_foreground_21_blue);
						
					}
				});
		
		
		ibu_bar_white.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						COLOR_BARS = 1;
						ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
						ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
						ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
					
						iv_image2.setImageResource(R.drawable.widget_foreground_21);
						
					}
				});
		
		
		ibu_bar_color.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						COLOR_BARS = 2;
						ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
						ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
						ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
					
						iv_image2.setImageResource(R.drawable.widget_foreground_21_color);
						
					}
				});
		
		// This is the same transparency_control view as sb_set above.
		SeekBar BackLightControl=(SeekBar)findViewById(R.id.transparency_control);
		
		BackLightControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

	   	@Override
	   	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	   		seekbarwert = progress;
	   		// transparency percentage converted back to an alpha value (0..255)
	   		alpha_wert = (progress * 255 / 100 - 255) * -1;
	          
	   		ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
	   		iv_image.setAlpha(alpha_wert);
	   		tv_tranparency.setText(getString(R.string.str_transparency)+" " + progress+ getString(R.string.str_percent_sign));
	   	}

	   	@Override
	   	public void onStartTrackingTouch(SeekBar arg0) {
	   	}

	   	@Override
	   	public void onStopTrackingTouch(SeekBar arg0) {
	   	}
	   }); // end of OnSeekBarChangeListener
		
		
		configOkButton.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Set before finish() so that onDestroy, which runs afterwards, sees OK
						// was pressed and keeps the widget id.
						set_widget = true;
						setMyWidget2x1();
						finish();
								
					}
				});
	}
	
	@Override
	protected void onDestroy()
	{
		
		 // A widget id is deleted only when OK was never pressed, the screen was not opened by
		 // the provider and it is not only recreated for a new configuration (a rotation). An
		 // unconfigured new widget is removed, while reopening an existing one never deletes it.
		 if(set_widget == false && from_widget_provider == false && !isChangingConfigurations())
		 {
			 setResult(RESULT_CANCELED);
	         // A host with id 1 is created only to release the widget id.
	         AppWidgetHost mAppWidgetHost = new AppWidgetHost(this, 1);
	         mAppWidgetHost.deleteAppWidgetId(mAppWidgetId);
		
	     }
		
		finish();
		super.onDestroy();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	/**
	 * Builds the 2x1 widget's RemoteViews with the background drawable of the chosen style and
	 * sets its alpha through the view's setAlpha method by name. Style 0 or any value outside 1 to
	 * 4 leaves the layout's own background. It then saves every setting, pushes the views to the
	 * widget, returns the id with RESULT_OK and schedules a delayed provider update.
	 */
	public void setMyWidget2x1()
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		RemoteViews updateViews = new RemoteViews(this.getPackageName(),R.layout.widgetlayout_mobile_2x1);
	
		if(which_widget_style==1)
		{
			updateViews.setImageViewResource(R.id.imageviewback_mobile_2x1, R.drawable.wifiwidgetback_1_2x1);
			updateViews.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alpha_wert);
		}
		else if(which_widget_style==2)
		{
			updateViews.setImageViewResource(R.id.imageviewback_mobile_2x1, R.drawable.wifiwidgetback_2_2x1);
			updateViews.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alpha_wert);
		}
		else if(which_widget_style==3)
		{
			updateViews.setImageViewResource(R.id.imageviewback_mobile_2x1, R.drawable.wifiwidgetback_3_2x1);
			updateViews.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alpha_wert);
		}
		else if(which_widget_style==4)
		{
			updateViews.setImageViewResource(R.id.imageviewback_mobile_2x1, R.drawable.wifiwidgetback_4_2x1);
			updateViews.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alpha_wert);
		}
		
		//Set Prefernces
		
		SharedPreferences setAlphaPref;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			setAlphaPref = getSharedPreferences(PREF_MOBILE_FILE_NAME21,Context.MODE_MULTI_PROCESS);
		}
		else
		{
			setAlphaPref = getSharedPreferences(PREF_MOBILE_FILE_NAME21,Context.MODE_PRIVATE);
		}
	
		SharedPreferences.Editor edit = setAlphaPref.edit();
		edit.putInt("alphaWert", alpha_wert);
		// Marks the help dialog as seen, so onCreate stops showing it.
		edit.putInt("ImageErklaerung", 1);
		
		edit.putInt("WhichWidgetStyle", which_widget_style);
		
		edit.putInt("COLOR_BARS", COLOR_BARS);
		// The toggles' current checked states are saved, not the static flags loaded in onCreate.
		edit.putBoolean("SHOW_PERCENT", tb_show_dbm_percent.isChecked());
		edit.putBoolean("SHOW_SIM_CARD", tb_show_sim_card.isChecked());
		edit.putBoolean("SHOW_ASU", tb_show_asu.isChecked());
		edit.putBoolean("TRAFFIC_OR_CELLID", traffic_or_cellid);
		
		// commit writes synchronously, so the values are stored before updateAppWidget and the
		// delayed provider update below.
		edit.commit();
		
		
		appWidgetManager.updateAppWidget(mAppWidgetId, updateViews);
		
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		// RESULT_OK with the widget id replaces the RESULT_CANCELED set in onCreate.
		setResult(RESULT_OK, resultValue);
		
		// The handler posts to the looper of the calling thread, here the UI thread. The runnable
		// holds this activity as its context and runs about 900 ms later, after finish() has been
		// called.
		final Handler mHandler = new Handler();
		final Context mContext = this;
        
        mHandler.postDelayed(new Runnable()
        {
        	@Override
        	public void run() 
        	{
        		MyWidgetProviderMobile21 widget = new MyWidgetProviderMobile21();
        		 // Calls onUpdate on a fresh provider instance for this single widget id.
        		 widget.onUpdate(mContext,  AppWidgetManager.getInstance(mContext), new int[] {mAppWidgetId});
        		       		
        	}
        },900);
		
	}
	
	/**
	 * Computes the screen diagonal in inches from pixels divided by dpi. For example, 1080 x 1920
	 * px at 440 dpi gives 2.45 x 4.36 inches, about 5.0 diagonal, so false. Any Throwable also
	 * yields false.
	 */
	public boolean isTabletDevice() {
	    boolean device_large = false;
	    try 
	    {
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	   
	    if (metrics != null){
	        float widthInches = metrics.widthPixels / metrics.xdpi;
	        float heightInches = metrics.heightPixels / metrics.ydpi;
	        double diagonal = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
	        
	        if (diagonal >= 6){
	            device_large = true;
	        }
	        else{
	            device_large = false;
	        }
	    }
	    
	    }catch (Throwable h){}
	    return device_large;
	}//isTabletDevice

public static int _getOrientation(Context context)
{
    // Returns 1 when the screen is wider than tall and 2 otherwise, so a square screen also gives
    // 2.
    return (context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) ? 1 : 2;
}


/**
 * The preview's foreground for a bar colour: 0 blue, 1 white, 2 colour
 */
static int foregroundForColorBars(int color_bars)
{
	if(color_bars == 0)
	{
		return R.drawable.widget_foreground_21_blue;
	}
	else if(color_bars == 2)
	{
		return R.drawable.widget_foreground_21_color;
	}
	// Any other code, 1 included, falls through to the white foreground.
	return R.drawable.widget_foreground_21;
}

/**
 * Each style listener sets the style, swaps the background image and reapplies the current alpha.
 * It also puts back the foreground of the chosen bar colour, while COLOR_BARS itself is left
 * unchanged.
 */
View.OnClickListener radio1_listener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
			
		which_widget_style = 1;
		radio1.setChecked(true);
		radio2.setChecked(false);
		radio3.setChecked(false);
		radio4.setChecked(false);
		ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
	    iv_image.setImageResource(R.drawable.wifiwidgetback_1_2x1);
	    ImageView iv_image2 = (ImageView)findViewById(R.id.widget_transforground);
	    iv_image2.setImageResource(foregroundForColorBars(COLOR_BARS));
	    iv_image.setAlpha(alpha_wert);
	}
};

/**
 * Same steps as radio1_listener, for style 2.
 */
View.OnClickListener radio2_listener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
			
		which_widget_style = 2;
		radio1.setChecked(false);
		radio2.setChecked(true);
		radio3.setChecked(false);
		radio4.setChecked(false);
		ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
	    iv_image.setImageResource(R.drawable.wifiwidgetback_2_2x1);
	    ImageView iv_image2 = (ImageView)findViewById(R.id.widget_transforground);
	    iv_image2.setImageResource(foregroundForColorBars(COLOR_BARS));
	    iv_image.setAlpha(alpha_wert);
	
	}
};

/**
 * Same steps as radio1_listener, for style 3.
 */
View.OnClickListener radio3_listener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
			
		which_widget_style = 3;
		radio1.setChecked(false);
		radio2.setChecked(false);
		radio3.setChecked(true);
		radio4.setChecked(false);
		ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
	    iv_image.setImageResource(R.drawable.wifiwidgetback_3_2x1);
	    ImageView iv_image2 = (ImageView)findViewById(R.id.widget_transforground);
	    iv_image2.setImageResource(foregroundForColorBars(COLOR_BARS));
	    iv_image.setAlpha(alpha_wert);
	}
};

/**
 * Same steps as radio1_listener, for style 4.
 */
View.OnClickListener radio4_listener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
			
		which_widget_style = 4;
		radio1.setChecked(false);
		radio2.setChecked(false);
		radio3.setChecked(false);
		radio4.setChecked(true);
		ImageView iv_image = (ImageView)findViewById(R.id.widget_transimage);
	    iv_image.setImageResource(R.drawable.wifiwidgetback_4_2x1);
	    ImageView iv_image2 = (ImageView)findViewById(R.id.widget_transforground);
	    iv_image2.setImageResource(foregroundForColorBars(COLOR_BARS));
	    iv_image.setAlpha(alpha_wert);
	}
};

/**
 * Shows the explanation layout in a title-less dialog that a back press or a touch outside closes.
 * Nothing is recorded when it closes; only OK stores ImageErklaerung.
 */
public void showMyDialog()
{
	final Dialog dialog = new Dialog(this);
	dialog.getWindow();
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.my_custom_dialog_mobile_21);
	dialog.setCanceledOnTouchOutside(true);
	dialog.setCancelable(true);
	
	dialog.show();
}

/**
 * Sets or clears only the translucent-status bit in the window flags, leaving the other flags as
 * they are. onCreate calls it with true on KitKat and later.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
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


/**
 * Shows a non-cancelable alert built from a custom layout with a title and two message lines. Its
 * only button cancels the result, deletes the widget id and finishes, whether or not the provider
 * opened the screen.
 */
private void noMediaTekProcesorDialog(String title,String myMessage1, String myMessage2)
{
		
		View textEntryView = LayoutInflater.from(WidgetConfigMobile21.this).inflate(R.layout.dialog_sim02_alert, null);
		final AlertDialog.Builder alert = new AlertDialog.Builder(WidgetConfigMobile21.this); 
		TextView tv_title = (TextView) textEntryView.findViewById(R.id.textview_title_main);
		TextView tv_message1 = (TextView) textEntryView.findViewById(R.id.textview_message1);
		TextView tv_message2 = (TextView) textEntryView.findViewById(R.id.textview_message2);
		RippleView  bu_cancel = (RippleView ) textEntryView.findViewById(R.id.button_no);
	
		
		tv_title.setText(title);
		tv_message1.setText(myMessage1);
		tv_message2.setText(myMessage2);
		
		alert.setCancelable(false);
		alert.setView(textEntryView);

	final Dialog dialog = alert.create();
	dialog.show();
		
	// Attached after show(); the button belongs to the same inflated view that the dialog
	// displays, so the click still reaches it.
	bu_cancel.setOnClickListener(new View.OnClickListener()
	 {	
			@Override
			public void onClick(View arg0) {
				
				setResult(RESULT_CANCELED);
		        AppWidgetHost mAppWidgetHost = new AppWidgetHost(WidgetConfigMobile21.this, 1);
		        mAppWidgetHost.deleteAppWidgetId(mAppWidgetId);
		        
					dialog.cancel();
					finish();
				}
			});
	}




/**
 * Queries SIM states through the MediaTek telephony extension. Any Exception while constructing it
 * returns NO_MEDIATEK_CPU at once.
 */
public int checkDualSim(Context context) {
	
	TelephonyManagerEx tm = null;
	try
	{
		tm = new TelephonyManagerEx(context);
	}	
	catch (Exception ex)
	{
		return NO_MEDIATEK_CPU;
	}	
	
	int DualSim01State = tm.getSimState(0);
	int DualSim02State = tm.getSimState(1);
	
	// Slots are queried as index 0 and 1.
	// The flags are only ever set to true here. A new activity instance starts with both false.
	if(DualSim01State == TelephonyManager.SIM_STATE_READY)
	{
		DUAL_SIM_1_READY = true;
	}
	if(DualSim02State == TelephonyManager.SIM_STATE_READY)
	{
		DUAL_SIM_2_READY = true;
	}
	
	// Non-short-circuit & on booleans gives the same result as && here. Example: slot 0 READY and
	// slot 1 absent returns MEDIATEK_AND_SIM01 (1).
	if((!DUAL_SIM_1_READY)& DUAL_SIM_2_READY ) 
	{
		return MEDIATEK_AND_SIM02;
			
	}
	else if(DUAL_SIM_1_READY& (!DUAL_SIM_2_READY))
	{
		return MEDIATEK_AND_SIM01;
	}
	else if(DUAL_SIM_1_READY& DUAL_SIM_2_READY)
	{
		return MEDIATEK_SIM01_AND_SIM02;
	}

	// With neither slot ready this returns NO_MEDIATEK_CPU as well.
	return NO_MEDIATEK_CPU;
}//checkDualSim

}
