/*
 * Defines a runtime exception thrown with or without a message.
 */
package com.gt.citic.exception;

/**
 * Unchecked application exception.
 */
public class AppException extends RuntimeException {

	public AppException(String message) {
		super(message);
	}

	public AppException() {
		super();
	}

}
