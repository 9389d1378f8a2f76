/*
 * Builds, for one template or a template group, the hyper view and GUI that edit it, plus a
 * ParsePatternMatcher that knows the syntax each combination of its choice parameters produces.
 * reinitalize creates the shown view and GUI and then calls getParsePatternMatcher. That method
 * builds a second, private view and lets Permuter step through the choice combinations, handing
 * each resulting expression, parse nodes and parameter values to the matcher. matchesPattern then
 * tests parsed input against that matcher. A parser state listener rebuilds everything when the
 * parser turns valid and drops the matcher when it turns invalid; registered
 * TemplateHelperListeners are told after either change.
 */
package oracle.olap.app.templates.templatedialogimpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import oracle.olap.app.Resources;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.ParsePatternMatcher;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.syntaxparser.SyntaxParserStateListener;
import oracle.olap.app.syntaxparser.testing.PermutationPersistence;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.app.templates.templatedialog.TemplateGUI;
import oracle.olap.app.templates.templatedialog.TemplateHelper;
import oracle.olap.app.templates.templatedialog.TemplateHelperListener;
import oracle.olap.app.templates.templatelist.Param;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.templates.templatelist.TemplateList;
import oracle.olap.app.templates.templateview.BaseTemplateHyperView;
import oracle.olap.app.templates.templateview.TemplateGroupHyperView;
import oracle.olap.app.templates.templateview.TemplateHyperContext;
import oracle.olap.app.templates.templateview.TemplateHyperParam;
import oracle.olap.app.templates.templateview.TemplateHyperParamFinder;
import oracle.olap.app.templates.templateview.TemplateHyperView;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

/**
 * The {@code TemplateHelperImpl} will be the concrete implementation of the
 * TemplateHelper interface.
 * 
 */
public class TemplateHelperImpl implements TemplateHelper
{

    private static final Logger                 LOG             = Logger.getLogger( TemplateHelperImpl.class.getName() );

    /**
     * Holds the TemplateHelperListener entries that fireReinitialize notifies.
     */
    private final EventListenerList             listeners       = new EventListenerList();

    private final TemplateContext               context;
    private final TemplateHyperContext          hyperContext;
    private final Template                      template;
    private final TemplateGroup                 group;
    private final SyntaxParser                  parser;

    /**
     * gui, templateView and patternMatcher are replaced on each reinitalize; patternMatcher is
     * null until getParsePatternMatcher rebuilds it.
     */
    private TemplateGUIImpl                     gui;
    private BaseTemplateHyperView               templateView;
    private ParsePatternMatcher                 patternMatcher;

    private SyntaxParserStateListener           parserStateListener = new SyntaxParserStateListener(){
        @Override
        public void stateChanged( final boolean isValid ){
            // The work is deferred with invokeLater so rebuilding runs on the Swing event thread
            // rather than inside the parser's notification.
            SwingUtilities.invokeLater( new Runnable(){
                @Override
                public void run()
                {
                    if( isValid ){
                        reinitalize();
                    }else{
                        // On an invalid state only the matcher is dropped; getParsePatternMatcher
                        // rebuilds it on its next call, and listeners are still notified.
                        patternMatcher = null;
                        fireReinitialize();
                    }
                }
            } );
        }
    };
    
    /**
     * Constructor for when only a group is available;
     */
    public TemplateHelperImpl( TemplateGroup group,
                               TemplateContext context,
                               TemplateHyperContext hyperContext,
                               SyntaxParser parser )
    {
        // Without a template, createView builds a TemplateGroupHyperView and getTitle reads the
        // group's menu.
        template = null;
        this.context = context;
        this.hyperContext = hyperContext;
        this.parser = parser;
        this.parser.addSyntaxParserStateListener( this.parserStateListener );
        this.group = group;
        reinitalize();
    }

