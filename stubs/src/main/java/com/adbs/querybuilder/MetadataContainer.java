// Stand-in for the query builder library's metadata store (com.adbs.querybuilder.MetadataContainer).
package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The tables and views read through the provider, each with its columns in order. */
public class MetadataContainer {
    private final Map<String, List<String>> objects = new LinkedHashMap<>();

    public void clear() {
        objects.clear();
    }

    void addObject(String name) {
        objects.putIfAbsent(name, new ArrayList<>());
    }

    /** A column of an object that was not added is left out. */
    void addColumn(String object, String column) {
        List<String> columns = objects.get(object);
        if (columns != null) {
            columns.add(column);
        }
    }

    Map<String, List<String>> objects() {
        return objects;
    }
}
