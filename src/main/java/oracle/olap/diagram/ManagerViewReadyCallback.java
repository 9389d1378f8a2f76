/*
 * Hands a newly created diagram view to its host for storing and popup registration.
 */
package oracle.olap.diagram;

import ilog.views.IlvManagerView;

public interface ManagerViewReadyCallback {
	public void setManagerView(IlvManagerView view);
	public void registerViewToPopupManager(IlvManagerView view);
}
