/*
 * Builds a tablet page whose body holds a selection list on the left and a content frame, with a
 * second right-hand frame beside it inside a container sized to twice the frame's width.
 * Subclasses fill the frames in inflateContent and react to list taps in onItemSelected, then call
 * the showContent methods, which swap child fragments by tag and wrap the left one in a
 * NavigationFragment unless it is shown as a root. The right panel is revealed by animating the
 * list, frame, container and right container leftwards, and panelOpen together with the stored
 * offsets lets slideOut undo exactly what slideIn did. For the card and mortgage keys, fragment
 * callbacks and a swipe-right listener on the body open and close that panel. All views are looked
 * up in onCreateView, so it must run before any other method here.
 */
package com.gt.citic.tablet.base;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.pojo.db.TabletMortgageComputerVO;
import com.gt.citic.tablet.card.CreditCardProductFragment;
import com.gt.citic.tablet.card.PromotionFragment;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.tablet.mortgage.computer.ComputerInputPage;
import com.gt.citic.tablet.mortgage.computer.ComputerResultPage;
import com.gt.citic.util.ScreenUtils;

/**
 * Page with a left list and a right panel.
 * Once you click on an item, the page shows the relevant fragment in the frame.
 */
abstract public class DetailedListFragment extends BaseTabletFragment {
	private static final String TAG = null;
	/**
	 * Protected so subclasses can reach the list directly; its items come from setListAdapter.
	 */
	protected ListView selectionList;
	private FrameLayout frameLayout;
	private LinearLayout bodyLayout;
	private LinearLayout frameContainer;
	private LinearLayout rightContainer;
	private ImageView frameImage;
	/**
	 * The three offsets are computed by slideIn and reused by slideOut, so the closing animation
	 * starts exactly where the opening one ended; they stay 0 until the first slideIn.
	 */
	private int listOffset=0;
	private int rightOffset=0;
	private int frameOffset=0;
	/**
	 * True after slideIn and false after slideOut; every path that animates the panel checks and
	 * flips this flag.
	 */
	private boolean panelOpen=false;
	private FrameLayout rightFrameLayout;
	/**
	 * Touch coordinates written by the body touch listeners; only the X values decide whether to
	 * close the panel.
	 */
	private float upX=0;
	private float upY=0;
	private float downX=0;
	private float downY=0;
	private int prePosition;
	private View rootView;
	/**
	 * Tag of the fragment last put in the main frame; onTransition uses it to find the fragment to
	 * notify.
	 */
	private String currentKey=null;

