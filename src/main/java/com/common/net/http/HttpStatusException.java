/*
 * Exception that carries the request URL and an HTTP status code.
 */
package com.common.net.http;

public class HttpStatusException extends Exception
{
	private int statusCode;
	private String url;

	public HttpStatusException(String u, int status)
	{
		statusCode = status;
		url = u;
	}
}
