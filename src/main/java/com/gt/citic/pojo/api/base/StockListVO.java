package com.gt.citic.pojo.api.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A market-data feed: its items plus the feed-wide fields (TimeStamp, Real, Result and the error
 * code/message of BaseAPI).
 */
public class StockListVO<E> extends BaseAPI {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty until the parser stores the items; callers add and remove rows in place.
	 */
	private List<E> datas = new ArrayList<E>();
	/**
	 * The feed-wide values stay as raw text; nothing here parses them.
	 */
	private String timeStamp;
	private String real;
	private String result;

	public List<E> getDatas() {
		return datas;
	}

	/**
	 * This replaces the list itself, so a null here makes getDatas return null instead of the
	 * empty default.
	 */
	public void setDatas(List<E> datas) {
		this.datas = datas;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setReal(String real) {
		this.real = real;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
