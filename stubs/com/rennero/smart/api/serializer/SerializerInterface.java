/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.serializer;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.rennero.smart.api.metamodel.Segment;

public interface SerializerInterface {
    void writeRecordStart(String name) throws IOException;
    void writeRecordEnd(String name) throws IOException;
    void writeArrayStart() throws IOException;
    void writeArrayEnd() throws IOException;
    /** Opens an object with the row's columns: the fields asked for, or all when fields is null. */
    void writeRecord(ResultSet rs, Segment segment, String[] fields, String timeZoneId, boolean isChild) throws IOException, SQLException;
    void writeSegmentStart(String name, boolean isArray) throws IOException;
    void writeSegmentEnd(String name, boolean isArray) throws IOException;
    void writeRaw(String text) throws IOException;
    void writeSummary(int count, int totalRecords, int page, int limit, int totalPages) throws IOException;
}
