/*
 * Embeds a nested template as a single parameter. listenerSafeInit wraps the parameter's ui and
 * expression in a one-template group and builds a TemplateHyperView for it; getComponent later
 * asks that view for its panel. The nested view resolves parameter names through this holder's
 * finder and uses PARAMETER resize mode. Its value is simply the parameter's expression, and
 * setValue accepts nothing.
 */
package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatedialogimpl.TemplateHyperContextDecorator;
import oracle.olap.app.templates.templatelist.Param;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.templates.templatelist.TemplateGroup;

public class TemplateHyperParamHolder
	extends TemplateHyperParam {
	
	private static final Logger LOG = Logger.getLogger(TemplateHyperParamHolder.class.getName());
	private TemplateHyperView view;
	private Component gui;
	private ParseNode pattern;

	// view created here, component created lazily in getComponent
	@Override
	public void listenerSafeInit() {
		Template complexTemplate = new Template();
		Param param = getParam();
		complexTemplate.setUi( param.getUi() );
		complexTemplate.setExpression( param.getExpression() );
		complexTemplate.setName( getParam().getName() );
		// Both the name and the type are taken from the param name.
		complexTemplate.setType( getParam().getName() );
		TemplateGroup templateGroup = new TemplateGroup();
		templateGroup.addTemplate( complexTemplate );
		// The decorator drops setTemplateHyperParamFinder calls, and the view's getParam override
		// sends lookups to this holder's finder instead.
		TemplateHyperContextDecorator templateHyperContextDecorator = new TemplateHyperContextDecorator( getTemplateHyperContext() ) {
			@Override
			public TemplateHyperContext.ResizeMode getResizeMode() {
				return TemplateHyperContext.ResizeMode.PARAMETER;
			}
			@Override
			public void setTemplateHyperParamFinder(TemplateHyperParamFinder templateHyperParamFinder) {
				// intentionally ignored
			}
		};
		view = new TemplateHyperView( null, getTemplateContext(), templateHyperContextDecorator, complexTemplate, templateGroup ) {
			@Override
			public Param getParam( String paramName ) {
				return TemplateHyperParamHolder.this.getParamFinder().getParam( paramName );
			}
		};
	}
	
	@Override
	public void init() {
	}

	@Override
	public	Component getComponent() {
		// Builds the panel on the first call and caches it, including the ERROR label after a
		// failure. view must already exist from listenerSafeInit. Every nested param is kept out
		// of the outer GUI, and each non-optional one is passed to addOptionalHyperParams.
		if ( gui == null ) {
			try {		// only call this once.
				gui = view.getPanel( 0 );
				for ( TemplateHyperParam param : view.getHyperParams() ) {
					param.setAddToGUI( false );
					if ( param.isOptional() )
						continue;
					addOptionalHyperParams( param );
				}
			} catch ( Exception e1 ) {
				LOG.log( Level.SEVERE, String.format( "Parameter [%s] component could not be created", getName() ), e1 );
				gui = new JLabel( "ERROR" );
			}
		}
		return gui;
	}
	
	@Override
	public Object getValue() {
		return getExpression();
	}
	
	@Override
	public Object getValue( String name ) {
		return getValue();
	}
	
	@Override
	public boolean setValue(Object value) {
		// no value
		return false;
	}
	
	@Override
	public String getExpression() {
		return getParam().getExpression();
	}
	
	@Override
	public ParseNode getPattern() {
		// Created once per holder as a CHOICE node named after the param, spanning offset 0 to end
		// 1.
		if ( pattern == null ) {
			pattern = new ParseNode( getName(), null, ParseNode.PatternType.CHOICE );
			pattern.setOffset( 0 );
			pattern.setEnd( 1 );
		}
		return pattern;
	}
	
	@Override
	public int getPixelSize( int point ) {
		// Reads the cached panel's width, so getComponent must have run first.
		return gui.getWidth();
	}
	
}
