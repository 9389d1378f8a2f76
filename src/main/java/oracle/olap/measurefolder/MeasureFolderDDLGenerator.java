/*
 * Registers token templates that turn a MeasureFolder into Oracle DDL. For create, the templates
 * hold a COMMENT statement for each of the three description kinds and a CREATE MEASURE FOLDER
 * statement listing the folder's measures. For drop, they hold a DROP statement. For alter, they
 * hold DROP MEASURE and ADD MEASURE statements keyed on the measures, plus COMMENT statements
 * keyed on each description. All templates name the folder by its schema-qualified name.
 */
package oracle.olap.measurefolder;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ddl.TokenDDLGenerator;
import oracle.javatools.db.ora.ddl.OracleDDLType;
import oracle.javatools.db.ora.ddl.OracleStatementType;

public class MeasureFolderDDLGenerator
        extends TokenDDLGenerator<OracleDDLType> {

    public MeasureFolderDDLGenerator(DBObjectProvider provider) {
        super(provider.getClass(), provider);
        // The TYPE names Description, LongDescription and ShortDescription are the same strings
        // that MeasureFolderBuilder matches when it reads all_cube_descriptions back, so changing
        // one side breaks the round trip.
        registerCreateDDL("MEASURE FOLDER",
                "[{$description} COMMENT ON MEASURE FOLDER {schema.name} TYPE '"
                + "Description" + "' IS '{$description}']",
                OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerCreateDDL("MEASURE FOLDER",
                "[{$longDescription} COMMENT ON MEASURE FOLDER {schema.name} TYPE '"
                + "LongDescription" + "' IS '{$longDescription}']",
                OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerCreateDDL("MEASURE FOLDER",
                "[{$shortDescription} COMMENT ON MEASURE FOLDER {schema.name} TYPE '"
                + "ShortDescription" + "' IS '{$shortDescription}']",
                OracleDDLType.getDDLType(OracleStatementType.SEQ));
        // The measures go inside the parentheses, with the template's each token producing one
        // entry per measure.
        registerCreateDDL("MEASURE FOLDER",
                "CREATE MEASURE FOLDER {schema.name} ( [{$measures} {each}...] )",
                OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerDropDDL("MEASURE FOLDER",
                "DROP MEASURE FOLDER {schema.name}",
                OracleDDLType.getDDLType(OracleStatementType.DROP));
        // The measure alter templates name each measure by its $name and put one statement per
        // measure on its own line.
        registerAlterDDL("MEASURE FOLDER",
                "[{-measures} ALTER MEASURE FOLDER {schema.name} \nDROP MEASURE ( {each.\"$name\"} ) \n...]",
                OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerAlterDDL("MEASURE FOLDER",
                "[{+measures} ALTER MEASURE FOLDER {schema.name} \nADD MEASURE ( {each.\"$name\"} ) \n...]",
                OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerAlterDDL("MEASURE FOLDER",
                "[{^description} COMMENT ON MEASURE FOLDER {schema.name} TYPE '"
                + "Description" + "' IS '{$description}']",
                OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerAlterDDL("MEASURE FOLDER",
                "[{^longDescription} COMMENT ON MEASURE FOLDER {schema.name} TYPE '"
                + "LongDescription" + "' IS '{$longDescription}']",
                OracleDDLType.getDDLType(OracleStatementType.SEQ));
        registerAlterDDL("MEASURE FOLDER",
                "[{^shortDescription} COMMENT ON MEASURE FOLDER {schema.name} TYPE '"
                + "ShortDescription" + "' IS '{$shortDescription}']",
                OracleDDLType.getDDLType(OracleStatementType.SEQ));
    }

    protected boolean canCreate(String objectType, String propertyName) {
        // Returns true for every object type and property name.
        if (propertyName.equals("testProperty2")) {
            // Test oracle only property support
            return true;
        }
        return true;
    }
}
