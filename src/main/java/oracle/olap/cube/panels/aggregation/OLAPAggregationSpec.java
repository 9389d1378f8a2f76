package oracle.olap.cube.panels.aggregation;

import java.io.Reader;
import java.sql.Connection;
import java.util.List;
import java.util.Properties;

import javax.swing.tree.TreeNode;

import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Resources;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.templates.templatedialog.TemplateHelper;
import oracle.olap.app.templates.templatedialog.TemplateHelperFactory;
import oracle.olap.app.templates.templatedialogimpl.TemplateHelperFactoryImpl;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPSpec;
import oracle.olap.syntaxbuilder.spec.FilterIterator;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

/**
 * The aggregation tree spec. This customizes the spec in the base class, OLAPSpec to support
 * dimensional templates, which are added once for each dimension of the cube.
 * All other templates are handled by the base class.
 */
public class OLAPAggregationSpec extends OLAPSpec   
{
  /**
   * Compared against the group's context ignoring case.
   */
  private static final String CONTEXT  = "cube";
  private Properties props;
  private FetchIcon fetchIcon;
  
  public OLAPAggregationSpec(Properties props, Reader specInput,
                             SyntaxParser parser, TemplateHelperFactory factory,
                             ErrorDisplay errorDisplay, Resources res,
                             FetchIcon fetchIcon, Connection connection)
  {
     super(props, specInput, parser, factory, errorDisplay, res, fetchIcon, connection);
     this.props = props;
     this.fetchIcon = fetchIcon;
  }
  
  /**
   * Process the templates and add them to the specified spec tree node.
   * Templates of a container group in the CUBE context are applied to each of the dimensions
   * of the cube itself, with the dimension's name substituted in the menu text.
   */
  protected void processTemplates(SpecTreeNode parent, List<Template> filterList, 
                                  TemplateGroup group)
  {
    // Only container groups in the cube context are expanded per dimension. All other groups go to
    // the base class.
    if((group != null) && (group.getContext() != null)
       && group.getContext().equalsIgnoreCase(CONTEXT)
       && group.isContainer())
    {
      // The factory must be a TemplateHelperFactoryImpl, because its schema is used to find the
      // cube named by the CUBE property.
      TemplateHelperFactory factory = (TemplateHelperFactoryImpl)getTemplateHelperFactory();    
      
      // All dimensions of the cube named by the CUBE property.
      List<Dimension> dims = (((TemplateHelperFactoryImpl)factory).getSchema().findCube(props.getProperty("CUBE"))).getDimensions();
      // One node is made for each dimension and filtered template, grouped by dimension. For
      // example, 3 dimensions and 2 templates give 6 nodes.
      for(Dimension d: dims)
      {
        for(Template t: new FilterIterator<Template>(filterList, getTemplateFilter()))
        {
          // Substitute the dimension's name in the menu specification.
          String menu = t.getMenu();
          // Every "{dimension}" placeholder in the menu text is replaced.
          menu = menu.replace("{dimension}", d.getName());
          SpecTreeNode st = new SpecTreeNode(menu, t.getExpression(), t.getType(), 
                                             true, t.getDoc(), fetchIcon.getIcon(t.getIcon()));
          if(getTemplateHelperFactory() != null)
          {
            // Some template helpers read the current dimension from the properties.
            props.setProperty("DIMENSION", d.getName());
            // DIMENSION must be set before getInstance, because helpers read it from the shared
            // properties. After the loop it holds the last dimension.
            TemplateHelper th = getTemplateHelperFactory().getInstance("DIMENSION", new Object[]{t, group});
            if(th != null)
            {
              st.setTemplateHelper(th);
              addHelper(st);
            }
          }        
          parent.add(st);
          if(t.isButton()) getButtonNodes().add(st);
          if(t.isDefault()) setDefaultSelection(st);
        }
      }
    }
    else
    {
       super.processTemplates(parent, filterList, group);
    }
  }
  
  
  /**
   * Finds the matching node in the spec given the parserNodes value.
   * 
   * Override to handle simplifying dimension, for example dimension.hier... to just dimension.
   */
  public SpecTreeNode findMatchingNode(ParseNode parserNode) 
  {
    // Marks dimension leaves of the parse tree before matching, which changes the passed node.
    setCheckNameTrue(parserNode);
    
    return super.findMatchingNode(parserNode);
  }
    
  /**
   * Because the aggregation editor, only stores the dimension name, 
   * need to set checkName to true based on type so that only the dimension name will checked.
   */
  private void setCheckNameTrue(ParseNode parserNode)
  {
    // Only leaves are marked, and their type is compared ignoring case. Inner nodes just recurse
    // into their children.
    if(parserNode.getChildren().isEmpty())
    {
      String id = parserNode.getType();
      if(id.equalsIgnoreCase("dimension"))
      {
        parserNode.setCheckName(true);
        
      }
    }
    else
    {
      for(TreeNode child: parserNode.getChildren())
        setCheckNameTrue((ParseNode)child);
    }
  }
}
