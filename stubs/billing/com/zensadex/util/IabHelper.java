package com.zensadex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;

/**
 * Stand-in for the in-app billing helper: no billing service is reached. Setup succeeds, the
 * inventory holds only what a test recorded with recordPurchase, and a purchase flow ends unpaid
 * unless a test recorded that SKU. The app itself never records a purchase.
 */
public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private static final HashSet<String> recorded = new HashSet<String>();
	private boolean setupDone;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: records a purchase of sku, as the store would after a paid order. */
	public static void recordPurchase(String sku) {
		recorded.add(sku);
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		setupDone = true;
		listener.onIabSetupFinished(new IabResult(IabResult.OK));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		for (String sku : recorded) inv.addPurchase(new Purchase(sku));
		listener.onQueryInventoryFinished(new IabResult(IabResult.OK), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (setupDone && recorded.contains(sku))
			listener.onIabPurchaseFinished(new IabResult(IabResult.OK), new Purchase(sku));
		else
			listener.onIabPurchaseFinished(new IabResult(IabResult.UNPAID), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		setupDone = false;
	}
}
