/*
 * Swing form for a template's details, laid out with one GridBagConstraints that is adjusted for
 * each cell. Name and description share the first row, comments fill the second, and an
 * object-type combo box sits on the third. Labels come from resource strings in which "&" marks
 * the mnemonic. Choosing another object type passes it to the shared TemplateSelector and
 * refreshes it, and the dialog reads the text back through the getters and isSelectionValid.
 */
package oracle.olap.cubetemplate;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.olap.app.Resources;

/**
 * UI component for entering the metadata about an olap object template.
 */
class DetailsPanel extends JPanel {
    /**
     * Its text is the only field isSelectionValid checks.
     */
    private final JTextField uiTemplateName;
    private final JTextField uiDescription;
    private final JTextField uiComments;

    // Resources
    private final Resources resources;

    // Selector for this dialog panel
    private final TemplateSelector selector;

    /**
     * Construct a details panel.
     *
     * @param selector the entity that is part of the same dialog
     */
    public DetailsPanel(final CubeCatalogDialog.Mode mode,
                        final TemplateSelector selector,
                        final String templateName,
                        final String description,
                        final ObjectType type,
                        final Resources resources) {
        // Text fields get weightx 1 and horizontal fill while labels get weightx 0 and no fill, so
        // only the fields stretch with the dialog.
        super(new GridBagLayout());
        this.resources = resources;
        this.selector = selector;
        GridBagConstraints c = new GridBagConstraints();
        JLabel lb;

        // Row 0 has the name label and field in columns 0 and 1 and the description label and
        // field in columns 2 and 3; insets give 10 pixels at the outer edges and 5 between cells.
        c.insets = new Insets(10, 10, 5, 5);
        c.anchor = GridBagConstraints.LINE_START;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        lb = newJLabel("EXPORT_TO_TABLE.DIALOG.FORM.TEMPLATE_NAME");
        lb.setName("lb");
        add(lb, c);
        c.weightx = 1;
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 5, 5, 5);
        uiTemplateName = new JTextField(20);
        uiTemplateName.setName("uiTemplateName");
        lb.setLabelFor(uiTemplateName);
        // Pinning the minimum size to the preferred size keeps the 20-column field from collapsing
        // when the dialog is narrow, since GridBagLayout falls back to minimum sizes.
        uiTemplateName.setMinimumSize(uiTemplateName.getPreferredSize());
        add(uiTemplateName, c);
        c.gridx = 2;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        lb = newJLabel("EXPORT_TO_TABLE.DIALOG.FORM.DESCRIPTION");
        lb.setName("lb");
        add(lb, c);
        c.weightx = 1;
        c.gridx = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 5, 5, 10);
        uiDescription = new JTextField(20);
        uiDescription.setName("uiDescription");
        lb.setLabelFor(uiDescription);
        uiDescription.setMinimumSize(uiDescription.getPreferredSize());
        add(uiDescription, c);

        if (mode == CubeCatalogDialog.Mode.EXPORT) {
            // Prefill name and description only in export mode.
            uiTemplateName.setText(templateName);
            uiDescription.setText(description);
        }

        c.insets = new Insets(0, 10, 5, 5);
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        lb = newJLabel("EXPORT_TO_TABLE.DIALOG.FORM.COMMENTS");
        lb.setName("lb");
        add(lb, c);
        c.weightx = 1;
        c.gridx = 1;
        // gridwidth 3 lets the comments field span columns 1 to 3, under both first-row fields.
        c.gridwidth = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 5, 5, 10);
        uiComments = new JTextField(40);
        uiComments.setName("uiComments");
        lb.setLabelFor(uiComments);
        uiComments.setMinimumSize(uiComments.getPreferredSize());
        add(uiComments, c);

        c.insets = new Insets(0, 10, 5, 5);
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        lb = newJLabel("EXPORT_TO_TABLE.DIALOG.FORM.OBJECT_TYPE");
        lb.setName("lb");
        add(lb, c);
        c.weightx = 1;
        c.gridx = 1;
        c.gridwidth = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 5, 5, 10);
        // The combo lists every ObjectType constant and starts on the type passed in; it is
        // selected before the listener is added, so this first choice does not reach the selector.
        JComboBox cb = new JComboBox(ObjectType.values());
        cb.setName("uiTemplateType");
        lb.setLabelFor(cb);
        // Fixes a 500-pixel minimum width and keeps the combo's own minimum height.
        cb.setMinimumSize(new Dimension(500, (int) cb.getMinimumSize().getHeight()));
        cb.setSelectedItem(type);
        cb.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A change of choice also fires DESELECTED for the old item; reacting only to
                // SELECTED updates the selector once.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    selector.setObjectType((ObjectType) e.getItem());
                    selector.refresh();
                }
            }
        });
        add(cb, c);
    }

    public JLabel newJLabel(String resString) {
        String text = resources.getString(resString);
        // The index of the first "&" equals the index of the next character once the "&" is
        // removed, so it picks the mnemonic letter. Example: "Template &Name" shows "Template
        // Name" with N at index 9; text without "&" gets no mnemonic.
        int mnemoIndex = text.indexOf("&");
        JLabel lb = new JLabel(text.replaceFirst("&", ""));
        lb.setName("label");
        if (mnemoIndex != -1) {
            lb.setDisplayedMnemonicIndex(mnemoIndex);
            lb.setDisplayedMnemonic(lb.getText().charAt(mnemoIndex));
        }
        return lb;
    }

    public String getTemplateName() {
        return uiTemplateName.getText();
    }

    public void setTemplateName(String templateName) {
        uiTemplateName.setText(templateName);
    }

    public String getDescription() {
        return uiDescription.getText();
    }

    public void setDescription(String description) {
        uiDescription.setText(description);
    }

    public String getComments() {
        return uiComments.getText();
    }

    public void setComments(String comments) {
        uiComments.setText(comments);
    }

    /**
     * Determine if the content in the panel is valid.
     *
     * @return true if valid
     */
    public boolean isSelectionValid() {
        // Only the name is required, and any non-empty text, even spaces, counts as valid.
        return (uiTemplateName.getText().length() > 0);
    }
}
