/*
 * Handles Amazon in-app purchasing callbacks, keeps per-user entitlement flags in
 * SharedPreferences and notifies native code when they change. When the SDK is available it asks
 * for the user id. A successful answer sets currentUser and requests purchase updates from that
 * user's saved offset. Those receipts set the upgrade flag and advance the saved offset, with more
 * pages requested while more remain. Each response is handled in an AsyncTask: doInBackground
 * edits the preferences, and onPostExecute calls native onPurchaseUpdated when that succeeded.
 * currentUser names the preference file, so isGameUpgraded and every edit depend on which user id
 * was stored last.
 */
package com.velmeria.bubblebreakerfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AmazonInAppObserver extends PurchasingObserver {

    /**
     * Preference key holding the last purchase-updates offset, so a later launch resumes from
     * there instead of replaying every receipt.
     */
    private static final String OFFSET = "offset";
    private final Cocos2dxActivity mainActivity;
    /**
     * Request id to preference key, filled by storeRequestId and read only when a purchase comes
     * back as already entitled.
     */
    private Map<String, String> requestIds;
    private final String TAG = "Amazon in App";
    /**
     * The same literal that getKey returns for the upgrade SKU, so isGameUpgraded reads the flag
     * that receipts write.
     */
    public final String HAS_UPGRADE = "hasUpgrade"; 
    /**
     * Set by the user-id and purchase responses from background tasks; it is also the name of the
     * preference file that is read and written.
     */
    private String currentUser;
    private final boolean ENABLE_LOG = false;
    private final boolean ENABLE_DIALOG = false;		
    public AmazonInAppObserver(Cocos2dxActivity buyerActivity) {
        super(buyerActivity);
        mainActivity = buyerActivity;
        requestIds =  new HashMap<String, String>();
    }
    
    /**
     * Reads the current user's file, so the answer can change when currentUser changes; an unset
     * flag counts as not upgraded.
     */
    public boolean isGameUpgraded()
    {
    	return getSharedPreferencesForCurrentUser().getBoolean(HAS_UPGRADE,false) ;
    }
    
    /**
     * This is the callback for when the SDK is ready to launch in the current environment.
     * The parameter tells us whether the SDK is in sandbox mode or not.
     */
    @Override
    public void onSdkAvailable(final boolean isSandboxMode) {
        PurchasingManager.initiateGetUserIdRequest();
    }


    /**
     * This is the callback for {@link com.amazon.inapp.purchasing.PurchasingManager#initiateGetUserIdRequest()}
     */
    @Override
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
        new GetUserIdAsyncTask().execute(getUserIdResponse);
    }
    
    private class GetUserIdAsyncTask extends AsyncTask<GetUserIdResponse, Void, Boolean>
    {
		@Override
        protected Boolean doInBackground(final GetUserIdResponse... params) {        	
        	boolean succeeded = false;
        	
        	// Each task is run with exactly one response, so only the first parameter is read.
        	final GetUserIdResponse getUserIdResponse = params[0]; 
            if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
            	String userId = getUserIdResponse.getUserId();
            	currentUser = userId;                
                succeeded = true;
            }
			return succeeded;
        }
		
		@Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);

            // Runs only after a successful user-id lookup; with no saved offset the default is
            // BEGINNING, so the first launch fetches the user's full purchase history.
            if (result) {
            	PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(mainActivity.getApplicationContext().getSharedPreferences(currentUser, Context.MODE_PRIVATE)
    					.getString(OFFSET, Offset.BEGINNING.toString())));
            }
        }
    }
    
    /**
     * This is the callback for {@link com.amazon.inapp.purchasing.PurchasingManager#initiateItemDataRequest(java.util.Set)}
     */
    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
        new ItemDataAsyncTask().execute(itemDataResponse);

    }    
    
    private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void>
    {
		@Override
        protected Void doInBackground(final ItemDataResponse... params) {        	
			final ItemDataResponse itemDataResponse = params[0];
        	
            // An unavailable-SKU result logs those SKUs and then falls through to log the item
            // data too; neither case changes any stored state.
            switch (itemDataResponse.getItemDataRequestStatus()) {
        	case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                // Skus that can not be purchased will be here.
                for (final String sku : itemDataResponse.getUnavailableSkus()) {
                	Log.v(TAG, "Unavailable SKU:" + sku);
                }
                // fall through
            case SUCCESSFUL:
                final Map<String, Item> items = itemDataResponse.getItemData();
                for (final String key : items.keySet()) {
                    final Item item = items.get(key);
                    Log.v(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", item.getTitle(), item.getItemType(), item.getSku(), item.getPrice(), item.getDescription()));
                }
                break;
            default:
                break;
            }
            return null;
        }
    }

    /**
     * This is the callback for {@link com.amazon.inapp.purchasing.PurchasingManager#initiatePurchaseRequest(String)}
     */
    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
		new PurchaseAsyncTask().execute(purchaseResponse);        
    }    
    
    private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean>
    {
		@Override
        protected  Boolean doInBackground(final PurchaseResponse... params) {
			final PurchaseResponse purchaseResponse = params[0];
            final String userId = currentUser;
            // A purchase for a different user switches currentUser and starts a resync from that
            // user's saved offset; the editor below is taken afterwards, so this purchase is
            // written to the new user's file.
            if (!purchaseResponse.getUserId().equals(userId)) {
                // If these don't match, user was changed
                currentUser = purchaseResponse.getUserId();                
                PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(getSharedPreferencesForCurrentUser().getString(OFFSET, Offset.BEGINNING.toString())));
            }
            final SharedPreferences.Editor editor = getSharedPreferencesEditor();
            boolean sucess = false;
            switch (purchaseResponse.getPurchaseRequestStatus()) {
            case SUCCESSFUL:
                final Receipt receipt = purchaseResponse.getReceipt();
                switch (receipt.getItemType()) {
                    case ENTITLED:
                        // Only the upgrade SKU maps to "hasUpgrade"; any other SKU gets the
                        // empty-string key.
                        final String key = getKey(receipt.getSku());
                        editor.putBoolean(key, true);
                        editor.commit();
                        break;
                    default:
                        break;
                }
                printReceipt(purchaseResponse.getReceipt());
                sucess= true;
                break;
            // This status does not read the receipt: the key registered with storeRequestId for
            // this request id is set instead, so storeRequestId must run before the response
            // arrives.
            case ALREADY_ENTITLED:
            		displayDialog(0);
                    String requestId = purchaseResponse.getRequestId();
                    editor.putBoolean(requestIds.get(requestId), true);
                    editor.commit();                    
                    sucess = true;
                break;
            // Failure and invalid SKU only raise a native dialog and return false, so
            // onPurchaseUpdated is not called.
            case FAILED:
            	displayDialog(1);
                break;
            case INVALID_SKU:
            	displayDialog(2);
                break;
            default:
                break;
        	}
            return sucess;
    	}
		
		/**
		 * onPostExecute runs on the UI thread after the preferences were committed, so native code
		 * sees the new flag when notified.
		 */
		@Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (success)
            	onPurchaseUpdated();
        }
        	
    }

    /**
     * This is the callback for {@link com.amazon.inapp.purchasing.PurchasingManager#initiatePurchaseUpdatesRequest(Offset)}
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        new PurchaseUpdatesAsyncTask().execute(purchaseUpdatesResponse);
    }
    
    private class PurchaseUpdatesAsyncTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean>
    {
		@Override
        protected Boolean doInBackground(final PurchaseUpdatesResponse... params) {
			
			final PurchaseUpdatesResponse purchaseUpdatesResponse = params[0];
            final SharedPreferences.Editor editor = getSharedPreferencesEditor();
            final String userId = currentUser;

            // Updates for a user other than currentUser are dropped and the task returns false.
            if (purchaseUpdatesResponse.getUserId().equals(userId)) {
                // Revocations are applied before the status is checked, so they are cleared even
                // when the request itself reports failure.
                for (final String sku : purchaseUpdatesResponse.getRevokedSkus()) {
                    final String key = getKey(sku);
                    editor.putBoolean(key, false);
                    editor.commit();
                }
                // Process receipts
                switch(purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus()) {
                case FAILED:
                    return false;
                case SUCCESSFUL:
                    final List<String> revokedSkus = new LinkedList<String>();
                    for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                        final String sku = receipt.getSku();
                        final String key = getKey(sku);
                        switch (receipt.getItemType()) {
                            case ENTITLED:
                                editor.putBoolean(key, true);
                                editor.commit();
                                break;
                            default:
                                break;
                        }
                        printReceipt(receipt);
                    }
                    // The offset is saved only after all receipts in this page are stored. If more
                    // remain, the next page is requested from it, and each page runs its own task
                    // and triggers its own onPurchaseUpdated.
                    final Offset newOffset = purchaseUpdatesResponse.getOffset();
                    editor.putString(OFFSET, newOffset.toString());
                    editor.commit();

                    if (purchaseUpdatesResponse.isMore()) {
                        PurchasingManager.initiatePurchaseUpdatesRequest(newOffset);
                    }
                    return true;
                default:
                	break;
                }
            }
            return false;
        }
		
		@Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (success)
            	onPurchaseUpdated();
        }
    }

    private void printReceipt(final Receipt receipt) {
    }

    /**
     * Get the shared preferences storage for a specific user
     * @return SharedPreferrenceStorage for a specfic user.
     */
    private SharedPreferences getSharedPreferencesForCurrentUser() {
    	// Each user id gets its own private preference file, keeping entitlements apart when the
    	// account changes.
    	final SharedPreferences settings = mainActivity.getSharedPreferences(currentUser, Context.MODE_PRIVATE);
        return settings;
    }

    private SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferencesForCurrentUser().edit();
    }

    /**
     * Maps a requestId to a shared preferences key.
     *
     * @param requestId RequestID to store.
     * @param key Key to store.
     */
    public void storeRequestId(final String requestId, final String key) {
        requestIds.put(requestId, key);
    }

    /**
     * Returns the shared preferences key for a sku, or an empty string if the sku is unknown.
     */
    private String getKey(final String sku) {
    	// Exact match against the upgrade SKU string resource.
    	return sku.equals(mainActivity.getResources().getString(R.string.upgradefull_sku)) ? "hasUpgrade" : "";
    }
    
    /**
     * Implemented in native game code; the dialog id picks the message shown for each purchase
     * result.
     */
    private static native void displayDialog(int id);
    private static native void onPurchaseUpdated();

}