    public TemplateHelperImpl( Template template,
                               TemplateGroup _group,
                               TemplateContext context,
                               TemplateHyperContext hyperContext,
                               SyntaxParser parser )
    {
        this.context = context;
        this.hyperContext = hyperContext;
        this.template = template;
        this.parser = parser;
        this.parser.addSyntaxParserStateListener( this.parserStateListener );
        // The template is wrapped in a fresh group from fixGroup that merges the given group's
        // settings and params, so group here is never the caller's object.
        group = fixGroup( template, _group );
        reinitalize();
    }

    @Override
    public void reinitalize(){
        // createView returns null if building the view throws, in which case
        // getParsePatternMatcher builds no matcher.
        templateView = createView( template, group, context, hyperContext );
        gui = new TemplateGUIImpl( this, templateView );
        gui.createAllTemplateParams();
        // Clearing the matcher forces getParsePatternMatcher to rebuild it against the new view
        // instead of returning the old one.
        patternMatcher = null;
        getParsePatternMatcher();
        fireReinitialize();
    }

    /**
     * Set up the ParsePatternMatcher
     */
    public ParsePatternMatcher getParsePatternMatcher(){
        // The matcher is built only when it is null and the shown view exists. The permutations
        // run on a separate view and GUI, so the values Permuter sets never change the shown view.
        if( patternMatcher == null && templateView != null ){
            boolean creating = true;
            final BaseTemplateHyperView v = createView( template, group, context, hyperContext );
            TemplateGUIImpl tg2 = new TemplateGUIImpl( this, v );
            tg2.createAllTemplateParams();

            LinkedList<TemplateHyperParam> params = new LinkedList<TemplateHyperParam>();
            TemplateGUIImpl.getAllHyperParams( v, params );
            PermutationPersistence permutationPersistence = null;

            // Permuter's constructor also numbers the non-choice NUMBER params of v as 1, 2, 3 and
            // so on.
            Permuter permuter = new Permuter( params, v );

            LOG.finest( String.format( "%n%n/* %s */%n", getTitle() ) );

            // Permute through all of the permutations of this template
            patternMatcher = new ParsePatternMatcher( this.parser );
            // The first pass uses the view's default selections, and each later pass follows one
            // permute call. The loop ends when permute reports no change, so a template without
            // required choices yields exactly one pattern.
            while( creating ){
                // A failure in one permutation is logged and the loop goes on to the next one.
                try{
                    String syntax = v.getExpression();
                    Map<String, List<String>> allData = new HashMap<String, List<String>>();
                    LinkedHashMap<String, ParseNode> nodes = new LinkedHashMap<String, ParseNode>();
                    // Collects values and nodes from v and, for a group, from every nested view.
                    getParamValues( v, allData, nodes );
                    LOG.finest( String.format( "Generating: %s", syntax ) );

                    if( permutationPersistence != null ){
                        permutationPersistence.persistXML( getTitle(), syntax, nodes, allData );
                    }

                    // Set the check flag if applicable
                    for( TemplateHyperParam thp : params ){
                        Param p = thp.getParam();
                        if( p == null ){
                            continue;
                        }

                        for( String key : nodes.keySet() ){
                            if( key.equals( p.getName() ) && p.getCheckName() != null ){
                                nodes.get( key ).setCheckName( p.isCheckName() );
                            }
                        }
                    }

                    // build up the pattern matcher so we can later see what
                    // matches when populating these templates
                    patternMatcher.setupParsePattern( syntax, nodes, allData );
                }catch( Exception e ){
                    LOG.log( Level.SEVERE,
                             String.format( "Error generating the ParsePattern for %s",
                                            getTitle() ),
                             e );
                }
                creating = permuter.permute();
            }

            if( permutationPersistence != null ){
                permutationPersistence.outputDoc( getTitle() );
            }
        }
        // Null when no view could be created.
        return patternMatcher;
    }

