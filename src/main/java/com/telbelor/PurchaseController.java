/*
 * Drives in-app billing for the game as a singleton. setupService splits a fixed id list into
 * consumable and full-unlock maps, builds the billing client and starts the connection; the
 * connection listener then queries product details and owned purchases. buy and buyItem post flow
 * launchers to the UI thread, and purchase updates return through readPurchase, which completes,
 * acknowledges or consumes purchases and sends analytics. Results reach the game through Callback
 * and NeActivity. setupService must run first, because the maps, the client and the activity are
 * null until then.
 */
package com.telbelor;

import app.billing.BillingClient;
import app.billing.BillingClientBuilder;
import app.billing.ConsumeParams;
import app.billing.ConsumeParamsBuilder;
import app.billing.ConsumeRequest;
import app.billing.ParamsBuilder;
import app.billing.ProductDetails;
import app.billing.ProductDetailsParamsBuilder;
import app.billing.QueryParams;
import app.billing.QueryParamsBuilder;
import app.billing.Purchase;
import app.billing.PurchasesUpdatedListener;

import logging.ErrorLogger;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.eltenix.analytics.external.analytics.DTDAnalytics;
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-app billing controller.
 */
public class PurchaseController {
	private static final String TAG = "PurchaseController";

	public static final String BASE64_PUBLIC_KEY =
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/gEkSPDbC7TYaRkyK3P"
					+ "CvczR2ruNgC4sLp7gu93EPjTIiCMxrXS4AlF9SdSxZQeWVx26/bt9SFqlZ3mybKr"
					+ "MPNZXEEFLGakyNSTKuNxB2exBV5689C/U/+ztKZ+9MFQt6zH5WDQTxhGhAccJrAE"
					+ "E/nAtipmhiL4A7PWEk95+OwQ708S02TuJ1YiM3q6VV9oEZQ6RLgY62qZKwF7AsSC"
					+ "nrKBwNoPYk4OB8pk2gWLqN5OOtXQ8MPsWCSb7z80im6kVMIlmzY/AC5aCBsqqeiY"
					+ "iyQ0HZ2UKn8tdeNF7uWR/5+NssN++qH1A5U+AktAMgxxgt0ns5282yXRn0MD5Ygv"
					+ "IQIDAQAB";
	private static final int REQUEST_CODE_BUY = 1234;
	private static SharedPreferences _shared_preferences ;
	private static SharedPreferences.Editor _preferences_editor;
	/**
	 * Created lazily by getInstance.
	 */
	private static PurchaseController instance;
	/**
	 * Returned by getBuyWallSku when no non-consumable id is registered, and sent as af_content_id
	 * for every purchase in sendSDKtransaction.
	 */
	public static String productId = "com.elephantgames.cf3avtdf.hidden.objects.googf2p.unlock_content";
	/**
	 * Ids queried for details and split by setupService; each id's text after the last dot, such
	 * as lot_1, becomes its map key.
	 */
	private static List _skus = Arrays.asList("com.elephantgames.cf3avtdf.hidden.objects.googf2p.lot_1",
											   "com.elephantgames.cf3avtdf.hidden.objects.googf2p.lot_2",
											   "com.elephantgames.cf3avtdf.hidden.objects.googf2p.lot_3",
											   "com.elephantgames.cf3avtdf.hidden.objects.googf2p.lot_4",
													   "com.elephantgames.cf3avtdf.hidden.objects.googf2p.lot_5");
	/**
	 * Both maps key the short name to the full id. They stay null until setupService, so
	 * checkBuyItem, checkFullUnlockId and the restore handlers throw NullPointerException if
	 * called earlier.
	 */
	public static HashMap _consumable_skus = null;
	public static HashMap _nonconsumable_skus = null;
	/**
	 * Union of both maps, built by initializeInventory; for a key present in both, the consumable
	 * entry wins because that map is added second.
	 */
	public static HashMap all_skus = null;

	/**
	 * Shared list that ProductDetailsHandler fills once, in the order the details query returned;
	 * getBuyGameProductDetailsIndex supplies the indexes into it.
	 */
	static List productListDetails = new ArrayList();

