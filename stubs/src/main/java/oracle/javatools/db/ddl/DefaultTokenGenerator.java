// Stand-in for the host's token generator that writes a template (oracle.javatools.db.ddl.DefaultTokenGenerator).
package oracle.javatools.db.ddl;

public class DefaultTokenGenerator extends TokenGenerator {
    private final String template;

    public DefaultTokenGenerator(String template) {
        this.template = template;
    }

    @Override
    public void generateToken(TokenContext context) {
        context.render(template);
    }

    @Override
    public Object evaluateToken(TokenContext context) {
        return Boolean.TRUE;
    }
}
