/*
 * A folder node labelled with the fixed text Synonyms.
 */
package oracle.olap.db.view;

public class SynonymFolderNode extends FolderNode
{
  private static final String NAME = "Synonyms";
  public SynonymFolderNode()
  {
    super("Synonyms");
  }

}
