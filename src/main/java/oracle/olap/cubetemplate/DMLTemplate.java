/*
 * Moves OLAP DML object definitions between an analytic workspace and template text. In that text
 * each definition sits in a pair of comments: an OBJECT comment holding the name and a CODE
 * comment holding the definition. saveDMLObjects writes that format, and getDMLFromXML parses it
 * back into a name-to-code map, using readFile when it is given a path. executeCreateDML feeds
 * that map to createDMLObject in a fixed order of object kinds, while the workspace is attached
 * read-write. getDMLFileNames and createDMLAskUser find .dml files that sit beside .xml output
 * locations and ask the user whether to create them.
 */
package oracle.olap.cubetemplate;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Resources;
import oracle.olap.dml.DMLObject;

/**
 * Cube and Cube Dimension objects can be stored as template consisting of the
 * OLAP DML. Template structure <!-- OLAP DML OBJECT: cube1 --> <!-- OLAP DML
 * CODE: DEFINE "CUBE1" CUBE .... --> <!-- OLAP DML OBJECT: dimension1 --> <!--
 * OLAP DML CODE: DEFINE dimension1 dimensikon .... -->
 *
 * There are methods to create XML for a list of DMLOBjects, and extract the DML
 * from the XML templates.
 */
public class DMLTemplate {

    // Comment at start of DML Object
    static final String TEMPLATE_DML_OBJECT = "<!-- OLAP DML OBJECT:";

    // DML cde at start
    static final String TEMPLATE_DML_CODE = "<!-- OLAP DML CODE";

    /**
     * Reports SQL failures from createDMLObject; the static methods cannot use it.
     */
    private final ErrorDisplay errorDisplay;

    /**
     * Supplies the localized confirmation text and title in createDMLAskUser.
     */
    private final Resources resources;

    public DMLTemplate(ErrorDisplay errorDisplay, Resources resources) {
        this.errorDisplay = errorDisplay;
        this.resources = resources;
    }

    /**
     * Determine if there are dml files that exist based on table output
     * locations.
     */
    public static List<String> getDMLFileNames(String[] outputTableLocations) {
        // Each location ending in .XML or .xml is mapped to the same path with a .DML or .dml
        // extension, and only paths that exist on disk are returned; a null array gives an empty
        // list. Example: out/cube.xml is checked as out/cube.dml, and a location with any other
        // extension is checked as it stands.
        String fileName = null;
        List fileNamesExists = new ArrayList();

        if (outputTableLocations != null) {

            for (int i = 0; i < outputTableLocations.length; i++) {
                fileName = outputTableLocations[i];
                // The strip test ignores case, but the two appends below match the exact suffix of
                // the original location, so cube.Xml is stripped to cube and checked with no
                // extension.
                if (fileName.toUpperCase().endsWith(".XML")) {
                    fileName = fileName.substring(0,
                            fileName.length() - 4);
                }
                // could have as XML or xml extension - convert to dml
                if (outputTableLocations[i].endsWith(".XML")) {
                    fileName = fileName + ".DML";
                }

                // case for .xml
                if (outputTableLocations[i].endsWith(".xml")) {
                    fileName = fileName + ".dml";
                }

                // A relative path is resolved against the working directory, as java.io.File does.
                File f = new File(fileName);
                if (f.exists()) {
                    fileNamesExists.add(fileName);
                }
            }
        }

        return fileNamesExists;
    }

