/*
 * Lays out adapter-supplied buttons on a circle and, when one is tapped, turns the whole ring one
 * slot at a time until that button sits in the slot at startAngle, then reports the tap.
 * setAdapter creates the children and their fixed slot angles, and onLayout places each child from
 * its live angle in currentAngles. rotateToItem chooses a direction and a hop count, and
 * animateRotation advances every live angle on a 5 ms timer, snaps them to slot angles at the end
 * of each hop and starts the next hop. The static Flags.carouselRotating stays set from the start
 * of a rotation until notifyItemClicked, so taps during a rotation are dropped.
 */
package com.gt.citic.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;

import com.gt.citic.R;
import com.gt.citic.Flags;
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhImageButton;

@SuppressLint("ResourceAsColor")
public class CarouselRotate extends ViewGroup {

	/**
	 * Filled by setAdapter; with the default steps the slots are 0, 60, 108, 156, 204, 252 and 300
	 * degrees. Slot lookups in rotateToItem and animateRotation compare against these with exact
	 * float equality.
	 */
	private float[] baseAngles; // angle can't modified
	/**
	 * Read by onLayout. At rest every entry equals one base angle exactly, because each hop ends
	 * by copying target values; mid-hop values can run up to 360 or down to -60.
	 */
	private float[] currentAngles; // angle can be modified

	private float startAngle = 0; // init angle
	/**
	 * Besides spacing slots in setAdapter, animateRotation overwrites each entry with that child's
	 * delta for the current hop.
	 */
	private float[] angleSteps = new float[] { 60f, 48f, 48f, 48f, 48f, 48f,
			60f }; // each angle in one circle
	private int elapsedA, elapsedB;

	// xc =(int) r*cos(a) , yc = (int) r*sin(a)
	// x = xc + center.x,
	// y = - yc + center.y.
	private BaseAdapter adapter;

	private OnItemClickListener itemClickListener;
	private boolean selecting = false;

	/**
	 * When false, the next getChildStaticTransformation call runs its logging block and sets it
	 * back to true; only animationLoop sets it false.
	 */
	boolean ready = true;
	private float rotationOffset;

	public CarouselRotate(Context context) {
		this(context, null);
	}

	public CarouselRotate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		// Returning here avoids reading currentAngles before setAdapter has sized it.
		if (count == 0)
			return;

		int w = r - l;
		int h = b - t;

		int outterRadius = w > h ? h / 2 : w / 2;

		// Items sit on a ring two thirds of half the short side; for example, a 600x900 box gives
		// 300 and a radius of 200.
		int radius = 2 * outterRadius / 3;