    /**
     * A helper class for tracking parameters during permutations
     */
    static class ParamTracker
    {
        TemplateHyperParam hyperParam;
        /**
         * index is the choice currently selected. generated[i] becomes true once choice i needs no
         * more passes; the array has pn.getEnd() slots, and index starts at pn.getOffset().
         */
        int                index = -1;                           // where we
                                                                  // currently
                                                                  // are
        boolean[]          generated;                            // track which
                                                                  // children
                                                                  // have been
                                                                  // permuted
        List<ParamTracker> children        = null;
        /**
         * checked becomes true when a full scan of generated finds every choice done; the tracker
         * is skipped from then on.
         */
        boolean            checked;
        /**
         * firstGeneration lets the default selection count as one pass without calling setValue.
         */
        boolean            firstGeneration;
        final int          itemCount;

        /**
         * Construct a ParamTracker
         * 
         * @param hyperParam Hyper param to be permuted
         * @param pn ParseNode of the choice
         * @param firstAdd boolean if this should be added as first permutation
         */
        ParamTracker( TemplateHyperParam hyperParam,
                      ParseNode pn,
                      boolean firstAdd )
        {
            this.hyperParam = hyperParam;
            // Prepare a tracking object
            itemCount = pn.getEnd();
            generated = new boolean[itemCount];
            // start the first generation with the current selection
            index = pn.getOffset();
            // defaults to pass
            generated[index] = hyperParam.isVisible() && firstAdd;
            // A visible tracker with firstAdd marks its default as done, since the first loop pass
            // already produced it. Otherwise firstGeneration stays true so the default counts on
            // the first permute call.
            firstGeneration = !generated[index];
            // addOptionals receives this as pt, so pt and this are the same tracker.
            addOptionals( this, firstAdd );
        }

        /**
         * Adds the optional parameters to this ParamTracker
         * 
         * @param pt ParamTracker to add to
         */
        private void addOptionals( ParamTracker pt,
                                   boolean firstAdd )
        {
            if( pt.hyperParam.getOptionalHyperParams().isEmpty() ){
                pt.children = Collections.emptyList();
                // defaults to pass
                generated[index] = hyperParam.isVisible() && firstAdd;
                // With no optional children, the default's done flag keeps the value set in the
                // constructor.
                return;
            }
            pt.children = new LinkedList<ParamTracker>();

            for( TemplateHyperParam thp : pt.hyperParam.getOptionalHyperParams() ){
                ParseNode pn = thp.getPattern();
                // Only optional params whose pattern is a CHOICE get their own tracker; other
                // optionals are not permuted.
                if( pn.getPatternType() == ParseNode.PatternType.CHOICE ){
                    // Children inherit firstAdd only while this param is visible. Once any child
                    // exists, the default choice is reopened so it is revisited to permute its
                    // children.
                    pt.children.add( new ParamTracker( thp, pn, this.hyperParam.isVisible() && firstAdd ) );
                    // and the first pass must happen with children
                    generated[index] = false;
                }
            }
        }

        @Override
        public String toString()
        {
            return String.format( "%s - %s - %d", hyperParam.getName(), checked, index );
        }
    }

    /**
     * The Permuter class will actually make the permutations needed for every
     * option and choice
     */
    static class Permuter
    {

        /**
         * Top-level trackers, one per required CHOICE param; optional choices are reached through
         * each tracker's children.
         */
        LinkedList<ParamTracker> choices;
        ParamTracker             root;

        /**
         * Constructor for the permuter class
         * 
         * @param params a list of TemplateHyperParam objects
         * @param v BaseTemplateHyperView the starting point for this permutation
         */
        Permuter( List<TemplateHyperParam> params,
                  BaseTemplateHyperView v )
        {
            // counter gives each NUMBER param a distinct value starting at 1; for example, three
            // numeric params get 1, 2 and 3.
            int counter = 1;
            choices = new LinkedList<ParamTracker>();
            for( TemplateHyperParam thp : params ){
                ParseNode pn = thp.getPattern();
                if( pn != null ){
                    if( ParseNode.PatternType.CHOICE == pn.getPatternType() ){
                        // Optional choices are skipped here because they appear as children of the
                        // param that owns them.
                        if( !thp.isOptional() ){
                            // start with simple choices
                            choices.add( new ParamTracker( thp, pn, true ) );
                        }
                    }else{
                        if( Type.valueFrom( pn.getType() ) == Type.NUMBER ){
                            thp.setValue( counter++ );
                        }
                    }
                }
            }
        }

