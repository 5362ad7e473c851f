/*
 * Prepares process-wide state at startup and relays database update callbacks. onCreate first
 * releases anything left from a previous run, then opens private preferences, initialises the
 * database, watch-list, API and analytics managers, and registers itself as DatabaseManager's
 * UpdateListener. It then restores the saved language or derives one from the device locale and
 * applies it to the resources. Callbacks are forwarded to every listener added through
 * addListener, and exitApp repeats the startup releases before killing the process.
 */
package com.gt.citic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.app.log.LogUtil;
import com.gt.citic.api.ApiManager;
import com.gt.citic.support.ImageDownloader;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DatabaseManager;
import com.gt.citic.util.DatabaseManager.UpdateListener;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.data.DbReader;
import lib.gt.analytics.AnalyticsManager;
import lib.gt.page.PageManager;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CiticApplication extends Application implements UpdateListener
{
  private boolean terminating;
  /**
   * A set, so adding one listener twice notifies it once; iteration order is unspecified, and
   * adding or clearing listeners during a callback can make the fail-fast iterator throw
   * ConcurrentModificationException.
   */
  private Set<UpdateListener> listeners = new HashSet<UpdateListener>();
  private SharedPreferences preferences;
  private ImageDownloader imageDownloader;
  private boolean updateEnabled = true;
  
  @Override
  public void onCreate()
  {
    this.terminating = false;
    super.onCreate();
    // Runs before the initialisation below because it releases those same managers.
    this.initStorage();
    // Mode 0 is MODE_PRIVATE.
    this.preferences = this.getSharedPreferences("Citic.sp", 0);
    DatabaseManager.init(this);
    WatchListManager.initialize(this);
    ApiManager.init(this);
    DatabaseManager.getInstance().setUpdateListener(this);
    AnalyticsManager.init(getApplicationContext(), CiticUtil.getAnalyticsTrackingId(getApplicationContext()));
    AnalyticsManager.getInstance().enableExceptionReporting();
    AnalyticsManager.getInstance().setDebug(true);
    String s = WatchListManager.getInstance().getLanguage();
    // A null or blank saved value falls back to the device locale; any other value goes to
    // valueOf, which throws IllegalArgumentException unless it exactly matches a constant name
    // such as English.
    if((s == null || "".equals(s.trim())) ) detectLanguage();
    else AppConfig.Language.currentLanguage = AppConfig.Language.valueOf(s);
    updateLanguage(this);
  }
  
  @Override
  public void onTerminate()
  {
    LogUtil.info("onTerminate", "onTerminate ============== ");
    terminating = true;
    super.onTerminate();
  }
  
  public void exitApp()
  {
    terminating = true;
    deleteWebViewDbs();
    DbReader.release();
    DatabaseManager.release();
    DialogUtils.release();
    clearListeners();
    PageManager.release();
    AnalyticsManager.release();
    android.os.Process.killProcess(android.os.Process.myPid());
  }
  
  // Clears state that may be left over from a previous run
  private void initStorage()
  {
    deleteWebViewDbs();
    DbReader.release();
    DatabaseManager.release();
    DialogUtils.release();
    clearListeners();
    PageManager.release();
    AnalyticsManager.release();
  }
  
  private void deleteWebViewDbs()
  {
    deleteDatabase("webview.db");
    deleteDatabase("webviewCache.db");
  }
  
  public SharedPreferences getPreferences()
  {
    return preferences;
  }
  
  /**
   * Locale.equals compares language, country and variant exactly, so only en, en_US and en_GB give
   * English and zh or zh_CN give Chinese; anything else, e.g. zh_TW, en_AU or fr, becomes
   * TranditionalChinese.
   */
  public void detectLanguage()
  {
    Locale curLocale = this.getResources().getConfiguration().locale;
    if(curLocale.equals(Locale.ENGLISH) || curLocale.equals(Locale.US) || curLocale.equals(Locale.UK))
      AppConfig.Language.currentLanguage = AppConfig.Language.English;
    else if(curLocale.equals(Locale.CHINA) || curLocale.equals(Locale.CHINESE) || curLocale.equals(Locale.SIMPLIFIED_CHINESE))
      AppConfig.Language.currentLanguage = AppConfig.Language.Chinese;
    else
      AppConfig.Language.currentLanguage = AppConfig.Language.TranditionalChinese;
    
  }
  
  /**
   * Edits the given context's configuration in place and pushes it back; Chinese and a null
   * language both end as SIMPLIFIED_CHINESE.
   */
  public void updateLanguage(Context context)
  {
    Resources resources = context.getResources();
    Configuration config = resources.getConfiguration();
    if(AppConfig.Language.currentLanguage == AppConfig.Language.English)
    {
      config.locale = Locale.ENGLISH;
    }
    else if(AppConfig.Language.currentLanguage == AppConfig.Language.TranditionalChinese)
    {
      config.locale = Locale.TRADITIONAL_CHINESE;
    }
    else
    {
      config.locale = Locale.SIMPLIFIED_CHINESE;
    }
    resources.updateConfiguration(config, null);
    LogUtil.debug("CiticApplication", "updateLanguage curLocale >> " + context.getResources().getConfiguration().locale);
  }
  
  @Override
  public void onReset()
  {
    for(UpdateListener listener : listeners)
    {
      listener.onReset();
    }
  }
  
  @Override
  public void onSuccess()
  {
    for(UpdateListener listener : listeners)
    {
      // Logged once per listener, so nothing is logged when no listener is registered.
      LogUtil.info("CiticApplication", "OnUpateSuccess.");
      listener.onSuccess();
    }
  }
  
  @Override
  public void onFailure()
  {
    for(UpdateListener listener : listeners)
    {
      listener.onFailure();
    }
  }
  
  public void addListener(UpdateListener listener)
  {
    if(listener != null) listeners.add(listener);
  }
  
  public void clearListeners()
  {
    listeners.clear();
  }
  
  public ImageDownloader getImageDownloader()
  {
    if(imageDownloader == null)
    {
      imageDownloader = new ImageDownloader(this);
    }
    return imageDownloader;
  }
  
  public boolean isUpdateEnabled()
  {
    return updateEnabled;
  }
  
  public void setUpdateEnabled(boolean updateEnabled)
  {
    this.updateEnabled = updateEnabled;
  }
}
