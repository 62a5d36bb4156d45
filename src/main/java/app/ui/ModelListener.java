package app.ui;

/**
 * Receives the changed model itself, so one listener can observe several models.
 */
public interface ModelListener {
    
    /**
     * This event gets fired when the model of a modifiable changes.
     */
    void onModelChanged(ObservableModel model);
}