	/**
	 * Set by buy and buyItem, and cleared by notification_purchase_failed and
	 * notification_purchase_succeeded.
	 */
	private static boolean _user_triggered_purchase = false;
	/**
	 * Set when a restore notification names the buy-wall id, and cleared by
	 * notification_productinformation.
	 */
	private static boolean _buy_wall_sku_restored = false;

	BillingClient mBillingClient;

	NeActivity _activity;
	/**
	 * Token of the latest full-unlock or owned purchase; resetAndroidBuy consumes it and clears it
	 * back to "".
	 */
	String tokenForReset = "";
	/**
	 * Id of the consumable being consumed; ConsumeResultHandler reads it when consumeAsync
	 * answers, so a second consume started before the first answers replaces it.
	 */
	String currentSkuForbuy = "";

	/**
	 * Written by the connection listener and by the billing-init notifications; buy and buyItem
	 * refuse to start while it is false.
	 */
	public boolean _billing_initialize_succeeded = false;
	public boolean _billing_check_purchase_complete = false;

	private boolean _purchase_state_update_requested = false;


	/**
	 * Receives every purchase update for the client built in setupService.
	 */
	private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedHandler(this);

	/**
	 * Handles one purchase from a purchase update. In the purchased state (1), a non-consumable id
	 * completes the unlock and is acknowledged if needed, while a consumable id is consumed; every
	 * purchased state then goes to sendSDKtransaction. Any other state, or an exception, reports
	 * failure: by short item name for consumables, through payCanceled otherwise.
	 */
	final void readPurchase(Purchase PurchasesJSON)
	{
		Log.i(TAG,"readPurchase" );
		// These two steps sit outside the try, so their exceptions reach the caller,
		// onPurchasesUpdated, whose catch calls payCanceled.
		String sPurchaseId = PurchasesJSON.getProducts().get(0);
		boolean editableSKUs = checkBuyItem(sPurchaseId);
		try
		{
			// generic info
			String orderId           = PurchasesJSON.getOrderId();
			String packageName       = PurchasesJSON.getPackageName();
			String purchaseToken     = PurchasesJSON.getOrderId();
			int quantity        = PurchasesJSON.getQuantity();
			int purchaseState   = PurchasesJSON.getPurchaseState();
			boolean autoRenewing     = PurchasesJSON.isAutoRenewing();
			String  purchaseTokenStr = PurchasesJSON.getPurchaseToken();


			Log.i(TAG,"readPurchase sPurchaseId:" + sPurchaseId + " purchaseState:" + purchaseState);

			// The switch only logs; per its log texts, states are 0 unspecified, 1 purchased and 2
			// pending.
			switch (PurchasesJSON.getPurchaseState())
			{
				case 2:
				{
					Log.i(TAG,"PurchaseState PENDING");
					break;
				}
				case 0:
				{
					Log.i(TAG,"PurchaseState UNSPECIFIED_STATE");
					break;
				}
				case 1:
				{
					Log.i(TAG,"PurchaseState PURCHASED");
					break;
				}

			}
			// Pending (2) and unspecified (0) fall through to the failure branch below.
			if(PurchasesJSON.getPurchaseState() == 1)
			{
				if(checkFullUnlockId(sPurchaseId))
				{
					Log.i(TAG,"readPurchase setInUp true");
					payComplete();
					tokenForReset = purchaseTokenStr;
					// Only unacknowledged purchases get an acknowledge request;
					// AcknowledgeResultHandler just logs its result.
					if(!PurchasesJSON.isAcknowledged())
					{
						ConsumeParams consumeParams =
								new ConsumeParamsBuilder()
										.setPurchaseToken(PurchasesJSON.getPurchaseToken())
										.build();

						AcknowledgeResultHandler listener = new AcknowledgeResultHandler(this);
						mBillingClient.acknowledgePurchase(consumeParams, listener);
					}
				}
				if(editableSKUs)
				{
					Log.i(TAG,"readPurchase bayItem true");
					// Stored so that ConsumeResultHandler can name the item when the consume
					// result arrives.
					currentSkuForbuy = sPurchaseId;
					consumePurchase(purchaseTokenStr);
				}
				// Analytics are sent for both product kinds, after the unlock or consume request
				// has been issued.
				sendSDKtransaction(PurchasesJSON);
			} else
			{
				if(editableSKUs)
				{
					backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
				}
				else
				{
					payCanceled();
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.error("readPurchase:", e.getMessage() == null ? "readPurchase failed!":e.getMessage(),TAG);
			if(editableSKUs)
			{
				backCallPurchaseFailItem(getPostfixProduct(sPurchaseId));
			}
			else
			{
				payCanceled();
			}
		}
	}
	/**
	 * Asks the client for owned in-app purchases, which OwnedPurchasesHandler then applies; the
	 * connection listener calls this after a successful setup.
	 */
	final void queryPurchases()
	{
		QueryParamsBuilder queryPurchasesParams = new QueryParamsBuilder();
		queryPurchasesParams.setProductTypeInApp();


		QueryParams params = queryPurchasesParams.build();

		mBillingClient.queryPurchasesAsync(params, new OwnedPurchasesHandler(this));
	}
	/**
	 * Builds one in-app product entry for each id in _skus and requests their details
	 * asynchronously; ProductDetailsHandler stores the answer in productListDetails.
	 */
	final void querySkuDetails()
	{
		ArrayList productArrayList = new ArrayList<>();
		for(Object idSku : _skus)
		{
			ProductDetailsParamsBuilder productDetailsParamsBuilder = new ProductDetailsParamsBuilder();
			productDetailsParamsBuilder.setOfferToken((String)idSku);
			productDetailsParamsBuilder.setProductTypeInApp();
			productArrayList.add(productDetailsParamsBuilder.buildProductInfo());
		}
		ImmutableList productList = ImmutableList.copyOf(productArrayList);
		ParamsBuilder queryProductDetailsParamsBuilder = new ParamsBuilder();
		queryProductDetailsParamsBuilder.setProductList(productList);
		ConsumeParamsBuilder queryProductDetailsParams = new ConsumeParamsBuilder(queryProductDetailsParamsBuilder);
		mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsHandler(this));
	}
/**
 * Returns JSON text describing billing state and loaded products. init carries the billing flag as
 * text. AvailableProducts is "true" only when details are loaded, and then validProducts maps each
 * short name to its id, price, currency, title, description and formatted price. On any exception
 * the default text is returned, and its init is "true".
 */
public String GetValidProductsDataFromSource(){
	String jSStr = "{\"init\":\"true\",\"AvailableProducts\":\"false\"}";

	try
	{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("init", _billing_initialize_succeeded?"true":"false");
		jsonObj.put("AvailableProducts", "false");

		JSONObject childObj;

		if(productListDetails != null && productListDetails.size() > 0)
		{
			jsonObj.put("AvailableProducts", "true");

			JSONObject itemsJSON = new JSONObject();
			for(int i = 0; i < productListDetails.size(); i++)
			{
				childObj = new JSONObject();
				String postfixProduct = getPostfixProduct(((ProductDetails) productListDetails.get(i)).getProductId());
				childObj.put("name", postfixProduct);
				childObj.put("productID", ((ProductDetails) productListDetails.get(i)).getProductId());
				// The price is micros divided as a float, so 990000 micros gives about 0.99, and
				// the string can carry float rounding digits.
				childObj.put("priceValue", ""+(double)(((ProductDetails) productListDetails.get(i)).getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.0F));
				childObj.put("currency", ((ProductDetails) productListDetails.get(i)).getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
				childObj.put("title", ((ProductDetails) productListDetails.get(i)).getTitle());
				childObj.put("description", ((ProductDetails) productListDetails.get(i)).getDescription());
				childObj.put("price", ((ProductDetails) productListDetails.get(i)).getOneTimePurchaseOfferDetails().getFormattedPrice());

				// Keyed by short name, so two ids that share a last segment keep only the later
				// one.
				itemsJSON.put(postfixProduct,childObj);
			}

			jsonObj.put("validProducts",itemsJSON);
		}

		jSStr = jsonObj.toString();
	}
	catch (JSONException e)
	{
		Log.e(TAG," - GetValidProductsDataFromSource:" + (e.getMessage() == null ? "JSONException GetValidProductsDataFromSource failed!":e.getMessage()));
	}
	catch (Exception e)
	{
		Log.e(TAG," - GetValidProductsDataFromSource:" + (e.getMessage() == null ? "Exception GetValidProductsDataFromSource failed!":e.getMessage()));
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		Log.e(TAG,sw.toString());
	}
	return jSStr;
}
	/**
	 * Starts an async consume of the given token. ConsumeResultHandler reports the outcome under
	 * the name in currentSkuForbuy, so a caller that wants a named result sets that first.
	 * resetAndroidBuy also calls this with the unlock token.
	 */
	public void consumePurchase(String purchaseToken)
	{
		Log.i(TAG,"consumePurchase purchaseToken:" + purchaseToken);

		ParamsBuilder consumeParams = new ParamsBuilder();
		consumeParams.setPurchaseToken(purchaseToken);

		ConsumeRequest consumeRequest = consumeParams.build();
		ConsumeResultHandler listener = new ConsumeResultHandler(this);

		mBillingClient.consumeAsync(consumeRequest, listener);

	}
	/**
	 * Both callbacks hide the loading view before telling the game the short item name failed or
	 * succeeded.
	 */
	final void backCallPurchaseFailItem(String sItemName)
	{
		NeActivity.hideLoading();
		Callback.backCallPurchaseFailItem(sItemName);
	}
	final void backCallPurchaseItem(String sItemName)
	{
		NeActivity.hideLoading();
		Callback.backCallPurchaseItem(sItemName);
	}
	// --- Singleton stuff ---
	/**
	 *
	 * @return The only instance of this class
	 */
	public static synchronized PurchaseController getInstance() {
		// Synchronized, so concurrent first calls still create a single instance.
		if (instance == null) {
			instance = new PurchaseController();
		}
		return instance;
	}
	/**
	 * getInstance is the only way to create one; setupService, not the constructor, sets up the
	 * state.
	 */
	private PurchaseController() {
		Log.d(TAG, "PurchaseController create instance");
	}

	/**
	 * Returns a new map of both sets; non-consumable entries win on a shared key because they are
	 * added last. Both maps must be non-null.
	 */
	private HashMap getMergedSKUs() {
		HashMap merged_skus;

		merged_skus = new HashMap();

		merged_skus.putAll(_consumable_skus);
		merged_skus.putAll(_nonconsumable_skus);

		return merged_skus;
	}

	public static String getStoreName() {
		return "Google";
	}

	/**
	 * Rebuilds all_skus from scratch, so the two calls in setupService leave the same content.
	 */
	private void initializeInventory() {
		all_skus = new HashMap();

		all_skus.putAll(_nonconsumable_skus);
		all_skus.putAll(_consumable_skus);

		Log.d(TAG, "initializeInventory end");
	}

	/**
	 * Always true, since getStoreName returns a fixed name.
	 */
	public static boolean isStoreGoogle() {
		return getStoreName().equalsIgnoreCase("Google");
	}

	/**
	 * Only hides the wait view; no failure result is sent to the game.
	 */
	final void payCanceled() {
		Callback.fullHideWait();
	}

	/**
	 * Stores 1 through SetPortIapPur and reports success; resetAndroidBuy stores 0 again.
	 */
	final void payComplete()
	{
		Callback.SetPortIapPur(1);
		Callback.purchaseResult(true);
	}

	private void payFailed() {
		Callback.purchaseResult(false);
		payCanceled();
	}
	/**
	 * Reports a completed purchase to analytics. It builds a purchase bundle, a BuyGame event map,
	 * DTD parameters and AppsFlyer info, and registers a PurchaseValidationListener holding them.
	 * It then asks AppsFlyerLib to validate the receipt and logs the purchase event and a DTD
	 * real-currency payment. Sandbox mode stops before validation. Any exception is logged with
	 * its stack trace and swallowed.
	 */
	private void sendSDKtransaction(Purchase mPurchases)
	{
		try
		{
			String productId 		= mPurchases.getProducts().get(0);
			// An unmatched id resolves to index 0, so price data then comes from the first
			// product; an empty list throws into the catch.
			ProductDetails purchaseDetails 		= (ProductDetails) productListDetails.get(getBuyGameProductDetailsIndex(productId));

			Bundle params = new Bundle();
			String currency = purchaseDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
			// Converts micros to major units as a float, so 4990000 gives about 4.99.
			double priceValue = purchaseDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.0F;
			params.putString("currency", 		currency);
			params.putDouble("value", 		priceValue);
			params.putString("affiliation",	"GooglePlayMarket");
			params.putString("transaction_id", mPurchases.getOrderId());
			params.putString("item_id", 		productId);


			Map<String, Object> eventValue = _activity.getExternalTools().getEventParam(false, "BuyGame");
			eventValue.put("iap_id", productId);
			eventValue.put("price",purchaseDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
			eventValue.put("transaction_id",mPurchases.getOrderId());
			DTDCustomEventParameters parameters = new DTDCustomEventParameters();
			for (Map.Entry<String, Object> entry : eventValue.entrySet())
			{
				// toString is called on every value, so none may be null.
				parameters.add(entry.getKey(),entry.getValue().toString());
			}
			Map<String, String> usefulInfo = new HashMap<String, String>();
			usefulInfo.put("af_content_type", "energy_item");
			usefulInfo.put("af_content_id", PurchaseController.productId);
			usefulInfo.put("af_content", getPostfixProduct(productId));
			usefulInfo.put("af_price", ""+priceValue);
			usefulInfo.put("af_quantity", "1");
			usefulInfo.put("af_currency", purchaseDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
			usefulInfo.put("af_order_id", mPurchases.getOrderId());

			PurchaseValidationListener validationListener = new PurchaseValidationListener(this, eventValue, parameters,
					usefulInfo, priceValue, purchaseDetails);

			// A listener is registered on each purchase, before the validation request it answers.
			AppsFlyerLib.getInstance().registerValidatorListener(_activity.getApplicationContext(),
					validationListener);
			Map<String, String> afPurchaseDetails = new HashMap<String, String>();
			Map<String, String> addiditionalEventParams = new HashMap<String, String>();
			afPurchaseDetails.put("af_revenue",""+priceValue);

			for (Map.Entry<String, String> entry : addiditionalEventParams.entrySet()) {
				afPurchaseDetails.put(entry.getKey(), entry.getValue().toString());
			}
			// In sandbox mode the method ends here: no receipt validation, no purchase event and
			// no DTD payment.
			if (Callback.IsSandBoxMode())
				return;
			AppsFlyerLib.getInstance().validateAndLogInAppPurchase(_activity.getApplicationContext(),
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/gEkSPDbC7TYaRkyK3P"
							+ "CvczR2ruNgC4sLp7gu93EPjTIiCMxrXS4AlF9SdSxZQeWVx26/bt9SFqlZ3mybKr"
							+ "MPNZXEEFLGakyNSTKuNxB2exBV5689C/U/+ztKZ+9MFQt6zH5WDQTxhGhAccJrAE"
							+ "E/nAtipmhiL4A7PWEk95+OwQ708S02TuJ1YiM3q6VV9oEZQ6RLgY62qZKwF7AsSC"
							+ "nrKBwNoPYk4OB8pk2gWLqN5OOtXQ8MPsWCSb7z80im6kVMIlmzY/AC5aCBsqqeiY"
							+ "iyQ0HZ2UKn8tdeNF7uWR/5+NssN++qH1A5U+AktAMgxxgt0ns5282yXRn0MD5Ygv"
							+ "IQIDAQAB",
					mPurchases.getSignature(),
					mPurchases.getOriginalJson(),
					priceValue+"",
					purchaseDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(),
					afPurchaseDetails);
			_activity.getAnalytics().logEvent("purchase",params);
			// A separate try, so a DTD failure is logged without reaching the outer catch.
			try {
				DTDAnalytics.INSTANCE.realCurrencyPayment(mPurchases.getOrderId(), priceValue, productId, purchaseDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
				Log.d(TAG, "DTDAnalyticsEvents realCurrencyPayment send");
			} catch (Exception e) {
				Log.d(TAG, "DTDAnalyticsEvents realCurrencyPayment ERROR:" + e.getLocalizedMessage());
			}

		}
		catch (Exception e)
		{
			Log.e(TAG, "PurchaseController - sendSDKtransaction:"+ (e.getMessage() == null ? "sendSDKtransaction failed!":e.getMessage()));
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Log.e(TAG,sw.toString());
		}
	}

	public boolean IsInitializeBilling()
	{
		return _billing_initialize_succeeded;
	}

	/**
	 * Starts the purchase flow for the first loaded product on the UI thread; while billing is not
	 * initialized it only hides the wait view.
	 */
	public void buy()
	{
		Log.i(TAG,"buy " );
		if (_billing_initialize_succeeded)
		{
			_user_triggered_purchase = true;
			// purchase the very first item in the inventory
			_activity.runOnUiThread(new BuyFlowLauncher(this));
		}
		else {
			payCanceled();
			Log.i(TAG,"NOT buy _billing_initialize_succeeded:FALSE");
		}
	}
	/**
	 * Like buy, but for a named consumable, given as a short name or a full id; while billing is
	 * not initialized the fail callback gets the name as given.
	 */
	public void buyItem(final String sItemName)
	{
		Log.i(TAG,"buyItem sItemName:" + sItemName);
		if (_billing_initialize_succeeded) {
			_user_triggered_purchase = true;
			_activity.runOnUiThread(new BuyItemFlowLauncher(this, sItemName));
		}
		else {
			backCallPurchaseFailItem(sItemName);
			Log.i(TAG,"NOT buy _billing_initialize_succeeded:FALSE");
		}
	}
	/**
	 * True when the id exactly equals one of the consumable full ids; keys are not compared, and a
	 * null id throws once the map has entries.
	 */
	public final boolean checkBuyItem(String sPurchaseId)
	{
		for (Object set : _consumable_skus.entrySet())
		{
			Map.Entry<String, String> item = (Map.Entry<String, String>) set;
			if(sPurchaseId.compareTo(item.getValue()) == 0)
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * The same exact match against the non-consumable ids; with an empty map the result is false
	 * for every id.
	 */
	public final boolean checkFullUnlockId(String sPurchaseId)
	{
		for (Object set : _nonconsumable_skus.entrySet())
		{
			Map.Entry<String, String> item = (Map.Entry<String, String>) set;
			if(sPurchaseId.compareTo(item.getValue()) == 0)
			{
				return true;
			}
		}
		return false;
	}
	public final void cleanupService() {
		Log.d(TAG, "Call: cleanupService");
	}
	/**
	 * Ends the client connection if one was built, and stops this object from receiving
	 * NotificationCenter notifications.
	 */
	public final void destroyUsingService() {
		Log.d(TAG, "Call: destroyUsingService");
		if (mBillingClient != null)
			mBillingClient.endConnection();
		NotificationCenter.sharedInstance().removeObserver(this);
	}
	/**
	 * Finds the position of the item's full id in productListDetails, and returns 0 both when
	 * nothing is loaded and when no id matches. For example, "lot_2" resolves to its full id and
	 * returns its position, while an unknown name resolves to "", matches nothing and gives 0.
	 */
	public int getBuyGameProductDetailsIndex(final String sItemName) {
		if(productListDetails == null || productListDetails.size() == 0)
		{
			return 0;
		}
		String sItemSku = getItemSkuFromName(sItemName);
		int i = 0;
		for(; i < productListDetails.size(); i++)
		{
			if (sItemSku.compareTo(((ProductDetails) productListDetails.get(i)).getProductId()) == 0) {
				return i;
			}
		}
		return 0;
	}
	/**
	 * Returns the value of the first entry that HashMap iteration yields, which has no defined
	 * order when there are several entries; with no entries it returns productId.
	 */
	public String getBuyWallSku() {
		for (Object set : _nonconsumable_skus.entrySet()) {
			Map.Entry<String, String> item = (Map.Entry<String, String>) set;
			return item.getValue();
		}
		return productId;
	}
	/**
	 * Accepts either a short name (key) or a full id (value) and returns the full id, or "" when
	 * neither matches.
	 */
	public String getItemSkuFromName(final String sItemName)
	{
		for (Object set : _consumable_skus.entrySet())
		{
			Map.Entry<String, String> item = (Map.Entry<String, String>) set;
			if(sItemName.compareTo(item.getKey()) == 0 || sItemName.compareTo(item.getValue()) == 0)
			{
				return item.getValue();
			}
		}
		return "";
	}
	/**
	 * Cuts the text up to each dot in turn, leaving what follows the last dot, so a.b.lot_3 gives
	 * lot_3. Text with no dot comes back unchanged, and null throws.
	 */
	public final String getPostfixProduct(String sPurchaseId)
	{
		String sPostfix = sPurchaseId;
		while(sPostfix.indexOf(".") != -1)
		{
			sPostfix = sPostfix.substring(sPostfix.indexOf(".") + 1);
		}
		return sPostfix;
	}
	public boolean isBuyWallPurchased() {
		return Callback.IsPortIapPur();

	}
	public void notification_application_resumed(NotificationCenter.Notification notification) {
		Log.i(TAG, "Call: Notification application resumed.");
	}
	public void notification_billing_init_failed(
			NotificationCenter.Notification notification) {
		Log.e(TAG, "Call: Notification billing init failed.");

		_billing_initialize_succeeded = false;
	}
	/**
	 * setupService registers this method for the billing-init-succeeded notification that
	 * BillingConnectionListener posts when setup finishes.
	 */
	public void notification_billing_init_succeeded(
			NotificationCenter.Notification notification) {
		Log.i(TAG, "Call: Notification billing init succeeded.");
		_billing_initialize_succeeded = true;

		_activity.runOnUiThread(new BillingInitSucceededTask(this));

	}
	public void notification_consume_failed(NotificationCenter.Notification notification) {
		Log.i(TAG, "Notification consuming failed.");
	}
	public void notification_consume_succeeded(NotificationCenter.Notification notification) {
		Log.i(TAG, "Notification consuming succeeded ");
	}
	public void notification_productinformation(NotificationCenter.Notification notification)
	{
		Log.i(TAG, "Call: Notification product information");
		_buy_wall_sku_restored = false;
		Log.i(TAG, "Call: productInformation");
	}
	public void notification_productinformation_failed(
			NotificationCenter.Notification notification) {
		Log.e(TAG, "Call: Notification product information failed");
	}
	public void notification_purchase_cancelled(
			NotificationCenter.Notification notification) {
		Log.i(TAG, "Notification purchase canceled.");
	}
	public void notification_purchase_failed(NotificationCenter.Notification notification) {
		// The info is cast to String, so it must be product id text or null.
		String productID = (String) notification.getInfo();
		Log.e(TAG, "Purchase Failed. product id: " + productID);
		_user_triggered_purchase = false;
		Callback.fullHideWait();
	}
	public void notification_purchase_revorked(
			NotificationCenter.Notification notification) {
		Log.i(TAG, "Notification purchase revorked.");

	}
	/**
	 * Always reports success and hides the wait view; the info text is only logged.
	 */
	public void notification_purchase_succeeded(NotificationCenter.Notification notification) {
		Log.d(TAG, "Purchase Succeeded.");

		String result = (String) notification .getInfo();


		_user_triggered_purchase = false;

		Log.d(TAG, "Call: Purchase Succeeded end _buy_wall_sku_restored = " + _buy_wall_sku_restored);
		try {
			Log.d(TAG, "onPurchaseSucceeded: finish " + result);
		} catch (Exception e) {
			Log.d(TAG, "onPurchaseSucceeded: can't finish purchase");
		}
		Callback.purchaseResult(true);
		Callback.fullHideWait();
	}
	/**
	 * Reports whether the buy-wall id has been restored. The flag becomes true when the
	 * notification info matches getBuyWallSku, ignoring case, and stays true from earlier
	 * restores. Nothing happens while no non-consumable id is registered, and the result is sent
	 * only while NeActivity has an instance.
	 */
	public void notification_restore_completed( NotificationCenter.Notification notification) {
		Log.i(TAG, "Call: Notification restore completed. _buy_wall_sku_restored:" + _buy_wall_sku_restored);
		if (_nonconsumable_skus.size() == 0)
		{
			return;
		}
		String restoredSKU = (String) notification .getInfo();

		Log.i(TAG, "restoredSKU:" + restoredSKU);
		Log.i(TAG, "getBuyWallSku():" + getBuyWallSku());

		if (restoredSKU != null) {
			Log.d(TAG, "Call: Notification restore succeeded restoredSKU = "
					+ restoredSKU);
			if (restoredSKU.equalsIgnoreCase(getBuyWallSku())) {
				_buy_wall_sku_restored = true;
			}
		}
		Log.i(TAG, "_nonconsumable_skus.size() != 0 ");
		if (_buy_wall_sku_restored) {

			if (NeActivity.getInstance() != null)
			{
				Callback.purchaseResult(true);
			}
		} else {

			if (NeActivity.getInstance() != null)
				Callback.purchaseResult(false);
		}

	}
	/**
	 * Uses the same matching as notification_restore_completed, but also hides the wait view after
	 * reporting.
	 */
	public void notification_restore_succeeded(NotificationCenter.Notification notification) {
		Log.d(TAG, "Call: Notification restore succeeded.");

		if (_nonconsumable_skus.size() == 0)
		{
			return;
		}

		String restoredSKU = (String) notification .getInfo();

		if (restoredSKU != null) {
			Log.d(TAG, "Call: Notification restore succeeded restoredSKU = "+ restoredSKU);
			if (restoredSKU.equalsIgnoreCase(getBuyWallSku()))
			{
				_buy_wall_sku_restored = true;
			}
		}
		Log.d(TAG, "Call: Notification restore succeeded _buy_wall_sku_restored = " + _buy_wall_sku_restored);
		if (NeActivity.getInstance() != null) {
			Callback.purchaseResult(_buy_wall_sku_restored);
			Callback.fullHideWait();
		}

	}
	public final void pauseUsingService() {
		Log.d(TAG, "Call: pauseUsingService");
	}
	public void purchaseFailedDialog() {
		_activity.runOnUiThread(new PurchaseFailedDialogTask(this));
	}
	/**
	 * Consumes the stored unlock token so the product can be bought again, stores 0 through
	 * SetPortIapPur and reports no purchase; it does nothing while no token is stored.
	 */
	public void resetAndroidBuy()
	{
		if (tokenForReset.compareTo("") != 0)
		{
			consumePurchase(tokenForReset);
			Callback.SetPortIapPur(0);
			Callback.purchaseResult(false);
			tokenForReset = "";
		}
	}
	public final void resumeUsingService() {
		Log.d(TAG, "Call: resumeUsingService");
	}
	/**
	 * Must run once before anything else. It stores the activity and rebuilds both maps from _skus
	 * by short name. It then builds the billing client with the update handler and pending
	 * purchases enabled, starts the connection and subscribes to the billing-init notification.
	 */
	public final void setupService(NeActivity activity_) {
		_activity = activity_;
		Log.d(TAG, " - onCreate: setupService");
		_consumable_skus = new HashMap();
		_nonconsumable_skus = new HashMap();
		for (int i = 0; i < _skus.size(); i++) {
			String sSkuNmr_name = (String) _skus.get(i);
			String effectiveSKUs = getPostfixProduct(sSkuNmr_name);
			// Only the short name unlock_content counts as non-consumable; every other id becomes
			// a consumable item.
			if(effectiveSKUs.compareTo("unlock_content") == 0)
			{
				_nonconsumable_skus.put(effectiveSKUs,sSkuNmr_name);
				Log.d(TAG, "_nonconsumable_skus["+effectiveSKUs+"]:" + _nonconsumable_skus.get(effectiveSKUs));
			}
			else {
				_consumable_skus.put(effectiveSKUs,sSkuNmr_name);
				Log.d(TAG, "_consumable_skus["+effectiveSKUs+"]:" + _consumable_skus.get(effectiveSKUs));
			}
		}
		initializeInventory();

		BillingClientBuilder builder = BillingClient.newBuilder(activity_);
		builder.setPurchasesListener(purchasesUpdatedListener);
		builder.enablePendingPurchases();
		mBillingClient = builder.build();


		// Conectarnos con Google Play
		mBillingClient.startConnection(new BillingConnectionListener(this));
		initializeInventory();

		NotificationCenter.sharedInstance().addObserver(this, "notification_billing_init_succeeded",
				NotificationCenter.NotificationID.NotificationBillingInitSucceeded, null);
	}
	public final void startUsingService() {
		Log.d(TAG, "Call: startUsingService");
	}
	public final void stopUsingService() {
		Log.d(TAG, "Call: stopUsingService");
	}
}
