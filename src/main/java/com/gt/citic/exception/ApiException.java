package com.gt.citic.exception;

/**
 * A server call that answered with an error status (or could not be read); the message carries
 * the URL and the code.
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * For example, "…/quote" with code 404 gives "…/quote (404)".
	 */
	public ApiException(String url, int code) {
		super(url + " (" + code + ")");
	}

}
