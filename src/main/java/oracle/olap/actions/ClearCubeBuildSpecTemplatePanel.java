/*
 * Wraps a template-driven list view in which the user composes a cube clear expression. The
 * constructor finds the cube named by the DBObject in the refreshed schema metadata for that
 * connection and schema. It then builds a cube metadata context and two template contexts from the
 * same XML template resource and creates the view. getPanel and getExpression only delegate to
 * that view. Any failure during construction propagates as an Exception.
 */
package oracle.olap.actions;

import javax.swing.JPanel;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPResources;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.templates.templateview.TemplateHyperContext;
import oracle.olap.app.templates.templateview.TemplateListHyperView;
import oracle.olap.app.templates.templateview.TemplateMetadata;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.app.templates.view.TemplateHyperContextImpl;
import oracle.olap.data.CubeMetadataContext;
import oracle.olap.data.CubeMetadataContextImpl;

public class ClearCubeBuildSpecTemplatePanel
{

	private TemplateListHyperView templateListHyperView = null;

	public ClearCubeBuildSpecTemplatePanel(DBObject dbObj) throws Exception
	{

		// The same resource path is passed again when the view is created; the two must stay in
		// step.
		OLAPResources r = new OLAPResources("/oracle/olap/buildspec/clearcubebuildtemplate.xml");
		Schema schm = OLAPMetadataCache.getUpdatedSchema(dbObj.getConnectionName(),dbObj.getSchemaName());
		Cube cb = schm.findCube(dbObj.getObjectName());
		CubeMetadataContext context = null;
		context = new CubeMetadataContextImpl((OracleDatabaseImpl) dbObj.getDatabase(),cb);
		TemplateHyperContextImpl ctx = new TemplateHyperContextImpl(dbObj.getConnection(),r,null,TemplateHyperContext.ResizeMode.LEGACY);
		context.getCube().getSchema().setLoaded(true);

		TemplateContext tmpCtx = new TemplateContext(new DatabaseImpl(dbObj.getConnection()), new TemplateMetadata(context.getCube()));
		templateListHyperView = new TemplateListHyperView(tmpCtx, ctx, ClearCubeBuildSpecTemplatePanel.class, "/oracle/olap/buildspec/clearcubebuildtemplate.xml");


	} // ctor

	public JPanel getPanel()
	{
		return templateListHyperView.getPanel();
	} // getPanel()

	public String getExpression() throws Exception
	{
		// This can throw; ClearCubeAction catches it and falls back to an empty script.
		return templateListHyperView.getExpression();
	} // getExpression()

} // class
