package oracle.olap.app;

/**
 * The shared insets and weights for forms; the same settings as the plug-in's own.
 */
public class UISettings extends oracle.olap.util.UISettings {
}
