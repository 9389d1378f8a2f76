package oracle.olap.app.syntaxparser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A node of a parsed expression: its value (the user object, e.g. a name or operator), its type,
 * where it stands in the text (offset to end) and the span it replaces (replace offset to replace
 * end, e.g. with its parentheses), whose text is the full value. In a template pattern a node
 * also carries the names of the parameters it stands for and how it matches (PatternType).
 */
public class ParseNode extends DefaultMutableTreeNode {
    /**
     * How a pattern node matches: NONE as itself, CHOICE one of its children, LOOP its children
     * repeated, OPTION its children or nothing, SKIP_CHILDREN itself without looking below.
     */
    public enum PatternType {
        NONE, CHOICE, LOOP, OPTION, SKIP_CHILDREN
    }

    protected String fullValue;
    protected String type;
    protected int offset = -1;
    protected int end = -1;
    protected int replaceOffset = -1;
    protected int replaceEnd = -1;
    protected boolean checkName;
    protected PatternType patternType = PatternType.NONE;
    private List<String> paramNames;

    public ParseNode() {
        super();
    }

    public ParseNode(String value, String type) {
        super(value);
        this.type = type;
    }

    public ParseNode(String value, String type, boolean checkName) {
        this(value, type);
        this.checkName = checkName;
    }

    public ParseNode(String value, String type, int offset, int end) {
        this(value, type);
        setBounds(offset, end);
    }

    public ParseNode(String value, String type, boolean checkName, int offset, int end) {
        this(value, type, checkName);
        setBounds(offset, end);
    }

    public ParseNode(String value, String type, PatternType patternType) {
        this(value, type);
        this.patternType = patternType;
    }

    private void setBounds(int offset, int end) {
        this.offset = offset;
        this.end = end;
        this.replaceOffset = offset;
        this.replaceEnd = end;
    }

    public String getValue() {
        return (String) getUserObject();
    }

    /**
     * The text of the replaced span once it is known, else the value.
     */
    public String getFullValue() {
        return fullValue != null ? fullValue : getValue();
    }

    public String getType() {
        return type;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getReplaceOffset() {
        return replaceOffset;
    }

    public int getReplaceEnd() {
        return replaceEnd;
    }

    /**
     * Sets the replaced span and takes its text from syntax as the full value.
     */
    public void setReplaceBounds(int replaceOffset, int replaceEnd, String syntax) {
        this.replaceOffset = replaceOffset;
        this.replaceEnd = replaceEnd;
        setFullValue(syntax);
    }

    public void setReplaceEnd(int replaceEnd, String syntax) {
        this.replaceEnd = replaceEnd;
        setFullValue(syntax);
    }

    private void setFullValue(String syntax) {
        if (syntax != null && replaceOffset >= 0 && replaceOffset <= replaceEnd && replaceEnd <= syntax.length()) {
            fullValue = syntax.substring(replaceOffset, replaceEnd);
        }
    }

    public boolean isCheckName() {
        return checkName;
    }

    public void setCheckName(boolean checkName) {
        this.checkName = checkName;
    }

    public PatternType getPatternType() {
        return patternType;
    }

    public void addParamName(String name) {
        if (paramNames == null) {
            paramNames = new ArrayList<String>();
        }
        paramNames.add(name);
    }

    /**
     * The first parameter name, or null.
     */
    public String getParamName() {
        return paramNames == null || paramNames.isEmpty() ? null : paramNames.get(0);
    }

    public List<String> getParamNames() {
        return paramNames == null ? Collections.<String>emptyList() : paramNames;
    }

    /**
     * A copy of the child list, typed as the caller needs (TreeNode or ParseNode).
     */
    @SuppressWarnings("unchecked")
    public <T extends TreeNode> List<T> getChildren() {
        List<T> list = new ArrayList<T>(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            list.add((T) getChildAt(i));
        }
        return list;
    }

    public String toString() {
        return getValue();
    }
}
