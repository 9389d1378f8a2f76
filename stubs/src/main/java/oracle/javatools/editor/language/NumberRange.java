// Stand-in for the editor library's number range (oracle.javatools.editor.language.NumberRange).
package oracle.javatools.editor.language;

public class NumberRange {
    public int start;
    public int end;

    public NumberRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
