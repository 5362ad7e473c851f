/*
 * Static helpers for a tablet UI. They show one popup at a time (an item popup, an inspect list
 * and two keyboard panels), scale, round and overlay bitmaps, rewrite CSS font sizes to suit the
 * screen, and keep a first-launch flag that decides whether to ask for location settings. The
 * popup methods share the static popupWindow field: each show method first dismisses and clears
 * any current popup, then builds a new one around a wrap-content LinearLayout, and the new popup's
 * dismiss handling sets the field back to null. The first-launch methods share one
 * SharedPreferences entry, which setFirstLaunchDone writes and isFirstLaunch and
 * showLocationDialogIfNeeded read.
 */
package com.gt.citic.tablet.keyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gt.citic.R;
import com.gt.citic.AppConfig;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.util.ScreenUtils;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.branch.BranchFragment;
import com.gt.citic.tablet.item.ItemPopupView;
import com.gt.citic.tablet.item.KeyboardPanel;
import com.gt.citic.tablet.item.KeyboardRightPanel;
import com.gt.citic.tablet.item.InspectCell;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopupUtils {

	// PopUpWindow
	public static PopupWindow popupWindow;

	/**
	 * setlocationMargins
	 */
	public static void setViewMargins(View view, int leftMargin, int topMargin) {
		// Copies the view's current layout params, so the view must already have them, then wraps
		// the result in RelativeLayout params before setting it back.
		ViewGroup.MarginLayoutParams mpl = new ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		mpl.setMargins(leftMargin, topMargin, mpl.width, mpl.height);
		view.setLayoutParams(new RelativeLayout.LayoutParams(mpl));
	}

	

	/**
	 * Check if network is available
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context, or no active network, both give false rather than an exception.
		if (context == null ) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo  activeNetworkInfo=cm.getActiveNetworkInfo();
		if (activeNetworkInfo != null) {
			return activeNetworkInfo.isAvailable();
		}
		return false;
	}

	
	/**
	 * enlarge Bitmap
	 */
	public static Bitmap enlargeBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Scales both axes by 1.5, so a 100x80 source gives a 150x120 bitmap; the true argument
		// turns on filtering while scaling.
		matrix.postScale(1.5f, 1.5f);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return resizedBitmap;
	}
	
	/**
	 * round bitmap
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap, float roundPx) {
		// The output is ARGB_8888 so the corners outside the rounded rectangle can stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();  
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());   
        final RectF rectf = new RectF(rect);   
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);   
        paint.setColor(0xff424242);  
        // Only the alpha of this opaque fill matters. With SRC_IN, the source bitmap drawn next
        // survives only where this rounded rectangle was painted, so roundPx acts as the corner
        // radius on both axes.
        canvas.drawRoundRect(rectf, roundPx, roundPx, paint);   
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(bitmap, rect, rect, paint);   
		return output;
	}
	
	/**
	 * Overlay bitmap
	 */
	public static Bitmap overlayBitmaps(Bitmap photoBitmap,Bitmap bottomBitmap,Bitmap centerBitmap) {
		 Bitmap bmOverlay = null;
		 // photoBitmap only sets the output size and is not drawn; a null photoBitmap gives a null
		 // result.
		 if(photoBitmap != null){
			 int width = photoBitmap.getWidth(); 
		     int height = photoBitmap.getHeight();   
		     bmOverlay = Bitmap.createBitmap(width, 
		    		 height, Bitmap.Config.ARGB_8888);  
		     Canvas canvas = new Canvas(bmOverlay);  
		     // bottomBitmap goes at the top-left, and centerBitmap's top edge goes at half the
		     // height. For a 400x300 photo that edge is at y=150, and any part beyond the canvas
		     // is clipped.
		     canvas.drawBitmap(bottomBitmap, 0, 0, null);
		     canvas.drawBitmap(centerBitmap, 0, height/2, null);
		     canvas.save(Canvas.ALL_SAVE_FLAG);
		     canvas.restore();
		 }
		 return bmOverlay;  
     } 
	
	/**
	 * set SpanBean font size
	 */
	public static String scaleFontSize(String content,float scaleValues,Context context){
		int plusSize = 0;
		// The lazy match stops at the first "px" after "font-size:", so each CSS declaration is
		// rewritten on its own.
		Pattern p = Pattern.compile("font-size:.*?px");
		Matcher m1 = p.matcher(content);
		StringBuffer sb=new StringBuffer(); 
		// small screens get a fixed offset and a capped scale, large screens depend on resolution
		double removeSize = ScreenUtils.getScreenInches(context.getApplicationContext());
		// For example, on a screen of 7 inches or less, a scale of 2.5 is reset to 1, so 14px
		// becomes 14*1+2 = 16px. A scale of 1.5 gives 21+2 = 23px.
		if( removeSize <= 7.0){
			if(scaleValues >= (double)2){
				scaleValues = 1;
			}
			plusSize = 2;
		} else {
			int width=ScreenUtils.getScreenWidth(context.getApplicationContext());
			// Screens larger than 7 inches at 1920x1080 or more subtract 8, so 14px at scale 1.5
			// gives 21-8 = 13px. Other large screens add 5, giving 26px.
			if(width >= 1920 && ScreenUtils.getScreenHeight(context.getApplicationContext()) >= 1080){
				plusSize = -8;
			} else {
				plusSize = 5;
			}
		}
		
		while (m1.find()) {   
			String result = m1.group();
			// Every non-digit is stripped and the rest is parsed. A match with no digits, such as
			// "font-size:px", makes Integer.parseInt throw NumberFormatException.
			String model = result.replaceAll("\\D", "");
			int version = Integer.parseInt(model);
			// The cast truncates before the offset is added, so 15 at scale 1.25 gives 18, not
			// 18.75, before plusSize.
			int versionCode = (int) (version*scaleValues)+plusSize; 
			m1.appendReplacement(sb, result.replaceAll(result.replaceAll("\\D", ""), versionCode+""));   
		}  
		// appendTail copies the text after the last match, so content with no font-size comes back
		// unchanged.
		m1.appendTail(sb);  
		return sb.toString();
	}

	/**
	 * ShowPopup
	 */
	public static void showPopup(final Context context, final View anchor, int showTitleID, String content) {
		
		// Same as showItemPopup with a null showWhere.
		showItemPopup(context, anchor, showTitleID, content, null);
		
	}
	
	/**
	 * ShowPopup
	 */
	public static void showItemPopup(final Context context, final View anchor, int titleId, String content, String showWhere) {
		final LinearLayout root = new LinearLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Closing the previous popup first keeps popupWindow pointing at only one window.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		final ItemPopupView itemView = new ItemPopupView(context);
		itemView.setTitle(context.getResources().getString(titleId));
		itemView.loadContent(content, showWhere);
		itemView.setItemPopupListener(new ItemPopupView.ItemPopupListener() {
			
			@Override
			public void onItemPopupClick(ItemPopupView view) {
				// dismiss runs the dismiss listener below, which already hides the anchor and
				// clears the field. The repeated steps leave the same end state.
				popupWindow.dismiss();
				anchor.setVisibility(View.GONE);
				popupWindow = null;
			}
		});
		
		root.addView(itemView);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The popup gets an empty BitmapDrawable background so that setOutsideTouchable takes
		// effect and a touch outside closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(new Resources(context.getAssets(),
				context.getResources().getDisplayMetrics(), context.getResources().getConfiguration())));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				anchor.setVisibility(View.GONE);
				popupWindow = null;
			}
		});
		// The popup is centred in the anchor's window. Closing it by any route hides the anchor
		// with GONE.
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	/**
	 * Show inspect info popup
	 */
	public static void showInspectPopup(final TabletMainActivity activity, final View anchor,
			final List<ApplyInfo> inspectList, final String noMenu) {
		LinearLayout root = new LinearLayout(activity);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		InspectCell icell = new InspectCell(activity);
		icell.setInspect(inspectList);
		icell.setInspectIconListener(new InspectCell.OnInspectIconClickListener() {

			@Override
			public void onIconClick() {
				BranchFragment branchFragment = new BranchFragment();
				// The side menu is switched first; the arguments are attached before pushFragment
				// so the pushed fragment already carries the "noMune" value.
				activity.selectSideMenuItem((BaseTabletFragment) branchFragment);
				Bundle bundle = new Bundle();
				bundle.putString("noMune", noMenu);
				branchFragment.setArguments(bundle);
				activity.getSubFragment().pushFragment(branchFragment);
				popupWindow.dismiss();
				// dismiss already triggers the listener that deselects the anchor. This line
				// repeats that step after the fragment push.
				anchor.setSelected(false);
			}
		});
		root.addView(icell);
	
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(
				new BitmapDrawable(new Resources(activity.getAssets(),
						activity.getResources().getDisplayMetrics(),
						activity.getResources().getConfiguration())));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				anchor.setSelected(false);
			}
		});
		// Shifts the drop-down left by half the anchor width plus 5px. A 100px anchor gives an x
		// offset of -45.
		popupWindow.showAsDropDown(anchor, -anchor.getWidth() / 2+5, 0);
	}

	/**
	 * Show a keyboard popup window.
	 */
	public static void showSelectorPopup(final TabletMainActivity activity, final EditText text, final AppConfig.InputMode inputModel, final OnConfirmListener listener) {
		LinearLayout root = new LinearLayout(activity);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		final KeyboardPanel keyboardPanel = new KeyboardPanel(activity);
		root.addView(keyboardPanel);
		// The panel reports when it is done. Closing the popup triggers the OnDismissListener set
		// below, and the caller's listener is notified only after that.
		keyboardPanel.showKeyboard(activity, text, inputModel, new KeyboardPanel.KeyboardDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				popupWindow = null;
				if (listener != null) {
					listener.onConfirmed();
				}
			}
		});
		
		// The activity's holder view is shown while a keyboard popup is up. Each dismiss path
		// hides it again in the listener below.
		activity.getPopupWindowHolder().setVisibility(View.VISIBLE);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(
				new BitmapDrawable(new Resources(activity.getAssets(),
						activity.getResources().getDisplayMetrics(),
						activity.getResources().getConfiguration())));
		// Drops below the field, shifted left by half its width, so a 300px field gives an x
		// offset of -150.
		popupWindow.showAsDropDown(text, -text.getWidth()/2, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow = null;
				// Restoring clickable and focusable lets the field be tapped again to reopen a
				// keyboard.
				text.clearFocus();
				activity.getPopupWindowHolder().setVisibility(View.GONE);
				text.setClickable(true);
				text.setFocusable(true);
			}
		});
	}

	/**
	 * Show a keypad popup window.
	 */
	public static void showPickerPopup(final TabletMainActivity activity, final EditText text, final AppConfig.InputMode inputModel, final OnConfirmListener listener) {
		LinearLayout root = new LinearLayout(activity);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		final KeyboardRightPanel keyboardPanel = new KeyboardRightPanel(activity);
		root.addView(keyboardPanel);
		keyboardPanel.showKeyboard(activity, text, inputModel, new KeyboardRightPanel.RightKeyboardDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				popupWindow = null;
				if (listener != null) {
					listener.onConfirmed();
				}
			}
		});
		
		activity.getPopupWindowHolder().setVisibility(View.VISIBLE);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(
				new BitmapDrawable(new Resources(activity.getAssets(),
						activity.getResources().getDisplayMetrics(),
						activity.getResources().getConfiguration())));

		int[] location = new int[2];
		
		// Screen coordinates are used because the popup is placed with showAtLocation and gravity
		// 0, which measures from the top-left.
		text.getLocationOnScreen(location);
		
		
		double size = ScreenUtils.getScreenInches(activity);
		// The y offset is worked out from location[1], the y coordinate;
		// smaller screens shift the popup up by half the field height plus 15px instead of a full
		// field height.
		if(size <= 7.0)
			popupWindow.showAtLocation(text, 0, location[0] + text.getWidth(), location[1] - text.getHeight()/2 - 15);
		else
			popupWindow.showAtLocation(text, 0, location[0] + text.getWidth(), location[1] - text.getHeight());
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow = null;
				text.clearFocus();
				activity.getPopupWindowHolder().setVisibility(View.GONE);
				text.setClickable(true);
				text.setFocusable(true);
			}
		});
	}

	/**
	 * Close the popup window.
	 */
	public static void dismissPopup() {
		// Does nothing when no popup is showing, so the field is left as it is in that case.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * Show the network error dialog if the network is not connected.
	 */
	public static boolean ensureLocationEnabled(Activity activity)
	{
		// Returns false and shows the no-network dialog when CiticUtil.isNetworkConnected says
		// there is no connection; otherwise it returns true.
		if (!CiticUtil.isNetworkConnected(activity))
		{
			DialogUtils.showNoNetworkDialog(activity);
			return false;
		}
		return true;
	}
	
	/**
	 * Set for first time opened app flag.
	 */
	public static void setFirstLaunchDone(Activity activity)
	{

		// Mode 0 is MODE_PRIVATE. The stored value is the key itself, because readers only test
		// whether the entry is present.
		SharedPreferences settings   = activity.getSharedPreferences(AppConfig.firstLaunchKey, 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(AppConfig.firstRunFlagKey, AppConfig.firstRunFlagKey);
		// commit writes the flag synchronously before returning.
		editor.commit();
	}
	
	/**
	 * Show Location Dialog If Needed
	 */
	public static void showLocationDialogIfNeeded(Activity activity)
	{
		SharedPreferences settings   = activity.getSharedPreferences(AppConfig.firstLaunchKey, 0);
		String hasDoneFirstRun       = settings.getString(AppConfig.firstRunFlagKey, null);
		
		// first time
		if (hasDoneFirstRun==null)
		{
			if (!isLocationEnabled(activity))
			{
				showLocationSettingsDialog(activity);
			}
		}
	}

	
	/**
	 *  Check if app first time run.
	 */
	public static boolean isFirstLaunch(Activity activity)
	{
		SharedPreferences settings   = activity.getSharedPreferences(AppConfig.firstLaunchKey, 0);
		String hasDoneFirstRun       = settings.getString(AppConfig.firstRunFlagKey, null);
		
		// true until setFirstLaunchDone has run for this preferences file.
		return hasDoneFirstRun==null;
	}
	
	
	/**
	 * Show a dialog asking to enable location services.
	 */
	private static void showLocationSettingsDialog(final Activity activity)
	{
		// The flag is set before showing the dialog, so the prompt does not come back even if the
		// user chooses not to open settings.
		setFirstLaunchDone(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle(activity.getString(R.string.app_name));
		builder.setMessage(R.string.tablet_localization_manager);
		
		builder.setNeutralButton(R.string.tablet_localization_not,
			new DialogInterface.OnClickListener(){ 
		
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		// The negative slot holds the "yes" button, which opens the system location settings
		// screen by its action string. The neutral "not" button only cancels.
		builder.setNegativeButton(R.string.tablet_localization_yes,
			new android.content.DialogInterface.OnClickListener()
			{
	
				@Override
				public void onClick(DialogInterface dialog, int which)
				{	
					Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
					activity.startActivity(intent);
		        }
			});	
	
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			
			// AlertDialog buttons exist only after show, so this lookup must come after
			// alertDialog.show(). No positive button is set; this one is only used to reach the
			// button bar that is its parent.
			Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			LinearLayout linearLayout = (LinearLayout) b.getParent();
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			ViewGroup.LayoutParams buttonLoginLP = b.getLayoutParams();
			// The same params object, set to 500px wide, is given to the bar's children at indexes
			// 1 and 3, and the bar centres them horizontally.
			buttonLoginLP.width = 500;
			linearLayout.getChildAt(1).setLayoutParams(buttonLoginLP);
			linearLayout.getChildAt(3).setLayoutParams(buttonLoginLP);
	}
	
	
	/**
	 * Check if localization is opened.
	 */
	public static final boolean isLocationEnabled(Activity activity)
	{
		LocationManager locationManager  = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		boolean isGpsEnabled     = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
		boolean isNetworkEnabled = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
		
		// Either the GPS or the network provider being on counts as enabled. Being enabled also
		// marks the first launch done.
		boolean valid = (isGpsEnabled || isNetworkEnabled);
		
		if (valid)
		{
			setFirstLaunchDone(activity);
		}
		
		return valid;
	}
	
	
	public static Bitmap resizeBitmap(Bitmap bitmapOrg, int newWidth, int newHeight) {
		Bitmap resizedBitmap = null;
		if( bitmapOrg != null ){
			int width = bitmapOrg.getWidth();
			int height = bitmapOrg.getHeight();
			// Each axis is scaled on its own, so the aspect ratio can change. A 200x100 source
			// resized to 100x100 uses factors 0.5 and 1.0, and a null source gives null.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;			
			Matrix matrix = new Matrix();			
			matrix.postScale(scaleWidth, scaleHeight);
			resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
					width, height, matrix, true); 
		}
		return resizedBitmap;
	}
	/**
	 * Callback that the keyboard popups run after their panel closes the popup.
	 */
	public interface OnConfirmListener {
		public void onConfirmed();
	}
}
