/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.metamodel;

public class Segment {
    private final String idAttributeName;

    public Segment(String idAttributeName) {
        this.idAttributeName = idAttributeName;
    }

    public String getIdAttributeName() { return idAttributeName; }

    /** The fields asked for; null, for all of the row's columns, when none are. */
    public String[] getAttributeNamesToShow(String[] fields) {
        return fields;
    }
}
