/* Example caller of the e-commerce query generators (the e-commerce module that runs them is not part of this project). */
package com.rennero.stubs;

import com.rennero.ecommerce.queryGen.QueryGenInterface;
import com.rennero.ecommerce.queryGen.QueryMySQL;
import com.rennero.ecommerce.queryGen.QueryOracle;

public class QueryGenExample {

    /** Arguments: the view version (v1, v2, ...) and a timestamp value (epoch milliseconds for Oracle). */
    public static void main(String[] args) {
        for (QueryGenInterface queryGen : new QueryGenInterface[] { new QueryMySQL(), new QueryOracle() }) {
            System.out.println("== " + queryGen.getClass().getSimpleName());
            try {
                queryGen.setVersion(args[0]);
            } catch (IllegalArgumentException e) {
                System.out.println("error: " + e.getMessage());
                continue;
            }
            System.out.println("query Y: " + queryGen.getQuery("Y"));
            System.out.println("query N: " + queryGen.getQuery("N"));
            System.out.println("query X: " + queryGen.getQuery("X"));
            System.out.println("count Y: " + queryGen.getCountQuery("Y"));
            System.out.println("count N: " + queryGen.getCountQuery("N"));
            System.out.println("group by: " + queryGen.getGroupBy());
            System.out.println("log: " + queryGen.getLogQuery());
            System.out.println("customer id: " + queryGen.getCustomerIdQuery());
            System.out.println("timestamp " + args[1] + ": " + queryGen.getTimeStampValue(args[1]));
        }
    }
}
