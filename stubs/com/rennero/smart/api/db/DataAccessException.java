/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.db;

public class DataAccessException extends Exception {
    public DataAccessException(String message) { super(message); }
    public DataAccessException(String message, Throwable cause) { super(message, cause); }
}
