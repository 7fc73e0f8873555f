/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.metamodel;

public class ModelDefinitionException extends Exception {
}
