/*
 * Describes one page: the tag used to find it in a stack, the fragment class to create, the
 * arguments passed in, lazily created shared data, a mode and a default transition. Each record
 * takes a unique string id from a static counter when it is built, and PageManager uses that id as
 * the fragment tag.
 */
package lib.gt.page;

import java.util.Hashtable;

public class PageRecord {
	
	private String tag;
	private Class<? extends BaseFragment> fragmentClass;
	private Hashtable<String,Object> arguments = null;
	private Hashtable<String,Object> sharedData = null;
	private int containerId = 0; 
	private int mode = PageManager.PAGE_MODE_FORWORD;
	private int animationStyle = 0;
	private int defaultTransition = 0;
	private int stackPosition = 0;
	private int flags = 0;
	
	private String uniqueId = "0";

	/**
	 * Shared by all records. PageManager's clearAll, clearStacks and destroy reset it to 0, so ids
	 * restart from "1" and can repeat across resets.
	 */
	private static int idCounter = 0;
	
	/**
	 * The counter is incremented before it is read, so the first id is 1. Once it passes
	 * 2147483547 it wraps to 0, so the increment never reaches int overflow.
	 */
	private static synchronized int nextId(){
		if( ++idCounter > 2147483547) idCounter = 0;
		return idCounter;
	}
	
	public static synchronized void resetIdCounter(){
		idCounter = 0;
	}
	
	public PageRecord(){
		uniqueId = String.valueOf(nextId());
	}
	
	public String getUniqueId(){
		return uniqueId;
	}
	
	/**
	 * The table is created on the first call, while peekSharedData returns null until then.
	 * PageManager uses this getter for outgoing pages and peekSharedData for onSendData.
	 */
	public Hashtable<String,Object> getSharedData(){
		if(sharedData == null) {
			sharedData = new Hashtable<String,Object>();
		}
		return sharedData;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String pageTag) {
		this.tag = pageTag;
	}

	public Class<? extends BaseFragment> getFragmentClass() {
		return fragmentClass;
	}

	public void setFragmentClass(Class<? extends BaseFragment> pageClass) {
		this.fragmentClass = pageClass;
	}

	public Hashtable<String, Object> getArguments() {
		return arguments;
	}

	public void setArguments(Hashtable<String, Object> params) {
		this.arguments = params;
	}

	public Hashtable<String,Object> peekSharedData(){
		return sharedData;
	}

	public int getContainerId() {
		return containerId;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode){
		this.mode = mode;
	}
	
	/**
	 * Clears the tables in place instead of dropping them, so any holder of the same Hashtable
	 * sees it empty.
	 */
	public void clearData(){
		if(this.arguments != null){
			arguments.clear();
		}
		if(this.sharedData != null){
			sharedData.clear();
		}
	}

	public void setAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public int getDefaultTransition() {
		return defaultTransition;
	}

	public void setDefaultTransition(int defaultTransition) {
		this.defaultTransition = defaultTransition;
	}

	public void setStackPosition(int pos){
		stackPosition = pos;
	}

	public void setFlags(int flag){
		this.flags = flag;
	}

}
