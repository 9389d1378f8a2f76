package oracle.olap.app.table;

import java.util.ArrayList;
import java.util.List;

/**
 * Names a format and holds its viewer and tooltip formats; each getter returns only the first one
 * added.
 */
public class Format {

    public Format() {
        super();
    }

    /**
     * get(0) throws IndexOutOfBoundsException if no viewer format was added; any added after the
     * first are kept but never returned.
     */
    public ViewerFormat getViewerFormat() {
        return viewerFormats.get(0);
    }

    public void addViewerFormat(ViewerFormat viewerFormat) {
        viewerFormats.add(viewerFormat);
    }


    /**
     * Same rule for tooltip formats: the list must be non-empty.
     */
    public TooltipFormat getTooltipFormat() {
        return tooltipFormats.get(0);
    }

    public void addTooltipFormat(TooltipFormat tooltipFormat) {
        tooltipFormats.add(tooltipFormat);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    private List<ViewerFormat> viewerFormats = new ArrayList<ViewerFormat>();
    private List<TooltipFormat> tooltipFormats = new ArrayList<TooltipFormat>();

    private String name;

}
