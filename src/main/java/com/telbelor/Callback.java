/*
 * Declares static methods implemented in native code for the Java side to call. Some read values
 * from native code, such as configuration and localized strings, counters and flags. Others push
 * results back, such as purchase outcomes, restore results, OBB download progress and sign info.
 */
package com.telbelor;

/**
 * Package-private, so only classes in com.telbelor can reach these declarations.
 */
class Callback
{
	/**
	 * Renaming the class, its package or any method changes the JNI symbol name the runtime looks
	 * up, so the native side must change with it.
	 */
	static native String getConfigInfo(String key);

	static native String GetCurrentProfile();

	static native int GetCountSession();

	static native boolean GetPortIapPur();

	static native String getABTestID();

	static native int getEnergyCount();

	static native String getEnergyType();

	static native int getGetCostSkip();

	static native int getHintCount();

	static native String getStringById(String sId);

	static native String getStringByIdWithParam(String sId, String sParams);

	static native String getCurrentLocation();

	static native void purchaseResult(boolean bPurchasedSomething);

	static native void sendSignCallBackInfo(String sSignInfo);

	static native void onObbDownloadProgress(long queue, long totalProgress, long currentProgress, float progress);

	static native void onObbDownloadStateChanged(int state);

	static native void onObbDownloadCompleted();

	static native int getUserId();

	static native boolean IsAppFirstStarted();

	static native boolean IsFree2Play();

	static native void backCallPurchaseItem(String sItem);

	static native void backCallPurchaseFailItem(String sItem);

	static native boolean IsPortIapPur();

	/**
	 * Takes an int, while IsPortIapPur and GetPortIapPur return boolean.
	 */
	static native void SetPortIapPur(int val);

	static native boolean IsGDPRAccept();

	static native boolean IsSandBoxMode();

	static native void SetCountSession(int val);

	static native void goToMainMenu();

	static native void cleanResource();

	static native void acceptPermisionNextStep();

	static native void fullBack();

	static native void fullShowWait();

	static native void fullHideWait();

	static native String getEventName(String sEvent);

	static native void addLotInfo(String sLotInfo, String info);

	static native void RestorePurchaseCallback(boolean bIsPurshSucc, boolean bIsHavePurshase);
}
