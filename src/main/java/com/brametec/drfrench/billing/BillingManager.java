/*
 * Wraps the Play in-app billing service for the single product "french_content" and records
 * ownership as the "subscriber" preference (1 or 0). init assembles the verification key and must
 * run first, since most entry points throw until it has. connect binds the service, checks
 * ownership once bound and reports the result to a CheckListener. launchPurchase starts the buy
 * flow from an Activity and onActivityResult interprets its result, and both report numeric status
 * codes to an ItemChangeListener. disconnect unbinds only when a bind succeeded.
 */
package com.brametec.drfrench.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.vending.billing.IInAppBillingService;
import com.brametec.drfrench.menu.CheckListener;
import com.brametec.drfrench.menu.ItemChangeListener;
import com.brametec.drfrench.util.SignatureVerifier;

public class BillingManager {
	private static String keyPartFirst = "BCgKCAQEAx8OsVaQFSnplR";
	/**
	 * Created eagerly and shared, so every caller uses the same binding, listener and key.
	 */
	private static BillingManager instance = new BillingManager();
	private IInAppBillingService billingService;
	private Context appContext;
	private ServiceConnection serviceConnection;
	/**
	 * Set by launchPurchase and read later by onActivityResult, so a purchase result reaches the
	 * listener of the most recent launch; it is null until then, hence the null checks below.
	 */
	private ItemChangeListener listener;
	/**
	 * True only when bindService reported success; disconnect unbinds only in that case.
	 */
	private boolean bound = false;
	private boolean initialized = false;

	public static BillingManager getInstance() {
		return instance;
	}

	private String keyPartPrefix = "w0BAQEFAAOCAQ8AMII";
	private String keyPartSecond = "DapzkYUaB9rMvmSNnqqm";
	private String keyPartThird = "45TheZ9dD19l3MccA50e";
	/**
	 * Null until init runs; every signature check uses it.
	 */
	private String publicKey;

	/**
	 * commit writes synchronously, so the flag is stored before the caller continues; it throws if
	 * init has not run.
	 */
	private void markSubscribed() {
		if (!initialized) {
			throw new RuntimeException("Service was not initialized");
		}
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
		prefsEditor.putInt("subscriber", 1);
		prefsEditor.commit();
	}
	
	private void markUnsubscribed() {
		if (!initialized) {
			throw new RuntimeException("Service was not initialized");
		}
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
		prefsEditor.putInt("subscriber", 0);
		prefsEditor.commit();
	}
	
	/**
	 * A missing code counts as 0, which the callers treat as success; a Long is narrowed to int,
	 * and any other type throws.
	 */
	int getResponseCode(Intent intent) {
		if (!initialized) {
			throw new RuntimeException("Service was not initialized");
		}
		Object responseObject = intent.getExtras().get("RESPONSE_CODE");
		if (responseObject == null) {
			return 0;
		}
		else if (responseObject instanceof Integer) {
			return (Integer) responseObject;
		}
		else if (responseObject instanceof Long) {
			return (int)(long) (Long) responseObject;
		}
		throw new RuntimeException("Unexpected type for intent response code: "
				+ responseObject.getClass().getName());
	}
	
	/**
	 * Bundle counterpart of the Intent version, used on the getBuyIntent response.
	 */
	int getResponseCode(Bundle bundle) {
		if (!initialized) {
			throw new RuntimeException("Service was not initialized");
		}
		Object responseObject = bundle.get("RESPONSE_CODE");
		if (responseObject == null) {
			return 0;
		}
		else if (responseObject instanceof Integer) {
			return (Integer) responseObject;
		}
		else if (responseObject instanceof Long) {
			return (int)(long) (Long) responseObject;
		}
		throw new RuntimeException("Unexpected type for bundle response code: "
				+ responseObject.getClass().getName());
	}