    /**
     * Confirm with user if dml objects can be created.
     */
    public boolean createDMLAskUser(List<String> fileNamesExists, Component component) {
        // An empty list returns false without showing a dialog.
        if (fileNamesExists.size() > 0) {
            String name = null;
            StringBuffer message = new StringBuffer();
            for (Iterator<String> it = fileNamesExists.iterator(); it.hasNext();) {
                name = it.next();
                message.append(name + ",");
            }
            // Drops the trailing comma left by the loop, so a.dml and b.dml appear as
            // "a.dml,b.dml".
            message.delete(message.length() - 1,
                    message.length());

            // The joined names fill the XML.IMPORT.CREATE.DML message text; closing the dialog
            // counts as not Yes.
            int response = JOptionPane.showConfirmDialog(component, resources.getString("XML.IMPORT.CREATE.DML",
                    message.toString()), resources.getString("XML.IMPORT.CREATE.DML.TITLE"), JOptionPane.YES_NO_OPTION);
            // A non-empty list returns true only when Yes was pressed.
            return response == JOptionPane.YES_OPTION;
        }
        return false;
    }

    /**
     * Save the define from the list of DML Objects.
     */
    public static void saveDMLObjects(Writer w, List<DMLObject> dos, boolean addTemplateTags) throws IOException, SQLException {

        // An empty list writes nothing, not even separators.
        if (dos.isEmpty()) {
            return;
        } else {

            for (DMLObject dmlObject : dos) {
                // With tags, each object becomes a block in the form getDMLFromXML reads: a
                // newline, the OBJECT marker directly followed by the name and "-->" plus a
                // newline, then the CODE marker, a newline, the definition and two newlines before
                // "-->". Without tags, definitions are written raw and separated by a blank line.
                if (addTemplateTags) {
                    w.write('\n');
                    w.write(TEMPLATE_DML_OBJECT);
                    w.write(dmlObject.getName());
                    w.write("-->\n");
                    w.write(TEMPLATE_DML_CODE);
                    w.write('\n');
                    // The writer is neither flushed nor closed here, so the caller owns it and
                    // must close it to get the text out.
                    w.write(dmlObject.fetchDefinition());
                    w.write("\n\n-->");
                } else {
                    w.write(dmlObject.fetchDefinition());
                    w.write("\n\n");
                }
            }
        }
    }

    /**
     * Extract the DML code from the template.
     */
    public static Map<String, String> getDMLFromXML(String sourceLoc) throws IOException {
        // Maps object name to DML code and stays empty when the source is null, empty or has no
        // OBJECT marker. Being a HashMap, a name that appears twice keeps its last code, and
        // iteration order is not the template order.
        Map<String, String> dmlMap = new HashMap<String, String>();

        // get file source or just process string
        String sXML = "";

        String objectName = "";
        String dmlCode = "";

        int startCode = 0;
        int endCode = 0;
        int startOBJ = 0;
        int endOBJ = 0;

        if (sourceLoc != null && sourceLoc.length() > 0) {
            // An existing file path is read as UTF-8 through readFile; any other string is parsed
            // as template text itself.
            if (new File(sourceLoc).exists()) {
                sXML = readFile(sourceLoc);
            } else {
                sXML = sourceLoc;
            }
            if (sXML != null && sXML.indexOf(TEMPLATE_DML_OBJECT) > -1) {
                boolean hasMore = true;
                // Text before the first OBJECT marker is dropped; each loop pass consumes one
                // OBJECT/CODE pair from the front of partialXML.
                String partialXML = sXML.substring(sXML.indexOf(TEMPLATE_DML_OBJECT));

                // get dml code for Object
                while (hasMore) {
                    if (partialXML.length() > 0 && partialXML.indexOf(TEMPLATE_DML_OBJECT) > -1) {
                        objectName = "";
                        dmlCode = "";
                        // find name
                        startOBJ = partialXML.indexOf(TEMPLATE_DML_OBJECT) + TEMPLATE_DML_OBJECT.length();
                        // The name runs from the end of the marker, whose colon is part of it, to
                        // the next "-->" and is trimmed, so "<!-- OLAP DML OBJECT: CUBE1 -->"
                        // gives CUBE1.
                        endOBJ = partialXML.indexOf("-->", startOBJ);

                        if (endOBJ - startOBJ > 0) {
                            objectName = partialXML.substring(startOBJ, endOBJ).trim();
                        }

                        // Skipping four characters passes "-->" and the newline that
                        // saveDMLObjects writes after it.
                        partialXML = partialXML.substring(endOBJ + 4);
                        // get dml code
                        startCode = partialXML.indexOf(TEMPLATE_DML_CODE) + TEMPLATE_DML_CODE.length();
                        // The code stops one character before "-->", dropping the last of the two
                        // newlines written before the closing tag, while the newline after the
                        // CODE marker is kept. Example: "<!-- OLAP DML CODE\nDEFINE X DIMENSION
                        // TEXT\n\n-->" yields "\nDEFINE X DIMENSION TEXT\n".
                        endCode = partialXML.indexOf("-->", startCode) - 1;

                        if ((endCode - startCode) > 0) {
                            dmlCode = partialXML.substring(startCode, endCode);
                        }

                        // A block is kept only when both its name and its code are non-empty.
                        if (objectName.length() > 0 && dmlCode.length() > 0) {
                            // don't import parents/inheritance calc mmbrs
                            if (!objectName.contains("CALC_MMBR_PARENT") && !objectName.contains("CALC_MMBR_INHIER")) {
                                dmlMap.put(objectName, dmlCode);
                            }
                        }
                        // endCode + 4 moves past the character before "-->" and the three tag
                        // characters; with no closing "-->" found, endCode is -2 and parsing
                        // stops.
                        if (endCode > 0) {
                            partialXML = partialXML.substring(endCode + 4);
                        } else {
                            hasMore = false;
                        }
                    } else {
                        hasMore = false;
                    }
                }
            }
        }
        return dmlMap;
    }

