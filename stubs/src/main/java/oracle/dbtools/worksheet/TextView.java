// Stand-in for the host IDE's view whose whole text can be replaced (oracle.dbtools.worksheet.TextView).
package oracle.dbtools.worksheet;

public interface TextView {
    void replaceText(String text);
}
