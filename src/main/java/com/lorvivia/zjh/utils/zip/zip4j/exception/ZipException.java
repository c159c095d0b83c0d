/*
 * Checked exception for the zip helpers; every constructor passes only the message and/or cause to
 * Exception.
 */
package com.lorvivia.zjh.utils.zip.zip4j.exception;

/**
 * Exceptions thrown while using basic zip4j functionality
 */
public class ZipException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public ZipException(String message) {
		super(message);
	}
	
	public ZipException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public ZipException(String message, int code) {
		super(message);
	}
	
	public ZipException(String message, Throwable cause, int code) {
		super(message, cause);
	}
	
	/**
	 * Per Exception(Throwable), the message becomes the cause's toString().
	 */
	public ZipException(Throwable e) {
		super(e);
	}
	
}
