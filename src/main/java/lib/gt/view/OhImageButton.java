/*
 * Vertical LinearLayout with an icon ImageView above an OhTextView label, set up from constructor
 * arguments or styled attributes and then built by init. setState maps a state number onto the
 * icon's enabled and selected flags. setEnabled swaps the icon's background between the enabled
 * and disabled resources.
 */
package lib.gt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gt.citic.ResourceIds;

public class OhImageButton extends LinearLayout {

	private static Typeface defaultTypeface = null;
	private static Typeface fallbackTypeface = null;

	private ImageView icon;

	private OhTextView label;

	private boolean singleLine;
	private int textColor = Color.GRAY;
	private int textResId;
	private float textSize;

	private int enabledResId;
	private int disabledResId;
	private float width, height;
	private boolean multiState;
	private int state;
	private int mode;
	private int gravity;
	private boolean clickToSelectable;

	public OhImageButton(Context context, int enabledResId, int textResId) {
		super(context);
		this.enabledResId = enabledResId;
		this.textResId = textResId;
		init();
	}

	public OhImageButton(Context context, int enabledResId, String text) {
		super(context);
		this.enabledResId = enabledResId;
		init();
		// Set after init so this string becomes the label text; textResId stays 0 here.
		this.label.setText(text);
	}

	public OhImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleable.OhImageButtonStyle);
		// Attributes are read by index, so these numbers must match the order of entries in the
		// styleable array.
		enabledResId = a.getResourceId(2, 0);
		disabledResId = a.getResourceId(1, 0);

		textResId = a.getResourceId(6, 0);
		// getDimension returns pixels, which is why init applies textSize with COMPLEX_UNIT_PX.
		textSize = a.getDimension(8, 0);
		textColor = a.getColor(7, Color.GRAY);

		width = a.getDimension(4, 0);
		height = a.getDimension(3, 0);

		multiState = a.getBoolean(5, false);
		singleLine = a.getBoolean(9, false);
		gravity = a.getInteger(0, 0);
		a.recycle();
		init();
	}

	private void init() {
		// Gravity 0 means unset and becomes CENTER; it is applied to both the layout and the
		// label.
		gravity = (gravity == 0) ? Gravity.CENTER : gravity;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(gravity);
		mode = 0;
		icon = new ImageView(getContext());
		if (enabledResId > 0)
			icon.setImageResource(enabledResId);
		label = new OhTextView(getContext());
		label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		if (textResId > 0)
			label.setTextRes(textResId);
		label.setTextColor(textColor);
		label.setGravity(gravity);
		if (textSize > 0)
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (singleLine)
			label.setSingleLine(singleLine);
		// Width and height are 0 unless given by attributes, and in that case setSize leaves the
		// icon's layout params alone.
		setSize((int) width, (int) height);
		addView(icon);
		addView(label);
	}

	public void setSize(int width, int height) {
		if (width <= 0 || height <= 0)
			return;
		this.width = width;
		this.height = height;
		// Only the icon is sized; the label keeps its wrap-content params.
		LayoutParams params = new LayoutParams(width, height);
		icon.setLayoutParams(params);
	}

	public void setTextSizePixel(int size) {
		if (size > 0)
			label.setTextSize(size);
	}

	public void setTextSize(int unit, float size) {
		if (size > 0)
			label.setTextSize(unit, size);
	}

	public OhTextView getTextView() {
		return label;
	}

	public ImageView getImageView() {
		return icon;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		applyState();
	}

	private void applyState() {
		if (icon != null) {
			// 0 is normal, 1 is selected (enabled only when multiState is true), and 2 is
			// disabled. Any other number leaves the icon unchanged.
			switch (state) {
			case 0:
				icon.setEnabled(true);
				icon.setSelected(false);
				break;
			case 1:
				icon.setEnabled(multiState);
				icon.setSelected(true);
				break;
			case 2:
				icon.setEnabled(false);
				icon.setSelected(false);
				break;
			}
		}
	}

	public void setMultiState(boolean multiState) {
		this.multiState = multiState;
	}

	@Override
	public void setSelected(boolean selected) {
		// Only the icon's selected flag changes. super is not called, so the layout's own selected
		// state stays as it was.
		if (icon != null) {
			icon.setSelected(selected);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (icon != null) {
			// A resource id of 0 clears the background, which is what disabledResId holds when the
			// button is built without attributes.
			icon.setBackgroundResource(enabled ? enabledResId : disabledResId);
		}
	}

	public void setClickToSelectable(boolean clickToSelectable) {
		this.clickToSelectable = clickToSelectable;
	}

	public void resetText() {
		if (label != null)
			label.resetText();
	}

}
