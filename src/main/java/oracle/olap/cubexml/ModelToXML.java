/*
 * Copies parsed xmlbind results back into the model object being edited. save walks the result
 * list and hands each StandardDimension to CubeDimensionXML when the updated object is a
 * CubeDimension, and each xmlbind Cube to CubeXML when it is a model Cube. Nothing happens without
 * an updated object, and results of other types are passed over.
 */
package oracle.olap.cubexml;

import java.util.Iterator;
import java.util.List;

import oracle.javatools.db.SystemObject;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.xmlbind.Cube;
import oracle.olap.xmlbind.StandardDimension;

public class ModelToXML {
    private MetadataContext metadataContext;
    private List marshalObjs;

    public ModelToXML(MetadataContext metadataContext, List marshalObjs) {
        this.metadataContext = metadataContext;
        this.marshalObjs = marshalObjs;
    }

    public void save() {
        SystemObject updatedObject = this.metadataContext.getUpdatedObject();
        if (updatedObject != null) {
            Iterator objIterator = this.marshalObjs.iterator();

            while(objIterator.hasNext()) {
                Object object = objIterator.next();
                StandardDimension dimension;
                CubeDimension cubeDim;
                if (object instanceof StandardDimension && updatedObject instanceof CubeDimension) {
                    dimension = (StandardDimension)object;
                    cubeDim = (CubeDimension)updatedObject;
                    // The dimension saver also receives the full result list, not only this
                    // dimension.
                    CubeDimensionXML cubeDimXML = new CubeDimensionXML(this.metadataContext, dimension, this.marshalObjs, cubeDim);
                    cubeDimXML.saveModel();
                }

                if (object instanceof Cube && updatedObject instanceof oracle.olap.cube.model.Cube) {
                    Cube xmlCube = (Cube)object;
                    oracle.olap.cube.model.Cube cube = (oracle.olap.cube.model.Cube)updatedObject;
                    CubeXML cubeXML = new CubeXML(this.metadataContext, xmlCube, cube);
                    cubeXML.saveModel();
                }
            }
        }

    }
}
