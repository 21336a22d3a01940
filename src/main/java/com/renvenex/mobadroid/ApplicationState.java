/*
 * Holds app-wide state: it applies a user-chosen locale, prepares the databases, loads
 * text-to-speech and the rune tables in the background, and runs the banner and interstitial ads.
 * onCreate sets the locale from preferences before any resources are read, and
 * onConfigurationChanged applies it again whenever the system configuration changes. The
 * TextToSpeech engine is created on a background thread and calls back onInit, which sets
 * canSpeak. getAdView builds one shared banner and, on each call, asks interstitialCheck whether
 * at least 45 minutes have passed since the last interstitial; only then is loadInterstitial
 * called.
 */
package com.renvenex.mobadroid;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.ViewConfiguration;

import com.crittercism.app.Crittercism;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.renvenex.utils.BuildDBHelper;
import com.renvenex.utils.DBHelper;
import com.millennialmedia.android.MMSDK;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

public class ApplicationState extends Application
  implements TextToSpeech.OnInitListener
{
  public AdView adView;
  long adsNow;
  public BuildDBHelper buildDb;
  public boolean canSpeak;
  public DBHelper db;
  public InterstitialAd interstitial;
  public JungleTimerDialog.JungleTimer[] timers;
  public TextToSpeech mTts;
  private String[] rune_image_names;
  private String[] rune_names;
  private Tracker tracker;
  SQLiteDatabase myDb = null;
  private Locale locale = null;
  HashMap<String, String> rune_map;
  public JungleTimerDialog jungleDialog;

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // A system configuration change would bring back the device locale, so the chosen locale is
    // put back on a copy of the new configuration.
    if (this.locale != null)
    {
      Locale.setDefault(this.locale);
      Configuration config = new Configuration(newConfig);
      config.locale = this.locale;
      getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
  }

  public void onCreate()
  {
    Crittercism.init(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    MMSDK.initialize(this);
    Configuration currentConfig = getBaseContext().getResources().getConfiguration();
    // The preference holds a language code such as "en" or a language_region pair such as "pt_BR";
    // an empty value or one matching the current language leaves the configuration as it is.
    String language = settings.getString(getString(R.string.locale), "en");
    if ((!"".equals(language)) && (!currentConfig.locale.getLanguage().equals(language)))
    {
      // "pt_BR" splits at the first underscore into new Locale("pt", "BR"); a value without an
      // underscore, or one starting with it, becomes a language-only locale.
      this.locale = language.indexOf("_") > 0 ? new Locale(language.substring(0, language.indexOf("_")), language.substring(language.indexOf("_") + 1)) : new Locale(language);
      Locale.setDefault(this.locale);
      currentConfig.locale = this.locale;
      Configuration config = new Configuration(currentConfig);
      config.locale = this.locale;
      getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
    // The helper is initialized and a writable database is opened once, then both are closed in
    // nested finally blocks so that a failure in either close does not skip the other.
    this.db = DBHelper.getInstance(getApplicationContext());
    this.db.initializeDataBase();
    try
    {
      this.myDb = this.db.getWritableDatabase();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        this.db.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        // myDb stays null when getWritableDatabase threw.
        if (this.myDb != null)
          this.myDb.close();
      }
    }
    super.onCreate();
    // Pretend the device has no hardware menu key so the action bar shows its overflow button
    try
    {
      ViewConfiguration viewConfig = ViewConfiguration.get(this);
      Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
      if (menuKeyField != null)
      {
        menuKeyField.setAccessible(true);
        menuKeyField.setBoolean(viewConfig, false);
      }
    }
    catch (Exception e)
    {
    }
    this.buildDb = new BuildDBHelper(getApplicationContext());
    // The TTS engine and the rune lookup are built off the main thread; rune_map stays null until
    // the task finishes, and onInit runs only after mTts has been created.
    new AsyncTask<Void, Void, Void>()
    {
      protected Void doInBackground(Void... params)
      {
        mTts = new TextToSpeech(ApplicationState.this, ApplicationState.this);
        rune_names = getResources().getStringArray(R.array.rune_names);
        rune_image_names = getResources().getStringArray(R.array.rune_image_names);
        rune_map = new HashMap<String, String>();
        // Names and image names are paired by index, so rune_names needs at least as many entries
        // as rune_image_names; a repeated name keeps the later image.
        for (int i = 0; i < rune_image_names.length; i++)
          rune_map.put(rune_names[i], rune_image_names[i]);
        return null;
      }
    }
    .execute();
    // Room for 26 timers, all null until filled in elsewhere.
    this.timers = new JungleTimerDialog.JungleTimer[26];
    this.jungleDialog = new JungleTimerDialog(getApplicationContext());
  }

  public void onInit(int status)
  {
    Locale defaultLocale = Locale.getDefault();
    // Missing data or an unsupported language from setLanguage leaves canSpeak false.
    if ((status == TextToSpeech.SUCCESS) && (this.mTts != null) && (defaultLocale != null))
    {
      int result = this.mTts.setLanguage(defaultLocale);
      if ((result != TextToSpeech.LANG_MISSING_DATA) && (result != TextToSpeech.LANG_NOT_SUPPORTED))
        this.canSpeak = true;
    }
    else
    {
      Log.e("TTS", "Initilization Failed!");
    }
  }

  /**
   * The banner is made once, on the application's context so that no activity is kept, and reused
   * across activities, but an interstitial check runs on every call.
   */
  public AdView getAdView(Activity activity)
  {
    if (this.adView == null)
    {
      this.adView = new AdView(this);
      this.adView.setAdSize(AdSize.SMART_BANNER);
      this.adView.setAdUnitId(getResources().getString(R.string.ad_ID));
      // The emulator is registered as a test device so it gets test ads.
      AdRequest request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
      this.adView.loadAd(request);
    }
    interstitialCheck(activity);
    return this.adView;
  }

  public void interstitialCheck(Activity activity)
  {
    SharedPreferences prefs = getSharedPreferences(getString(R.string.settings), MODE_PRIVATE);
    long now = System.currentTimeMillis();
    // A missing timestamp reads as 0, so the first call on a fresh install always goes on to load
    // an interstitial.
    long lastAd = prefs.getLong("timeOfLastInterstital", 0L);
    Log.w("AdTime", "" + (now - lastAd));
    // 2700000 ms is 45 minutes; the time is saved before the ad loads, so a failed load still
    // waits the full interval before the next try.
    if (now - lastAd > 2700000L)
    {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putLong("timeOfLastInterstital", now);
      editor.commit();
      loadInterstitial(activity);
    }
  }

  public void loadInterstitial(Activity activity)
  {
    // A new InterstitialAd is created on each call, tied to the given activity, and shown as soon
    // as it loads.
    this.interstitial = new InterstitialAd(activity);
    this.interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
    this.interstitial.setAdListener(new AdListener()
    {
      public void onAdLoaded()
      {
        if (interstitial.isLoaded())
        {
          SharedPreferences prefs = getSharedPreferences(getString(R.string.settings), MODE_PRIVATE);
          SharedPreferences.Editor editor = prefs.edit();
          editor.putLong("timeSinceLastInterstital", adsNow);
          editor.commit();
          interstitial.show();
        }
      }
    });
    this.interstitial.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
  }
}
