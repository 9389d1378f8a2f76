/*
 * IDE node for OLAP DML worksheet documents, registered with the code editor under the "olapdml"
 * type. It holds a connection name, an optional custom icon and its own background parser. Labels
 * come from the platform path name of the node's URL; for worksheet URLs this is the display name
 * kept by OLAPWorksheetURLFileSystemHelper.
 */
package oracle.olap.worksheet.extension;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.Icon;

import oracle.ide.ceditor.CodeEditor;
import oracle.ide.db.model.SqlNode;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFileSystem;
import oracle.olap.OLAPArb;
import oracle.olap.dml.parser.OLAPDMLBackgroundParser;

public class OLAPWorksheetNode extends SqlNode {
    public static final String EXT = ".olapdml";
    private static final Logger LOGGER = Logger.getLogger(OLAPWorksheetNode.class.getName());
    
    private String m_connName;
    private Icon m_icon;

    static {
        // Runs once when the class loads, tying this node type to the "olapdml" editor type.
        CodeEditor.registerNodeType(OLAPWorksheetNode.class, "olapdml");
    }
    private OLAPDMLBackgroundParser parser = new OLAPDMLBackgroundParser();

    public OLAPWorksheetNode() {
        this(null);
    }

    public OLAPWorksheetNode(URL url) {
        super(url);
    }
    
    public String getConnectionName(){
        return m_connName;
    }
    
    public void setConnectionName(String connName){
        m_connName = connName;
        // The helper's display name is refreshed before the rename event fires, so listeners that
        // read the label get the new name.
        OLAPWorksheetURLFileSystemHelper.updateDisplayName(getURL(), connName);
        UpdateMessage.fireObjectRenamed(this);
    }

    @Override
    public String getShortLabel() {
        return getDisplayName(this);
    }

    @Override
    public String getLongLabel() {
        return getShortLabel();
    }

    public OLAPDMLBackgroundParser getParser() {
        return parser;
    }
    
    protected void closeImpl() throws IOException {
        super.closeImpl();
        // The connection name is cleared only after the superclass close has finished.
        m_connName = null;
    }

    private static String getDisplayName(OLAPWorksheetNode n) {
        return URLFileSystem.getPlatformPathName(n.getURL());
    }

    // override Node.getIcon()
    @Override
    public Icon getIcon() {
       // Falls back to the bundle's worksheet icon when no icon has been set; setIcon(null) brings
       // that default back.
       return m_icon != null ? m_icon : OLAPArb.getIcon("OLAP_WORKSHEET_ICON");
    }
    
    public void setIcon( Icon icon ){
        m_icon = icon;
    }
}
