/*
 * Builds cube dimension DDL by registering token templates with the TokenDDLGenerator base class,
 * each keyed by the object type "CUBE DIMENSION". The constructor registers a custom token
 * generator under "hierarchySetSyntax", a DROP template that names the dimension through
 * {schema.name}, and an empty ALTER template of SEQ statement type. Two private helpers hold
 * COMMENT ON templates for the dimension itself and for each of its levels and attributes. They
 * cover separate Description, LongDescription and ShortDescription texts.
 */
package oracle.olap.cubedimension;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ddl.TokenDDLGenerator;
import oracle.javatools.db.ora.ddl.OracleDDLType;
import oracle.javatools.db.ora.ddl.OracleStatementType;

/**
 * DDL generator of cube dimension object.
 */
public class CubeDimensionDDLGenerator extends TokenDDLGenerator {

    public CubeDimensionDDLGenerator(DBObjectProvider provider) {
        super(provider.getClass(), provider);
        // Templates reach this generator through the token name "hierarchySetSyntax", so the name
        // registered here is the link between the two.
        this.registerTokenGenerator("hierarchySetSyntax", new HierarchySetTokenGenerator());
        // Drop is registered with the DROP statement type, which sets it apart from the SEQ-typed
        // create and alter templates in this class.
        this.registerDropDDL("CUBE DIMENSION", "DROP CUBE DIMENSION {schema.name}", OracleDDLType.getDDLType(OracleStatementType.DROP));
        // An empty alter template is registered for the type, with the same SEQ statement type as
        // the comment templates.
        this.registerAlterDDL("CUBE DIMENSION", "", OracleDDLType.getDDLType(OracleStatementType.SEQ));
    }

    private void registerCreateComment() {
        // Each bracketed section opens with the same property that it inserts, and that property
        // acts as its condition. For example, a dimension without a description gets no
        // Description COMMENT statement.
        this.registerCreateDDL("CUBE DIMENSION", "[{$description} COMMENT ON CUBE DIMENSION {schema.name} TYPE 'Description' IS '{$description}']", OracleDDLType.getDDLType(OracleStatementType.SEQ));
        this.registerCreateDDL("CUBE DIMENSION", "[{$longDescription} COMMENT ON CUBE DIMENSION {schema.name} TYPE 'LongDescription' IS '{$longDescription}']", OracleDDLType.getDDLType(OracleStatementType.SEQ));
        this.registerCreateDDL("CUBE DIMENSION", "[{$shortDescription} COMMENT ON CUBE DIMENSION {schema.name} TYPE 'ShortDescription' IS '{$shortDescription}']", OracleDDLType.getDDLType(OracleStatementType.SEQ));
        // Level and attribute templates repeat the inner bracket once per element of {$levels} or
        // {$attributes} through {each...} and the trailing '...'. Each statement ends with ';' and
        // a newline, and the element name is double-quoted so it is kept as a case-sensitive
        // identifier.
        this.registerCreateDDL("CUBE DIMENSION", "[{$levels} [{each.$description} COMMENT ON CUBE DIMENSION {schema.name} LEVEL {each.\"$name\"} TYPE 'Description' IS '{each.$description}';] \n ...]", OracleDDLType.getDDLType(OracleStatementType.SEQ));
        this.registerCreateDDL("CUBE DIMENSION", "[{$levels} [{each.$longDescription} COMMENT ON CUBE DIMENSION {schema.name} LEVEL {each.\"$name\"} TYPE 'LongDescription' IS '{each.$longDescription}';] \n ...]", OracleDDLType.getDDLType(OracleStatementType.SEQ));
        this.registerCreateDDL("CUBE DIMENSION", "[{$levels} [{each.$shortDescription} COMMENT ON CUBE DIMENSION {schema.name} LEVEL {each.\"$name\"} TYPE 'ShortDescription' IS '{each.$shortDescription}';] \n ...]", OracleDDLType.getDDLType(OracleStatementType.SEQ));
        this.registerCreateDDL("CUBE DIMENSION", "[{$attributes} [{each.$description} COMMENT ON CUBE DIMENSION {schema.name} ATTRIBUTE {each.\"$name\"} TYPE 'Description' IS '{each.$description}';] \n ...]", OracleDDLType.getDDLType(OracleStatementType.SEQ));
        this.registerCreateDDL("CUBE DIMENSION", "[{$attributes} [{each.$longDescription} COMMENT ON CUBE DIMENSION {schema.name} ATTRIBUTE {each.\"$name\"} TYPE 'LongDescription' IS '{each.$longDescription}';] \n ...]", OracleDDLType.getDDLType(OracleStatementType.SEQ));
        this.registerCreateDDL("CUBE DIMENSION", "[{$attributes} [{each.$shortDescription} COMMENT ON CUBE DIMENSION {schema.name} ATTRIBUTE {each.\"$name\"} TYPE 'ShortDescription' IS '{each.$shortDescription}';] \n ...]", OracleDDLType.getDDLType(OracleStatementType.SEQ));
    }


    private void registerAlterComment() {
        // Alter templates guard on the ^ form of a property but insert its $ value. They cover
        // only the three dimension-level descriptions, not the levels or attributes.
        this.registerAlterDDL("CUBE DIMENSION", "[{^description} COMMENT ON CUBE DIMENSION {schema.name} TYPE 'Description' IS '{$description}']", OracleDDLType.getDDLType(OracleStatementType.SEQ));
        this.registerAlterDDL("CUBE DIMENSION", "[{^longDescription} COMMENT ON CUBE DIMENSION {schema.name} TYPE 'LongDescription' IS '{$longDescription}']", OracleDDLType.getDDLType(OracleStatementType.SEQ));
        this.registerAlterDDL("CUBE DIMENSION", "[{^shortDescription} COMMENT ON CUBE DIMENSION {schema.name} TYPE 'ShortDescription' IS '{$shortDescription}']", OracleDDLType.getDDLType(OracleStatementType.SEQ));
    }
}
