/*
 * Lets the user set up a 2x1 Wi-Fi home-screen widget by choosing one of four background images,
 * the background's transparency, a bar colour and which of four info lines to show, then saves the
 * choice and pushes it to the widget. onCreate checks the widget id from the launching intent and
 * applies a language taken from one preference file. It then loads earlier settings from a second
 * preference file into a live preview and its controls, and wires listeners that edit shared
 * static fields. Pressing OK runs setMyWifiWidget2x1, which writes those fields and the toggle
 * states back to the second file, updates the widget through AppWidgetManager, returns RESULT_OK
 * and later asks the widget provider to redraw. onDestroy deletes the widget id when the screen
 * closes without OK, unless the provider opened it or it is only being recreated.
 */
package de.mirarex.wififixer;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Locale;

public class WidgetConfigWiFi21 extends Activity {
    /**
     * Set in onCreate from the layout; its click handler is the only path that stores the settings
     * and marks the widget as set.
     */
    private static RippleView configOkButton = null;
    /**
     * Last seek bar progress from 0 to 100, written on each change; nothing in this class reads it
     * back.
     */
    public static int seekbarwert = 50;
    /**
     * Static, so it outlives one instance; onCreate overwrites it from the intent extras before
     * any use, and it is the id that setMyWifiWidget2x1 updates and onDestroy may delete.
     */
    private static int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Background alpha from 0 (clear) to 255 (opaque), applied to the preview and the widget; the
     * seek bar shows its inverse as a percentage.
     */
    private static int alpha_wert = 127;
    /**
     * Background choice: 1 to 4 select wifiwidgetback_1 to 4; onCreate shows 0 as style 1's image
     * at full opacity. Stored as WhichWidgetStyle.
     */
    private static int which_widget_style = 4;
    /**
     * Bar colour: 0 blue, 1 white, 2 the colour foreground; its current value also serves as the
     * fallback when the preference is absent.
     */
    private static int COLOR_BARS = 0;
    private static RadioButton radio1;
    private static RadioButton radio2;
    private static RadioButton radio3;
    private static RadioButton radio4;
    public static final String PREF_WIFI_FILE_NAME21 = "preffilewifi21";
    private static ImageButton ibu_bar_blue;
    private static ImageButton ibu_bar_white;
    private static ImageButton ibu_bar_color;
    private static ToggleButton tb_show_dbm_percent;
    private static ToggleButton tb_show_ip;
    private static ToggleButton tb_show_speed;
    private static ToggleButton tb_show_channel;
    private static ToggleButton tb_show_frequency;
    private static ImageView iv_forground;
    private static boolean SHOW_IP = true;
    private static boolean SHOW_SPEED = true;
    private static boolean SHOW_CHANNEL = false;
    private static boolean SHOW_FREQUENCY = false;
    /**
     * True when the extra FROMPROVIDER says the provider opened this screen for an existing
     * widget; onDestroy then keeps the id.
     */
    private boolean from_widget_provider = false;
    private static boolean show_percent = false;
    /**
     * Set to true only in the OK handler, before finish(), so onDestroy keeps the widget.
     */
    private boolean set_widget = false;
    public String PREF_FILE_NAME = "nsi_preffile";
    private String my_language = "englisch_us";
    public Configuration config;
    /**
     * Label beside the seek bar that shows the transparency percent.
     */
    private static TextView tv_tranparency;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The result starts as cancelled, so leaving by Back or by any early finish tells the host
        // the widget was not configured; setMyWifiWidget2x1 replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // Absent extra means false, so a fresh placement from the launcher is treated as new
            // and can be deleted on cancel.
            from_widget_provider = extras.getBoolean("FROMPROVIDER", false);
        }
        // With no extras bundle or no id the value stays INVALID, and the screen closes before any
        // view or preference is touched.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Wenn es keine gültige Widget-ID gibt: activity beenden!
            finish();
            return;
        }
        // Reset on every creation, so an instance recreated after a rotation starts unconfirmed
        // again.
        set_widget = false;

        // Screens with a diagonal under 6 inches are locked to portrait; larger ones keep free
        // rotation.
        if (!isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        SharedPreferences prefmylanguage;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // From Honeycomb on, the file is opened in multi-process mode so values written by other
        // processes of the app are read again; older releases use private mode.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            prefmylanguage = getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
        } else {
            prefmylanguage = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        }

        // Without a stored value the fallback "englisch_us" selects US English.
        my_language = prefmylanguage.getString("MYLANGUAGE", "englisch_us");

        // The locale must be set before setContentView below, because the inflated layout and the
        // getString calls resolve strings against this configuration. Both English keys map to
        // Locale.ENGLISH, and an unknown key falls back the same way as "default".
        if (my_language.equals("default")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.getDefault();
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("deutsch")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.GERMAN;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("englisch_uk")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.ENGLISH;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("englisch_us")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.ENGLISH;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("spanisch")) {
            config = new Configuration(getResources().getConfiguration());
            Locale myLocale = new Locale("es", "ES");
            config.locale = myLocale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("francais")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.FRANCE;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("italienisch")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.ITALIAN;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("russisch")) {
            config = new Configuration(getResources().getConfiguration());
            Locale myLocale = new Locale("ru", "RU");
            config.locale = myLocale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("portugiesisch")) {
            config = new Configuration(getResources().getConfiguration());
            Locale myLocale = new Locale("pt", "PT");
            config.locale = myLocale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("tuerkisch")) {
            config = new Configuration(getResources().getConfiguration());
            Locale myLocale = new Locale("tr", "TR");
            config.locale = myLocale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("chinesisch")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.SIMPLIFIED_CHINESE;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("japanisch")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.JAPAN;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("koreanisch")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.KOREA;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.getDefault();
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        // setzen der korrespondierenden Layout-Datei
        setContentView(R.layout.mainwidgetconfig_wifi_21);

        // The views are kept in static fields so that the anonymous listeners and tbCheckedAnzahl
        // can reach them.
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        radio4 = (RadioButton) findViewById(R.id.radio4);
        ibu_bar_blue = (ImageButton) findViewById(R.id.imagebutton_radio_bars_blue);
        ibu_bar_white = (ImageButton) findViewById(R.id.imagebutton_radio_bars_white);
        ibu_bar_color = (ImageButton) findViewById(R.id.imagebutton_radio_bars_color);
        tb_show_dbm_percent = (ToggleButton) findViewById(R.id.togglebutton_dbm_percent);
        iv_forground = (ImageView) findViewById(R.id.widget_transforground);
        tb_show_ip = (ToggleButton) findViewById(R.id.togglebutton_ip);
        tb_show_speed = (ToggleButton) findViewById(R.id.togglebutton_speed);
        tb_show_channel = (ToggleButton) findViewById(R.id.togglebutton_channel);
        tb_show_frequency = (ToggleButton) findViewById(R.id.togglebutton_frequency);

        SharedPreferences getalpha;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            getalpha = getSharedPreferences(PREF_WIFI_FILE_NAME21, Context.MODE_MULTI_PROCESS);
        } else {
            getalpha = getSharedPreferences(PREF_WIFI_FILE_NAME21, Context.MODE_PRIVATE);
        }

        // On a first run the style defaults to 4 and alpha to 255 (opaque); ImageErklaerung stays
        // 0 until the first OK, which controls the help dialog below.
        which_widget_style = getalpha.getInt("WhichWidgetStyle", 4);
        int transparency = getalpha.getInt("alphaWert", 255); // Default ist 255
        int image_erklaerung = getalpha.getInt("ImageErklaerung", 0);
        // The static field's current value is passed as fallback, so the defaults named in these
        // comments hold only for the first instance in a process.
        COLOR_BARS = getalpha.getInt("COLOR_BARS", COLOR_BARS); // Default ist 0 (= blau)
        show_percent = getalpha.getBoolean("PERCENT", show_percent); // Default ist false (= dBm)
        SHOW_IP = getalpha.getBoolean("SHOW_IP", SHOW_IP); // Default ist true (= IP anzeigen)
        SHOW_SPEED = getalpha.getBoolean("SHOW_SPEED", SHOW_SPEED); // Default ist true (= Speed anzeigen)
        SHOW_CHANNEL = getalpha.getBoolean("SHOW_CHANNEL", SHOW_CHANNEL); // Default ist false (= Kanal nicht anzeigen)
        SHOW_FREQUENCY = getalpha.getBoolean("SHOW_FREQUENCY", SHOW_FREQUENCY); // Default ist false (= Frequenz nicht anzeigen)

        // A stored value outside 0 to 2 leaves the foreground and the three buttons as the layout
        // defines them.
        if (COLOR_BARS == 0) {
            iv_forground.setImageResource(R.drawable.widget_foreground_wifi_21_blue);
            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
        } else if (COLOR_BARS == 1) {
            iv_forground.setImageResource(R.drawable.widget_foreground_wifi_21);
            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
        } else if (COLOR_BARS == 2) {
            iv_forground.setImageResource(R.drawable.widget_foreground_wifi_21_color);
            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
        }

        // These toggles are set before their listeners are attached below, so no limit logic runs
        // while loading.
        if (show_percent) { // show percent
            tb_show_dbm_percent.setChecked(true);
        } else { // show dBm (default)
            tb_show_dbm_percent.setChecked(false);
        }

        if (SHOW_IP) { // show ip (default)
            tb_show_ip.setChecked(true);
        } else { // don't show ip
            tb_show_ip.setChecked(false);
        }

        if (SHOW_SPEED) { // show speed
            tb_show_speed.setChecked(true);
        } else { // don't show speed
            tb_show_speed.setChecked(false);
        }

        if (SHOW_CHANNEL) { // show channel
            tb_show_channel.setChecked(true);
        } else { // don't show channel
            tb_show_channel.setChecked(false);
        }

        if (SHOW_FREQUENCY) { // show frequency
            tb_show_frequency.setChecked(true);
        } else { // don't show frequency
            tb_show_frequency.setChecked(false);
        }

        // ToggleButtons - so ab 3 angehakt sind, werden die anderen deaktiviert
        if (tbCheckedAnzahl() > 2) {
            // When more than two are stored as shown, the set is reset to the IP-plus-speed pair,
            // which keeps the at-most-two rule that the listeners enforce.
            tb_show_ip.setChecked(true);
            tb_show_speed.setChecked(true);
            tb_show_frequency.setChecked(false);
            tb_show_channel.setChecked(false);
        }

        // The help dialog appears on every opening until the first OK stores ImageErklaerung = 1.
        if (image_erklaerung != 1) {
            showMyDialog();
        }

        SeekBar sb_set = (SeekBar) findViewById(R.id.transparency_control);
        // Alpha is turned into the percent shown on the bar, inverted so the bar reads
        // transparency: 255 gives 100 and then 0 %; 127 gives 12700/255 = 49 by integer division
        // and then 51 %.
        int transparency_percent = transparency * 100 / 255;
        transparency_percent = 100 - transparency_percent;
        tv_tranparency = (TextView) findViewById(R.id.text_tranparency);


        // The change listener is attached only later, so this call does not recompute alpha_wert;
        // it is copied straight from the stored value instead.
        sb_set.setProgress(transparency_percent);
        alpha_wert = transparency;

        // Style 0 shows style 1's image fully opaque, with the bar at 0 and radio1 checked, while
        // which_widget_style itself stays 0 until a radio is tapped.
        if (which_widget_style == 0) {
            sb_set.setProgress(0);
            ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
            iv_image.setImageResource(R.drawable.wifiwidgetback_1_2x1);
            transparency = 255;
            alpha_wert = transparency;
            iv_image.setAlpha(alpha_wert);

            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(false);

            tv_tranparency.setText(getString(R.string.str_transparency) + " " + "0" + getString(R.string.str_percent_sign));

        } else if (which_widget_style == 1) {

            // Styles 1 to 4 show the stored alpha on their own image and the derived percent in
            // the label.
            ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
            iv_image.setImageResource(R.drawable.wifiwidgetback_1_2x1);
            iv_image.setAlpha(transparency);
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(false);

            tv_tranparency.setText(getString(R.string.str_transparency) + " " + transparency_percent + getString(R.string.str_percent_sign));

        } else if (which_widget_style == 2) {
            ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
            iv_image.setImageResource(R.drawable.wifiwidgetback_2_2x1);
            radio1.setChecked(false);
            radio2.setChecked(true);
            radio3.setChecked(false);
            radio4.setChecked(false);
            iv_image.setAlpha(transparency);

            tv_tranparency.setText(getString(R.string.str_transparency) + " " + transparency_percent + getString(R.string.str_percent_sign));
        } else if (which_widget_style == 3) {
            ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
            iv_image.setImageResource(R.drawable.wifiwidgetback_3_2x1);
            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(true);
            radio4.setChecked(false);
            iv_image.setAlpha(transparency);

            tv_tranparency.setText(getString(R.string.str_transparency) + " " + transparency_percent + getString(R.string.str_percent_sign));
        }

        // Style 4 is also the default, so a first run ends in this branch; values outside 0 to 4
        // leave the preview image, radios and label as the layout defines them.
        if (which_widget_style == 4) {
            ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
            iv_image.setImageResource(R.drawable.wifiwidgetback_4_2x1);
            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(true);
            iv_image.setAlpha(transparency);

            tv_tranparency.setText(getString(R.string.str_transparency) + " " + transparency_percent + getString(R.string.str_percent_sign));
        }

        radio1.setOnClickListener(radio1_listener);
        radio2.setOnClickListener(radio2_listener);
        radio3.setOnClickListener(radio3_listener);
        radio4.setOnClickListener(radio4_listener);

        tv_tranparency = (TextView) findViewById(R.id.text_tranparency);

        // The OK control is a RippleView from elsewhere in the app; only its click listener is
        // used here.
        configOkButton = (RippleView) findViewById(R.id.okconfig);

        SeekBar BackLightControl = (SeekBar) findViewById(R.id.transparency_control);
        BackLightControl.
                setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        seekbarwert = progress;

                        // The bar's 0 to 100 is inverted into alpha: progress 51 gives 255*51/100
                        // = 130, then (130 - 255) * -1 = 125; progress 0 gives 255 (opaque) and
                        // 100 gives 0.
                        alpha_wert = progress;
                        alpha_wert = 255 * alpha_wert / 100;
                        alpha_wert = (alpha_wert - 255) * -1;
                        ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
                        iv_image.setAlpha(alpha_wert);

                        // The label shows the raw progress, matching the percent computed in
                        // onCreate.
                        tv_tranparency.setText(getString(R.string.str_transparency) + " " + progress + getString(R.string.str_percent_sign));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

        tb_show_ip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // The four toggle listeners cap the checked toggles at two: checking a third
                // unchecks one other in a fixed order, here frequency first, else channel.
                // setChecked(false) then calls that toggle's listener with false, which does
                // nothing, so no chain follows.
                if (isChecked) {
                    if (tbCheckedAnzahl() > 2) {
                        if (tb_show_frequency.isChecked()) {
                            tb_show_frequency.setChecked(false);
                        } else if (tb_show_channel.isChecked()) {
                            tb_show_channel.setChecked(false);
                        }
                    }
                }
            }
        });

        tb_show_speed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Checking speed as the third drops frequency first, then channel, so IP and speed
                // survive together.
                if (isChecked) {
                    if (tbCheckedAnzahl() > 2) {
                        if (tb_show_frequency.isChecked()) {
                            tb_show_frequency.setChecked(false);
                        } else if (tb_show_channel.isChecked()) {
                            tb_show_channel.setChecked(false);
                        }
                    }
                }
            }
        });

        tb_show_channel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Checking channel as the third drops frequency, else speed; none of the four
                // listeners ever drops IP.
                if (isChecked) {
                    if (tbCheckedAnzahl() > 2) {
                        if (tb_show_frequency.isChecked()) {
                            tb_show_frequency.setChecked(false);
                        } else if (tb_show_speed.isChecked()) {
                            tb_show_speed.setChecked(false);
                        }
                    }
                }
            }
        });

        tb_show_frequency.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Checking frequency as the third drops channel, else speed.
                if (isChecked) {
                    if (tbCheckedAnzahl() > 2) {
                        if (tb_show_channel.isChecked()) {
                            tb_show_channel.setChecked(false);
                        } else if (tb_show_speed.isChecked()) {
                            tb_show_speed.setChecked(false);
                        }
                    }
                }
            }
        });

        // Each bar button sets COLOR_BARS, swaps the preview foreground and marks itself with the
        // selected radio image; the value is stored only on OK.
        ibu_bar_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COLOR_BARS = 0;
                iv_forground.setImageResource(R.drawable.widget_foreground_wifi_21_blue);
                ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
                ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
                ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
            }
        });
        ibu_bar_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COLOR_BARS = 1;
                iv_forground.setImageResource(R.drawable.widget_foreground_wifi_21);
                ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
                ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
                ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
            }
        });
        ibu_bar_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COLOR_BARS = 2;
                iv_forground.setImageResource(R.drawable.widget_foreground_wifi_21_color);
                ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
                ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
                ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
            }
        });

        // set_widget must be true before finish(), so that onDestroy keeps the widget id.
        configOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_widget = true;
                setMyWifiWidget2x1();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The half-created widget id is released unless one of three things is true: OK stored
        // the widget, the screen was opened from the provider for an existing widget, or the
        // screen is only recreated for a new configuration (a rotation). This keeps an
        // uninitialised widget out of the host. The AppWidgetHost is created with host id 1.
        if (!set_widget && !from_widget_provider && !isChangingConfigurations()) {
            // Müll entsorgen, denn in der Widget Liste wird ein Widget mit nicht
            // initialisierter Ansicht dargestellt
            setResult(RESULT_CANCELED);
            AppWidgetHost host = new AppWidgetHost(this, 1);
            host.deleteAppWidgetId(mAppWidgetId);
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
     * The style listeners keep the four radios exclusive by hand and apply the current alpha to
     * the new image, so the chosen transparency survives a style change; tapping radio1 gives
     * style 1, not 0.
     */
    View.OnClickListener radio1_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            which_widget_style = 1;
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(false);

            ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
            iv_image.setImageResource(R.drawable.wifiwidgetback_1_2x1);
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
            ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);

            iv_image.setImageResource(R.drawable.wifiwidgetback_2_2x1);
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
            ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);

            iv_image.setImageResource(R.drawable.wifiwidgetback_3_2x1);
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
            ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);

            iv_image.setImageResource(R.drawable.wifiwidgetback_4_2x1);
            iv_image.setAlpha(alpha_wert);
        }
    };

    /**
     * Builds a RemoteViews of the 2x1 layout with only the chosen background and its alpha; the
     * other settings reach the widget through the preference file written below.
     */
    public void setMyWifiWidget2x1() {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetConfigWiFi21.this);
        RemoteViews updateViews = new RemoteViews(this.getPackageName(), R.layout.widgetlayout_wifi_2x1);

        // Style 0 matches no branch, so the RemoteViews then carry only the layout's own
        // background.
        if (which_widget_style == 1) {
            updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_1_2x1);
            updateViews.setInt(R.id.imageviewback_wifi_2x1, "setAlpha", alpha_wert);
        } else if (which_widget_style == 2) {
            updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_2_2x1);
            updateViews.setInt(R.id.imageviewback_wifi_2x1, "setAlpha", alpha_wert);
        } else if (which_widget_style == 3) {
            updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_3_2x1);
            updateViews.setInt(R.id.imageviewback_wifi_2x1, "setAlpha", alpha_wert);
        } else if (which_widget_style == 4) {
            updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_4_2x1);
            updateViews.setInt(R.id.imageviewback_wifi_2x1, "setAlpha", alpha_wert);
        }

        // store the alphavalue
        SharedPreferences prefs;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            prefs = getSharedPreferences(WidgetConfigWiFi21.PREF_WIFI_FILE_NAME21, Context.MODE_MULTI_PROCESS);
        } else {
            prefs = getSharedPreferences(WidgetConfigWiFi21.PREF_WIFI_FILE_NAME21, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // commit() writes synchronously, so the file is up to date before the result is returned
        // and before the delayed update below runs.
        editor.putInt("alphaWert", alpha_wert);
        // Marks the help dialog as seen, so later openings skip it.
        editor.putInt("ImageErklaerung", 1);
        editor.putInt("WhichWidgetStyle", which_widget_style);
        editor.putInt("COLOR_BARS", COLOR_BARS);
        // Toggle states are read from the buttons themselves; the static SHOW_* fields hold only
        // the values loaded in onCreate.
        editor.putBoolean("PERCENT", tb_show_dbm_percent.isChecked());
        editor.putBoolean("SHOW_IP", tb_show_ip.isChecked());
        editor.putBoolean("SHOW_SPEED", tb_show_speed.isChecked());
        editor.putBoolean("SHOW_CHANNEL", tb_show_channel.isChecked());
        editor.putBoolean("SHOW_FREQUENCY", tb_show_frequency.isChecked());
        editor.commit();

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(mAppWidgetId, updateViews);

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        // The host expects the widget id back in the RESULT_OK intent in order to keep the widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);

        // The Handler is bound to the main thread's looper, so the task still runs after finish():
        // 900 ms later a new provider instance gets onUpdate for this single id, with the activity
        // as Context.
        Handler mHandler = new Handler();
        final Activity activity = this;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                MyWidgetProviderWifi21 mWidget = new MyWidgetProviderWifi21();
                mWidget.onUpdate(activity, AppWidgetManager.getInstance(activity), new int[]{mAppWidgetId});
            }
        }, 900);
    }

    /**
     * Diagonal in inches from pixels divided by dots per inch: 1080x1920 at 480 dpi gives 2.25 by
     * 4 inches, about 4.59, so the result is false. Any exception also yields false.
     */
    public boolean isTabletDevice() {
        boolean device_large = false;
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float widthInches = metrics.widthPixels / metrics.xdpi;
            float heightInches = metrics.heightPixels / metrics.ydpi;
            double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
            if (diagonalInches >= 6.0) { // 6.0: 6-inch or bigger devices are considered as tablets
                device_large = true;
            }
        } catch (Throwable throwable) {
        }
        return device_large;
    }

    // 1 wenn breiter als hoch, sonst 2
    public static int _getOrientation(Context context) {
        // A square screen counts as 2.
        return context.getResources().getDisplayMetrics().widthPixels
                > context.getResources().getDisplayMetrics().heightPixels ? 1 : 2;
    }

    public void showMyDialog() {
        // A dialog without a title that shows the help layout; tapping outside or pressing Back
        // dismisses it, and dismissing it stores nothing.
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_custom_dialog_wifi_21);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    } // showMyDialog

    // Anzahl der angehakten ToggleButtons ermitteln
    private int tbCheckedAnzahl() {
        // Counts the checked info toggles, from 0 to 4; the callers treat any count above 2 as
        // over the limit.
        int anzahl = 0;
        if (tb_show_ip.isChecked()) {
            anzahl++;
        }
        if (tb_show_speed.isChecked()) {
            anzahl++;
        }
        if (tb_show_channel.isChecked()) {
            anzahl++;
        }
        if (tb_show_frequency.isChecked()) {
            anzahl++;
        }
        return anzahl;
    }
}