    /**
     * Execute the dml to create the dmlObjects
     */
    public boolean executeCreateDML(Connection dbConn, String workspace, Map<String, String> dmlCode, boolean isModify) throws SQLException, IOException {
        // Becomes true when at least one object was created or replaced.
        boolean refreshAW = false;

        boolean isAttach = false;

        // A null mode leads to attaching the workspace, and a mode other than RW leads to a detach
        // followed by an attach. Only these two cases set isAttach, so the finally block detaches
        // only what this method attached.
        String mode = DMLObject.getAWAttachModeInSession(dbConn, workspace);

        if (mode != null) {
            if (!mode.equalsIgnoreCase("RW")) {
                DMLObject.runDML(dbConn, "DETACH_AW", workspace);
                DMLObject.runDML(dbConn, "ATTACH_AW", workspace);
                isAttach = true;
            }
        } else {
            DMLObject.runDML(dbConn, "ATTACH_AW", workspace);
            isAttach = true;
        }

        try {
        // sorting list as dimensions, aliases, concats, hierarchies, composites, static paritions
        DMLObject dmlObj = null;
        // Iterating through map
        String defCode = "";
        String afterDEFCode = "";
        String defType = "";
        int idxFIRSTSPACE = 0;
        int idxFIRSTNEWLINE = 0;
        int idxFOREFIRSTEMPTY = 0;

        // Objects are bucketed by the keyword after their name, so they are created in the order
        // of the loops below: dimensions, aliases, concats, hierarchies, composites, partitions,
        // then all others. Within a bucket the order follows the map's key set.
        Set<String> objectNames = dmlCode.keySet();

        List<DMLObject> dimensions = new ArrayList<DMLObject>();
        List<DMLObject> aliases = new ArrayList<DMLObject>();
        List<DMLObject> concats = new ArrayList<DMLObject>();
        List<DMLObject> hierarchies = new ArrayList<DMLObject>();
        List<DMLObject> partitions = new ArrayList<DMLObject>();
        List<DMLObject> composites = new ArrayList<DMLObject>();
        List<DMLObject> others = new ArrayList<DMLObject>();

        for (String name : objectNames) {
            dmlObj = new DMLObject(dbConn, workspace, name, dmlCode.get(name));
            defCode = dmlObj.getDefinition();
            // The type is the first word after the first occurrence of the name, ending at
            // whichever of a space or a newline comes first. Example: "DEFINE GEOG DIMENSION TEXT"
            // gives "DIMENSION TEXT", a space at 9, defType DIMENSION and the rest "TEXT".
            afterDEFCode = defCode.substring(defCode.indexOf(name) + name.length()).trim();
            idxFIRSTSPACE = afterDEFCode.indexOf(" ");
            idxFIRSTNEWLINE = afterDEFCode.indexOf("\n");
            if (idxFIRSTSPACE > 0) {
                if (idxFIRSTNEWLINE > 0) {
                    if (idxFIRSTSPACE < idxFIRSTNEWLINE) {
                        idxFOREFIRSTEMPTY = idxFIRSTSPACE;
                    } else {
                        idxFOREFIRSTEMPTY = idxFIRSTNEWLINE;
                    }
                } else // else take first empty space
                {
                    idxFOREFIRSTEMPTY = idxFIRSTSPACE;
                }
            } else // no space after the start
            {
                if (idxFIRSTNEWLINE > 0) {
                    idxFOREFIRSTEMPTY = idxFIRSTNEWLINE;
                } else // no newline after the start either
                {
                    // With neither separator, for example a bare "DIMENSION", the type becomes
                    // empty and the object lands in others.
                    idxFOREFIRSTEMPTY = 0;
                }
            }
            defType = afterDEFCode.substring(0, idxFOREFIRSTEMPTY).trim();
            // The remainder after the separator is what the ALIASOF, "<" and CONCAT checks
            // inspect.
            afterDEFCode = afterDEFCode.substring(idxFOREFIRSTEMPTY + 1);

            // Now sort on definition type - group objects into lists
            if (defType.equalsIgnoreCase("DIMENSION")) {
                // check rest of string to see if it is ALIASOF, if so don't make it a dimension and if it is CONCATE
                if (idxFOREFIRSTEMPTY == idxFIRSTSPACE) {
                    // These sub-kinds count only when a space, not a newline, ended the type word
                    // and the keyword opens the remainder. "DEFINE A DIMENSION ALIASOF GEOG" goes
                    // to aliases, while a newline after DIMENSION leaves it a plain dimension.
                    if (afterDEFCode.indexOf("ALIASOF ") == 0) {
                        aliases.add(dmlObj);
                        continue;
                    }
                    // check for hierarchy
                    if (afterDEFCode.indexOf("<") == 0) {
                        // A remainder starting with "<" puts the object with hierarchies, which
                        // are created after aliases and concats.
                        hierarchies.add(dmlObj);
                        continue;
                    }
                    // check for concat
                    if (afterDEFCode.indexOf("CONCAT ") == 0) {
                        concats.add(dmlObj);
                        continue;
                    }
                }
                dimensions.add(dmlObj);
            } else if (defType.equalsIgnoreCase("PARTITION")) {
                partitions.add(dmlObj);
            } else if (defType.equalsIgnoreCase("COMPOSITE")) {
                composites.add(dmlObj);
            } else {
                others.add(dmlObj);
            }
        }
        // refreshAW only ever turns true, so one created object in any bucket is enough, and a
        // later failure does not reset it.
        boolean isCreated = false;

        for (DMLObject d : dimensions) {
            isCreated = createDMLObject(dbConn, d, isModify);

            if (isCreated) {
                refreshAW = isCreated;
            }
        }
        for (DMLObject d : aliases) {
            isCreated = createDMLObject(dbConn, d, isModify);
            if (isCreated) {
                refreshAW = isCreated;
            }
        }
        // now create concats
        for (DMLObject d : concats) {
            isCreated = createDMLObject(dbConn, d, isModify);
            if (isCreated) {
                refreshAW = isCreated;
            }
        }

        // now create hierarchies
        for (DMLObject d : hierarchies) {
            isCreated = createDMLObject(dbConn, d, isModify);
            if (isCreated) {
                refreshAW = isCreated;
            }
        }
        for (DMLObject d : composites) {
            isCreated = createDMLObject(dbConn, d, isModify);
            if (isCreated) {
                refreshAW = isCreated;
            }
        }
        for (DMLObject d : partitions) {
            isCreated = createDMLObject(dbConn, d, isModify);
            if (isCreated) {
                refreshAW = isCreated;
            }
        }
        // create rest of objects
        for (DMLObject d : others) {
            isCreated = createDMLObject(dbConn, d, isModify);
            if (isCreated) {
                refreshAW = isCreated;
            }
        }
        } finally {
        // Runs even when creation throws, so a workspace this method attached is detached again.
        if (isAttach) {
            DMLObject.runDML(dbConn, "DETACH_AW", workspace);
        }
        }

        return refreshAW;

    }

