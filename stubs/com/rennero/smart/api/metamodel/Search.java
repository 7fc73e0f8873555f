/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.metamodel;

/** One search criterion: the attribute equals the value. */
public class Search {
    private final String attribute;
    private final String value;

    public Search(String attribute, String value) {
        this.attribute = attribute;
        this.value = value;
    }

    public String getAttribute() { return attribute; }
    public String getValue() { return value; }
}
