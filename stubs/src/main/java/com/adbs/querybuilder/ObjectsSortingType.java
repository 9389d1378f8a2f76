// Stand-in for the query builder library's tree order (com.adbs.querybuilder.ObjectsSortingType).
package com.adbs.querybuilder;

public enum ObjectsSortingType {
    SchemaTypeName
}
