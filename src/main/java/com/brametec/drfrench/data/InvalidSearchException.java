/*
 * Checked exception whose message carries the rejected query text and which keeps the cause.
 */
package com.brametec.drfrench.data;

public class InvalidSearchException extends Exception{
    public InvalidSearchException(String query, Exception ne) {
        super("Incorrect search String : " + query, ne);
    }
}
