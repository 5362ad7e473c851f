/*
 * Keeps one process-wide instance that maps stack tags to PageStacks of PageRecords and mirrors
 * them as fragments in one container. Each fragment is tagged in the FragmentManager with its
 * record's unique id. Pushing adds a new fragment and record; switching shows a fragment already
 * in the stack or pushes a record not in it; popping drops records from the top and shows the new
 * top. currentFragment and currentTag track the page on screen, and the outgoing page is hidden,
 * or removed when its isKeepInStack is true or the transition is a close. getInstance returns null
 * until attach is called.
 */
package lib.gt.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.gt.citic.R;

import java.util.ArrayList;
import java.util.List;

import lib.gt.util.InsertionOrderedMap;

public class PageManager {

	/**
	 * Mode values are read by PageHostFragment.applyPage. Transition values are stored on
	 * BaseFragment and choose the animation in applyAnimation.
	 */
	public static final int PAGE_MODE_REPLACE = 1;
	public static final int PAGE_MODE_FORWORD = 256;
	public static final int FRAGMENT_TRANSITION_OPEN = 1;
	public static final int FRAGMENT_TRANSITION_CLOSE = 16;
	public static final int FRAGMENT_TRANSITION_SHOW = 256;
	
	private static PageManager instance = null;
	private Fragment hostFragment = null;
	private FragmentActivity hostActivity;
	private int containerId = 0;
	private InsertionOrderedMap<String, PageStack> stacks;
	private BaseFragment currentFragment = null;
	private String currentTag = null;

	private PageManager(Fragment hostFragment, int containerId){
		this.stacks = new InsertionOrderedMap<String, PageStack>();
		this.hostFragment		= hostFragment;
		this.containerId	= containerId;
		this.hostActivity = hostFragment.getActivity();
	}

	/**
	 * A second attach keeps the stacks and only rebinds the host fragment and container, then
	 * finds currentFragment again by tag.
	 */
	public static void attach(Fragment hostFragment, int containerId){
		if(instance == null) {
			instance = new PageManager(hostFragment, containerId);
		}else{
			instance.hostFragment = hostFragment;
			instance.containerId = containerId;
			instance.hostActivity = hostFragment.getActivity();
		}

		instance.restoreCurrent();
	}

	public static void release(){
		if(instance != null){
			instance.destroy();
			instance = null;
		}
	}

	public static PageManager getInstance(){
		return instance;
	}

	/**
	 * currentTag holds the fragment's tag, which is its record's unique id, so this finds the page
	 * on screen again after the host or FragmentManager changes. With no tag, currentFragment is
	 * left as it is.
	 */
	private void restoreCurrent(){
		if(this.currentTag != null){
			this.currentFragment = (BaseFragment)getFragmentManager().findFragmentByTag(this.currentTag);
		}
	}

	/**
	 * getStack creates an empty stack for an unknown tag, so this returns null rather than
	 * throwing.
	 */
	public PageRecord findRecordInStack(String stackTag, String tag) {

		return this.getStack(stackTag).findRecord(tag);
	}

	public BaseFragment getCurrentFragment(){
		return this.currentFragment;
	}

	public synchronized PageRecord topRecord(String stackTag) {
		return this.getStack(stackTag).peekRecord();
	}

	/**
	 * Creates and registers an empty stack the first time a tag is used, so callers get a stack
	 * for any tag they pass.
	 */
	public synchronized PageStack getStack(String stackTag) {
		if(this.stacks != null && !this.stacks.containsKey(stackTag)) {
			PageStack stack = new PageStack(stackTag);
			this.putStack(stack);
		}
		return this.stacks.get(stackTag);
	}

	public synchronized void putStack(PageStack stack) {
		this.stacks.put(stack.getTag(), stack);
	}

	public synchronized void pushPage(String stackTag, PageRecord record) {
	    this.pushFragment(stackTag, record, PageManager.FRAGMENT_TRANSITION_OPEN);
	}

	/**
	 * With pos > 0 and pop, records are removed from the bottom until the target sits at index 0.
	 * For example, [A,B,C] with target C at index 2 removes A, then B, along with their fragments.
	 * Position 0 is just shown. Position -1 means the record is not in this stack, so it is pushed
	 * with a SHOW transition.
	 */
	public synchronized void switchPage(String stackTag, PageRecord record, boolean pop) {
		PageStack stack = this.getStack(stackTag);
		int pos = stack.indexOfRecord(record);
		if(pos > 0) {
		    if(pop) {
		        for(int i = pos; i > 0; i--) {
                    PageRecord temp = stack.getRecord(0);
                    if(temp == record) {
                        break;
                    }else {
                        stack.removeRecord(temp);
                        this.removeRecordFragment(temp, 0);
                    }
                }
		     }
		}else if(pos < 0) {
		    this.pushFragment(stackTag, record, PageManager.FRAGMENT_TRANSITION_SHOW);
		    return;
		}
		// A record already in the stack is only shown; its position and the stack order stay as
		// they are when pop is false.
		this.showFragment(stackTag, record, PageManager.FRAGMENT_TRANSITION_SHOW);
	}

