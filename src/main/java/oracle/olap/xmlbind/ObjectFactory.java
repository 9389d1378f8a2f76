package oracle.olap.xmlbind;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the oracle.olap.xmlbind package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _CustomOrder_QNAME = new QName("", "CustomOrder");
    private final static QName _MeasureExpression_QNAME = new QName("", "MeasureExpression");
    private final static QName _FromClause_QNAME = new QName("", "FromClause");
    private final static QName _PrecomputeCondition_QNAME = new QName("", "PrecomputeCondition");
    private final static QName _DefaultBuild_QNAME = new QName("", "DefaultBuild");
    private final static QName _ConsistentSolve_QNAME = new QName("", "ConsistentSolve");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: oracle.olap.xmlbind
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Dimensionality }
     * 
     */
    public Dimensionality createDimensionality() {
        // Each create method returns a new, unlinked instance equal to calling the no-argument
        // constructor. Nothing is cached or registered, so two calls give two independent objects.
        return new Dimensionality();
    }

    /**
     * Create an instance of {@link ValueHierarchy }
     * 
     */
    public ValueHierarchy createValueHierarchy() {
        return new ValueHierarchy();
    }

    /**
     * Create an instance of {@link AWCubeOrganization }
     * 
     */
    public AWCubeOrganization createAWCubeOrganization() {
        return new AWCubeOrganization();
    }

    /**
     * Create an instance of {@link DefaultHierarchy }
     * 
     */
    public DefaultHierarchy createDefaultHierarchy() {
        return new DefaultHierarchy();
    }

    /**
     * Create an instance of {@link Measure }
     * 
     */
    public Measure createMeasure() {
        return new Measure();
    }

    /**
     * Create an instance of {@link Cube }
     * 
     */
    public Cube createCube() {
        return new Cube();
    }

    /**
     * Create an instance of {@link Attribute }
     * 
     */
    public Attribute createAttribute() {
        return new Attribute();
    }

    /**
     * Create an instance of {@link DimensionLevel }
     * 
     */
    public DimensionLevel createDimensionLevel() {
        return new DimensionLevel();
    }

    /**
     * Create an instance of {@link DerivedMeasure }
     * 
     */
    public DerivedMeasure createDerivedMeasure() {
        return new DerivedMeasure();
    }

    /**
     * Create an instance of {@link UniqueKeyAttribute }
     * 
     */
    public UniqueKeyAttribute createUniqueKeyAttribute() {
        return new UniqueKeyAttribute();
    }

    /**
     * Create an instance of {@link HierarchyLevelMap }
     * 
     */
    public HierarchyLevelMap createHierarchyLevelMap() {
        return new HierarchyLevelMap();
    }

    /**
     * Create an instance of {@link Metadata }
     * 
     */
    public Metadata createMetadata() {
        return new Metadata();
    }

    /**
     * Create an instance of {@link Classification }
     * 
     */
    public Classification createClassification() {
        return new Classification();
    }

    /**
     * Create an instance of {@link Description }
     * 
     */
    public Description createDescription() {
        return new Description();
    }

    /**
     * Create an instance of {@link BuildSpecifications }
     * 
     */
    public BuildSpecifications createBuildSpecifications() {
        return new BuildSpecifications();
    }

    /**
     * Create an instance of {@link TimeDimension }
     * 
     */
    public TimeDimension createTimeDimension() {
        return new TimeDimension();
    }

    /**
     * Create an instance of {@link AW }
     * 
     */
    public AW createAW() {
        return new AW();
    }

    /**
     * Create an instance of {@link MVCreationOptions }
     * 
     */
    public MVCreationOptions createMVCreationOptions() {
        return new MVCreationOptions();
    }

    /**
     * Create an instance of {@link VisibleAttribute }
     * 
     */
    public VisibleAttribute createVisibleAttribute() {
        return new VisibleAttribute();
    }

    /**
     * Create an instance of {@link MeasureMap }
     * 
     */
    public MeasureMap createMeasureMap() {
        return new MeasureMap();
    }

    /**
     * Create an instance of {@link SparseDimension }
     * 
     */
    public SparseDimension createSparseDimension() {
        return new SparseDimension();
    }

    /**
     * Create an instance of {@link AttributeMap }
     * 
     */
    public AttributeMap createAttributeMap() {
        return new AttributeMap();
    }

    /**
     * Create an instance of {@link Organization }
     * 
     */
    public Organization createOrganization() {
        return new Organization();
    }

    /**
     * Create an instance of {@link HierarchyLevel }
     * 
     */
    public HierarchyLevel createHierarchyLevel() {
        return new HierarchyLevel();
    }

    /**
     * Create an instance of {@link OrganizationalSchema }
     * 
     */
    public OrganizationalSchema createOrganizationalSchema() {
        return new OrganizationalSchema();
    }

    /**
     * Create an instance of {@link ShortValueDescriptionAttribute }
     * 
     */
    public ShortValueDescriptionAttribute createShortValueDescriptionAttribute() {
        return new ShortValueDescriptionAttribute();
    }

    /**
     * Create an instance of {@link Model }
     * 
     */
    public Model createModel() {
        return new Model();
    }

    /**
     * Create an instance of {@link Hierarchy }
     * 
     */
    public Hierarchy createHierarchy() {
        return new Hierarchy();
    }

    /**
     * Create an instance of {@link NamedBuildProcess }
     * 
     */
    public NamedBuildProcess createNamedBuildProcess() {
        return new NamedBuildProcess();
    }

    /**
     * Create an instance of {@link SolvedValueHierarchyMap }
     * 
     */
    public SolvedValueHierarchyMap createSolvedValueHierarchyMap() {
        return new SolvedValueHierarchyMap();
    }

    /**
     * Create an instance of {@link BaseAttribute }
     * 
     */
    public BaseAttribute createBaseAttribute() {
        return new BaseAttribute();
    }

    /**
     * Create an instance of {@link CubeDimensionalityMap }
     * 
     */
    public CubeDimensionalityMap createCubeDimensionalityMap() {
        return new CubeDimensionalityMap();
    }

    /**
     * Create an instance of {@link ValueDescriptionAttribute }
     * 
     */
    public ValueDescriptionAttribute createValueDescriptionAttribute() {
        return new ValueDescriptionAttribute();
    }

    /**
     * Create an instance of {@link AttributeOrganization }
     * 
     */
    public AttributeOrganization createAttributeOrganization() {
        return new AttributeOrganization();
    }

    /**
     * Create an instance of {@link CubeMap }
     * 
     */
    public CubeMap createCubeMap() {
        return new CubeMap();
    }

    /**
     * Create an instance of {@link BaseMeasure }
     * 
     */
    public BaseMeasure createBaseMeasure() {
        return new BaseMeasure();
    }

    /**
     * Create an instance of {@link AWPrimaryDimensionOrganization }
     * 
     */
    public AWPrimaryDimensionOrganization createAWPrimaryDimensionOrganization() {
        return new AWPrimaryDimensionOrganization();
    }

    /**
     * Create an instance of {@link LevelHierarchy }
     * 
     */
    public LevelHierarchy createLevelHierarchy() {
        return new LevelHierarchy();
    }

    /**
     * Create an instance of {@link SecondaryPartitionLevel }
     * 
     */
    public SecondaryPartitionLevel createSecondaryPartitionLevel() {
        return new SecondaryPartitionLevel();
    }

    /**
     * Create an instance of {@link StandardDimension }
     * 
     */
    public StandardDimension createStandardDimension() {
        return new StandardDimension();
    }

    /**
     * Create an instance of {@link MemberListMap }
     * 
     */
    public MemberListMap createMemberListMap() {
        return new MemberListMap();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CustomOrder")
    public JAXBElement<String> createCustomOrder(String value) {
        // Wraps a bare string as the global CustomOrder element. A null scope marks the
        // declaration as global rather than local to one class. The declared type String.class is
        // what JAXB uses to write the value, which is stored as given.
        return new JAXBElement<String>(_CustomOrder_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "MeasureExpression")
    public JAXBElement<String> createMeasureExpression(String value) {
        // Same pattern as createCustomOrder. The QName constant and the annotation name must stay
        // identical.
        return new JAXBElement<String>(_MeasureExpression_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "FromClause")
    public JAXBElement<String> createFromClause(String value) {
        // Same pattern as createCustomOrder, for the global FromClause element. The text is
        // wrapped unchanged.
        return new JAXBElement<String>(_FromClause_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "PrecomputeCondition")
    public JAXBElement<String> createPrecomputeCondition(String value) {
        // Same pattern as createCustomOrder, for the global PrecomputeCondition element.
        return new JAXBElement<String>(_PrecomputeCondition_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DefaultBuild")
    public JAXBElement<String> createDefaultBuild(String value) {
        // Same pattern as createCustomOrder, for the global DefaultBuild element.
        return new JAXBElement<String>(_DefaultBuild_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ConsistentSolve")
    public JAXBElement<String> createConsistentSolve(String value) {
        // Same pattern as createCustomOrder, for the global ConsistentSolve element.
        return new JAXBElement<String>(_ConsistentSolve_QNAME, String.class, null, value);
    }

}
