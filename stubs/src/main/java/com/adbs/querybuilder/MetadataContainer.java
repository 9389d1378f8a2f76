// Stand-in for the query builder library's metadata store (com.adbs.querybuilder.MetadataContainer).
package com.adbs.querybuilder;

/** The metadata read through the provider; the plain builder reads none. */
public class MetadataContainer {
    public void clear() {}
}
