package oracle.olap.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.bali.ewt.olaf2.OracleLookAndFeel;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.internal.UICUtils;

/**
 * Toggle button with a pop-up menu.
 *
 * The ButtonMenu APIs are exposed in short-hand version for convenience,
 * and take a list containing the JMenuItems to be put in the dropdown menu.
 *
 */
public final class ButtonMenu {
    // Nobody should create this class' instances.

    private ButtonMenu() {
    }

    /**
     * Create a new ButtonMenu with an optional icon and/or text.
     * @param text
     *            the plain-text display, may be <CODE>null</CODE>
     * @param icon
     *            an optional icon, may be <CODE>null</CODE> 
     * @param menuItems
     *            the menu-items collection of JMenuItem that needs to be shown on the pop-up 
     * @return the button instance
     */
    public static JToggleButton createButtonMenu(String text, Icon icon, List<JMenuItem> menuItems) {
        return createButtonMenu(text, icon, menuItems, null);
    }

    /**
     * Create a new ButtonMenu with an optional icon and/or text.
     * @param text
     *            the plain-text display, may be <CODE>null</CODE>
     * @param icon
     *            an optional icon, may be <CODE>null</CODE>
     * @param menuItems
     *            the menu-items collection of JMenuItem that needs to be shown on the pop-up
     * @param listener           
     *            the pop up menu listener that is notified when the pop-up
     *            is shown, hidden or cancelled, may be <CODE>null</CODE>
     * @return the button instance
     */        
    public static JToggleButton createButtonMenu(String text, Icon icon, List<JMenuItem> menuItems, 
                                                 PopupMenuListener listener) {
        return new ButtonMenuImpl(text, icon, menuItems, listener);
    }

    /**
     * The selected state tracks whether the popup is showing.
     */
    private static class ButtonMenuImpl extends JToggleButton {

        private static final Insets ICON_INSETS = new Insets(0, 0, 0, 4);
        private static final Insets TEXT_INSETS = new Insets(0, 2, 0, 2);

        private final PopupMenuListener listener;
        private final JPopupMenu pop = new JPopupMenu();
        private final Icon dropIcon;

        private static final int dropIconGap = 2; // for no text
        private static final int dropTextGap = 4;

        private final List<JMenuItem> items;

        ButtonMenuImpl(String text, Icon icon, List<JMenuItem> items, PopupMenuListener listener) {
            super(text, icon);
            pop.addPopupMenuListener(new PopupMenuListener() {
                    // Left empty because toggle() notifies the listener itself, before the items
                    // are added.
                    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                    }
                    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                        if(listener != null)
                            listener.popupMenuWillBecomeInvisible(new PopupMenuEvent(ButtonMenuImpl.this));
                    }
                    public void popupMenuCanceled(PopupMenuEvent event) {
                        if(listener != null)
                            listener.popupMenuCanceled(new PopupMenuEvent(ButtonMenuImpl.this));
                    }
            });
            // If the popup closes any other way, such as a click outside or an item being chosen,
            // this clears the selection so the next click opens it again. setSelected fires no
            // ActionEvent, so toggle() is not re-entered.
            pop.addPropertyChangeListener("visible", new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent change) {
                        if (!pop.isVisible() && isSelected()) {
                            setSelected(false);
                        }
                    }
            });

            dropIcon = OracleIcons.getIcon("extras/dropdown.png");
            this.items = items;
            this.listener = listener;
            // With no text, only a 4-pixel right margin is kept beside the icon.
            setMargin(text == null ? ICON_INSETS : TEXT_INSETS);
            setHorizontalAlignment(SwingConstants.LEFT);
            addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        toggle();
                    }
            });
        }

        private void toggle() {
            if (isSelected()) {
                // The popup is rebuilt on every opening. Emptying it first keeps items from being
                // added twice.
                pop.removeAll();
                // The list is held by reference and read only after this call, so the listener can
                // still change its entries for this opening.
                if(listener != null) 
                    listener.popupMenuWillBecomeVisible(new PopupMenuEvent(this));
                createPopup(items);
                Point pt = getLocationOnScreen();
                // Ensure size calculated properly
                pop.pack();
                pt.y += getHeight();
                // Screen position plus height, converted back to button coordinates, puts the
                // popup just below the button's left edge. For example, a button at screen (100,
                // 50) that is 20 high gives (100, 70), which becomes (0, 20).
                SwingUtilities.convertPointFromScreen(pt, this);
                pop.show(this, pt.x, pt.y);
            } else {
                // Deselecting hides the popup and drops its items until the next opening.
                if (pop.isVisible()) {
                    pop.setVisible(false);
                    pop.removeAll();
                }
            }
        }

        private void createPopup(List<JMenuItem> menuItems) {
            // The JMenuItem is already prepared
            for(JMenuItem item: menuItems) {
                // If null is passed, it is a separator in the menu
                if(item == null) {                   
                    // Null entries in the list become separators. A null list throws here, and an
                    // empty one gives an empty popup.
                    pop.addSeparator();
                } else {                
                    pop.add(item);            
                }
            }
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Drawn inside the right inset and centred vertically. For example, a height of 24 and
            // an icon 8 high gives y = 8.
            dropIcon.paintIcon(this, g, getWidth() - getInsets().right - dropIcon.getIconWidth(),
                               getHeight() / 2 - dropIcon.getIconHeight() / 2);
        }

        /**
         * {@inheritDoc} Overridden to enforce some standard sizing.
         */
        public Dimension getPreferredSize() {
            Dimension pref = super.getPreferredSize();
            // Reserves room for the drop icon painted at the right, with a 2-pixel gap when there
            // is no text and 4 when there is. For example, a 9-pixel icon with text adds 13.
            pref.width += dropIcon.getIconWidth() +
                (getText() == null ? dropIconGap : dropTextGap);
            // Buttons are never shorter than 20 pixels.
            pref.height = Math.max(pref.height, 20);
            return pref;
        }
    }

    // TESTING only
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(new OracleLookAndFeel());
        } catch (UnsupportedLookAndFeelException ignored) {
        }
        new ButtonMenu();
        List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
        menuItems.add(new JMenuItem("Item 1"));
        menuItems.add(new JMenuItem("Item 2"));
        menuItems.add(new JMenuItem("Item 3"));
        JPanel panel = new JPanel();
        panel.add(new JTextField(12));
        panel.add(ButtonMenu.createButtonMenu("Text", OracleIcons.getIcon("action.png"), 
                                              menuItems));
        List<JMenuItem> menuItems2 = new ArrayList<JMenuItem>();
        menuItems2.add(new JMenuItem("Item 1"));
        menuItems2.add(new JMenuItem("Item 2"));
        menuItems2.add(new JMenuItem("Item 3"));
        panel.add(ButtonMenu.createButtonMenu("Text", null, menuItems2));
        List<JMenuItem> menuItems3 = new ArrayList<JMenuItem>();
        menuItems3.add(new JMenuItem("Item 1"));
        menuItems3.add(new JMenuItem("Item 2"));
        menuItems3.add(new JMenuItem("Item 3"));

        panel.add(ButtonMenu.createButtonMenu(null, OracleIcons.getIcon("action.png"), 
                                              menuItems3));
        UICUtils.runComponent(panel);


        List<JMenuItem> menuItems4 = new ArrayList<JMenuItem>();
        menuItems4.add(new JMenuItem("Item 1"));
        menuItems4.add(new JMenuItem("Item 2"));
        menuItems4.add(new JMenuItem("Item 3"));

        panel.add(ButtonMenu.createButtonMenu(null, null, menuItems4));
        UICUtils.runComponent(panel);
    }

}
