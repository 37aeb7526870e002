// Stand-in for the persistence framework's exception of this name.
package com.adventnet.persistence;

public class DataAccessException extends Exception {
    public DataAccessException(String message) {
        super(message);
    }

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
