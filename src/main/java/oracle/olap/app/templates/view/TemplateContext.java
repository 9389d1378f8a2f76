/*
 * Holds the OLAP objects a template works against, a schema with a cube or base dimension, a time
 * dimension and reference dimensions, resolved by name from TemplateMetadata against the schema.
 * The constructor resolves them, refreshing the schema from OLAPMetadataCache once if the main
 * object is missing, and records the connection name. setListening registers this context with
 * OLAPMetadataCache under that name and the schema name; each metadataUpdated then takes the new
 * schema, rebuilds the map of DML programs for the cube's AW, and re-resolves through
 * reinitialize.
 */
package oracle.olap.app.templates.view;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.olap.app.db.Database;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.MetadataUpdateListener;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.templates.templateview.TemplateMetadata;
import oracle.olap.dml.DMLProgram;

public class TemplateContext implements MetadataUpdateListener {
	private Schema schema;
	private Database database;

	private Cube cube;
	private Dimension baseDimension;
	private Dimension timeDimension;
	private List<Dimension> referenceDimensions;

    private TemplateMetadata templateMetadata;
    private HashMap<String, DMLProgram> updatedDMLPrograms;
    private String connectionName;


    public TemplateContext() {}
    /**
     * With a base dimension this runs in dimension mode, with a cube in cube mode; metadata with
     * neither, as a build process's, gives a context with no schema.
     */
    public TemplateContext(Database d, TemplateMetadata md) throws SQLException, IOException{
		database = d;
        baseDimension = null ;
        timeDimension = null;


        templateMetadata = md;
        referenceDimensions = new ArrayList<Dimension>();
        if (templateMetadata.getBaseDimension() != null) {
            // With a time dimension the schema is taken from it, so both time and base dimension
            // are looked up in that schema.
            if ( templateMetadata.getTimeDimension() != null ) {
                schema = templateMetadata.getTimeDimension().getSchema();
                String timeDimensionName = templateMetadata.getTimeDimension().getName();
                timeDimension = schema.findDimension(timeDimensionName);
            } else {
                schema = templateMetadata.getBaseDimension().getSchema();
            }
            String dimensionName = templateMetadata.getBaseDimension().getName();
            baseDimension = schema.findDimension(dimensionName);
            // On a miss the schema is refreshed once and the lookup repeated; a second miss leaves
            // baseDimension null.
            if ( baseDimension == null ) {
                loadSchema();
                baseDimension = schema.findDimension(dimensionName);
            }
            List<Dimension> refDimensions = new ArrayList<Dimension>();
            refDimensions = templateMetadata.getReferenceDimensions();

            if (refDimensions != null) {
                for (Dimension dim : refDimensions ) {

                    String name = dim.getName();
                    // Each reference dimension is replaced by the schema's object of the same
                    // name; a name not found adds null to the list.
                    Dimension actDim = schema.findDimension(name);



                    referenceDimensions.add(actDim);
                }
            }
        } else if (templateMetadata.isCube()) {
            schema = templateMetadata.getCube().getSchema();
            String name = templateMetadata.getCube().getName();
            cube = schema.findCube(name);
            // Same refresh-and-retry as for the base dimension; cube stays null if the refreshed
            // schema lacks it too.
            if ( cube == null) {
                loadSchema();
                cube = schema.findCube(name);
            }
            if ( templateMetadata.getTimeDimension() != null ) {
                timeDimension = schema.findDimension(templateMetadata.getTimeDimension().getName());
            }
        }
        // setListening uses this connection name as the key for registering with
        // OLAPMetadataCache.
        Connection conn = database.getConnection();
        connectionName = Connections.getInstance().getConnectionName(conn);

	}