	// Returns a fragment of the licence public key
	private String getKeyPart(int index) {
		if (index == 1) {
			return "mlVdncoJ4wciLqdDG0pmyZ";
		}
		else if (index == 0) {
			return "LLmxveYSGg+wYWB9cvbefeKj0YdkOzm/+RiiahZLVHkzK52lGNutCJ64wmZBgUzl1NPb1VYVUD8sJH2VlwDbj4UjPzuGKCo0nAarVNNLhDObHLg7et1dDnvT8JeKEYtiVgrXDhnLyfXTPZQOpH+BMBIXO2XDVZvUHlh5cjEiwCFV2Vc9QIDAQAB";
		}
		else if (index == 2) {
			return "4g7EF03hZz51e";
		}
		else {
			// Only reached for an index other than 0, 1 or 2, so the condition is false and the
			// second literal is returned; init calls with -1 to get it.
			return index == 0 ? keyPartThird : "K2lGaeWq/yzXltwpn4IIY4QP/1PZ41vZ";
		}
	}

	/**
	 * Status codes sent to the listener: 101 means no service is bound, 102 means the product is
	 * already owned, 110 plus the service code means getBuyIntent failed, 103 means there is no
	 * sender, and 104, 105 and 106 mean a remote, send or JSON failure. A successful launch
	 * reports nothing here; the outcome arrives through onActivityResult.
	 */
	public void launchPurchase(Activity context, ItemChangeListener listener) {
		if (!initialized) {
			throw new RuntimeException("Service was not initialized");
		}
		this.listener = listener;
		int purchaseCount = 0;
		if (billingService == null) {
			this.listener.onItemChanged(false, 101);
			return;
		}
		try {
			// Runs the full ownership check, which also rewrites the subscriber flag, before
			// offering a purchase.
			if (isContentOwned()) {
				this.listener.onItemChanged(false, 102);
				return;
			}
			Bundle response =
					billingService.getBuyIntent(3, this.appContext.getPackageName(), "french_content", "inapp", null);
			purchaseCount = getResponseCode(response);
			if (purchaseCount != 0) {
				// The service code is offset so it cannot collide with the fixed codes; for
				// example, a code of 7 is reported as 117.
				this.listener.onItemChanged(false, purchaseCount + 110);
				return;
			}
			PendingIntent pendingIntent = (PendingIntent) response.getParcelable("BUY_INTENT");
			IntentSender buyIntent = pendingIntent.getIntentSender();
			if (buyIntent == null) {
				this.listener.onItemChanged(false, 103);
				return;
			}
			// Request code 12345 must match the value onActivityResult checks, or the result is
			// ignored there.
			context.startIntentSenderForResult(buyIntent, 12345,
					new Intent(), Integer.valueOf(0),
					Integer.valueOf(0), Integer.valueOf(0));
		} catch (RemoteException e) {
			e.printStackTrace();
			this.listener.onItemChanged(false, 104);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
			this.listener.onItemChanged(false, 105);
		} catch (JSONException e) {
			e.printStackTrace();
			this.listener.onItemChanged(false, 106);
		}
	}

	public void init(Context context) {
		// Keeps the application context so the shared instance does not hold on to a caller's
		// Activity.
		this.appContext = context.getApplicationContext();
		// The key is the concatenation of literals, fields and getKeyPart results in this fixed
		// order; changing any piece or the order changes the key, and every signature check then
		// fails.
		publicKey = "MIIBIjANBgkqhkiG9" + keyPartPrefix + keyPartFirst + getKeyPart(1) + "bEQKPIYsLad4j/4ZRRUDXH"
				+ keyPartSecond + getKeyPart(-1) + "sNb79B0CGAjNhgQeHTQi07ppSHifrkWClLn6GMOOXJAs/"
				+ "+MEpCKOzK0s" + getKeyPart(0);
		initialized = true;
	}

