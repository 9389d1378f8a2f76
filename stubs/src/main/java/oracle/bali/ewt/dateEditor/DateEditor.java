// Stand-in for the UI library's date editor (oracle.bali.ewt.dateEditor.DateEditor).
package oracle.bali.ewt.dateEditor;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/** A date and time spinner. */
public class DateEditor extends JPanel {
    private final SpinnerDateModel model = new SpinnerDateModel();
    private final JSpinner spinner = new JSpinner(model);
    private final Calendar calendar;

    public DateEditor() {
        this(new Date(), new GregorianCalendar(), DateFormat.getDateTimeInstance());
    }

    public DateEditor(Date value, Calendar calendar, DateFormat format) {
        super(new BorderLayout());
        this.calendar = (Calendar) calendar.clone();
        model.setValue(value);
        if (format instanceof SimpleDateFormat) {
            spinner.setEditor(new JSpinner.DateEditor(spinner, ((SimpleDateFormat) format).toPattern().trim()));
        }
        add(spinner, BorderLayout.CENTER);
    }

    public void setMinimumDate(Date min) {
        model.setStart(min);
    }

    /** The chosen moment, in the editor's calendar. */
    public Calendar getCalendar() {
        Calendar c = (Calendar) calendar.clone();
        c.setTime(model.getDate());
        return c;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }
}
