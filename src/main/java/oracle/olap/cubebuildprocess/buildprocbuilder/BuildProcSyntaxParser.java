/*
 * Formats build-process syntax text. It first parses the text as a `BuildProcess` and returns its
 * regenerated syntax. If that fails, it tokenizes the text with the inherited formatter.
 */
package oracle.olap.cubebuildprocess.buildprocbuilder;

import java.util.Properties;

import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olapi.syntax.BuildProcess;
import oracle.olapi.syntax.SyntaxObject;

public class BuildProcSyntaxParser extends OLAPISyntaxParser {
        
    public BuildProcSyntaxParser(Schema schema, Properties props) {
            super(schema, props);
    }
    
    @Override
    public String formatSyntax(String syntx) {
        Object objSyntax = null;
        if (syntx == null) {
            // A null argument falls back to the syntax held by the parser.
            syntx = this.syntax;
        }
        try {
            objSyntax =
                    (BuildProcess)SyntaxObject.fromSyntax(syntx,
                                                             null);
            syntx = ((BuildProcess)objSyntax)
                                   .toSyntax();
        } catch (Exception e) {
            tokenize(syntx, formatter, null);
            syntx = formatter.getFormattedSyntax();
        }
        return syntx;
    }
}
