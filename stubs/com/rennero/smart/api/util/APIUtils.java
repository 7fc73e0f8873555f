/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.util;

public class APIUtils {
    /** The zero-based offset of a 1-based page: page 3 of 20 starts at 40. */
    public static int getStartPosition(int page, int limit) {
        return (page - 1) * limit;
    }
}