        /**
         * Advances every top-level tracker on each call. The |= operator does not short-circuit,
         * so each tracker is still called after another reports progress. Returns true when any
         * tracker changed.
         */
        public boolean newPermute(){
            boolean processed = false;
            for( ParamTracker pt : choices ){
                processed |= permuteTracker( pt );
            }
            return processed;
        }

        /**
         * Update the settings for the next permute. This method needs to make a
         * single change at a time simply leave the component as-is.
         * 
         * @return boolean False when all of the primary structures have been
         *         tested
         */
        private boolean permuteTracker( ParamTracker tracker ){
            // Check visibility first because xliff files have auto-checked levels and dimensions
            if( tracker.checked || !tracker.hyperParam.isVisible() ){
                // A finished or hidden tracker makes no change, so hidden params are never
                // permuted.
                return false;
            }

            // Check all of the children first
            boolean areChildrenChecked = true;
            // stuff records whether this tracker moved to or accepted a selection in this call;
            // childrenPassed records whether any child did.
            boolean stuff = false;
            boolean childrenPassed = false;

            // Scans forward from the current choice to the first one not yet done, wrapping from
            // itemCount back to 0. With three choices, index 1 and generated [false, true, false],
            // index moves to 2. With all three true, the scan returns to 1 and the tracker is
            // marked checked.
            int offset = tracker.index;
            
            // Skip past any that may exist in the patterns
            while( tracker.generated[tracker.index] ){
                tracker.index++;
                stuff = true;
                if( tracker.index >= tracker.itemCount ){
                    tracker.index = 0;
                }
                if( offset == tracker.index ){
                    // already checked beginning to end
                    tracker.checked = true;
                    return false;
                }
            }

            // A move is applied through a bare OPTION node that carries only the new offset.
            if( stuff ){
                ParseNode pn = new ParseNode( null, null, ParseNode.PatternType.OPTION );
                pn.setOffset( tracker.index );
            
                // If the param's pattern does not then report the new offset, stuff turns false
                // and progress is left to the children.
                tracker.hyperParam.setValue( pn );
                // confirm this was set properly. If it wasn't pass through
                // one more time to catch child choices
                stuff = tracker.hyperParam.getPattern().getOffset() == tracker.index;
            }else if( tracker.firstGeneration ){
                // don't set first pass because defaults are already set
                stuff = true;
            }

            // From here on the defaults no longer count as a pass.
            tracker.firstGeneration = false;

            
            // A choice without children is finished after one pass.
            if( tracker.children.isEmpty() ){
                // we're done here. Make the current option chosen and return
                areChildrenChecked = true;
                tracker.generated[tracker.index] = true;
            }else{
                // we need to permute the children
                for( ParamTracker temp : tracker.children ){
                    // Every child is advanced on each call, but only visible children must be
                    // checked before this choice counts as done.
                    childrenPassed |= permuteTracker( temp );
                    if( temp.hyperParam.isVisible() ){
                        areChildrenChecked &= temp.checked;
                    }
                }
                // The current choice stays open until all visible children are exhausted.
                tracker.generated[tracker.index] = areChildrenChecked;

                // chewed through the child. Change the param's iteration
                if( !stuff && !childrenPassed ){
                    // Each permutation iterates completely once before
                    // moving to the parent
                    tracker.generated[tracker.index] = true;
                    // When neither this choice nor its children moved, the choice is closed and
                    // the tracker recurses to advance to its next choice. Each recursion marks one
                    // more choice done, until the scan sets checked and returns false.
                    stuff = permuteTracker( tracker );
                }
            }

            // True tells the caller to generate one more pattern.
            return childrenPassed || stuff;
        }

        public boolean permute(){
            // With no required choices there is nothing to permute, so only the default pattern is
            // generated.
            if( choices.isEmpty() ){
                return false;
            }
            boolean processed = newPermute();
            return processed;
        }
    }

