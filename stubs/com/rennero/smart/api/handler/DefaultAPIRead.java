/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.handler;

import com.rennero.smart.api.core.APIRequest;
import com.rennero.smart.api.core.APIResponse;
import com.rennero.smart.api.db.DataAccessException;
import com.rennero.smart.api.metamodel.ModelDefinitionException;
import com.rennero.smart.api.metamodel.Resource;
import com.rennero.smart.api.metamodel.Search;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/** A read handler: the host hands it the resource, the search criteria and a connection. */
public abstract class DefaultAPIRead {
    private Resource resource;
    private List<Search> searchCriteria;
    private Connection connection;

    public void read(Resource resource, List<Search> searchCriteria, Connection connection, APIRequest request, APIResponse response)
            throws IOException, SQLException, DataAccessException, ModelDefinitionException {
        this.resource = resource;
        this.searchCriteria = searchCriteria;
        this.connection = connection;
        processRead(request, response);
    }

    protected abstract void processRead(APIRequest apiRequest, APIResponse apiResponse)
            throws IOException, SQLException, DataAccessException, ModelDefinitionException;

    protected Resource getFilteredResource() { return resource; }
    protected List<Search> getSearchCriteriaList() { return searchCriteria; }
    protected Connection getConnection() { return connection; }
}
