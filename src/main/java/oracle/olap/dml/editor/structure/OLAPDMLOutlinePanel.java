/*
 * Rebuilds the outline tree for a view and makes this panel the parser's one outline listener. For
 * an OLAP DML node, the root Member is built from the node's type and name, and the node's members
 * become its direct children. For a text node, the buffer text is lexed and the tree is left as an
 * empty root. Parser notifications reach stateChanged, which does nothing.
 */
package oracle.olap.dml.editor.structure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.raptor.navigator.plsql.Member;
import oracle.dbtools.raptor.plsql.EquippedWithParser;
import oracle.dbtools.raptor.plsql.structure.OutlinePanel;
import oracle.ide.editor.Editor;
import oracle.ide.model.Node;
import oracle.ide.model.TextNode;
import oracle.ide.view.View;
import oracle.javatools.buffer.TextBuffer;
import oracle.olap.dml.parser.OLAPDMLBackgroundParser;
import oracle.olap.dml.parser.OLAPDMLLexerToken;
import oracle.olap.dml.parser.OLAPDMLParserEventListener;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

/**
* 
* <b>Custom outline panel for OLAPDML navigator and Ide editor.</b><BR>
*/
public class OLAPDMLOutlinePanel extends OutlinePanel implements TreeSelectionListener,OLAPDMLParserEventListener {
  /**
   * Set on each rebuild; null when the view is not an Editor.
   */
  private Editor editor = null;

  public OLAPDMLOutlinePanel() {
    super();
  }

  public void buildNewOutlineTree(View currentViewFile) {
    if (currentViewFile instanceof Editor) {
      editor = (Editor)currentViewFile;
    } else {
      editor = null;
    }
    // An empty root is set first, so the tree is cleared even when the node is neither kind
    // handled below.
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
    setModel(root);
    Node n = currentViewFile.getContext().getNode();
    if (n instanceof OLAPDMLNode) {
      OLAPDMLNode node = (OLAPDMLNode)n;
      OLAPDMLBackgroundParser parser = node.getParser();
      // Drops any earlier outline panel from the parser's listeners, so only this panel listens.
      parser.replaceOutlineListener(this);
      String t = node.getObjectType();
      String name = node.getObjectName();
      // If either the object type or the object name is missing, both come from the node's plain
      // name and type instead.
      if (t == null||name == null) {
        name = node.getName();
        t = node.getType();
      }
      if ("BLOCK".equals(t)) {
          name = "ANONYMOUS BLOCK";
      }
      // The label joins type and name, e.g. type "PROGRAM" and name "FOO" give "PROGRAM FOO".
      root = new DefaultMutableTreeNode(new Member(name, t, 0, 1, t + " " + name));
      List<Member> members = new ArrayList<Member>();
      // Members are added as a flat list, so the tree is only one level below the root.
      node.addMembersTo(members);
      Iterator<Member> it = members.iterator();
      while (it.hasNext()) {
        Member m = it.next();
        root.add(new DefaultMutableTreeNode(m));
      }
      setModel(root);
    }
    else if (n instanceof TextNode) {
      if(currentViewFile instanceof EquippedWithParser)
        ((OLAPDMLBackgroundParser)((EquippedWithParser)currentViewFile).getParser()).replaceOutlineListener(this);
      TextBuffer buffer = ((TextNode) n).acquireTextBuffer();
      String text = buffer.getString(0, buffer.getLength());
      ((TextNode) n).releaseTextBuffer();
      // The token list is not kept here; the tree is reset to an empty root right after.
      OLAPDMLLexerToken.parse(text, false);
      root = new DefaultMutableTreeNode("");
      setModel(root);
    }
  }

  /**
   * Empty body, so completed background parses do not change the tree.
   */
  @Override
  public void stateChanged(OLAPDMLBackgroundParser parser) {
  }

  
}
