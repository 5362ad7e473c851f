/*
 * Hosts paged navigation on named stacks. attachManager binds the shared PageManager to a
 * container, and openPage, showPage, goBack and popPage turn requests into PageManager push,
 * switch and pop calls. The host remembers the current and previous stack tags, so a pop that
 * leaves a stack with no history can bring back the previous stack's top page. After changes it
 * shows the attached ContainerView only while the current stack holds more than one record.
 * attachManager must run before any navigation call, since they all go through pageManager.
 */
package lib.gt.page;

import android.view.KeyEvent;

import java.util.Hashtable;
import java.util.List;

import lib.gt.view.base.ContainerView;

public class PageHostFragment extends BaseFragment {

    protected PageManager pageManager;
    protected String currentTag = null;
    private String previousTag = null;
    private ContainerView containerView = null;
    private KeyEvent backKeyEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK);
    /**
     * Static, so it is shared by all hosts. A value of 0 means unset, and applyPage skips a record
     * when both the record's container id and this default are 0.
     */
    private static int defaultContainerId = 0;

    /**
     * PageManager.attach creates the singleton on the first call and rebinds it on later calls;
     * the instance is then cached in pageManager.
     */
    public void attachManager(int containerId){
        PageManager.attach(this, containerId);
        pageManager = PageManager.getInstance();
    }

    public PageManager getPageManager(){
        return pageManager;
    }

    public void setContainerView(ContainerView containerView){
        this.containerView = containerView;
        // Links the container back to this host; onDestroy() undoes the link so the host is not held after
        // it is destroyed.
        if(this.containerView != null) this.containerView.setBelongToContainerFragment(this);
    }
    
    @Override
    public void onDestroy() {
        if(containerView != null){
            containerView.setBelongToContainerFragment(null);
            containerView = null;
        }
        super.onDestroy();
    }
    
    public static void setDefaultContainerId(int containerId){
        defaultContainerId = containerId;
    }

    public static int getDefaultContainerId(){
        return defaultContainerId;
    }

    public synchronized void openPage(String stackTag, String pageTag, Class<? extends TransitionFragment> fragmentClass){
        openPageWithData(stackTag, pageTag, fragmentClass, null);
    }

    /**
     * Each call builds a fresh PageRecord, so the page gets a new unique id. The data goes into
     * arguments, which showPage checks to decide whether to reset the stack.
     */
    public synchronized void openPageWithData(String stackTag, String pageTag, Class<? extends TransitionFragment> fragmentClass, Hashtable<String,Object> data){
        PageRecord record = new PageRecord();
        record.setTag(pageTag);
        record.setFragmentClass(fragmentClass);
        record.setArguments(data);
        showPage(stackTag, record);
    }
    
    /**
     * An empty stack gets a REPLACE push of the new record. A non-empty stack brings its existing
     * top back instead, unless the record carries data: then the stack's pages go and the record
     * is pushed, so the page shows that data.
     */
    public synchronized void showPage(String stackTag, PageRecord record) {
        PageRecord old = pageManager.topRecord(stackTag);
        if(old != null && record.getArguments() != null) {
            for(PageRecord r : pageManager.getStack(stackTag).getRecords()) {
                // Each record's fragment is removed first with transition 0, which means the
                // record's default; then the list itself is cleared. old is set to null so the new
                // record is pushed as the only page.
                pageManager.removeRecordFragment(r, 0);
            }
            pageManager.getStack(stackTag).clearRecords();
            old = null;
        }
        if(old == null) {
            record.setMode(PageManager.PAGE_MODE_REPLACE);
            applyPage(stackTag, record, false);
        } else {
            old.setMode(PageManager.PAGE_MODE_FORWORD);
            applyPage(stackTag, old, true);
        }
    }
    
    /**
     * Skips a record with no fragment class, or one where neither the record nor the default gives
     * a container id. REPLACE pushes a new fragment. FORWORD with isBackMode switches to the
     * record itself; otherwise it switches to the stack's record with the same tag, if one exists.
     * Afterwards it sets container visibility, updates the tags and tells the current fragment the
     * page changed.
     */
    private synchronized void applyPage(String stackTag, PageRecord record, boolean isBackMode) {
        if(record == null || record.getFragmentClass() == null) {
            return;
        }
        int cId = record.getContainerId();
        if(cId == 0) {
            cId = getDefaultContainerId();
        }
       
        if(cId == 0){
            return;
        }

        switch(record.getMode()) {
            case PageManager.PAGE_MODE_REPLACE:
                this.pageManager.pushPage(stackTag, record);
                break;
            case PageManager.PAGE_MODE_FORWORD:
                if(isBackMode) {
                    this.pageManager.switchPage(stackTag, record, false);
                } else {
                    PageRecord newRecord = this.pageManager.findRecordInStack(stackTag, record.getTag());
                    PageRecord target = newRecord != null ? newRecord : record;
                    this.pageManager.switchPage(stackTag, target, false);
                }
                break;
        }
        
        List<PageRecord> records = this.pageManager.getStack(stackTag).getRecords();
        final int stackSize = records.size();
        setContainerVisible(this.pageManager.hasBackStack(stackTag));
        
        // previousTag only moves when the stack changes. For example, opening on "a", then "b",
        // then "b" again leaves previousTag as "a" and currentTag as "b".
        if(stackTag != null && !stackTag.equals(currentTag)) {
            previousTag = currentTag;
        }
        currentTag = stackTag;
        if(this.pageManager.getCurrentFragment() != null ) {
            this.pageManager.getCurrentFragment().onPageChanged();
        }        
    }

    public synchronized boolean canGoBack(){
        // True only when a current stack exists and it holds more than one record.
        return currentTag != null ? pageManager.hasBackStack(currentTag) : false;
    }
    
    public synchronized void replaceCurrentPage(PageRecord record){
        if(record != null && currentTag != null){
            record.setMode(PageManager.PAGE_MODE_REPLACE);
            applyPage(currentTag, record, false);
        }
    }
    
    /**
     * goBack passes false, so unlike popPage(true) it never falls back to the previous stack.
     */
    public synchronized void goBack(){
        if(currentTag != null){
            setContainerVisible(pageManager.hasBackStack(currentTag));
            popPage( false);
        }
    }
    
    public synchronized void popPage(boolean back){
        if(currentTag != null){
            this.pageManager.popPage(currentTag);
            boolean hasBackStack = this.pageManager.hasBackStack(currentTag);
            setContainerVisible(hasBackStack);
            // When back is true and the pop leaves at most one record on the current stack, the
            // previous stack's top record is brought back as a FORWORD switch.
            if(!hasBackStack && back) {
                restorePreviousPage();
            }
            
        }
    }
    
    public synchronized void restorePreviousPage() {
        if(previousTag != null) {
            PageRecord record = this.pageManager.topRecord(previousTag);
            if(record != null) {
                record.setMode(PageManager.PAGE_MODE_FORWORD);
                applyPage(previousTag, record, true);
            }
        }
    }
    
    protected void setContainerVisible(boolean visible){
        if(containerView != null){
            if(visible){
                containerView.show();
            }
            else{
                containerView.hide();
            }
        }
    }
}
