/*
 * Builds the graphics for the measure dependencies diagram. Each node object becomes its own
 * IlvManager that holds a borderless text label placed at the model's x/y coordinates, plus a
 * rectangle taken from that text's bounding box. The group carries properties copied from the
 * model and the node. Each link object becomes a plain directed link between the two node graphics
 * it is given.
 */
package oracle.olap.diagram.measure;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvGraphicSet;
import ilog.views.graphic.IlvRectangle;
import ilog.views.graphic.IlvText;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.graphic.IlvSimpleLink;

import javax.swing.JLabel;

import oracle.olap.diagram.AbstractOLAPDiagramRenderer;

public class MeasureDependenciesDiagramRenderer extends AbstractOLAPDiagramRenderer {

    public MeasureDependenciesDiagramRenderer() {
    }


    public IlvGraphic createNodeGraphic(IlvSDMEngine engine, Object object) {

        // The model must store Float values under "x" and "y", or these casts throw
        // ClassCastException.
        Float x = (Float)engine.getModel().getObjectProperty(object, "x");
        Float y = (Float)engine.getModel().getObjectProperty(object, "y");


        // Each call writes selectable and visible back into the model before the graphic is built.
        engine.getModel().setObjectProperty(object, "selectable", true);
        engine.getModel().setObjectProperty(object, "visible", true);

        IlvManager ilvmanager = new IlvManager();
            
        IlvGraphicSet gmRoot = new IlvGraphicSet();

        // The empty label is only used to get the default Swing label font for the text below.
        JLabel labelGraphic = new JLabel("");
            
        // The object must be a MeasureNode. For a derived measure its display label spans two
        // lines.
        MeasureNode node = (MeasureNode) object;
        IlvText text = new IlvText(new IlvPoint(x, y), node.getDisplayLabel());
        text.setToolTipText((String) engine.getModel().getObjectProperty(object, "tooltip"));
        // Margins are set before the rectangle below reads text.boundingBox(), so the rectangle is
        // sized from the text as configured here.
        text.setLeftMargin(20f);
        text.setRightMargin(20f);
        text.setBottomMargin(20f);
        text.setTopMargin(20f);
        text.setFillOn(false);
        text.setStrokeOn(false);
        text.setAlignment(16);

        text.setFont(labelGraphic.getFont());

        IlvRectangle rect = new IlvRectangle(text.boundingBox(), true, false,
                                             20);
            
        gmRoot.setPopupMenuName("diagrammenu");
        gmRoot.addObject(text, false);
        gmRoot.addObject(rect, false);
        gmRoot.setStrokeOn(false);
        gmRoot.setSelectable(true);

        // The connection, measure and diagram are stored on the graphic set under "connection",
        // MeasureNode.MEASURE and MeasureNode.DIAGRAM, so they can be read back from the graphic
        // itself.
        gmRoot.setProperty("connection",engine.getModel().getObjectProperty(object, "connection"));
        gmRoot.setProperty(MeasureNode.MEASURE,node.getMeasure());
        gmRoot.setProperty(MeasureNode.DIAGRAM,node.getDiagram());

        // The group is placed in layer 1 of a fresh manager with no frame, and that manager is
        // returned as the node graphic.
        ilvmanager.addObject(gmRoot, 1, true);
        ilvmanager.setFrame(null);
            
        return ilvmanager;
    }        

    public IlvGraphic createLinkGraphic(IlvSDMEngine engine,
                                        Object object, IlvGraphic from,
                                         IlvGraphic to) {

        // Only the from and to graphics shape the link; the model link object passed in is not
        // read.
        IlvSimpleLink link = new IlvSimpleLink(from, to, true, null);
      
        return link;
    }
}
