/*
 * Stand-in for the Google Play in-app billing helper; Play billing is not rebuilt here. Setup
 * succeeds and the inventory is empty. Every purchase answers unpaid, unless a test itself calls
 * setPurchasesSucceedForTest(true); then the purchase succeeds and its consumption too.
 */
package sz.net.clnh.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	private static boolean purchasesSucceed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/** Only a test may call this: the stand-in has no store to pay. */
	public static void setPurchasesSucceedForTest(boolean succeed) {
		purchasesSucceed = succeed;
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Calls back at once with success, where Google's helper first binds to the Play billing
	 * service.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), new Inventory());
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		if (purchasesSucceed) {
			listener.onIabPurchaseFinished(new IabResult(true, "Success"), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(false, "Unpaid: no store here"), null);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(true, "Successful consume of sku " + purchase.sku));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