    /**
     * Calculate the Param values and ParseNodes for all children via the hyper view
     * 
     * @param v BaseTemplateHyperView containing this item
     * @param pvs Map<String, List<String>> of all parameter values including those for child items
     * @param nodes Map<String, ParseNode>
     */
    private void getParamValues( BaseTemplateHyperView v,
                                 Map<String, List<String>> pvs,
                                 Map<String, ParseNode> nodes )
    {
        // Values of a group view itself are added before those of its nested views.
        addEntry( pvs, v.getCurrentParameterValues() );
        if( v instanceof TemplateGroupHyperView ){
            TemplateGroupHyperView tghv = (TemplateGroupHyperView)v;
            for( BaseTemplateHyperView view : tghv.getAllTemplateViews() ){
                getParamValues( view, pvs, nodes );
            }
        }else if( v instanceof TemplateHyperView ){
            for( TemplateHyperParam thp : v.getHyperParams() ){
                // Nodes are keyed by param name; a later view's param with the same name replaces
                // the earlier node.
                nodes.put( thp.getName(), thp.getPattern() );
            }
        }
    }

    /**
     * Add all of the param values for the current template view into our list
     * Avoid any duplicates
     * 
     * @param source Map<String, List<String>> 
     * @param add Map<String, String>
     */
    private void addEntry( Map<String, List<String>> source,
                           Map<String, String> add )
    {
        // Keeps one list per key, holding distinct values in arrival order; adding {A=x}, then
        // {A=x}, then {A=y} gives A=[x, y].
        for( Map.Entry<String, String> me : add.entrySet() ){
            List<String> values = source.get( me.getKey() );
            if( values == null ){
                values = new LinkedList<String>();
                source.put( me.getKey(), values );
            }
            if( !values.contains( me.getValue() ) ){
                values.add( me.getValue() );
            }
        }
    }

    @Override
    public int matchesPattern( ParseNode pnAdded ){
        // Rebuilds the matcher first if it was cleared.
        patternMatcher = getParsePatternMatcher();

        if( patternMatcher != null ){
            return patternMatcher.matchesPattern( pnAdded );
        }
        // 0 is returned when no matcher exists, as when no view could be built.
        return 0;
    }

    @Override
    public Template getTemplate()
    {
        return this.template;
    }

    @Override
    public String getTitle(){
        // The title is the menu text. When a template list exists, it is replaced by the XLIFF
        // resource keyed by that list's file name and the menu text.
        final Resources resources = this.hyperContext.getResources();

        String desc;
        if( template == null ){
            desc = group.getMenu();
            final TemplateList tl = group.getTemplateList();
            if( tl != null ){
                desc = resources.getXLIFFResource( tl.getFileName(), group.getMenu() );
            }
        }else{
            desc = template.getMenu();
            final TemplateList tl = template.getTemplateList();
            if( tl != null ){
                desc = resources.getXLIFFResource( tl.getFileName(), template.getMenu() );
            }
        }
        // Text containing "{" is treated as holding parameter placeholders and filled from the
        // shown view; any exception keeps the unfilled text.
        if( desc.indexOf( "{" ) >= 0 ){
            try{
                // there are some parameters in this string. Let's try to get
                // them filled in
                desc = this.templateView.getExpression( desc, null );
            }catch( Exception e ){
                // keep the unfilled text
            }
        }

        return desc;
    }

    public TemplateGroup getTemplateGroup(){
        return this.group;
    }

    @Override
    public TemplateGUI getGUI( boolean forClone )
    {
        // forClone returns the helper's shared GUI. Otherwise a new GUI is built on a newly
        // created view, so edits in it don't touch the shared view.
        if( forClone ){
            return this.gui;
        }else{
            return new TemplateGUIImpl( this, createView( this.template, this.group, this.context, this.hyperContext ) );
        }
    }

