/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.core;

import com.rennero.smart.api.serializer.SerializerInterface;

import java.util.LinkedHashMap;
import java.util.Map;

public class APIResponse {
    private final SerializerInterface serializer;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int status;

    public APIResponse(SerializerInterface serializer) {
        this.serializer = serializer;
    }

    public SerializerInterface getSerializer() { return serializer; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Map<String, String> getHeaders() { return headers; }
    public void setHeader(String name, String value) { headers.put(name, value); }
}
