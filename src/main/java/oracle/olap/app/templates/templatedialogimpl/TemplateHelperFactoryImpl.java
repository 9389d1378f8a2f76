package oracle.olap.app.templates.templatedialogimpl;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.olap.app.Resources;
import oracle.olap.app.db.Database;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.syntaxparser.SyntaxParserStateListener;
import oracle.olap.app.templates.templatedialog.TemplateHelper;
import oracle.olap.app.templates.templatedialog.TemplateHelperFactory;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.templates.templateview.TemplateHyperContext;
import oracle.olap.app.templates.templateview.TemplateMetadata;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.app.templates.view.TemplateHyperContextImpl;
import oracle.olap.app.util.FetchIcon;

/**
 * Builds its contexts lazily on the first getInstance call and again whenever the object type is
 * set. It reinitializes when the attached parser becomes active.
 */
public class TemplateHelperFactoryImpl implements TemplateHelperFactory {
    private TemplateContext context;
    private Resources resources;
    private TemplateHyperContext hyperContext;
    private Logger LOG =
      Logger.getLogger(TemplateHelperFactoryImpl.class.getName());
    private Schema schema;
    private Database database;
    private Properties props;
    private FetchIcon fi;
    private SyntaxParser parser;
    private boolean initialized;
    private String connectionName;
    private String schemaName;
    private String objectType = "CUBE";


    /**
     * Registered by setParser. Only a change to active triggers reinitialize.
     */
    private SyntaxParserStateListener parserStateListener =
      new SyntaxParserStateListener() {
        public void stateChanged(boolean active) {
            // reinitalize the system when the parser is activated.
            if (active) {
                reinitialize();
            }

        }
    };


    /**
     * Creates a new TemplateHelperFactoryImpl object.
     * @param props
     * @param pResources
     * @param fi
     */
    public TemplateHelperFactoryImpl(Properties props, Resources pResources,
                                     FetchIcon fi) {
        this(props, null, null, null, pResources, fi);
    }

    /**
     * Creates a new TemplateHelperFactoryImpl object.
     * @param pProps
     * @param pDatabase
     * @param pSchema
     * @param pParser
     * @param pResources
     * @param pFetchIcon
     */
    public TemplateHelperFactoryImpl(Properties pProps,
                                     Database pDatabase,
                                     Schema pSchema,
                                     SyntaxParser pParser,
                                     Resources pResources,
                                     FetchIcon pFetchIcon) {
        this.resources = pResources;
        database = pDatabase;
        schema = pSchema;
        setParser(pParser);
        props = pProps;
        fi = pFetchIcon;
    }

    /**
     * Creates a new TemplateHelperFactoryImpl object whose schema is looked up
     * by connection name and schema name during initialization.
     * @param pProps
     * @param pDatabase
     * @param pConnectionName
     * @param pSchemaName
     * @param pParser
     * @param pResources
     * @param pFetchIcon
     */
    public TemplateHelperFactoryImpl(Properties pProps,
                                     Database pDatabase,
                                     String pConnectionName,
                                     String pSchemaName,
                                     SyntaxParser pParser,
                                     Resources pResources,
                                     FetchIcon pFetchIcon) {
        // schema stays null here and is looked up from OLAPMetadataCache during initialize.
        this(pProps, pDatabase, null, pParser, pResources, pFetchIcon);
        connectionName = pConnectionName;
        schemaName = pSchemaName;
    }