    /**
     * Default Android method to create the view hierarchy.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        

        // Inflate the fragment
        rootView = inflater.inflate(R.layout.tablet_page_detailed_list_fragment, container, false);
        bodyLayout=(LinearLayout) rootView.findViewById(R.id.tablet_page_detailed_list_fragment_mBodyRl);
        frameContainer=(LinearLayout) rootView.findViewById(R.id.tablet_page_detailed_list_fragment_mFrameRl);
        rightContainer=(LinearLayout) rootView.findViewById(R.id.tablet_page_detailed_list_fragment_mRightLl);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.tablet_page_detailed_list_fragment_mFrameLayout);
        rightFrameLayout=(FrameLayout) rootView.findViewById(R.id.tablet_page_detailed_list_fragment_mRightFrameLayout);
        selectionList = (ListView) rootView.findViewById(R.id.tablet_page_detailed_list_fragment_mSelectionLv);
        
    	frameImage=(ImageView)rootView.findViewById(R.id.tablet_page_detailed_list_fragment_mFrameImgV);
    	
        selectionList.setDivider(getActivity().getResources().getDrawable(R.drawable.tablet_submenu_breakline));
        selectionList.setVerticalScrollBarEnabled(false);
        selectionList.setCacheColorHint(0);
        selectionList.setSelector(getActivity().getResources().getDrawable(R.drawable.timer_list_selector));
        
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        
        
        // Screens of 7 inches or less get a 2 px left margin and 6 px right padding instead of 5
        // and 9; the values are raw pixels, not density-scaled.
        if(ScreenUtils.getScreenInches(getActivity())<=7){//7寸以下的padding还要小一点
        	params.setMargins(2, 0, 0, 0);
        	selectionList.setPadding(0, 0, 6, 0);
        }else{
        	params.setMargins(5, 0, 0, 0);
        	selectionList.setPadding(0, 0, 9, 0);
        }
        
        selectionList.setLayoutParams(params);
        
    	
        // Called after every view is found, so subclasses can add fragments to both frames
        // immediately.
        inflateContent(inflater, frameLayout,rightFrameLayout);

        selectionList.getLayoutParams();
        // Returning false means the image never consumes a touch, so events continue to the views
        // beneath.
        frameImage.setOnTouchListener(new ImageView.OnTouchListener(){
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		return false;
        	}
        	
        });
        // Widths can only be derived once the body has been measured; the listener removes itself
        // first so the sizing runs once. Example: a 1200 px body gives a 300 px list, 900 px frame
        // and right frame, and an 1800 px container.
        bodyLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				bodyLayout.removeOnLayoutChangeListener(this);
				LayoutParams lp_selectionList = selectionList.getLayoutParams();
                lp_selectionList.width=bodyLayout.getWidth()/4;
                selectionList.setLayoutParams(lp_selectionList);
                LayoutParams lp_frameLayout= frameLayout.getLayoutParams();
                lp_frameLayout.width=bodyLayout.getWidth()-bodyLayout.getWidth()/4;
                frameLayout.setLayoutParams(lp_frameLayout);
                LayoutParams lp_rightLayout= rightFrameLayout.getLayoutParams();
                lp_rightLayout.width=bodyLayout.getWidth()-bodyLayout.getWidth()/4;
                rightFrameLayout.setLayoutParams(lp_rightLayout);
                
                LayoutParams lp_frameContainer=frameContainer.getLayoutParams();
                // The container holds the frame and the right frame side by side, so it is twice
                // the frame width and only its first half is visible until it is translated.
                lp_frameContainer.width=(bodyLayout.getWidth()-bodyLayout.getWidth()/4)*2;
                frameContainer.setLayoutParams(lp_frameContainer);
                
                
			}
		});
        
        
        // The tap position goes to the subclass first, then any open keyboard popup is dismissed.
        selectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemSelected(position);
				PopupUtils.dismissPopup();
				
			}
        	
		});
      
        
        return rootView;
    }

    /**
     * This method must also be defined inside each child class. This should contain the appropriate
     * fragment inflated into the given containers
     * @param inflater The inflater which will inflate the fragment and will be created inside the child class
     * @param container The container which should be distributes as it is to your inflate method
     * @param rightFrame The container of the right panel
     */
    protected abstract void inflateContent(LayoutInflater inflater, ViewGroup container, ViewGroup rightFrame);

    /**
     * This must also be defined inside each child class. This method should interpret a particular item
     * based on the position.
     * @param index The position of the item in the list
     */
    protected abstract void onItemSelected(int index);

    /**
     * Moves the list and the frame to the left so that the right panel becomes visible.
     * @param index Extra offset added to the list movement
     */
    private void slideIn(int index){
    	
    	DisplayMetrics dm = new DisplayMetrics();
    	dm = getResources().getDisplayMetrics();
    	
    	// Leaves about a fifth of the list visible, minus the extra index and a fixed 20 px.
    	// Example: list 300 px and index 20 give 300 - 60 + 20 + 20 = 280.
    	listOffset=selectionList.getWidth()-selectionList.getWidth()/5+index+20;
    	// Half of the frame width left after listOffset, plus 5 dp. Example: frame 900, listOffset
    	// 280, density 1.5 give 620 / 2 + 7.5 = 317.5, truncated to 317.
    	rightOffset=(int)((frameLayout.getWidth()-listOffset)/2+5*dm.density);
    	
    	float x = frameLayout.getWidth()/2-rightOffset;
    	// Continuing the example: 900 / 2 - 317 = 133, plus 25 dp (37.5) gives 170.5, truncated to
    	// 170.
    	frameOffset=(int)(x+dm.density*25);
    	// All four animations run 500 ms from translation 0 and start together, so the views move
    	// as one.
    	ObjectAnimator leftListMove = ObjectAnimator.ofFloat(selectionList, "translationX", 0, -listOffset).setDuration(500);
	    leftListMove.start();
	    
	    ObjectAnimator animatorBody = ObjectAnimator.ofFloat(frameLayout, "translationX", 0, -frameOffset).setDuration(500);
	    animatorBody.start();
	    
	    ObjectAnimator animatorContainer = ObjectAnimator.ofFloat(frameContainer, "translationX", 0, -listOffset).setDuration(500);
	    animatorContainer.start();
	    
	    ObjectAnimator animatorRightContainer = ObjectAnimator.ofFloat(rightContainer, "translationX", 0, -rightOffset).setDuration(500);
	    animatorRightContainer.start();
	    
    } 
    /**
     * Animates each view from its stored negative offset back to 0 over the same 500 ms, reversing
     * slideIn.
     */
    private void slideOut(){
    	ObjectAnimator leftListMove = ObjectAnimator.ofFloat(selectionList, "translationX", -listOffset, 0f).setDuration(500);
	    leftListMove.start();
	    
	    ObjectAnimator animatorBody = ObjectAnimator.ofFloat(frameLayout, "translationX", -frameOffset, 0f).setDuration(500);
	    animatorBody.start();
	    
	    ObjectAnimator animatorContainer = ObjectAnimator.ofFloat(frameContainer, "translationX", -listOffset, 0f).setDuration(500);
	    animatorContainer.start();
	    
	    ObjectAnimator animatorRightContainer = ObjectAnimator.ofFloat(rightContainer, "translationX", -rightOffset, 0f).setDuration(500);
	    animatorRightContainer.start();
	    
	    
    }
    
