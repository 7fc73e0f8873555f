/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.serializer;

import com.rennero.smart.api.metamodel.Segment;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.json.JSONObject;

/** Writes the calls, in the order a handler makes them, as one JSON text. */
public class JSONSerializer implements SerializerInterface {
    private final StringBuilder out = new StringBuilder();
    /** A value stands before the next one in the same object or array. */
    private boolean comma;

    private StringBuilder next() {
        if (comma) {
            out.append(',');
        }
        comma = false;
        return out;
    }

    private void close(char c) {
        out.append(c);
        comma = true;
    }

    public void writeRecordStart(String name) { next().append('{').append(JSONObject.quote(name)).append(':'); }
    public void writeRecordEnd(String name) { close('}'); }
    public void writeArrayStart() { next().append('['); }
    public void writeArrayEnd() { close(']'); }

    public void writeRecord(ResultSet rs, Segment segment, String[] fields, String timeZoneId, boolean isChild) throws SQLException {
        next().append('{');
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            String column = meta.getColumnLabel(i);
            if (fields == null || java.util.Arrays.stream(fields).anyMatch(column::equalsIgnoreCase)) {
                next().append(JSONObject.quote(column)).append(':').append(JSONObject.valueToString(rs.getObject(i)));
                comma = true;
            }
        }
    }

    public void writeSegmentStart(String name, boolean isArray) { next().append(JSONObject.quote(name)).append(':').append(isArray ? '[' : '{'); }
    public void writeSegmentEnd(String name, boolean isArray) { close(isArray ? ']' : '}'); }
    public void writeRaw(String text) { next().append(text); comma = true; }

    public void writeSummary(int count, int totalRecords, int page, int limit, int totalPages) {
        next().append("\"summary\":").append(new JSONObject().put("count", count).put("totalRecords", totalRecords)
                .put("page", page).put("limit", limit).put("totalPages", totalPages));
        comma = true;
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
