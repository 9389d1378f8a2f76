package oracle.olap.ddl;

import java.util.Map;

import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenGenerator;

/**
 * Writes the keywords that a property's value stands for in cube DDL (e.g. dimension type TIME,
 * attribute type LONG_DESCRIPTION); a value without keywords writes nothing.
 */
class KeywordTokenGenerator extends TokenGenerator {
    private final String propertyName;
    private final Map<String, String> keywords;

    public KeywordTokenGenerator(String propertyName, Map<String, String> keywords) {
        this.propertyName = propertyName;
        this.keywords = keywords;
    }

    private String keyword(TokenContext tokenContext) {
        Object value = tokenContext.getPropertyValue(propertyName);
        return value == null ? null : keywords.get(value.toString().toUpperCase());
    }

    @Override
    public void generateToken(TokenContext tokenContext) {
        String keyword = keyword(tokenContext);
        if (keyword != null)
            tokenContext.append(keyword);
    }

    @Override
    public Object evaluateToken(TokenContext tokenContext) {
        return keyword(tokenContext) != null;
    }
}
