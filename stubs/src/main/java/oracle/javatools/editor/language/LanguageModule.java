// Stand-in for the editor library's language module (oracle.javatools.editor.language.LanguageModule).
package oracle.javatools.editor.language;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import oracle.javatools.buffer.TextBuffer;

/** A language registers itself for its file types when constructed and registers its styles. */
public abstract class LanguageModule {
    private static final List<LanguageModule> modules = new CopyOnWriteArrayList<LanguageModule>();

    protected LanguageModule() {
        modules.add(0, this);
        registerStyles(StyleRegistry.getInstance());
    }

    /** A new language support from the module registered for the file type, or null. */
    public static LanguageSupport createSupportForFileType(String fileType) {
        for (LanguageModule m : modules)
            for (String t : m.getSupportedFileTypes())
                if (t.equalsIgnoreCase(fileType))
                    return m.createLanguageSupport();
        return null;
    }

    public abstract String getPresentationName();

    public abstract String[] getStyleNames();

    public abstract String getContentSample();

    public abstract String[] getSupportedFileTypes();

    public abstract void registerStyles(StyleRegistry registry);

    public abstract LanguageSupport createLanguageSupport();

    public abstract BlockRenderer createBlockRenderer(TextBuffer buffer);
}
