/*
 * Wraps one Google Analytics tracker behind a process-wide instance. init() creates it once from a
 * tracking id, getInstance() hands it out, and release() nulls its tracker so later calls on a
 * held reference send nothing. Screen views and events go through trackView and
 * trackEventWithValue. Both drop any hit whose text arguments are null or blank, and trackView
 * also logs the screen name through FileLogger.
 */
package lib.gt.analytics;

import android.content.Context;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Collection;

public class AnalyticsManager{

	private final String TAG = "GAManager";
	/**
	 * Null before init() and again after release(); getInstance() returns it as is, so callers
	 * must check for null.
	 */
	private static AnalyticsManager instance = null;
	private static String trackingId;
	private GoogleAnalytics gaInstance;
	private Tracker tracker;
	private Context context;
	
	private AnalyticsManager(final Context context){
		this.gaInstance = GoogleAnalytics.getInstance(context);
		this.tracker = gaInstance.newTracker(trackingId);
		this.context = context;
	}
	
	public static synchronized void init(final Context context, final String tid){
		if(instance == null){
			// Set before construction because the constructor passes it to newTracker; a null tid
			// throws here and no instance is made.
			AnalyticsManager.trackingId = new String(tid);
			instance = new AnalyticsManager(context);
		}
	}
	
	public static synchronized void release(){
		if(instance != null){
			instance.clear();
			AnalyticsManager.trackingId = null;
			instance = null;
		}
	}
	
	public static AnalyticsManager getInstance(){
		return instance;
	}
	
	/**
	 * 화면 추적 전송
	 * @param screenName
	 */
	public void trackView(final String screenName){
		if(tracker != null && !hasEmptyArgs(screenName)){
			FileLogger.logInfo(TAG, "onTrackView -> " + screenName);
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	
	/**
	 * 이벤트 전송.(기본 value 부여)
	 * @param category
	 * @param action
	 * @param label
	 */ 
	public void trackEvent(final String category, final String action, final String label){
		// Long.MIN_VALUE marks a missing value, so trackEventWithValue leaves the event's value
		// unset; passing that exact number there directly has the same effect.
		this.trackEventWithValue(category, action, label, Long.MIN_VALUE);
	}
	
	/**
	 * 이벤트 전송
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	public void trackEventWithValue(final String category, final String action, final String label, final long value){
		if(tracker != null && !hasEmptyArgs(category, action, label)){
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label);
			if(value != Long.MIN_VALUE){	//if value is not given (min-value), omit it
				builder.setValue(value);
			}
			tracker.send(builder.build());
		}
	}
	
	public void enableExceptionReporting(){
		if(tracker != null){
			// The current default handler is handed to the reporter before the reporter becomes
			// the default, so reporting wraps whatever was installed earlier.
			ExceptionReporter exHandler = new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), context);
			Thread.setDefaultUncaughtExceptionHandler(exHandler);
		}
	}
	
	public void setDebug(final boolean debug){
		if(gaInstance != null){
		}
		FileLogger.setLogEnabled(debug);
	}
	
	private void clear(){
		if(gaInstance != null){
			this.gaInstance = null;
		}
		if(tracker != null){
			this.tracker = null;
		}
	}
	
	/**
	 * Check object that have empty value or not
	 * @param args Object arguments 
	 * @return if arguments are null or empty or any item is null or blank, return true, or not return false
	 */
	private boolean hasEmptyArgs(Object...args){
		return this.hasEmptyArgsDeep(false, args);
	}
	
	private boolean hasEmptyArgsDeep(Boolean isDeepCheck, Object...args){
		// The result starts true, so a call with no arguments counts as empty; a single null
		// String is wrapped by varargs into a one-element array and also counts as empty.
		boolean hasEmptyArgs = true;
		if(args != null){
			for(Object arg : args){
				if(arg == null){
					hasEmptyArgs = true;
					break;
				}
				
				if(isDeepCheck && (arg instanceof Collection || arg instanceof Object[])){
					return hasEmptyArgsDeep(true, new Object[]{arg});
				}else{
					// Non-null arguments are tested by their trimmed toString(), so "  " counts as
					// empty and ends the loop with true.
					hasEmptyArgs = "".equals(arg.toString().trim());
					if(hasEmptyArgs){
						break;
					}
				}
			}
		}
		
		return hasEmptyArgs;
	}

}
