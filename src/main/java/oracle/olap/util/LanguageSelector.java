package oracle.olap.util;

/**
 * Top level interface for language selectors. The goal is to allow various UI components to listen in to 
 * when a languages is selected by a language selector.
 *
 */
public interface LanguageSelector {

  /**
   * Receives the language name as chosen in the selector.
   */
  void languageSelectionChanged(String newLanguage); 
}
