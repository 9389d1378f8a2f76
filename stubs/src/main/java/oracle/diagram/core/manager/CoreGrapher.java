// Stand-in for the diagramming framework's grapher (oracle.diagram.core.manager.CoreGrapher).
package oracle.diagram.core.manager;

import ilog.views.IlvManager;

public class CoreGrapher extends IlvManager {
}
