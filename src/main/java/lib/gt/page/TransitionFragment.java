package lib.gt.page;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

/**
 * Fragment that plays its own view animation and reports the end of it once through OnEndListener.
 */
public class TransitionFragment extends BaseFragment implements Animation.AnimationListener {
	
	public interface OnEndListener { 
		 public void onTransitionEnd(TransitionFragment t);
	} 
	
	private OnEndListener endListener;
	private PageManager pageManager = null;
	private int	pendingAnimation = -1;

	public TransitionFragment() {
		super();
	}


	@Override
	public void onDestroy() {
		pageManager = null;
		super.onDestroy();
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// The transaction's own animation is returned, so the framework runs it; on an exit it
		// carries this listener, so the end of the transition away is reported. A pending one is
		// started directly on the view and used at most once.
		if (pendingAnimation == -1 && nextAnim != 0) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			if (anim != null && !enter) {
				anim.setAnimationListener(this);
			}
			return anim;
		}
		if (getView() != null && pendingAnimation != -1) {
			// A no-op animation is set first, so the view holds an animation before the real one
			// starts.
			Animation animStub = new TranslateAnimation(0f, 0f, 0f, 0f);

			getView().setAnimation(animStub);
			Animation anim = AnimationUtils.loadAnimation(getActivity(), pendingAnimation);
			if (anim != null) {
				anim.setAnimationListener(this);
				getView().startAnimation(anim);

			}
			pendingAnimation = -1;
		}

		return null;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (endListener != null) {
			endListener.onTransitionEnd(TransitionFragment.this);
			// Cleared after the call, so the listener fires once even if more animations end.
			endListener = null;
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public void setEndListener(OnEndListener listener) {
		endListener = listener;
	}

}
