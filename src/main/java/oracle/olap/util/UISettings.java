/*
 * Supplies shared layout values: insets for panels, labels and text fields, and horizontal weights
 * of 0 for labels and 1 for text fields and combo boxes. Each getter returns the same static
 * Insets object every time, so a caller that changes one changes it for every later caller.
 */
package oracle.olap.util;

import java.awt.Insets;

/**
 * This class encapsulates various UI constants
 * needed to maintain similar look and feel of components.
 */

public class UISettings
{
  public static Insets getPanelInsets()
  {
    return m_sPanelInsets;
  }
  public static Insets getLabelInsets()
  {
    return m_sLabelInsets;
  }
  public static double getLabelWeightX()
  {
    return 0.0;
  }
  public static Insets getTextFieldInsets()
  {
    return m_sTextFieldInsets;
  }
  public static double getTextFieldWeightX()
  {
    return 1.0;
  }
  public static double getComboBoxWeightX()
  {
    return 1.0;
  }

  private static Insets m_sLabelInsets = new Insets(5, 10, 5, 10);
  private static Insets m_sTextFieldInsets = new Insets(5, 0, 0, 0);
  private static Insets m_sPanelInsets = new Insets(5, 10, 5, 10);
}
