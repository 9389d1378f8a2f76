/*
 * Adds typed views over the single ordered child list that SpecItem keeps. Each get method filters
 * that list by class, and each add method appends to it. Children of every kind therefore stay
 * interleaved in insertion order, which is also the order toXml writes them. The get methods build
 * a new list on each call, so changing a returned list does not change the node. fileName is a
 * plain field, not an attribute, so toXml never writes it.
 */
package oracle.olap.syntaxbuilder.spec;

import java.util.List;

/**
 * A spec element that may hold categories, insertables, SQL, included files, docs, unseen
 * elements and XML properties.
 */
public abstract class BaseSpecNode extends SpecItem {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public List<XmlProperty> getXmlProperties() {
        return children(XmlProperty.class);
    }

    public List<Category> getCategories() {
        return children(Category.class);
    }

    public List<Insertable> getInsertables() {
        return children(Insertable.class);
    }

    public List<Sql> getSqls() {
        return children(Sql.class);
    }

    public List<File> getFiles() {
        return children(File.class);
    }

    public List<Doc> getDocs() {
        return children(Doc.class);
    }

    public List<Unseen> getUnseen() {
        return children(Unseen.class);
    }

    public void addXmlProperty(XmlProperty p) {
        add(p);
    }

    public void addCategory(Category c) {
        add(c);
    }

    public void addInsertable(Insertable i) {
        add(i);
    }

    public void addSql(Sql s) {
        add(s);
    }

    public void addFile(File f) {
        add(f);
    }

    public void addDoc(Doc d) {
        add(d);
    }

    public void addUnseen(Unseen u) {
        add(u);
    }
}
