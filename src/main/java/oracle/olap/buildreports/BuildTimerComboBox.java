/*
 * A combo box of refresh intervals in seconds that drives a Swing timer, which runs a supplied
 * runnable each time it fires. Picking a positive interval restarts the timer with that delay, and
 * picking 0 stops it. Disabling the box stops the timer. setTimerDelay() runs the runnable once
 * and then selects the given interval.
 */
package oracle.olap.buildreports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class BuildTimerComboBox extends JComboBox {

  /** runnable to call the actual timer methods */
  private transient Runnable buildRunnable;
  /** the timer */
  private Timer timer;

  /**
   * Constructor.
   *
   * @param r runnable
   */
  public BuildTimerComboBox(Runnable r) {
    super();
    buildRunnable = r;
    init();
  }

  /**
   * Initialize the items in the drop down list
   */
  private void init () {

    // refreshInterval is still 0 here, so the timer is created with a zero delay and only gets a
    // real one when an interval is picked.
    timer = new Timer(refreshInterval * 1000, new ActionListener() {
      /**
       * When the timer expires, run the buildRunnable
       */
      public void actionPerformed(ActionEvent e) {
        buildRunnable.run();
      }
    });

        // Coalescing merges queued timer events, so a slow runnable does not trigger a burst of
        // catch-up runs.
        timer.setCoalesce(true);

        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
        cbModel.addElement("0");
        cbModel.addElement("5");
        cbModel.addElement("10");
        cbModel.addElement("15");
        cbModel.addElement("20");
        cbModel.addElement("25");
        cbModel.addElement("30");
        cbModel.addElement("60");
        cbModel.addElement("120");

    this.setModel(cbModel);

    /**
     * Add events on the combo box to set the refresh timer
     */
    this.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int i = Integer.parseInt( (String)BuildTimerComboBox.this.getSelectedItem() );

        // Re-selecting the current interval does nothing. A new positive one, such as "15",
        // restarts the timer with 15000 ms.
        if ((i>0) && (i != refreshInterval)) {
          refreshInterval = i;
          timer.stop();
          timer.setDelay(1000 * refreshInterval);

          timer.start();
        } else if (i==0){
          refreshInterval = 0;
          timer.stop();
        }
      }
    });

  }

  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
    if (!enable) {
      while(timer.isRunning()) {
        timer.stop();
      }
    }
    else {
      // Re-enabling restarts the timer with whatever delay it last had.
      if (!timer.isRunning()) {
        timer.start();
      }
    }
  }

  public void setTimerDelay( int seconds ) {
    String secStr = Integer.toString( seconds );
    try {
      // Runs the runnable once on the event thread straight away, independent of the timer.
      SwingUtilities.invokeLater(buildRunnable);
    }
    catch (Exception ex) {
      // do nothing
    }
    // If the string is one of the listed values, for example "30", selecting it fires the action
    // listener, which starts the timer with a 30000 ms delay.
    this.setSelectedItem( secStr );
  }

  private int refreshInterval = 0;

}
