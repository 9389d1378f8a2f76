/*
 * Checks the validation rules for cube, dimension and measure folder objects: name characters and
 * length, a cube's need for dimensionality, unique build specification and hierarchy names, and a
 * folder's need for a measure. Objects are built in memory on the schema and provider of the
 * connection shared with CubeDimensionEditorTest, and either a validator method is called directly
 * or the provider's validate is used. Each rule is shown passing on valid input where the test has
 * one, then failing with the exception asserted.
 */
package oracle.olap.core;

import static org.junit.jupiter.api.Assertions.assertThrows;

import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.validators.ValidationException;
import oracle.olap.cube.CubeInitializer;
import oracle.olap.cube.CubeValidator;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.measurefolder.model.MeasureFolder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * JUnit fails each test method of the class that runs longer than 60 seconds.
 */
@Timeout(60)
class ValidatorRulesTest {
    @BeforeAll
    static void connect() throws Exception {
        CubeDimensionEditorTest.connect();
    }

    /**
     * Validates through the provider, which picks the validator by the object's type; a broken
     * rule surfaces as the exception asserted.
     */
    static void validate(oracle.javatools.db.DBObject object) throws oracle.javatools.db.DBException {
        ((oracle.javatools.db.AbstractDBObjectProvider) CubeDimensionEditorTest.db).validate(null, object);
    }

    /**
     * A cube in the shared schema with the initializer's defaults and no dimensionality, so
     * dimension validation fails until one is added.
     */
    static Cube cube() {
        Cube cube = new Cube();
        cube.setName("RULES_CUBE");
        cube.setSchema(CubeDimensionEditorTest.schema);
        new CubeInitializer().init(CubeDimensionEditorTest.db, null, cube);
        cube.setAnalyticWorkspace("COREAW");
        return cube;
    }

    @Test
    void namesAreCheckedForCharactersAndLength() throws Exception {
        CubeValidator v = new CubeValidator(CubeDimensionEditorTest.db);
        // The literal is exactly 30 characters, so substring changes nothing and 30 passes; the
        // next literal has 31 and is rejected, as are the hyphen and the space.
        v.validateName("name", "A23456789012345678901234567890".substring(0, 30));
        assertThrows(InvalidNameException.class, () -> v.validateName("name", "A234567890123456789012345678901"));
        assertThrows(InvalidNameException.class, () -> v.validateName("name", "SALES-CUBE"));
        assertThrows(InvalidNameException.class, () -> v.validateName("name", "SALES CUBE"));
    }

    @Test
    void cubeNeedsDimensionsAndDistinctBuildSpecifications() throws Exception {
        CubeValidator v = new CubeValidator(CubeDimensionEditorTest.db);
        Cube cube = cube();
        assertThrows(ValidationException.class, () -> v.validateDimensions(null, cube));
        cube.addDimensionality(new CubeDimensionality(CubeDimensionEditorTest.dimension("RULES_DIM", "ITEM")));
        v.validateDimensions(null, cube);
        v.validateBuildSpecifications(null, cube);
        // The initializer gave the cube at least one build specification; a second one with the
        // same name must be rejected.
        String name = cube.getBuildSpecifications()[0].getName();
        CubeBuildSpecification twin = new CubeBuildSpecification(cube, name, "BUILD SPEC " + name + "(LOAD)");
        cube.addBuildSpecification(twin);
        assertThrows(ValidationException.class, () -> v.validateBuildSpecifications(null, cube));
    }

    @Test
    void dimensionHierarchyNamesAreUnique() {
        // The helper's dimension is expected to hold a hierarchy named STANDARD already, so adding
        // a level hierarchy of that name is a duplicate.
        CubeDimension dim = CubeDimensionEditorTest.dimension("RULES_DIM2", "ITEM", "TOTAL");
        CubeDimensionHierarchy twin = new CubeDimensionHierarchy();
        twin.setName("STANDARD");
        twin.setHierarchyLevelType(true);
        dim.addHierarchy(twin);
        assertThrows(ValidationException.class, () -> validate(dim));
    }

    @Test
    void measureFolderNeedsAMeasure() {
        // The folder has a name and schema but no measure, which alone must fail validation.
        MeasureFolder folder = new MeasureFolder();
        folder.setName("RULES_FOLDER");
        folder.setSchema(CubeDimensionEditorTest.schema);
        assertThrows(ValidationException.class, () -> validate(folder));
    }
}
