package com.common.net.http;

/**
 * Thrown before a request is built when no network is connected.
 */
public class NoNetworkException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Carries no message; the type alone tells the cause.
	 */
	public NoNetworkException()
	{
		super();
	}
}