		for (int i = 0; i < count; i++) {
			float angle = currentAngles[i] % 360;
			View v = getChildAt(i);

			// Raw sizes are passed as measure specs; a plain pixel count has no mode bits, so it
			// reads as UNSPECIFIED and children take their own preferred size.
			v.measure(w, h);
			int width = v.getMeasuredWidth();
			int height = v.getMeasuredHeight();

			// Calculate the rect where the view should be placed
			double[] offset = AngleOffsetUtils.getPolarOffset(angle, radius);
			// Centres the child on the ring point: the x offset is added to the box centre and the
			// y offset subtracted, because screen y grows downward.
			int vl = (int) (w / 2 + offset[0]) - width / 2;
			int vt = (int) (h / 2 - offset[1]) - height / 2;

			// Do layout
			v.layout(vl, vt, vl + width, vt + height);
		}

	}

	/**
	 * Replaces all children with one view per adapter item and gives item i the slot startAngle
	 * plus the sum of the first i steps, so item 2 gets 0+60+48 = 108. angleSteps has seven
	 * entries, so at most seven items fit.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		if (this.adapter != null) {
			removeAllViews();
			int count = adapter.getCount();
			baseAngles = new float[count];
			currentAngles = new float[count];
			float angle = startAngle;
			for (int i = 0; i < count; i++) {
				View v = adapter.getView(i, null, this);
				addView(v);
				baseAngles[i] = angle;
				currentAngles[i] = angle;
				angle += angleSteps[i];
			}
			// set view to current angle
			requestLayout();
		}
		bindClickListeners();
	}

	/** Bind click listener to each child item */
	private void bindClickListeners() {
		// Without a listener nothing is bound; setOnItemClickListener calls this again so that
		// children created earlier receive handlers then.
		if (itemClickListener != null) {
			for (int i = 0, count = getChildCount(); i < count; i++) {
				View child = getChildAt(i);
				child.setClickable(true);
				final View fChild = child;
				final int fIndex = i;
				final CarouselRotate fParent = this;
				child.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						// Prevent many clicks
					if (fParent.getAnimation() == null || fParent.getAnimation().hasEnded()) {
						// animation is ended
						
								rotateToItem(fChild, fIndex, fParent);
								
	     						// On tablets the tapped button is sized to the regular tablet
	     						// dimensions here; notifyItemClicked applies the big dimensions
	     						// when the rotation finishes.
	     						if(ScreenUtils.isPad(getContext())) {
	     							((OhImageButton)fChild).setSize(getContext().getResources().getDimensionPixelSize(R.dimen.tablet_home_menu_item_icon_width), getContext().getResources().getDimensionPixelSize(R.dimen.tablet_home_menu_item_icon_height));
	     							((OhImageButton)fChild).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_common_menu_item_text_size));
	     						}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Casts every child to OhImageButton, so adapter views must be of that type; clears selection,
	 * sets white text and on tablets restores the regular size.
	 */
	private void  resetItemStyles(){
		for (int i = 0, count = getChildCount(); i < count; i++) {
			final View fChild = getChildAt(i);
			OhImageButton obtn = (OhImageButton)fChild;
     		if(ScreenUtils.isPad(getContext())) {
     			Resources rs = getContext().getResources();
     			obtn.setSize(rs.getDimensionPixelSize(R.dimen.tablet_home_menu_item_icon_width), rs.getDimensionPixelSize(R.dimen.tablet_home_menu_item_icon_height));
     			obtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_common_menu_item_text_size));
     		}
			obtn.setSelected(false);
			obtn.getTextView().setTextColor(Color.WHITE);
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		bindClickListeners();
	}

	/**
	 * Finds the tapped item's slot i by its live angle. Slots past the half-turn point rotate
	 * upward for length minus i hops, slots before it rotate downward for i hops, and slot 0
	 * reports at once.
	 */
	private void rotateToItem(View v, int index, ViewParent parent) {
		// Flags.carouselRotating acts as a global busy flag: set for the whole rotation and cleared
		// only in notifyItemClicked, so further clicks are dropped until the listener has run.
		if (!Flags.carouselRotating) {
			Flags.carouselRotating = true;
			resetItemStyles();
			OhImageButton obtn = (OhImageButton)v;
			obtn.setSelected(true);
			obtn.getTextView().setTextColor(getContext().getResources().getColor(R.color.text_color_blue));
			float angle = currentAngles[index];
			int animIndex = 0;
			int direction = 0;
			for (int i = 0; i < baseAngles.length; i++) {
				if (angle == baseAngles[i]) {
					// right
					if (i > 0 && currentAngles[index] > (startAngle + 180) % 360) {
						direction = 1;
						// start animation
						animIndex = baseAngles.length - i;
						break;
					}
					// left
					else if (i > 0 && currentAngles[index] < (startAngle + 180) % 360) {
						direction = 2;
						// start animation
						animIndex = i;
						break;
					}
					// no animation
					else {
						notifyItemClicked(v, index, parent);
						return;
					}
				}
			}
			// Fewer hops get a longer per-hop duration: 3 hops give 40/3 ≈ 13.3, while 1 hop gives
			// 40.
			float speed = 40f / animIndex;
			animateRotation(speed, animIndex, direction, v, index, parent);
		}
	}

	/**
	 * Moves all children one slot up (direction 1) or down (direction 2), then calls itself with
	 * remaining - 1; after the last hop it lays out and reports the tap. duration sets the tick
	 * count per hop, about duration / 5 ticks of 5 ms each.
	 */
	public void animateRotation(final float duration, final int remaining, final int direction, final View v, final int index, final ViewParent parent) {
		if (direction == 1) {
			final float[] newAngles = new float[this.getChildCount()];
			int temp = 0;
			int size = newAngles.length;
			int anglesLength = newAngles.length;
			for (int i = 0; i < anglesLength; i++) {
				float data = currentAngles[i];
				// fall back to the previous slot when the angle is not a base angle
				int found = temp;
				for (int j = 0; j < baseAngles.length; j++) {
					if (baseAngles[j] == data) {
						found = j;
						break;
					}
				}
				temp = found + 1;
				if (temp == size) {
					temp = 0;
				}
				// 将baseAngles[temp]赋值给各个item依次地赋值
				newAngles[i] = baseAngles[temp];
				// Slot 300 moves to 360 rather than 0 so the angle keeps increasing during the
				// hop; the snap below turns 360 back into 0.
				if (newAngles[i] == 0.0f) {
					newAngles[i] = 360f;
				}

				angleSteps[i] = (newAngles[i] - currentAngles[i]);
			}

			// With the default slots the hop ends once the child that started at 0 reaches 60.
			final float target = baseAngles[1] - baseAngles[0];
			int aa = 0;
			// 找到象限ID为0的数组的下标然后开始换算
			for (int i = 0; i < currentAngles.length; i++) {
				if (currentAngles[i] == 0.0f) {
					aa = i;
					break;
				}
			}
			final int startIndex = aa;
			
			// rotate duration % parts of
			final float[] steps = new float[angleSteps.length];
			for (int i = 0; i < angleSteps.length; i++) {
				// Each child covers its own delta in the same number of ticks, so all arrive
				// together. For example, duration 13.3 gives a divisor of 2.67, so a 60-degree
				// delta moves 22.5 per tick and passes 60 after 3 ticks (67.5).
				steps[i] = angleSteps[i] / (duration / 5);
			}

			postDelayed(new Runnable() {
				public void run() {
					float range = currentAngles[startIndex];
					if (range < target) {
						for (int i = 0; i < currentAngles.length; i++) {
							currentAngles[i] += steps[i];
						}
						// requestLayout on a child also requests layout up its parent chain, so
						// this view's onLayout re-places every child.
						v.requestLayout();
						postDelayed(this, 5);
					} else {
						// Overshoot is discarded by copying exact slot angles, which keeps the
						// equality lookups of the next hop working.
						for (int i = 0; i < currentAngles.length; i++) {
							currentAngles[i] = newAngles[i];
							if (currentAngles[i] == 360) {
								currentAngles[i] = 0;
							}
						}
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[0]);
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[1]);
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[2]);
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[3]);
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[4]);
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[5]);
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[6]);
						int next = remaining - 1;
						if (next > 0) {
							animateRotation(duration, next, direction, v, index, parent);
						} else {
							v.requestLayout();
							notifyItemClicked(v, index, parent);
						}
					}
				}
			}, 5);
		} else if (direction == 2) {
			final float[] newAngles = new float[this.getChildCount()];
			int temp = 0;
			int size = newAngles.length;

			int anglesLength = newAngles.length;
			// With default slots, range is 300 and range2 is -60.
			final float range = baseAngles[baseAngles.length - 1];
			final float range2 = range - 360;

			for (int i = 0; i < anglesLength; i++) {
				float data = currentAngles[i];
				// fall back to the previous slot when the angle is not a base angle
				int found = temp;
				for (int j = 0; j < baseAngles.length; j++) {
					if (baseAngles[j] == data) {
						found = j;
						break;
					}
				}
				temp = found - 1;
				if (temp == -1) {
					temp = size - 1;
				}
				newAngles[i] = baseAngles[temp];
				// An item at 0 moves toward -60 instead of 300 so its angle keeps decreasing; it
				// is reset to 300 after the hop.
				if (newAngles[i] == range) {
					newAngles[i] = range2;
				}
				angleSteps[i] = (newAngles[i] - currentAngles[i]);
			}

			// The hop ends once the child that started at the slot-1 angle (60 by default) drops
			// to 0 or below.
			final float target = baseAngles[0];

			// 找到象限ID为1的数组的下标然后开始换算
			int aa = 0;
			for (int i = 0; i < currentAngles.length; i++) {
				if (currentAngles[i] == baseAngles[1]) {
					aa = i;
					break;
				}
			}
			final int startIndex = aa;

			// rotate duration % parts of
			final float[] steps = new float[angleSteps.length];
			for (int i = 0; i < angleSteps.length; i++) {
				steps[i] = angleSteps[i] / (duration / 5);
			}

			postDelayed(new Runnable() {
				public void run() {
					float range1 = currentAngles[startIndex];
					if (range1 > target) {
						for (int i = 0; i < currentAngles.length; i++) {
							currentAngles[i] += steps[i];
						}
						v.requestLayout();
						postDelayed(this, 5);
					} else {
						for (int i = 0; i < currentAngles.length; i++) {
							currentAngles[i] = newAngles[i];
							if (currentAngles[i] == range2) {
								currentAngles[i] = range;
							}
						}
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[0]);
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[1]);
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[2]);
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[3]);
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[4]);
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[5]);
						Log.i("CarouselRotate", "每个item的当前角度"+currentAngles[6]);
						int next = remaining - 1;
						if (next > 0) {
							animateRotation(duration, next, direction, v, index, parent);
						} else {
							v.requestLayout();
							notifyItemClicked(v, index, parent);
						}
					}
				}
			}, 5);

		}
	}

	/**
	 * Only reachable from handlers bound while a listener was set. The busy flag is cleared only
	 * after the listener returns, and on tablets the tapped button then gets the big icon and text
	 * sizes.
	 */
	private void notifyItemClicked(View v, int index, ViewParent parent) {
		itemClickListener.onItemClick(v, index, parent);
		Flags.carouselRotating = false;
		
		if(ScreenUtils.isPad(getContext())) {
  			((OhImageButton)v).setSize(getContext().getResources().getDimensionPixelSize(R.dimen.tablet_home_menu_item_icon_big_width), getContext().getResources().getDimensionPixelSize(R.dimen.tablet_home_menu_item_icon_big_height));
  			((OhImageButton)v).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_common_menu_item_text_big_size));
  		}
	}

	/**
	 * Android consults this only when static transformations are enabled on the group. t.clear
	 * leaves an identity matrix, so children are drawn untransformed; the block under !ready only
	 * logs values and advances rotationOffset.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		final int modCount = getCount();
		final Matrix m = t.getMatrix();
		if (!ready) {
			final float arc = 6.2831855f;
			final float radius = child.getWidth() * modCount / arc;
			final float angle = arc / modCount; // angle per item

			rotationOffset += 0.05;

			Log.e("CarouselRotate", "Arc: " + arc);
			Log.e("CarouselRotate", "Radius : " + radius);
			Log.e("CarouselRotate", "Angle : " + angle);

			ready = true;
		}
		child.invalidate();
		return true;
	}

	// the carousel always holds seven items
	private int getCount() {
		return 7;
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int index, ViewParent parent);
	}
	
	/**
	 * While ready is false, adds 10 to both counters per one-second sleep; after six passes they
	 * reach 60, exceed 50 and are reset. The loop never exits.
	 */
	private final Runnable animationLoop = new Runnable() {
		public void run() {
			while (true) {
				if (!ready) {
					try {
						elapsedA += 10;
						elapsedB += 10;
						Thread.sleep(1000);
						if (elapsedA > 50 || elapsedB > 50) {
							elapsedA = 0;
							elapsedB = 0;
							ready = false;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
}
