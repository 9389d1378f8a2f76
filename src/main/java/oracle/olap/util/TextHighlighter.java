/*
 * Finds a search string in an editor pane and highlights it: the first match on a key event, the
 * next or previous match on a search command, or every match at once. Every path reads the whole
 * document text, compares it either exactly or on lowercased copies according to the search
 * options, and, with the whole-word option, accepts a match only when the characters around it are
 * not word characters. highlightStart carries the end of the current match from one call to the
 * next, so forward and backward commands step from it and wrap to the other end of the text.
 * Subclasses handle messages and scrolling through the two abstract methods.
 */
package oracle.olap.util;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

import oracle.ide.ceditor.CodeEditor;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.olap.app.Resources;
import oracle.olap.app.searchbar.SearchOptions;

/**
 * Class used to highlight input text in the text window.
 */
public abstract class TextHighlighter {
    /**
     * The end of the last match, found in either direction: the next forward search starts here and
     * the next backward search looks before the match. It is reset to 0 on empty text or when
     * nothing is found.
     */
    private int highlightStart = 0;
    /**
     * Supplies the message texts and the keys used to look up the match-case and whole-word flags
     * in the search options map.
     */
    private Resources resources;
    private BasicEditorPane    textPane;
    /**
     * Created from the pane in the constructor, this layer holds every highlight this class adds;
     * each search clears it before adding, so only that search's highlights remain.
     */
    private HighlightLayer highlightLayer;
    /**
     * Direction codes stored in lastSearchDir.
     */
    private final int SEARCH_FWD = 1;
    private final int SEARCH_BCK = 2;
    /**
     * Set to SEARCH_FWD after any forward command, including one that wraps, and to SEARCH_BCK
     * after a backward command that does not wrap.
     */
    private int lastSearchDir = 0;
    /**
     * Action commands that choose the direction in highlightText; they are compared ignoring case.
     */
    public static final String SEARCH_FORWARD = "searchfwd";
    public static final String SEARCH_BACKWARD = "searchbck";
    /**
     * Passed as both name arguments when the highlight style is created.
     */
    private static final String HIGHLIGHT = "editor";
    /**
     * Maps option names to Boolean flags; each search reads the match-case entry and, where used,
     * the whole-word entry, and both must be present as Booleans or the cast and unboxing fail.
     */
    private SearchOptions searchOptions;
    private final HighlightStyle highlightStyle;
 
    /**
     * Constructor
     * 
     * @param textPane
     *            - Text viewer to do the highlighting
     */
    public TextHighlighter(BasicEditorPane textPane, SearchOptions searchOptions, Resources resources) {
        // The layer made here stays attached to the pane until dispose destroys it.
        this.textPane = textPane;
        this.resources = resources;
        this.searchOptions = searchOptions;
        highlightLayer = textPane.createHighlightLayer();
        // One style, built from two fixed colors, is shared by all highlights of this instance.
        highlightStyle = CodeEditor.createHighlightStyle(HIGHLIGHT, HIGHLIGHT, 100, new Color(255,255,255), new Color(51,102,153));
    }

