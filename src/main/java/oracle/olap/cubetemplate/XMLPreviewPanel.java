/*
 * Read-only text viewer with a find box above it, filled from a string or from the whole contents
 * of a file. configure replaces the text and scrolls back to the top. The find button searches
 * without regard to case from the current selection, moving past the match already selected and
 * wrapping to the start when nothing further is found.
 */
package oracle.olap.cubetemplate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.olap.app.Resources;

public class XMLPreviewPanel extends JPanel {

    private final JTextArea textArea;
    private final JScrollPane scrollPane;
    private final JButton findButton;
    private final JTextField tf;
    private final JPanel searchPanel;

    public XMLPreviewPanel( final Resources r ){
        findButton = new JButton( r.getString("DIALOG_FIND") );
        findButton.setName("findButton");
        textArea = new JTextArea("");
        textArea.setName("textArea");
        scrollPane = new JScrollPane( textArea );
        scrollPane.setName("scrollPane");
        tf = new JTextField();
        tf.setName("tf");
        searchPanel = new JPanel();
        searchPanel.setName("searchPanel");
        // Layout and the find listener are set up only after every component exists, since jbInit
        // uses them all.
        jbInit();
    }

    public void configure( File f ){
        // Shows the whole file, or the failure text when it cannot be read.
        configure( contentsOfFile( f ) );
    }

    public void configure( String string ){
        textArea.setText( string );
        // Run later on the event queue so it comes after the text change has been processed,
        // leaving the view at the top-left and not where the old text was scrolled.
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                scrollPane.getViewport().setViewPosition( new Point(0,0) );
            }
        });

    }

    public static String contentsOfFile( File f ) {
        long length = f.length();
        String fileContents = new String();
        // Buffer of file length plus 100 chars; the loop still reads until end of stream, so
        // content longer than the buffer is joined over several passes.
        char[] input = new char[(int) (length + 100)];

        InputStreamReader i = null;

        try {
            i = new FileReader(f);

            int lengthRead;

            while ((lengthRead = i.read(input, 0, input.length)) != -1) {
                fileContents += new String(input, 0, lengthRead);
            }
        }
        catch (IOException ioe) {
            // Any read error yields this fixed text as the contents, so callers always get a
            // string and no exception.
            fileContents = "Could not load file";
        }
        finally {
            // Closed in all cases; an error while closing is ignored.
            if (i != null)
                try {
                    i.close();
                }
                catch (IOException ioexp) {}
        }

        return fileContents;
    }

    public void clear(){
        textArea.setText("");
    }

    private void jbInit() {
        // make the textfield larger
        Dimension tsize = tf.getPreferredSize();
        // Width set to 200 pixels, height kept from the field's own preferred size.
        tsize.setSize( 200, tsize.getHeight() );
        tf.setPreferredSize( tsize );
        searchPanel.setLayout(new FlowLayout());
        searchPanel.add( tf );
        searchPanel.add( findButton );

        textArea.setEditable(false);
        this.setBorder( BorderFactory.createEtchedBorder() );
        this.setLayout( new BorderLayout() );
        this.add( searchPanel, BorderLayout.NORTH );
        this.add( scrollPane, BorderLayout.CENTER );

        findButton.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                String text    = textArea.getText();
                String search  = tf.getText();

                // An empty search does nothing.
                if ( search.length()==0 ) return;

                int startIndex = textArea.getSelectionStart();

                // continue after the current match
                if (startIndex > 0 || textArea.getSelectionEnd() > startIndex){
                    // Skips past the match already selected. Example: in abcabc searching abc, the
                    // first click has start 0 and no selection, finds 0 and selects 0 to 3; the
                    // next sees end 3 > 0, starts at 3 and finds 3; the next starts at 6, finds
                    // nothing and wraps to 0.
                    startIndex += search.length();
                }

                // Both text and search are lowercased so case is ignored.
                int ind = text.toLowerCase().indexOf(search.toLowerCase(), startIndex );

                // if not found from the current position, search from the beginning
                if (ind == -1)
                    ind = text.toLowerCase().indexOf(search.toLowerCase(), 0 );

                if (ind >= 0) {
                    textArea.setSelectionStart(ind);
                    // The match is selected and focus moved to the text so the selection shows and
                    // the next search starts from it.
                    textArea.setSelectionEnd( ind+search.length() );
                    textArea.requestFocusInWindow();
                }
            }
        });
    }

}
