// Stand-in for the query builder library's tree grouping (com.adbs.querybuilder.ObjectsGroupingType).
package com.adbs.querybuilder;

public enum ObjectsGroupingType {
    DatabaseSchemaType
}
