package com.ixnotec.speechkit;

/** Stand-in for part of the speech kit (com.ixnotec.speechkit; the kit and its cloud are not served): the failure of a transaction. */
public class TransactionException extends Exception {
    public TransactionException(String message) {
        super(message);
    }
}