    /**
     * This method is used for displaying informational messages to the user.
     * 
     * @param message
     *            - Information to be shown to the user.
     */
    public abstract void showPopupMessage(String message);
    public abstract void updateScrollPosition(int lineNumToMakeTopmost);
    /**
     * This method highlights occurrences of the input text in the scenario text
     * area
     * 
     * @param evt
     *            Event generated from the search text field
     * @param textToHighlight
     *            Input text from the Find: text field
     * @throws BadLocationException
     */
    public void highlightText(AWTEvent evt, String textToHighlight)
        throws BadLocationException {
        // Snapshot of the whole document; all offsets below index into it, and case-insensitive
        // searches run on lowercased copies of it and of the search text.
        String textDoc =
            textPane.getDocument().getText(0,
                                            textPane.getDocument().getLength());
        // Empty search text only clears: highlights are removed, highlightStart goes back to 0 so
        // the next command starts at the top, and the selection is dropped.
        if (textToHighlight.length() == 0) {
            highlightLayer.removeAllHighlights();
            highlightStart = 0;
            textPane.setSelectionStart(highlightStart);
            textPane.unselect();
            return;
        }

        highlightLayer.removeAllHighlights();
        // On a key event the search starts at the top of the text each time and highlights the
        // first match, so the highlight follows the search text as it changes.
        if (evt instanceof KeyEvent) {
            // Puts the selection start at 0 and reads it back as the search origin.
            textPane.setSelectionStart(0);
            int startOffset = textPane.getSelectionStart();
            if (startOffset > 0)
                startOffset += textToHighlight.length();

            int textPos;
            if (((Boolean)searchOptions.getMap().get(resources.getString("SEARCHOPTIONS.MATCH_CASE"))).booleanValue() == true)
                textPos =
                        textDoc.indexOf(textToHighlight, startOffset);
            else
                textPos =
                        textDoc.toLowerCase().indexOf(textToHighlight.toLowerCase(), startOffset);

            // No match from the origin, so the search is repeated from offset 0.
            if (textPos == -1) {
                startOffset = 0;
                if (((Boolean)searchOptions.getMap().get(resources.getString("SEARCHOPTIONS.MATCH_CASE"))).booleanValue() == true)
                    textPos =
                            textDoc.indexOf(textToHighlight, startOffset);
                else
                    textPos =
                            textDoc.toLowerCase().indexOf(textToHighlight.toLowerCase(), startOffset);
            }
            if (textPos >= 0) {
                // Records the match end so that a following forward command moves on to the next
                // match.
                highlightStart = textPos + textToHighlight.length();
                
                // With whole-word set, the check runs on a sample with one character on each side
                // of the match, cut short at the ends of the text, and the pattern allows at most
                // one non-word character at each end. For "cat" in "a cat." the sample " cat."
                // passes; in "concat" the sample is "ncat", which fails because n is a word
                // character, so nothing is highlighted and no message appears even though
                // highlightStart has moved past it.
                if (((Boolean)searchOptions.getMap().get(resources.getString("SEARCHOPTIONS.MATCH_WHOLE_WORD"))).booleanValue() == true) {
                    String textDocSample = (textPos - 1) >= 0 ? textDoc.substring(textPos-1, Math.min(textDoc.length(), textPos + textToHighlight.length()+1)) :
                        textDoc.substring(textPos, Math.min(textDoc.length(), textPos + textToHighlight.length()+1));
                    // Pattern.quote keeps regex characters in the search text literal; without
                    // match-case the pattern ignores case, Unicode letters included.
                    Pattern pattern = Pattern.compile("^\\W?" + Pattern.quote(textToHighlight) + "\\W?$",
                        ((Boolean)searchOptions.getMap().get(resources.getString("SEARCHOPTIONS.MATCH_CASE"))).booleanValue() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    Matcher match = pattern.matcher(textDocSample);
                    if (match.find())
                        highlightLayer.addHighlight(highlightStyle, textPos, textPos + textToHighlight.length());    
                    
                } else
                    highlightLayer.addHighlight(highlightStyle, textPos, textPos + textToHighlight.length());
            } else {
                // Not found, so the next command starts from the top.
                highlightStart = 0;
                highlightLayer.removeAllHighlights();
                showPopupMessage(resources.getString("TEXTVIEWER_DIALOG_SEARCH_TEXT_NOT_FOUND"));
            }
        } else if (evt instanceof ActionEvent) {
            // A command event steps through the matches from highlightStart in the direction its
            // command names; any other command only leaves the highlights cleared and drops the
            // selection.
            ActionEvent actionEvent = (ActionEvent)evt;
            textPane.setSelectionStart(highlightStart);
            if (actionEvent.getActionCommand().equalsIgnoreCase(SEARCH_FORWARD)) {
                int textPos = 0;
                // After a backward search, as after a forward one, highlightStart is the end of the
                // current match, so it isn't found again.
                if (((Boolean)searchOptions.getMap().get(resources.getString("SEARCHOPTIONS.MATCH_CASE"))).booleanValue() == true)
                    textPos= textDoc.indexOf(textToHighlight, highlightStart);
                else
                    textPos= textDoc.toLowerCase().indexOf(textToHighlight.toLowerCase(), highlightStart);


                // Nothing after the current match, so the search runs from the top. A match found
                // there is not highlighted yet: the wrap message is shown and highlightStart stays
                // 0, so the next forward command highlights that first match.
                if (textPos == -1) {
                    highlightStart = 0;
                    if (((Boolean)searchOptions.getMap().get(resources.getString("SEARCHOPTIONS.MATCH_CASE"))).booleanValue() == true)
                        textPos= textDoc.indexOf(textToHighlight);
                    else 
                        textPos= textDoc.toLowerCase().indexOf(textToHighlight.toLowerCase());
                    if (textPos >= 0) {
                        showPopupMessage(resources.getString("TEXTVIEWER_DIALOG_SEARCH_WRAP_DOWN"));
                        lastSearchDir = SEARCH_FWD;
                        return;
                    }
                }
                if (textPos >= 0) {
                    // The caret moves to the match end, and if that offset is off screen the
                    // subclass is asked to scroll.
                    this.highlightStart = textPos+textToHighlight.length();
                    highlightLayer.removeAllHighlights();
                    highlightLayer.addHighlight(highlightStyle, textPos, textPos + textToHighlight.length());
                    if (highlightStart >= 0) {
                        textPane.setCaretPosition(highlightStart);
                        if(!textPane.isOffsetVisible(textPane.getCaretPosition()))
                            updateScrollPosition((int)(100.0*
                                                       ((double)textPane.getLineFromOffset(textPane.getCaretPosition())/
                                                        textPane.getLineCount())));
                    } else
                        textPane.setCaretPosition(0);
                } else
                    showPopupMessage(resources.getString("TEXTVIEWER_DIALOG_SEARCH_TEXT_NOT_FOUND"));
                lastSearchDir = SEARCH_FWD;
            } else if (actionEvent.getActionCommand().equalsIgnoreCase(SEARCH_BACKWARD)) {
                int textPos = 0;

                // No current match (at the start, after a reset or after wrapping), so the search
                // runs from the end of the text.
                if (highlightStart <= 0) {
                    if (((Boolean)searchOptions.getMap().get(resources.getString("SEARCHOPTIONS.MATCH_CASE"))).booleanValue() == true)
                        textPos= textDoc.lastIndexOf(textToHighlight, textDoc.length());
                    else
                        textPos= textDoc.toLowerCase().lastIndexOf(textToHighlight.toLowerCase(), textDoc.length());
                } else {
                    // lastIndexOf finds a match starting at or before this offset. After a match at
                    // 10 of length 3, found in either direction, highlightStart is 13 and the search
                    // starts at 9, so that match is skipped.
                    if (((Boolean)searchOptions.getMap().get(resources.getString("SEARCHOPTIONS.MATCH_CASE"))).booleanValue() == true)
                        textPos= textDoc.lastIndexOf(textToHighlight, highlightStart - textToHighlight.length() - 1);
                    else 
                        textPos= textDoc.toLowerCase().lastIndexOf(textToHighlight.toLowerCase(), highlightStart - textToHighlight.length() - 1);
                }


                // Nothing before the current match: the last match in the text is located, the
                // wrap message is shown and highlightStart is left at 0, so the next backward
                // command starts from the end and highlights that match.
                if (textPos == -1) {
                    highlightStart = 0;
                    if (((Boolean)searchOptions.getMap().get(resources.getString("SEARCHOPTIONS.MATCH_CASE"))).booleanValue() == true)
                        textPos= textDoc.lastIndexOf(textToHighlight);
                    else
                        textPos= textDoc.toLowerCase().lastIndexOf(textToHighlight.toLowerCase());
                    if (textPos >= 0) {
                        showPopupMessage(resources.getString("TEXTVIEWER_DIALOG_SEARCH_WRAP_UP"));
                        return;
                    }
                }

                if (textPos >= 0) {
                    // The end of this match, so the next search in either direction moves past it.
                    highlightStart = textPos + textToHighlight.length();
                    // Highlights were cleared at the start of the call, so this is the only one
                    // shown.
                    highlightLayer.addHighlight(highlightStyle, textPos, textPos + textToHighlight.length());
                    if (highlightStart >= 0)
                        textPane.setCaretPosition(highlightStart);
                    else {
                        textPane.setCaretPosition(0);
                        highlightStart = 1;
                    }
                    // Scrolls as in the forward case when the caret is off screen.
                    if(!textPane.isOffsetVisible(textPane.getCaretPosition()))
                        updateScrollPosition((int)(100.0*
                                                   ((double)textPane.getLineFromOffset(textPane.getCaretPosition())/
                                                    textPane.getLineCount())));
                } else
                    showPopupMessage(resources.getString("TEXTVIEWER_DIALOG_SEARCH_TEXT_NOT_FOUND"));
                lastSearchDir = SEARCH_BCK;
            }
        }
        // Drops any selection left by the setSelectionStart calls above; the two wrap returns end
        // the call before this line.
        textPane.unselect();

    }
    /**
     * This method highlights all occurrences of the input text
     * 
     * @param textToHighlight
     *            Input text from the Find: text field
     * @throws BadLocationException
     */
    public void highlightAllOccurrences(String textToHighlight)
        throws BadLocationException {
        String textDoc = textPane.getDocument().getText(0, textPane.getDocument().getLength());
        // Same reset as highlightText uses for empty text.
        if (textToHighlight.length() == 0) {
            highlightLayer.removeAllHighlights();
            highlightStart = 0;
            textPane.setSelectionStart(highlightStart);
            textPane.unselect();
            return;
        }
        int textPos = 0;
        // highlightStart serves as the scan position from the top; it ends at the end of the last
        // match found, or at 0 when there is none.
        highlightStart = 0;
        textPane.setSelectionStart(0);

        highlightLayer.removeAllHighlights();
        // Holds each highlight added only to tell afterwards whether any was added; it is cleared
        // once checked.
        List highlightColect = new ArrayList();

        // Loops until indexOf returns -1. The scan resumes at each match end, so matches never
        // overlap: "aa" in "aaaa" is found at 0 and 2. The loop ends because the search text is
        // non-empty and each step moves forward.
        while (textPos >= 0) {

            if (((Boolean)searchOptions.getMap().get(resources.getString("SEARCHOPTIONS.MATCH_CASE"))).booleanValue() == true)
                textPos = textDoc.indexOf(textToHighlight, highlightStart);
            else
                textPos = textDoc.toLowerCase().indexOf(textToHighlight.toLowerCase(), highlightStart);

            if (textPos >= 0) {
                // Whole-word check as in highlightText; a rejected match is not highlighted, but
                // the scan still moves past it.
                if (((Boolean)searchOptions.getMap().get(resources.getString("SEARCHOPTIONS.MATCH_WHOLE_WORD"))).booleanValue() == true) {
                    String textDocSample = (textPos - 1) >= 0 ? textDoc.substring(textPos-1, Math.min(textDoc.length(), textPos + textToHighlight.length()+1)) :
                        textDoc.substring(textPos, Math.min(textDoc.length(), textPos + textToHighlight.length()+1));
                    
                    Pattern pattern = Pattern.compile("^\\W?" + Pattern.quote(textToHighlight) + "\\W?$",
                        ((Boolean)searchOptions.getMap().get(resources.getString("SEARCHOPTIONS.MATCH_CASE"))).booleanValue() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    Matcher match = pattern.matcher(textDocSample);
                    if (match.find()) {
                        Object hightlightObject = highlightLayer.addHighlight(highlightStyle,textPos, textPos + textToHighlight.length());
                        highlightColect.add(hightlightObject);
                    }
                } else {
                    Object hightlightObject = highlightLayer.addHighlight(highlightStyle, textPos, textPos + textToHighlight.length());
                    highlightColect.add(hightlightObject);
                }
                highlightStart = textPos + textToHighlight.length();
            }
        }

        // The not-found message also covers whole-word rejections: if every match fails the check,
        // the list stays empty.
        if (highlightColect.isEmpty()) {
            showPopupMessage(resources.getString("TEXTVIEWER_DIALOG_SEARCH_TEXT_NOT_FOUND"));
        } else
            highlightColect.clear();
            
        textPane.unselect();
    }
    public void dispose(){
        textPane.destroyHighlightLayer(highlightLayer);
    }

}
