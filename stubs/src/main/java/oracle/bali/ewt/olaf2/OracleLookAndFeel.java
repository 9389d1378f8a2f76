// Stand-in for the UI library's look and feel (oracle.bali.ewt.olaf2.OracleLookAndFeel).
package oracle.bali.ewt.olaf2;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class OracleLookAndFeel extends MetalLookAndFeel {
}
