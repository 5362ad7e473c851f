/*
 * Base for popups shown over markers: subclasses fill in setData, and OverlayManager reads the
 * size and flow-position defaults here when adding and placing a popup.
 */
package lib.gt.map;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class PopupView extends FrameLayout {

	protected PopupView() {
		super(null);
	}

	protected PopupView(Context context) {
		super(context);
	}

	public abstract int getLayoutRes();

	public int getPopupViewWidth() {
		return LayoutParams.WRAP_CONTENT;
	}

	public int getPopupViewHeight() {
		return LayoutParams.WRAP_CONTENT;
	}
	
	// 11: above the marker, 22: on the marker, 33: below the marker
	public int getFlowPosition(){
		return 22;		
	}

	public abstract void setData(MarkerData Data);
}