    /**
     * Return an instance of the helper based on the given parameters
     * @param params The parameters
     * @return The helper instance
     */
    public TemplateHelper getInstance(Object... params) {
        // Runs once, and again after getInstance(String, ...) clears the flag.
        if (!initialized) {
            initialize();
        }
        TemplateGroup pTmplGroup = null;
        Template pTmpl = null;
        // If several TemplateGroup or Template objects are passed, the last of each kind wins.
        // Objects of other types are ignored.
        for (Object o : params) {
            if (o instanceof TemplateGroup) {
                pTmplGroup = (TemplateGroup)o;
            }
            if (o instanceof Template) {
                pTmpl = (Template)o;
            }
        }
        // A group alone yields a helper only when it is not a container. A template needs both an
        // expression and a UI. Otherwise the result is null.
        if (pTmpl == null) {
            if (pTmplGroup != null) {
                if (!pTmplGroup.isContainer()) {
                    return new TemplateHelperImpl(pTmplGroup, context,
                                                  hyperContext, parser);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            if (pTmpl.getExpression() == null || pTmpl.getUi() == null) {
                return null;
            } else {
                return new TemplateHelperImpl(pTmpl, pTmplGroup,
                                              context, hyperContext, parser);
            }
        }
    }


    /**
     * Return the helper instance to match the given object type
     * @param oObjType The object type, such as CUBE or DIMENSION
     * @param params The parameters
     * @return The helper instance
     */
    public TemplateHelper getInstance(String oObjType, Object... params) {
        objectType = oObjType;
        // Clearing the flag forces a full initialization on every call, even when the type is
        // unchanged.
        initialized = false;
        return getInstance(params);
    }

    /**
     * Initializer
     */
    public void initialize() {
        // The flag is set before the work, so a failed initialization is logged once and not
        // retried by later getInstance calls.
        initialized = true;
        try {
            // When a connection name was given, the schema comes from the cache on every
            // initialization and replaces any value set through setSchema.
            if (connectionName != null) {
                schema =
                        OLAPMetadataCache.getSchema(connectionName, schemaName);
            }
            hyperContext =
                    new TemplateHyperContextImpl(database.getConnection(), resources,
                                                 fi,
                                                 TemplateHyperContext.ResizeMode.TEMPLATE);
            // Without a schema an empty context is used.
            if (schema == null) {
                context = new TemplateContext();
            } else {
                // The object type is matched ignoring case, and the cube and dimension names come
                // from the CUBE and DIMENSION properties. For any other type, context is left as
                // it was.
                if (this.objectType.equalsIgnoreCase("CUBE")) {
                    final Cube oCube = schema.findCube(props.getProperty("CUBE"));
                    context =
                            new TemplateContext(database, new TemplateMetadata(oCube));
                } else if (this.objectType.equalsIgnoreCase("DIMENSION")) {
                    final Dimension pDimension =
                        schema.findDimension(props.getProperty("DIMENSION"));
                    final Cube oCube = schema.findCube(props.getProperty("CUBE"));
                    context =
                            new TemplateContext(database, new TemplateMetadata(pDimension));
                    context.setCube(oCube);
                }
                hyperContext =
                        new TemplateHyperContextImpl(database.getConnection(),
                                                     resources, fi,
                                                     TemplateHyperContext.ResizeMode.TEMPLATE);
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Reinitialize the factory
     */
    public void reinitialize() {
        // Reloads cube or dimension metadata, matching the object type, into the existing
        // context. Any exception is logged and not thrown.
        if (initialized) {
            try {
                if (connectionName != null) {
                    schema =
                            OLAPMetadataCache.getSchema(connectionName, schemaName);
                }
                final Cube oCube = schema.findCube(props.getProperty("CUBE"));
                if (this.objectType.equalsIgnoreCase("DIMENSION")) {
                    final Dimension pDimension =
                        schema.findDimension(props.getProperty("DIMENSION"));
                    context.reinitialize(new TemplateMetadata(pDimension));
                    context.setCube(oCube);
                } else {
                    context.reinitialize(new TemplateMetadata(oCube));
                }


            } catch (Exception e) {
                LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
            }
        } else {
            initialize();
        }
    }

    /**
     * Sets the schema.
     *
     * @param pSchema The new schema value
     */
    public void setSchema(Schema pSchema) {
        schema = pSchema;
    }

    /**
     * Returns the schema object associated with this factory
     * @return The schema
     */
    public Schema getSchema() {
        return schema;
    }

    /**
     * Sets a property
     * @param pName The name of the property
     * @param pVal The value
     */
    public void setProperty(String pName, String pVal) {
        // Properties are created on first use when none were passed in.
        if (props == null) {
            props = new Properties();
        }
        props.setProperty(pName, pVal);
    }

    /**
     * Set database instance
     * @param pDatabase The jdbc database instance
     */
    public void setDatabase(Database pDatabase) {
        database = pDatabase;
    }

    /**
     * Return the database instance
     * @return The database instance
     */
    public Database getDatabase() {
        return database;
    }

    /**
     * Sets the parser.
     *
     * @param pParser the parser.
     */
    public void setParser(SyntaxParser pParser) {
        parser = pParser;
        // A null parser is stored but gets no state listener.
        if (pParser != null) {
            pParser.addSyntaxParserStateListener(parserStateListener);
        }
    }

    /**
     * Returns the parser associated with this factory.
     *
     * @return The parser
     */
    public SyntaxParser getParser() {
        return parser;
    }
}
