/*
 * Ordered list of PageRecords for one stack tag, with the bottom at index 0 and the top at the
 * end. PageManager pushes and pops at the end, and removes from the front when switching with pop.
 * hasHistory is true only with two or more records, and that rule decides back navigation.
 */
package lib.gt.page;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageStack {

	private String tag = null;
	private List<PageRecord> records = null; 
	private int cursor = 0;
	
	public PageStack(String stackTag) {
		this.tag = stackTag;
		this.records = new ArrayList<PageRecord>();
	}
	
	public String getTag() {
		return this.tag;
	}
	
	/**
	 * Compares by tag and returns the first, bottom-most match, or null if none matches. A record
	 * whose tag is null makes it throw.
	 */
	public PageRecord findRecord(String rsId){
		PageRecord findR = null;
		Iterator<PageRecord> iter = records.iterator();
		while(iter.hasNext()){
			PageRecord r = iter.next();
			if(r.getTag().equals(rsId)){
				findR = r;
				break;
			}
		}
		
		return findR;
	}
	
	/**
	 * Throws IndexOutOfBoundsException for a bad index, which popPages relies on to abort.
	 */
	public PageRecord getRecord(int index) {
	    return records.get(index);
	}
	public void pushRecord(PageRecord record){
		this.records.add(record);
	}
	
    public int indexOfRecord(PageRecord record) {
         return this.records.indexOf(record);
    }
	
	public void clearRecords() {
	    this.records.clear();
	}
	
	/**
	 * Returns the live list, not a copy, so a caller's changes act on the stack itself.
	 */
	public List<PageRecord> getRecords() {
		return this.records;
	}
	
	public boolean hasHistory() {
	    return this.records.size() > 1;
	}
	
    /**
     * popRecord and peekRecord both return null on an empty stack instead of throwing.
     */
    public PageRecord popRecord(){
        
        PageRecord pr = null;
        final int size = records.size();
        if(size > 0){
            pr = records.remove(size-1);
        }
        return pr;
    }
    
    public PageRecord peekRecord(){
        PageRecord pr = null;
        final int size = records.size();
        if(size > 0){
            pr = records.get(size-1);
        }
   
        return pr;
    }
    
    /**
     * Removes the first match by equals. PageRecord does not override equals, so the match is by
     * identity.
     */
    public boolean removeRecord(PageRecord record) {
        boolean result = false;
        int count = records.size();
        if(count>0) {
            result = records.remove(record);
        }
        return result;
    }
}
