/*
 * Receives notice when schema metadata is updated, together with the schema, or when it is
 * cleared.
 */
package oracle.olap.app.olapmetadata;

import java.util.EventListener;

public interface MetadataUpdateListener extends EventListener {
   void metadataUpdated(Schema schema);

   void metadataCleared();
}
