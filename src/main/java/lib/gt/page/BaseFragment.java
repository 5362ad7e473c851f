/*
 * Base for pages run by PageManager: it holds the PageRecord that made the page and the transition
 * type PageManager sets when it adds or shows the fragment, and it offers empty hooks for page
 * shown, page changed, data in and out, and keys. PageManager calls onPageShown when it shows a
 * page and calls onReceiveData on the outgoing page before removing it. The lifecycle overrides
 * mostly pass straight through to Fragment.
 */
package lib.gt.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Hashtable;

public abstract class BaseFragment extends Fragment {
	
	private PageRecord pageRecord;
	/**
	 * Only the constructor writes keepInStack, to false. When isKeepInStack returns true,
	 * PageManager removes the outgoing page instead of hiding it.
	 */
	private boolean keepInStack;
	private int	transitionType;

	
	public BaseFragment(){
		keepInStack = false;
		transitionType = PageManager.FRAGMENT_TRANSITION_OPEN;
	}
	
	public PageRecord getPageRecord(){
		return pageRecord;
	}
	
	public void setPageRecord(PageRecord pr){
		this.pageRecord = pr;
	}
	
	public boolean isKeepInStack(){
		return keepInStack;
	}

	/**
	 * This setter is package-private, so only classes in lib.gt.page, such as PageManager, set it.
	 * The default FRAGMENT_TRANSITION_OPEN makes both isPopTransition and isPushTransition false.
	 */
	void setTransitionType(int transitionType) {
		this.transitionType = transitionType;
	}
	
	public boolean isPopTransition(){
		return transitionType == PageManager.FRAGMENT_TRANSITION_CLOSE;
	}
	
	public boolean isPushTransition(){
		return transitionType == PageManager.FRAGMENT_TRANSITION_SHOW;
	}
	
	public void onPageShown(){
		
	}
	
	public void onPageChanged(){
		
	}

	public void onReceiveData(Hashtable<String, Object> data){
		
	}
	
	public void onSendData(Hashtable<String, Object> data){
		
	}

	/**
	 * Both key hooks return false, so by default the event is not taken; a subclass returns true
	 * to take it.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageShown only fires from this hook when isVisible() is true, on top of the direct call
		// PageManager makes when showing the page.
		if(super.isVisible()){
			onPageShown();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {

		// Cleared before super.onDestroy() so that a destroyed fragment no longer holds its record.
		pageRecord = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	

}
