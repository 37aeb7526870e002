// Stand-in for the persistence framework's exception of this name.
package com.adventnet.ds.query;

public class QueryConstructionException extends Exception {
    public QueryConstructionException(String message) {
        super(message);
    }
}
