package com.gt.citic.tablet.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import lib.gt.page.TransitionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NavigationFragment extends BaseTabletFragment {

	private final static String KEY_KEY_LIST = "KEY_KEY_LIST";

	private BaseTabletFragment pendingFragment;
	private ArrayList<String> fragmentKeys = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// The key stack is restored from saved state, so keys stay consistent with the
			// fragments the manager restores.
			fragmentKeys = savedInstanceState.getStringArrayList(KEY_KEY_LIST);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page_navigation, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Push the pending fragment
		if (savedInstanceState == null && pendingFragment != null && fragmentKeys.size() > 0) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction
					.add(R.id.PageNavigation_mContentLy, pendingFragment, fragmentKeys.get(0));
			transaction.commit();
			pendingFragment = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putStringArrayList(KEY_KEY_LIST, fragmentKeys);
	}

	/**
	 * Sets the root fragment.
	 *
	 * @param fragment
	 *            the {@code BaseTabletFragment}
	 * @return the key of the root fragment
	 */
	public String setRootFragment(BaseTabletFragment fragment) {
		String key = newFragmentKey();
		// Setting a root clears the stack, so the new key is always "KEY_FRAGMENT_0".
		fragmentKeys.clear();
		fragmentKeys.add(key);

		pendingFragment = fragment;
		return key;
	}

	/**
	 * Pushes the given fragment.
	 *
	 * @param fragment
	 *            the fragment to push
	 * @return the key of the pushed fragment
	 */
	public String pushFragment(BaseTabletFragment fragment) {
		return pushFragment(fragment, true);
	}

	/**
	 * Pushes a fragment into this {@code NavigationFragment}.
	 *
	 * @param fragment
	 *            the fragment
	 * @param animated
	 *            <code>true</code> to push the fragment with animation,
	 *            <code>false</code> otherwise
	 * @return the key of the pushed fragment
	 */
	public String pushFragment(BaseTabletFragment fragment, boolean animated) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (animated) {
			transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out);
		}

		// Update the current top fragment
		final BaseTabletFragment topFragment = topFragment();
		if (topFragment != null) {
			transaction.detach(topFragment);
			topFragment.setEndListener(new OnEndListener() {
				@Override
				public void onTransitionEnd(TransitionFragment fragment) {
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.detach(fragment);
					transaction.commit();
				}
			});
		}

		// Add the fragment
		String newKey = newFragmentKey();
		fragmentKeys.add(newKey);
		transaction.add(R.id.PageNavigation_mContentLy, fragment, newKey);
		transaction.commit();

		return newKey;
	}

	/**
	 * Pops the current fragment.
	 */
	public void popFragment() {
		popFragment(true);
	}

	/**
	 * Pops the current fragment.
	 *
	 * @param animated
	 *            <code>true</code> to pops to the fragment with animation,
	 *            <code>false</code> otherwise
	 */
	public void popFragment(boolean animated) {
		// The root is never popped. A stack of one or zero keys is left unchanged.
		if (fragmentKeys.size() > 1) {
			popTo(fragmentKeys.get(fragmentKeys.size() - 2), animated);
		}
	}

	/**
	 * Pops to the fragment with the given key.
	 *
	 * @param key
	 *            the key of the fragment to pop to
	 * @param animated
	 *            <code>true</code> to pops to the fragment with animation,
	 *            <code>false</code> otherwise
	 */
	public void popTo(String key, boolean animated) {
		final int index = fragmentKeys.indexOf(key);
		// An unknown key does nothing.
		if (index < 0) {
			return;
		}

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

		BaseTabletFragment lastFragment = (BaseTabletFragment) getChildFragmentManager().findFragmentByTag(key);
		if (lastFragment != null) {
			if (animated) {
				transaction.setCustomAnimations(R.anim.left_in, R.anim.right_out);
			}

			final BaseTabletFragment topFragment = topFragment();
			if (topFragment != null) {
				transaction.detach(topFragment);
				topFragment.setEndListener(new OnEndListener() {
					@Override
					public void onTransitionEnd(TransitionFragment fragment) {
						FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
						transaction.remove(fragment);
						transaction.commit();
					}
				});
			}
		}

		// Removes all fragments after the given fragment
		List<String> removeKeys = new ArrayList<String>();
		// Every key after the target is removed. For keys 0..3 and a pop to key 1, keys 2 and 3
		// are removed.
		for (int i = index + 1; i < fragmentKeys.size(); i++) {
			removeKeys.add(fragmentKeys.get(i));
		}

		if (removeKeys.size() > 0) {
			for (int i = 0; i < removeKeys.size(); i++) {
				String removeKey = removeKeys.get(i);
				BaseTabletFragment fragment = (BaseTabletFragment) getChildFragmentManager().findFragmentByTag(removeKey);
				transaction.remove(fragment);
			}

			fragmentKeys.removeAll(removeKeys);
		}

		if (lastFragment != null) {
			transaction.attach(lastFragment);
		}
		transaction.commit();
	}

	private String newFragmentKey() {
		// The key comes from the current stack size. Pushing onto three keys gives
		// "KEY_FRAGMENT_3". Locale.ENGLISH keeps the digits ASCII.
		return String
				.format(Locale.ENGLISH, "KEY_FRAGMENT_%1$d", fragmentKeys.size());
	}

	/**
	 * Gets the top fragment.
	 *
	 * @return the top fragment, or <code>null</code> if there is no top fragment
	 */
	public BaseTabletFragment topFragment() {
		BaseTabletFragment fragment = null;
		if (fragmentKeys.size() > 0) {
			fragment =
					(BaseTabletFragment) getChildFragmentManager().findFragmentByTag(fragmentKeys.get(fragmentKeys.size() - 1));
		}

		return fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		BaseTabletFragment top = topFragment();
		if (top != null) {
			if (top.onKeyDown(keyCode, event)) {
				processed = true;
			}
		}

		if (!processed) {
			popFragment(true);
		}

		// Always reports the key as handled. If the top fragment does not take it, a pop is tried,
		// which does nothing at the root.
		return true;
	}

	@Override
	protected void onTransition(Language previousLanguage, Language currentLanguage) {
		// Throws if the stack is empty, because topFragment returns null then.
		topFragment().dispatchTransition(previousLanguage, currentLanguage);
	}

}