    /**
     * Flips the panel; index only matters when opening. For the card key it needs a
     * NavigationFragment tagged with that key, and when its top fragment is a
     * CreditCardProductFragment its right button is set to the new panelOpen state.
     */
    public void togglePanel(String key,int index){
    	
    	if(panelOpen){
    		slideOut();
	    	panelOpen=false;
    	}else{
    		slideIn(index);
	    	panelOpen=true;
    	}
    	if("KEY_CARD_FRAGMENT".equals(key)){
    		NavigationFragment cardNavigation =(NavigationFragment)getChildFragmentManager().findFragmentByTag("KEY_CARD_FRAGMENT");
    		BaseTabletFragment topFragment=cardNavigation.topFragment();
    		if(topFragment instanceof CreditCardProductFragment){
    			((CreditCardProductFragment)topFragment).setRightButtonState(panelOpen);
    		}
    		
    	}
    }
    
    /**
     * root is true, so the fragment goes straight into the frame without a NavigationFragment
     * wrapper, and the right frame is left as it is.
     */
    protected void showContent(final BaseTabletFragment fragment,String key) {
    	showContentFull(fragment,null, key, false,true);
    }
    /**
     * Wraps the fragment in a NavigationFragment without installing the panel callbacks.
     */
    protected void showContentFlagged(final BaseTabletFragment fragment,final String key) {
    	showContentWithFlag(fragment,key,false);
    }
    /**
     * The flag only decides whether panel callbacks and swipe handling are installed for the card
     * and mortgage keys; otherwise the body touch listener is cleared.
     */
    protected void showContentWithFlag(final BaseTabletFragment fragment,final String key,final boolean appendToBackStack) {
    	showContentFull(fragment,null, key, appendToBackStack,false);
    }
    /**
     * Same as showContentWithFlag, but also replaces the right-panel fragment.
     */
    public void showContentWithRight(final BaseTabletFragment leftFragment,final BaseTabletFragment rightFragment, String key,final boolean appendToBackStack){
    	showContentFull(leftFragment,rightFragment, key, appendToBackStack,false);
    }
	protected void showContentFull(final BaseTabletFragment leftFragment,final BaseTabletFragment rightFragment,String key,final boolean appendToBackStack,boolean root) {
		currentKey=key;
        // Closing an open panel first makes the new content appear unshifted, with offsets
        // matching what was animated.
        if(panelOpen){
    		slideOut();
	    	panelOpen=false;
    	}
        // The right fragment is replaced under the fixed tag in its own transaction; a null right
        // fragment keeps whatever is already there.
        if(rightFragment!=null){
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Fragment prevRight = getChildFragmentManager().findFragmentByTag("KEY_RIGHTFRAMELAYOUT");
            if (prevRight != null) {
                transaction.remove(prevRight);
            }
            transaction.add(R.id.tablet_page_detailed_list_fragment_mRightFrameLayout, rightFragment, "KEY_RIGHTFRAMELAYOUT");
            transaction.commit();
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Removing the fragment with the same key keeps at most one fragment per key in the frame.
        Fragment prev = getChildFragmentManager().findFragmentByTag(key);
        if (prev != null) {
            transaction.remove(prev);
        }
        // The NavigationFragment receives the key as its tag, which is how togglePanel later finds
        // it for the card key.
        if(!root){
	        NavigationFragment navigationFragment = new NavigationFragment();
	        navigationFragment.setRootFragment(leftFragment);
	        transaction.add(R.id.tablet_page_detailed_list_fragment_mFrameLayout, navigationFragment, key);
        }else{
        	transaction.add(R.id.tablet_page_detailed_list_fragment_mFrameLayout, leftFragment, key);
        }

        transaction.commit();
        if (appendToBackStack) {

        	// A promotion click opens or closes the panel with 20 px extra offset and passes the
        	// promotion to a PromotionFragment on the right; that fragment's close callback
        	// toggles again, so closing after opening slides the panel back.
        	if("KEY_CARD_FRAGMENT".equals(key)){
	        	if(leftFragment!=null&&leftFragment instanceof CreditCardProductFragment){
	        		((CreditCardProductFragment)leftFragment).setEndListener(new CreditCardProductFragment.OnPromotionClickListener() {
	
						
						@Override
						public void onPromotionClick(PromotionVO promotionVO) {
							// togglePanel already updates the button through the navigation
							// lookup; the next line sets it again directly on this fragment.
							togglePanel("KEY_CARD_FRAGMENT",20);
			        		((CreditCardProductFragment)leftFragment).setRightButtonState(panelOpen);
							if(rightFragment!=null&&rightFragment instanceof PromotionFragment){
								((PromotionFragment)rightFragment).setPromotion(promotionVO);
								((PromotionFragment) rightFragment).setEndListener(new PromotionFragment.OnCloseListener() {
									
									@Override
									public void onClose() {
										togglePanel("KEY_CARD_FRAGMENT",20);
										
									}
								});
							}
							
						}
					});
	    		  
	        		// Records the finger's X on down; on up, a rightward move (up X greater than
	        		// down X) while open slides the panel out. Returning true makes the body
	        		// consume every touch it receives, and the button state is synced on every up.
	        		bodyLayout.setOnTouchListener(new ImageView.OnTouchListener(){
	        	        	@Override
	        	        	public boolean onTouch(View v, MotionEvent event) {
	        	        		switch (event.getAction()) {
	        	                case MotionEvent.ACTION_DOWN: {
	        	                	downX = event.getX();
	        	                	downY = event.getY();
	        	                	break;
	        	                }
	        	                
	        	                case MotionEvent.ACTION_UP:
	        	                	upX = event.getX();
	        	                	upY = event.getY();
	        	                	if(upX>downX&&panelOpen){
	        	                		slideOut();
	        	                		panelOpen=false;
	        	                	}
	        	                	((CreditCardProductFragment)leftFragment).setRightButtonState(panelOpen);
	        	                	break;
	        	                default:
	        	                break;
	        	                	
	        	        		}
	        	        		return true;
	        	        	}
	        			});
	        	}
        	}else if("KEY_CARD_MORTGAGE".equals(key)){
        		// A computed result opens the panel only if it is closed, with 20 px extra offset
        		// on screens of 7 inches or less and none otherwise, then passes the result to a
        		// ComputerResultPage; later results keep the panel open and only update it.
        		if(leftFragment!=null&&leftFragment instanceof ComputerInputPage){
        			((ComputerInputPage)leftFragment).setEndListener(new ComputerInputPage.ResultCallback(){

						@Override
						public void onResult(
								final TabletMortgageComputerVO tabletMortgageComputerVO) {
							if(!panelOpen){
								if(ScreenUtils.getScreenInches(getActivity())<=7){//7寸以下的padding还要小一点
									slideIn(20);
								}else{
									slideIn(0);
								}
						    	panelOpen=true;
							}
							if(rightFragment!=null&&rightFragment instanceof ComputerResultPage){
								((ComputerResultPage)rightFragment).setResult(tabletMortgageComputerVO);
							}

							
						}
        				
        			});
        			// Same swipe-right close as the card case, without a button to update.
        			bodyLayout.setOnTouchListener(new ImageView.OnTouchListener(){
	        	        	@Override
	        	        	public boolean onTouch(View v, MotionEvent event) {
	        	        		switch (event.getAction()) {
	        	                case MotionEvent.ACTION_DOWN: {
	        	                	downX = event.getX();
	        	                	downY = event.getY();
	        	                	break;
	        	                }
	        	                
	        	                case MotionEvent.ACTION_UP:
	        	                	upX = event.getX();
	        	                	upY = event.getY();
	        	                	if(upX>downX&&panelOpen){
	        	                		slideOut();
	        	                		panelOpen=false;
	        	                	}
	        	                	break;
	        	                default:
	        	                break;
	        	                	
	        	        		}
	        	        		return true;
	        	        	}
	        			});
        		}
        		
        	}
        }else{
        	// Without the flag, any swipe listener left by earlier content is removed.
        	bodyLayout.setOnTouchListener(null);
        }
    }
    /**
     * Replaces only the right-panel fragment, using the same tag as showContentFull; the left
     * frame and panel state are untouched, and null does nothing.
     */
    public void showRightPanel(BaseTabletFragment rightFragment){
    	if(rightFragment!=null){
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Fragment prevRight = getChildFragmentManager().findFragmentByTag("KEY_RIGHTFRAMELAYOUT");
            if (prevRight != null) {
                transaction.remove(prevRight);
            }
            transaction.add(R.id.tablet_page_detailed_list_fragment_mRightFrameLayout, rightFragment, "KEY_RIGHTFRAMELAYOUT");
            transaction.commit();
        }
    }

    /**
     * Lifecycle callback; closes any open popup.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PopupUtils.dismissPopup();
    }

    @Override
    protected void onTransition(final AppConfig.Language previousLanguage, final AppConfig.Language currentLanguage) {
    	// Forwards a language change only to the fragment under currentKey; it must be a
    	// BaseTabletFragment for the cast to succeed.
    	Fragment current = getChildFragmentManager().findFragmentByTag(currentKey);
    	if (current != null) {
    		((BaseTabletFragment) current).onTransition(previousLanguage, currentLanguage);
    	}
    }

    public ListView getSelectionList() {
        return selectionList;
    }

	public FrameLayout getFrameLayout() {
		return frameLayout;
	}
	
	public LinearLayout getFrameContainer(){
		return frameContainer;
	}
	public LinearLayout getRightContainer(){
		return rightContainer;
	}
	protected void setListAdapter(BaseAdapter adapter) {
		selectionList.setAdapter(adapter);
		// Notifying right after setting makes the list draw the adapter's current data.
		adapter.notifyDataSetChanged();
	}
	/**
	 * Hides the list and right container and widens the frame and its container to fill the body,
	 * with a small padding.
	 */
	public void hideList(){
		selectionList.setVisibility(LinearLayout.GONE);
		rightContainer.setVisibility(LinearLayout.GONE);
		LayoutParams lp_frameContainer = frameContainer.getLayoutParams();
		lp_frameContainer.width = LayoutParams.MATCH_PARENT;
		frameContainer.setLayoutParams(lp_frameContainer);
		LayoutParams lp_frameLayout = frameLayout.getLayoutParams();
		lp_frameLayout.width = LayoutParams.MATCH_PARENT;
        frameLayout.setLayoutParams(lp_frameLayout);
        frameLayout.setPadding(10, 0, 5, 3);
	}
	/**
	 * Restores the three-quarter frame width and doubled container width from the body's current
	 * width, the same rule the layout listener uses, so the body must already be laid out.
	 */
	public void showList(){
		LayoutParams lp_frameLayout = frameLayout.getLayoutParams();
		lp_frameLayout.width=bodyLayout.getWidth()-bodyLayout.getWidth()/4;
        frameLayout.setLayoutParams(lp_frameLayout);
		selectionList.setVisibility(LinearLayout.VISIBLE);
		rightContainer.setVisibility(LinearLayout.VISIBLE);
		LayoutParams lp_frameContainer=frameContainer.getLayoutParams();
        lp_frameContainer.width=(bodyLayout.getWidth()-bodyLayout.getWidth()/4)*2;
        frameContainer.setLayoutParams(lp_frameContainer);
	}
	
    
}
