/*
 * Lists a cube dimension's hierarchies under the "hierarchies" property and edits the chosen one
 * with a CubeDimensionHierarchyEditorPanel. New hierarchies are added to the dimension at once and
 * given fixed starting values. After construction, a Box.Filler found in the component tree is
 * given a 70-pixel height for the list area.
 */
package oracle.olap.cubedimension.panels;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JPanel;

import oracle.olap.OLAPArb;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.db.view.ChildListEditorPanel2;

/**
 * @hidden
 */
public class CubeDimensionHierarchyPanel  extends ChildListEditorPanel2<CubeDimensionHierarchy, CubeDimension> { 
    
    public CubeDimensionHierarchyPanel() {
        super(new CubeDimensionHierarchyEditorPanel(), "hierarchies", false); //NOI18N
        resizeHierarchyListBox();
    }

    /**
     * Searches only direct JPanel children. The break leaves just the inner loop, so the filler
     * from the last such panel containing one is used.
     */
    private void resizeHierarchyListBox(){

        Box.Filler listBoxFill = null;
        Component[] containerComponents = this.getComponents();
        for(Component c : containerComponents){
            if(c instanceof JPanel) {
                Component[] tbComponents = ((JPanel)c).getComponents();
                for(Component listBoxComponent : tbComponents){
                    if(listBoxComponent instanceof Box.Filler){
                        listBoxFill = (Box.Filler)listBoxComponent;
                        break;
                    }
                }
            }
        }
        if (listBoxFill != null){
            listBoxFill.setMinimumSize(new Dimension(0, 70));
            listBoxFill.setPreferredSize(new Dimension(0, 70));
            repaint();
        }
    }

    protected String getChildProperty() { return "hierarchies"; } //NOI18N

    protected Class getChildClass() { return CubeDimensionHierarchy.class; }

    protected String getListLabel() { return OLAPArb.getString("CUBE_DIMENSION_HIERARCHIES"); }

    // !HOOK: newChild - set the CubeDimension and Default parameters on new hierarchy
     protected CubeDimensionHierarchy newChild() {
         CubeDimensionHierarchy hier = ((CubeDimensionHierarchy)super.newChild());
         ((CubeDimension)getUpdatedObject()).addHierarchy(hier);
         hier.setHierarchyLevelType(true);
         hier.setNotSkipLevel(false);
         hier.setNotRagged(false);
         hier.setHierarchyDefault(false);
         hier.generateDescriptions();
         enableDescriptions(true);
         return hier;
     }


    protected boolean isHorizontalSplit() { return false; }

    protected boolean createDefaultChild() { return false; }

    public void enableDescriptions(boolean flag){
        ((CubeDimensionHierarchyEditorPanel)createChildPanel()).enableDescriptions(flag);
    }
}
