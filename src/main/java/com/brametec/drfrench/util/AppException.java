/*
 * A checked exception that carries only a message.
 */
package com.brametec.drfrench.util;

public class AppException extends Exception {
	public AppException(String message) {
		super(message);
	}
}