    private BaseTemplateHyperView createView( final Template template,
                                              TemplateGroup group,
                                              TemplateContext context,
                                              TemplateHyperContext hyperContext )
    {
        try{
            // The decorator keeps its own hyper-param finder instead of using the wrapped
            // context's, so each view built here gets a separate finder. It takes the
            // time-template flag from this helper's group field rather than from the group
            // argument.
            TemplateHyperContextDecorator tchd = new TemplateHyperContextDecorator( hyperContext ){
                TemplateHyperParamFinder hyperFinder;
                @Override
                public TemplateHyperParamFinder getTemplateHyperParamFinder(){
                    return this.hyperFinder;
                }
                @Override
                public void setTemplateHyperParamFinder( TemplateHyperParamFinder thpf ){
                    this.hyperFinder = thpf;
                }
                @Override
                public boolean isTimeTemplate(){
                    return TemplateHelperImpl.this.group.isTimeTemplate();
                }
            };
            if( template != null ){
                return new TemplateHyperView( null, context, tchd, template, group );
            }else{
                return new TemplateGroupHyperView( null, context, tchd, group );
            }
        }catch( Exception e ){
            // Logs with the template name, else the group name, and returns null.
            LOG.log( Level.WARNING, template != null ? template.getName() : ( group != null ? group.getName() : null ), e );
        }
        return null;
    }

    /**
     * Builds a new group holding the given template, merging the params of
     * the given group (if any) and of the template into both.
     */
    private TemplateGroup fixGroup( Template t,
                                    TemplateGroup group ){
        // The name comes from the template, falling back to the group's name when the template has
        // none; t must not be null.
        TemplateGroup tgf = new TemplateGroup();
        if( t.getName() != null ){
            tgf.setName( t.getName() );
        }
        if( group != null ){
            tgf.setType( group.getType() );
            tgf.setTemplateList( group.getTemplateList() );
            tgf.setTimeTemplates( group.isTimeTemplate() );
            for( Param p : group.getParams() ){
                tgf.addParam( p );
            }
            if( t.getName() == null ){
                tgf.setName( group.getName() );
            }
        }
        if( t.getParams() != null ){
            for( Param p : t.getParams() ){
                tgf.addParam( p );
            }
        }
        // After the template is added, all merged params are also added to the template, so it
        // carries the group's params too.
        tgf.addTemplate( t );
        for( Param p : tgf.getParams() ){
            t.addParam( p );
        }
        return tgf;
    }

    @Override
    public void addTemplateHelperListener( TemplateHelperListener l ){
        this.listeners.add( TemplateHelperListener.class, l );
    }

    @Override
    public void removeTemplateHelperListener( TemplateHelperListener l ){
        this.listeners.remove( TemplateHelperListener.class, l );
    }

    private void fireReinitialize(){
        Object[] list = this.listeners.getListenerList();
        // EventListenerList stores class and listener pairs, so each listener sits at i + 1;
        // walking from the end notifies the most recently added listener first.
        for( int i = list.length - 2; i >= 0; i -= 2 ){
            TemplateHelperListener tdl = (TemplateHelperListener)list[i + 1];
            tdl.helperReinitialized();
        }
    }

    @Override
    public TemplateData.Mode[] availableModes( TemplateData.Mode[] modes ){
        TemplateData.Mode[] used;
        // Without a GUI the modes pass through unchanged.
        if( gui != null ){
            ArrayList<TemplateData.Mode> added = new ArrayList<TemplateData.Mode>( modes.length );

            for( TemplateData.Mode mode : modes ){
                // WRAP is kept only if some hyper param of the shown view can wrap, while other
                // modes keep their order; modes [WRAP, X] with no wrappable param give [X].
                if( mode == TemplateData.Mode.WRAP ){
                    LinkedList<TemplateHyperParam> params = new LinkedList<TemplateHyperParam>();
                    TemplateGUIImpl.getAllHyperParams( this.templateView, params );
                    for( TemplateHyperParam thp : params ){
                        if( thp.isCanWrap() ){
                            added.add( mode );
                            break;
                        }
                    }
                }else{
                    added.add( mode );
                }
            }
            used = new TemplateData.Mode[added.size()];
            System.arraycopy( added.toArray(), 0, used, 0, used.length );
        }else{
            used = modes;
        }
        return used;
    }
}
