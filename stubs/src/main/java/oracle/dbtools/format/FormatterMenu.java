// Stand-in for the host IDE's formatter menu (oracle.dbtools.format.FormatterMenu).
package oracle.dbtools.format;

public class FormatterMenu {
}
