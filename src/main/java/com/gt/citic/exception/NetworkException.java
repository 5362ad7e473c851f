package com.gt.citic.exception;

/**
 * No network connection when a server call was made.
 */
public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * No message; the type alone reports the missing connection.
	 */
	public NetworkException() {
		super();
	}

}
