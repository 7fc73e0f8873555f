/* Example host of the smart API framework (stand-in): reads the "customers" resource through the Customer handler. */
package com.rennero.stubs;

import com.rennero.raymedi.common.util.ConnectionUtil;
import com.rennero.raymedi.common.util.SetupConfig;
import com.rennero.raymedi.webreporter.handler.Customer;
import com.rennero.smart.api.core.APIRequest;
import com.rennero.smart.api.core.APIResponse;
import com.rennero.smart.api.metamodel.Resource;
import com.rennero.smart.api.metamodel.Search;
import com.rennero.smart.api.metamodel.Segment;
import com.rennero.smart.api.serializer.JSONSerializer;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerReadExample {

    /** Arguments, each optional: page=1 limit=20 fields=id,name orderBy=name search=attribute:value id=C1 */
    public static void main(String[] args) throws Exception {
        Map<String, String> arg = new HashMap<>();
        for (String each : args) {
            arg.put(each.substring(0, each.indexOf('=')), each.substring(each.indexOf('=') + 1));
        }
        List<Search> searchList = new ArrayList<>();
        if (arg.containsKey("search")) {
            String[] search = arg.get("search").split(":", 2);
            searchList.add(new Search(search[0], search[1]));
        }
        if (arg.containsKey("id")) {
            searchList.add(new Search("id", arg.get("id")));
        }
        APIRequest request = new APIRequest(arg.containsKey("fields") ? arg.get("fields").split(",") : null, arg.get("orderBy"),
                "UTC", Integer.parseInt(arg.getOrDefault("page", "1")), Integer.parseInt(arg.getOrDefault("limit", "20")),
                arg.containsKey("id"), "/customers");
        APIResponse response = new APIResponse(new JSONSerializer());
        SetupConfig.connection_standalone = true;
        try (Connection connection = ConnectionUtil.getConnection()) {
            new Customer().read(new Resource("customers", new Segment("id")), searchList, connection, request, response);
        }
        System.out.println("Status: " + response.getStatus());
        response.getHeaders().forEach((name, value) -> System.out.println(name + ": " + value));
        System.out.println(response.getSerializer());
    }
}
