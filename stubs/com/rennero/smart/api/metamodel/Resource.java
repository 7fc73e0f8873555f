/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.metamodel;

public class Resource {
    private final String id;
    private final Segment rootSegment;

    public Resource(String id, Segment rootSegment) {
        this.id = id;
        this.rootSegment = rootSegment;
    }

    public String getId() { return id; }
    public Segment getRootSegment() { return rootSegment; }
}
