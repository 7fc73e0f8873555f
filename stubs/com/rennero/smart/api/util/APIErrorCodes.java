/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.util;

public class APIErrorCodes {
    public enum Errors {
        NO_RECORDS("No records found");

        private final String message;

        Errors(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "{\"errorCode\":\"" + name() + "\",\"message\":\"" + message + "\"}";
        }
    }
}