    /**
     * Hears the updates of the schema's metadata while on, that is while a view of this context
     * shows in its dialog.
     */
    public void setListening(boolean on) {
        // The listener is always removed before any add, so false only unregisters and true
        // re-registers.
        OLAPMetadataCache.removeUpdateListener(connectionName, schema.getName(), this);
        if (on)
            OLAPMetadataCache.addUpdateListener(connectionName, schema.getName(), this);
    }
    /**
     * Re-resolves objects by name without refreshing the schema. Unlike the constructor, the
     * dimension case takes the schema from the base dimension, and reference dimensions are
     * appended to the existing list.
     */
    public void reinitialize(TemplateMetadata md) {
        templateMetadata = md;
        if (templateMetadata.getBaseDimension() != null) {
            schema = templateMetadata.getBaseDimension().getSchema();
            String dimensionName = templateMetadata.getBaseDimension().getName();
            baseDimension = schema.findDimension(dimensionName);
            if (templateMetadata.getTimeDimension() != null) {
                String name = templateMetadata.getTimeDimension().getName();
                timeDimension = schema.findDimension(name);
            }
            List<Dimension> refDimensions = new ArrayList<Dimension>();
            refDimensions = templateMetadata.getReferenceDimensions();

            if (refDimensions != null) {
                for (Dimension dim : refDimensions ) {

                    String name = dim.getName();
                    Dimension actDim = schema.findDimension(name);
                    referenceDimensions.add(actDim);

                }
            }
        } else {
            if (templateMetadata.isCube()) {
                schema = templateMetadata.getCube().getSchema();
                String name = templateMetadata.getCube().getName();
                cube = schema.findCube(name);
                if (templateMetadata.getTimeDimension() != null) {
                    String timeName = templateMetadata.getTimeDimension().getName();
                    timeDimension = schema.findDimension(timeName);
                }
            }
        }
    }
	
	public Database getDatabase(){
		return database;
	}
	public Cube getCube() {
		return this.cube;
	}
    public void setCube( Cube cube ) {
        this.cube = cube;
    }
	public Dimension getTimeDimension() {
		return this.timeDimension;
	}
	public Dimension getBaseDimension() {
		return this.baseDimension;
	}

	public List<Dimension> getReferenceDimensions() {
		return this.referenceDimensions;
	}
	
	/**
	 * Reads the resolved cube field, so it needs a cube; getDimensions instead reads the
	 * metadata's own cube.
	 */
	public List<Dimension> getCubeDimensions(){
		return this.cube.getDimensions();
	}
    /**
     * Falls back to a one-element list holding the metadata's base dimension, which may be null,
     * when the metadata has no cube.
     */
    public List<Dimension> getDimensions(){
        List<Dimension> list = new ArrayList<Dimension>();
		Cube c = templateMetadata.getCube();
        if ( c != null ) {
          return c.getDimensions();
        } else {
          list.add(templateMetadata.getBaseDimension());
          return list;
        }
	}
	public Schema getSchema() {
		return this.schema;
	}
    public TemplateMetadata getTemplateMetadata() {
        return templateMetadata;
    }    
    public void setTemplateMetadata(TemplateMetadata md) {
        templateMetadata = md;
    }
    /**
     * Fetches an updated schema under the current schema's name, looking the connection name up
     * again.
     */
    private void loadSchema() throws SQLException, IOException {
        Connection conn = database.getConnection();
        String connectionName = Connections.getInstance().getConnectionName(conn);
        try{
            schema = OLAPMetadataCache.getUpdatedSchema(connectionName, schema.getName());
        } catch (DBException e){
            // If the updated schema cannot be loaded, keep the current one
        }

    }
	
	public boolean isCube() {
		return templateMetadata.isCube();
	}

    /**
     * The schema is replaced before findAW so programs come from the new schema; the map is
     * recreated before being filled. A dimension's context without a cube keeps no programs.
     */
    @Override
    public void metadataUpdated(Schema sch) {
         schema = sch;
         updatedDMLPrograms = new HashMap<String, DMLProgram>();
         if (getCube() != null) {
             String awName = getCube().getAWName();
             List<DMLProgram> programs = getSchema().findAW(awName).getDMLPrograms();
             setUpdatedDMLPrograms(programs);
         }
        this.reinitialize(this.templateMetadata);
    }

    @Override
    public void metadataCleared() { }

    /**
     * Keys programs by name, so a later program with the same name replaces an earlier one; the
     * map must already exist, as metadataUpdated creates it.
     */
    public void setUpdatedDMLPrograms(List<DMLProgram> programs) {
        for(DMLProgram dml : programs){
            updatedDMLPrograms.put(dml.getName(), dml);
        }
    }

    /**
     * Null until the first metadataUpdated call.
     */
    public HashMap<String, DMLProgram> getUpdatedDMLPrograms() {return updatedDMLPrograms;}

}
