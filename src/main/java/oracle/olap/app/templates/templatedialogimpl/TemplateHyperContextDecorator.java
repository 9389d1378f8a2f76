/*
 * Forwards each TemplateHyperContext method to a wrapped context, so a subclass overrides only the
 * calls it changes and inherits the rest. TemplateHelperImpl.createView subclasses it anonymously
 * to keep its own hyper-param finder and time-template flag.
 */
package oracle.olap.app.templates.templatedialogimpl;

import java.sql.Connection;
import java.util.List;

import oracle.olap.app.Resources;
import oracle.olap.app.templates.templatelist.QDRData;
import oracle.olap.app.templates.templateview.TemplateHyperContext;
import oracle.olap.app.templates.templateview.TemplateHyperParamFinder;
import oracle.olap.app.util.FetchIcon;

/**
 * Decorator for hyper contexts that may want to extend the functionality
 * of another implementation.
 * 
 */
public abstract class TemplateHyperContextDecorator implements TemplateHyperContext{

    /**
     * The context that every call not overridden reaches; set once in the constructor.
     */
    private final TemplateHyperContext wrapped;
    
    public TemplateHyperContextDecorator( TemplateHyperContext wrap ){
        this.wrapped = wrap;
    }
    
    @Override
    public Connection getConnection(){
        return this.wrapped.getConnection();
    }

    @Override
    public FetchIcon getFetchIcon(){
        return this.wrapped.getFetchIcon();
    }

    @Override
    public ResizeMode getResizeMode(){
        return this.wrapped.getResizeMode();
    }

    @Override
    public Resources getResources(){
        return this.wrapped.getResources();
    }

    @Override
    public TemplateHyperParamFinder getTemplateHyperParamFinder(){
        return this.wrapped.getTemplateHyperParamFinder();
    }

    @Override
    public boolean isTimeTemplate(){
        return this.wrapped.isTimeTemplate();
    }

    @Override
    public void setTemplateHyperParamFinder( TemplateHyperParamFinder thpf ){
        // Overriding only one of this setter and getTemplateHyperParamFinder would split the
        // finder, with writes going to the wrapped context and reads to the subclass.
        this.wrapped.setTemplateHyperParamFinder( thpf );
    }

    @Override
    public List<QDRData> showQDRSelector( List<QDRData> qdrDataList,
                                          String title,
                                          String instructions ){
        return this.wrapped.showQDRSelector( qdrDataList, title, instructions );
    }
}
