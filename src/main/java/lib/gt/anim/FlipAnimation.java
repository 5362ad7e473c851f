/*
 * Rotates a view about the vertical axis from fromDegrees to toDegrees while moving it along the
 * camera's z axis, so the view turns like a card about the pivot given to the constructor.
 */
package lib.gt.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

	private Camera camera;
	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotX;
	private final float pivotY;
	private final float depth;
	private final boolean reverse;

	public FlipAnimation(float fromDegrees,float toDegrees,float pivotX,float pivotY,float depth,boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.depth = depth;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is made here rather than in the constructor, so applyTransformation relies on
		// the framework calling initialize first.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		float centerX = pivotX;
		float centerY = pivotY;
		Camera camera = this.camera;
		Matrix matrix = t.getMatrix();
		camera.save();

		if (reverse) {
			// With reverse, the z offset grows from 0 to depth and pushes the view away as it
			// turns; otherwise it starts at depth and returns to 0. With depth 300 at time 0.25,
			// reverse gives 75 and forward gives 225.
			camera.translate(0.0f, 0.0f, depth * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
		}

		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// The pre and post translate pair moves (pivotX, pivotY) to the origin, rotates, then
		// moves it back, so the turn happens about that point and not the view's corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

}
