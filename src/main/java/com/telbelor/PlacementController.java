/*
 * Forwards placement-content events to an IPlacementActivity and records in a static flag whether
 * placement content is open. Each handler takes one NotificationCenter.Notification, which is the
 * signature NotificationCenter's reflective dispatch looks up by name.
 */
package com.telbelor;

import android.util.Log;

import java.util.Hashtable;

public class PlacementController {

    private static final String TAG = "PlacementController";


    private IPlacementActivity placementActivity = null;

    private String sName = "";




    // Set while placement content is opened.
    public static volatile boolean isPlacementContentOpened = false;


    public PlacementController(IPlacementActivity activity, String name) {


        Log.i(TAG, "PlacementController name = " + name);

        placementActivity = activity;

        sName = name;

    }


    /**
     * info must be a Hashtable or null; any other type makes the cast throw before the flag
     * changes or the activity is told.
     */
    public void notification_placement_content_closed(NotificationCenter.Notification notObj) {
        Log.i(TAG, "notification_placement_content_closed");
        //Get the object from the notification
        Hashtable hash = (Hashtable) notObj.getInfo();
        isPlacementContentOpened = false;
        placementActivity.onPlacementContentClosed();
    }

    public void notification_placement_content_loaded(NotificationCenter.Notification notObj) {
        Log.i(TAG, "notification_placement_content_loaded");
        //Get the object from the notification
        Hashtable hash = (Hashtable) notObj.getInfo();
        isPlacementContentOpened = true;
        placementActivity.onPlacementContentLoaded();
    }

    public void notification_unlock_reward(NotificationCenter.Notification notObj) {
        Log.i(TAG, "notification_unlock_reward");
    }


}
