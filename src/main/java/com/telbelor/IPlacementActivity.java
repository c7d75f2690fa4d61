package com.telbelor;

/**
 * The activity that PlacementController tells when placement content has loaded or closed.
 */
public interface IPlacementActivity {
    /**
     * NeActivity hides its loading indicator here.
     */
    void onPlacementContentLoaded();

    void onPlacementContentClosed();
}
