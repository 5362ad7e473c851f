package com.gt.citic.exception;

/**
 * A market-data feed that could not be fetched or parsed.
 */
public class ApiException2 extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * No message or cause; callers only learn that the fetch failed.
	 */
	public ApiException2() {
		super();
	}

}
