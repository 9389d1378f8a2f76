package oracle.olap.db.view;

/**
 * Singleton of GeneralBaseEditor context wrapper class which is used
 * into the controller when description changes, it is derived (if there is no
 * user descripion) or not (there is user description) from the name change.
 * */
public class GeneralBaseEditorPanelContext {

    //singleton instance
    private static GeneralBaseEditorPanelContext instance;
    //flag to signify whether changes to name shall alter descriptions.
    private boolean descriptionSynchOn = true;

    /**
     * Private; use getInstance.
     */
    private GeneralBaseEditorPanelContext() {

    }

    /**
     * @return singleton instance
     */
    public static GeneralBaseEditorPanelContext getInstance() {
        // Created on first request. The one instance and its flag are shared by every editor
        // panel.
        if (instance == null) {
            instance = new GeneralBaseEditorPanelContext();
        }
        return instance;
    }


    /**
     * @param descriptionSynchOn turn description/name synch on and off.
     */
    public void setDescriptionSynchOn(boolean descriptionSynchOn) {
        // initialisePanel sets this to true on each panel's first setup.
        this.descriptionSynchOn = descriptionSynchOn;
    }

    /**
     * @return whether description/name is on or off.
     */
    public boolean isDescriptionSynchOn() {
        return descriptionSynchOn;
    }

}