	public void connect(CheckListener listener) {
		if (!initialized) {
			throw new RuntimeException("Service was not initialized");
		}
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Dropping the reference makes isContentOwned return false and launchPurchase
				// report 101 until the service reconnects.
				billingService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				boolean checkPassed = false;
				try {
					billingService = IInAppBillingService.Stub.asInterface(service);
					// Ownership is checked as soon as the binder arrives.
					checkPassed = isContentOwned();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finally {
					// Running in finally guarantees that the listener is called on every
					// connection, with false when the check threw.
					listener.onChecked(checkPassed);
				}
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Binding is attempted only if some service resolves the intent; otherwise bound stays
		// false and the CheckListener is never called.
		if (appContext.getPackageManager().queryIntentServices(serviceIntent, 0) != null
				&& !appContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			bound = appContext.bindService(serviceIntent,
					serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Returns false without touching the preference when no service is bound or the query fails.
	 * Otherwise it scans the returned lists for the product, returns true at the first entry whose
	 * signature verifies and whose purchaseState is 0, and records subscribed. If no entry passes,
	 * it records unsubscribed.
	 */
	public boolean isContentOwned() throws RemoteException, JSONException {
		if (billingService == null) {
			return false;
		}
		Bundle ownedItems = billingService.getPurchases(3, appContext.getPackageName(), "inapp", null);
		int responseCode = ownedItems.getInt("RESPONSE_CODE");
		if (responseCode != 0) {
			return false;
		}
		ArrayList<String> ownedSkus =
				ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		ArrayList<String> purchaseDataList =
				ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatureList =
				ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		int purchaseState = 0;

		// The three lists are parallel: index i in each describes the same purchase.
		for (int i = 0; i < purchaseDataList.size(); ++i) {
			if ("french_content".equals(ownedSkus.get(i))) {
				String purchaseData = purchaseDataList.get(i);
				String signature = signatureList.get(i);

				Log.v("DrFrench", "Subscription found for SKU french_content");
				if (SignatureVerifier.verify(publicKey, purchaseData, signature)) {
					Log.v("DrFrench", "License verified for SKU french_content");

					JSONObject jsonObject = new JSONObject(purchaseDataList.get(i));
					String states = jsonObject.optString("purchaseState");
					purchaseState = Integer.parseInt(states);

					Log.v("DrFrench", "purchaseState = " + purchaseState + " for "
							+ "SKU french_content");

					if (purchaseState == 0) {
						markSubscribed();
						Log.d("DrFrench", "SKU french_content is owned!");
						return true;
					}
				}
			}
		}
		Log.d("DrFrench", "SKU french_content not found");
		markUnsubscribed();
		return false;
	}

	/**
	 * Returns false only for request codes other than 12345, so the caller can pass those on.
	 * Listener codes: 107 means no data, 109 means a bad signature, 301 means purchase confirmed,
	 * 303 means unreadable JSON, 302 means another product or a nonzero state, and 108 means data
	 * or signature is missing.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!initialized) {
			throw new RuntimeException("Service was not initialized");
		}
		if (requestCode != 12345) {
			return false;
		}
		if (data == null) {
			if (listener != null) {
				listener.onItemChanged(false, 107);
			}
			return true;
		}
		int responseCode = getResponseCode(data);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// A cancelled result or a nonzero response code falls through and returns true without
		// notifying the listener.
		if (resultCode == Activity.RESULT_OK) {
			if (responseCode == 0) {
				if (purchaseData != null && signature != null) {
					if (!SignatureVerifier.verify(publicKey, purchaseData, signature)) {
						if (listener != null) {
							listener.onItemChanged(false, 109);
						}
						return true;
					}
					else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(purchaseData);
							String sku = jsonObject.optString("productId");
							String states = jsonObject.optString("purchaseState");
							int purchaseState = Integer.parseInt(states);
							if ("french_content".equals(sku) && purchaseState == 0) {
								markSubscribed();
								if (listener != null) {
									listener.onItemChanged(true, 301);
								}
								return true;
							}
						} catch (JSONException e) {
							if (listener != null) {
								listener.onItemChanged(false, 303);
							}
							return true;
						}
						// Reached when the signature verified but the product id differs or
						// purchaseState is not 0.
						if (listener != null) {
							listener.onItemChanged(false, 302);
						}
					}
				}
				else {
					if (listener != null) {
						listener.onItemChanged(false, 108);
					}
				}
			}
		}
		return true;
	}

	public void disconnect() {
		// Serialises concurrent disconnects so unbindService runs at most once per successful
		// bind.
		synchronized (this) {
			if (!initialized) {
				throw new RuntimeException("Service was not initialized");
			}
			if (serviceConnection != null && bound) {
				appContext.unbindService(serviceConnection);
				bound = false;
			}	
		}
	}

	public boolean isInitialized() {
		return initialized;
	}
}