	public synchronized void popPage(String stackTag){
		this.popPages(stackTag, 1);
	}

	/**
	 * Pops up to count records but always leaves at least one, since hasHistory needs two or more.
	 * The new top is shown with a CLOSE transition, which removes the page that was on screen. For
	 * example, with four records and count 2, the check reads index 1, two pops leave two records,
	 * and the second is shown.
	 */
	public synchronized void popPages(String stackTag, int count) {
		if(count > 0) {
			try {
				PageStack stack = this.getStack(stackTag);
				// throws, and so aborts, when the stack holds fewer than count + 1 records
				PageRecord record = stack.getRecord(stack.getRecords().size() - 1 - count);
				int popped = 0;
				for(int i = 0; (i < count) && (stack.hasHistory()); i++) {
					stack.popRecord();
					popped++;
				}
				if(popped > 0) {
					this.showFragment(stackTag, stack.peekRecord(), PageManager.FRAGMENT_TRANSITION_CLOSE);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

	}

	public synchronized boolean hasBackStack(String stackTag) {
		return this.getStack(stackTag).hasHistory();
	}

	/**
	 * The host fragment's child manager is used first, then the activity's. After destroy both
	 * references are null and this returns null.
	 */
	private FragmentManager getFragmentManager(){
		FragmentManager fm = null;
		if(this.hostFragment != null){
			fm = this.hostFragment.getChildFragmentManager();
		}
		else if(hostActivity != null){
			fm = hostActivity.getSupportFragmentManager();
		}
		return fm;
	}

	public synchronized void removeRecordFragment(PageRecord record, int transition) {
		String id = record.getUniqueId();
		FragmentManager fm = getFragmentManager();

		// A transition of 0 means use the record's default. That default is itself 0 unless set,
		// which gives setCustomAnimations no exit animation.
		if(transition == 0) {
			transition = record.getDefaultTransition();
		}

		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(id);
		this.removeFragment(fragment, transition);
	}

	public synchronized void removeFragment(BaseFragment fragment, int transition) {
		if(fragment != null) {
			FragmentManager fm = getFragmentManager();

			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(0, transition);
			ft.remove(fragment);
			ft.commit();

			// Clearing currentFragment stops it pointing at a removed fragment. The next push then
			// applies no custom animation and hides nothing.
			if(fragment == this.currentFragment) {
				this.currentFragment = null;
			}
		}
	}

	/**
	 * Reuses the fragment tagged with the record's unique id, or creates one from the record's
	 * class. It then hands the outgoing page its shared data and removes or hides it, all in one
	 * transaction committed at the end. Any exception is printed and not rethrown.
	 */
	private synchronized void showFragment(String stackTag, PageRecord record, int transition) {
		try {
			Class<? extends BaseFragment>cs = record.getFragmentClass();
			FragmentManager fm = getFragmentManager();

			FragmentTransaction ft = fm.beginTransaction();
			applyAnimation(ft, record, transition);

			if(this.currentFragment != null) {
			}

			BaseFragment fragment = null;
			Fragment fs = fm.findFragmentByTag(record.getUniqueId());
			if(fs == null) {
				fragment = cs.newInstance();
				fragment.setPageRecord(record);
				fragment.setTransitionType(transition);
				ft.add(this.containerId, fragment, record.getUniqueId());
			}else {
				fragment = (BaseFragment) fs;
				fragment.setTransitionType(transition);
				ft.show(fragment);
			}
			// currentFragment is read again by currentTag before the comparison, so the outgoing
			// page is whatever the FragmentManager holds under that tag.
			this.restoreCurrent();
			
            if(this.currentFragment != null && this.currentFragment != fragment){
                // A CLOSE always gives the outgoing page its shared data and removes it. Other
                // transitions hide the outgoing page unless its isKeepInStack is true.
                if(transition == PageManager.FRAGMENT_TRANSITION_CLOSE){
                    this.currentFragment.onReceiveData(this.currentFragment.getPageRecord().getSharedData());
                    ft.remove(this.currentFragment);
                }
                else{
                    if(this.currentFragment.isKeepInStack()){
                        this.currentFragment.onReceiveData(this.currentFragment.getPageRecord().getSharedData());
                        ft.remove(this.currentFragment);
                    }
                    else{
                        ft.hide(this.currentFragment);
                    }
                }
            }

            // onPageShown runs before commit, so the page's view may not yet be added or visible
            // at that point.
            fragment.onPageShown();
            this.currentFragment = fragment;
			this.currentTag = this.currentFragment.getTag();

			// Only a newly created fragment gets onSendData, and only for CLOSE or SHOW.
			// peekSharedData passes null if the record's shared data was never created.
			if(fs == null) {
				if(fragment.isPopTransition()){
					fragment.onSendData(record.peekSharedData());
				}
				else if(fragment.isPushTransition()){
					fragment.onSendData(record.peekSharedData());
				}
			}

			ft.commit();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The first push, when nothing is on screen, gets no custom animation. The record goes onto
	 * the stack only after commit, so an exception from newInstance leaves the stack and the
	 * current page unchanged.
	 */
	private synchronized void pushFragment(String stackTag, PageRecord pageRecord, int transition) {
		try {
			Class<? extends BaseFragment>cs = pageRecord.getFragmentClass();
			PageStack stack = this.getStack(stackTag);
			FragmentManager fm = getFragmentManager();

			FragmentTransaction ft = fm.beginTransaction();
			if(this.currentFragment != null) {
				applyAnimation(ft, pageRecord, transition);
			}

			BaseFragment fragment = cs.newInstance();
			fragment.setPageRecord(pageRecord);
			fragment.setTransitionType(transition);

			if(this.currentFragment != null){
				if(this.currentFragment.isKeepInStack()){
					this.currentFragment.onReceiveData(this.currentFragment.getPageRecord().getSharedData());
					ft.remove(this.currentFragment);
				}
				else{
					ft.hide(this.currentFragment);
				}
			}

			ft.add(this.containerId, fragment, pageRecord.getUniqueId());
			ft.commit();

			this.currentFragment = fragment;
			this.currentTag = this.currentFragment.getTag();
			
			stack.pushRecord(pageRecord);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every record's fragment with commitAllowingStateLoss, so it still runs after state
	 * is saved. It empties each record's data, drops all stacks and resets the id counter, so new
	 * ids start again from 1. The host references stay, so the manager can be reused.
	 */
	public void clearAll(){
		FragmentManager fm = getFragmentManager();

		for(String tag : stacks.keySet()) {
		    PageStack stack = stacks.get(tag);
			for(PageRecord r : stack.getRecords()){
				Fragment f = fm.findFragmentByTag(r.getUniqueId());
				if(f != null){
					f.getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
				}

				r.clearData();
			}

			stack.clearRecords();
		}

		stacks.clear();
		PageRecord.resetIdCounter();

		this.currentFragment = null;
		this.currentTag = null;
	}
	
	/**
	 * The given strings are used directly as fragment tags. After the loop, every stack is dropped
	 * and the id counter reset, whatever the list holds. A null list changes nothing.
	 */
	public void clearStacks(List<String> stackTags) {
        FragmentManager fm = getFragmentManager();
        
        if(stackTags != null) {
            int i = 0;
            for(i = 0; i < stackTags.size(); i++) {
                String tag = stackTags.get(i);
               
                Fragment f = fm.findFragmentByTag(tag);
                if(f != null){
                    f.getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
            
            stacks.clear();
            PageRecord.resetIdCounter();

            this.currentFragment = null;
            this.currentTag = null;
        }
    }
	
	/**
	 * Collects every record's unique id, stack by stack and from bottom to top within each stack.
	 */
	public List<String> getAllRecordIds() {
	    List<String> ids = new ArrayList<String>();
	    for(String tag : stacks.keySet()) {
            PageStack stack = stacks.get(tag);
            for(PageRecord r : stack.getRecords()){
                ids.add(r.getUniqueId());
            }
        }
        return ids;
	}
	
	/**
	 * CLOSE and OPEN set enter and exit animations from resources. SHOW and any other value leave
	 * the transaction's animations untouched, so a switch has no slide.
	 */
	private void applyAnimation(FragmentTransaction ft, PageRecord pageRecord, int transition) {

		if(transition == PageManager.FRAGMENT_TRANSITION_CLOSE){
			ft.setCustomAnimations(R.anim.left_in, R.anim.right_out);
		}else if(transition == PageManager.FRAGMENT_TRANSITION_OPEN){
			ft.setCustomAnimations(R.anim.right_in, R.anim.left_out);
		}

	}



	/**
	 * Runs the same teardown as clearAll. It is reached through release, which also drops the
	 * singleton, so the next attach builds a fresh instance.
	 */
	public void destroy(){
		FragmentManager fm = getFragmentManager();

		for(String tag : stacks.keySet()) {
		    PageStack stack = stacks.get(tag);
			for(PageRecord r : stack.getRecords()){
				Fragment f = fm.findFragmentByTag(r.getUniqueId());
				if(f != null){
					f.getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
				}

				r.clearData();
			}

			stack.clearRecords();
		}

		stacks.clear();
		PageRecord.resetIdCounter();

		this.currentFragment = null;
		this.currentTag = null;
		// Dropping the host fragment and activity refs is what separates destroy from clearAll.
		this.hostActivity = null;
		this.hostFragment = null;
	}

}
