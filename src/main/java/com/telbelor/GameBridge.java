/*
 * Static entry points that route game calls to the Android side: buy goes to the
 * PurchaseController singleton, purchaseResult passes only the success flag to Callback, and the
 * context getters read NeActivity.getInstance(), so that instance must exist.
 */
package com.telbelor;

import android.app.Activity;
import android.content.Context;

 public class GameBridge {

     public static void persistentInventoryUpdated() {
     }

     public static void buy(){
        PurchaseController.getInstance().buy();
     }

     public static void purchaseResult(Boolean isSuccess, String gift) {
         Callback.purchaseResult(isSuccess);
     }

     public static void productInformationAvailable() {
     }

     public static void displayAlertWithTitle(String s,String s1)
     {

     }

     public static Activity getParentViewController(){
         return NeActivity.getInstance();
     }

     public static Context getBaseContext(){
         return NeActivity.getInstance().getBaseContext();
     }

}
