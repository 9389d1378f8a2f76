/*
 * Registers the DDL templates used to create, drop and alter OLAP cubes through a token generator.
 * Dimensions render as "name DIMENSION KEY" lines and measures as "name dataType" lines, and these
 * feed the CREATE CUBE and ALTER CUBE ADD templates. Create DDL also has a template that sends the
 * cube's sqlxmlmap to dbms_cube.import_xml in a PL/SQL block. Two private methods register COMMENT
 * ON statements for cube and measure descriptions.
 */
package oracle.olap.cube;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ddl.DefaultTokenGenerator;
import oracle.javatools.db.ddl.TokenDDLGenerator;
import oracle.javatools.db.ora.ddl.OracleDDLType;
import oracle.javatools.db.ora.ddl.OracleStatementType;

/**
 * Provides generation support for cube DDL
 */
public class CubeDDLGenerator extends TokenDDLGenerator<OracleDDLType> {
    public CubeDDLGenerator(DBObjectProvider provider) {
        super(provider.getClass(), provider);
        // A measure named AMOUNT with data type NUMBER renders as "AMOUNT NUMBER" followed by a
        // newline.
        registerTokenGenerator("DIMENSIONALITY", new DefaultTokenGenerator("{$dimension} DIMENSION KEY\n"));
        registerTokenGenerator("MEASURE", new DefaultTokenGenerator("{$name} {$dataType}\n"));

        // Cube DDL Statements
        registerCreateDDL("CUBE", "[{$sqlxmlmap} begin dbms_cube.import_xml(to_clob(\n'{$sqlxmlmap}'\n));\n end;\n ]",
                           OracleDDLType.getDDLType(OracleStatementType.SEQ));

        // Builds CREATE CUBE with each dimension section and each measure section, separated by a
        // comma.
        registerCreateDDL("CUBE",
                           "CREATE CUBE {schema.name} (\n" +
                           " [{$dimensions} {each}...] , [{$measures} {each}...])",
                           OracleDDLType.getDDLType(OracleStatementType.SEQ));

        registerDropDDL("CUBE", "DROP CUBE {schema.name}", OracleDDLType.getDDLType(OracleStatementType.DROP));

        // Measure related alter statements
        registerAlterDDL("CUBE",
                         "[{-measures} ALTER CUBE  {schema.name} \n" + "DROP ( {each.\"$name\"} )...]",
                         OracleDDLType.getDDLType(OracleStatementType.SEQ)); // Removing a measure

        // Measures in the {+measures} section are emitted as ALTER CUBE ADD, rendered by the
        // MEASURE token generator. The {-measures} template above drops measures by quoted name.
        registerAlterDDL("CUBE",
                         "[{+measures} ALTER CUBE  {schema.name} \n" + "ADD ( {each} )...]",
                         OracleDDLType.getDDLType(OracleStatementType.SEQ));

        // Dimension related alter statements
        registerAlterDDL("CUBE",
                         "[{-dimensions} ALTER CUBE  {schema.name} \n" + "DROP ( {each.\"$name\"} )...]",
                         OracleDDLType.getDDLType(OracleStatementType.SEQ));

        // The dimension ADD and DROP templates mirror the measure ones.
        registerAlterDDL("CUBE",
                         "[{+dimensions} ALTER CUBE  {schema.name} \n" + "ADD ( {each} )...]",
                         OracleDDLType.getDDLType(OracleStatementType.SEQ));


        // register default which will force an edit of the sqlxmlmap
        registerAlterDDL("CUBE", "[{^sqlxmlmap} begin dbms_cube.import_xml(to_clob(\n'{$sqlxmlmap}'\n));\n end;\n ]",
                          OracleDDLType.getDDLType(OracleStatementType.SEQ));

    }

    /**
     * Registers create-time COMMENT ON statements for the cube's Description, LongDescription and
     * ShortDescription, plus one per measure and description kind.
     */
    private void registerCreateComment() {
        registerCreateDDL("CUBE", "[{$description} COMMENT ON CUBE {schema.name} TYPE 'Description' IS '{$description}']",
                           OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerCreateDDL("CUBE", "[{$longDescription} COMMENT ON CUBE {schema.name} TYPE 'LongDescription' IS '{$longDescription}']",
                           OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerCreateDDL("CUBE", "[{$shortDescription} COMMENT ON CUBE {schema.name} TYPE 'ShortDescription' IS '{$shortDescription}']",
                           OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerCreateDDL("CUBE", "[{$measures} [{each.$description} COMMENT ON CUBE DIMENSION {schema.name} FOR MEASURE {each.\"$name\"} IS {each.description};] \n ...]",
                           OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerCreateDDL("CUBE", "[{$measures} [{each.$longDescription} COMMENT ON CUBE DIMENSION {schema.name} FOR MEASURE {each.\"$name\"} IS {each.longDescription};] \n ...]",
                           OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerCreateDDL("CUBE", "[{$measures} [{each.$shortDescription} COMMENT ON CUBE DIMENSION {schema.name} FOR MEASURE {each.\"$name\"} IS {each.shortDescription};] \n ...]",
                           OracleDDLType.getDDLType(OracleStatementType.SEQ));
    }

    /**
     * Registers alter-time COMMENT ON statements for the cube's three description kinds.
     */
    private void registerAlterComment() {
        registerAlterDDL("CUBE", "[{^description} COMMENT ON CUBE {schema.name} TYPE 'Description' IS '{$description}']",
                          OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerAlterDDL("CUBE", "[{^longDescription} COMMENT ON CUBE {schema.name} TYPE 'LongDescription' IS '{$longDescription}']",
                          OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerAlterDDL("CUBE", "[{^shortDescription} COMMENT ON CUBE {schema.name} TYPE 'ShortDescription' IS '{$shortDescription}']",
                          OracleDDLType.getDDLType(OracleStatementType.SEQ));
    }
}