    /**
     * Create the dml object.
     */
    private boolean createDMLObject(Connection dbConn, DMLObject d, boolean isModify) throws SQLException, IOException {
        // True only when the object was newly created, or dropped and recreated under isModify; an
        // existing object without isModify is left alone and gives false.
        boolean isCreated = false;
        String aw = d.getWorkspace();
        // check if exists and if so drop first
        boolean isExists = d.isExists();

        if (!isExists) {
            try {
                d.create();
                try {
                    // For a new object a compile failure is swallowed, and the object is still
                    // updated, committed and counted. In the modify branch a compile failure
                    // reaches the outer handler instead.
                    if (d.isCompilable()) {
                        d.compile();
                    }
                } catch (SQLException se) {
                    // compile failures are ignored
                }
                // UPDATE_AW and commit run per object, so an error on a later object does not undo
                // earlier ones.
                DMLObject.runDML(dbConn, "UPDATE_AW", aw);
                dbConn.commit();
                isCreated = true;
            } catch (SQLException se) {
                errorDisplay.show(se);
                // After the error is shown, the workspace is detached and attached again before
                // the caller moves to the next object; IOException is not caught and propagates.
                DMLObject.runDML(dbConn, "DETACH_AW", aw);
                DMLObject.runDML(dbConn, "ATTACH_AW", aw);
            }
        } else if (isExists && isModify) {
            // drop and create
            try {
                // The existing definition is dropped first and then recreated from the template
                // code.
                d.drop();
                d.create();
                if (d.isCompilable()) {
                    d.compile();
                }
                DMLObject.runDML(dbConn, "UPDATE_AW", aw);
                dbConn.commit();
                isCreated = true;
            } catch (SQLException se) {
                errorDisplay.show(se);
                DMLObject.runDML(dbConn, "DETACH_AW", aw);
                DMLObject.runDML(dbConn, "ATTACH_AW", aw);
            }
        }

        return isCreated;
    }

    /**
     * Read a file into a string.
     */
    public static String readFile(String sourceLocation) throws IOException {
        // A missing file gives an empty string rather than an exception.
        File file = new File(sourceLocation);

        if (!file.exists()) {
            return "";
        }
        // The buffer holds the file length plus 100 chars, and UTF-8 never decodes to more chars
        // than bytes, so the whole file fits. Example: a 1000-byte file gets an 1100-char buffer.
        long fileSize = file.length();
        fileSize = fileSize + 100;
        char[] buffer = new char[(int) fileSize];

        FileInputStream fis = null;
        InputStreamReader reader = null;
        try {
            fis = new FileInputStream(sourceLocation);
            reader = new InputStreamReader(fis, "UTF-8");

            int index = 0;
            int numChar = 0;
            // Reads one char per call until read returns -1 or the buffer is full.
            while (numChar >= 0 && index < fileSize) {
                numChar = reader.read(buffer, index, 1);
                index++;
            }
            // Unfilled slots hold char zero, which trim removes together with any leading and
            // trailing whitespace of the content.
            return new String(buffer).trim();
        } catch (IOException e) {
            // Read errors propagate after the finally block closes the reader and the stream;
            // failures while closing are ignored.
            throw e;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }

    }
}
