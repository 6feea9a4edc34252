/*
 * Main activity that hosts a native cocos2d-x game and ties its lifecycle to ads, analytics and
 * Amazon in-app purchasing. Native methods decide the store flavour of the build. The activity
 * keeps itself, the AdManager and the purchase observer in static fields so its static methods can
 * reach them. Each lifecycle callback forwards to the ad manager. On Amazon builds, onStart
 * registers the observer and requests item data for the single upgrade SKU, and upgradeGame and
 * isGameUpgraded depend on that observer.
 */
package com.velmeria.bubblebreakerfree;

import android.os.Bundle;
import android.util.Log;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.flurry.android.FlurryAgent;

import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BubbleBreakerFree extends Cocos2dxActivity {
	
	/**
	 * Codes returned by checkAppStoreVersion.
	 */
	public static final int APPSTORE_GOOGLE = 0;
	public static final int APPSTORE_AMAZON = 1;
	public static final int APPSTORE_OTHER = 2;
		
	// Implemented in the native library
	private static native boolean isGooglePlayVersion();

	private static native boolean isAmazonVersion();

	// -- private -- //
	
	static {
        try {
        	// Runs when the class loads, so the native methods resolve before any call to them. A
        	// load failure is only logged and the class still initialises.
        	System.loadLibrary("cocos2dcpp");
        
        } catch (UnsatisfiedLinkError e) {
        	Log.e("Bubble Breaker",
        			"Can not load \"cocos2dcpp\"");
        }
	}
		
	private static AdManager adManager;

	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // Set first so the static upgradeGame can reach resources through this instance.
        staticMe = this;
        
        // Create a new adManager
        BubbleBreakerFree.setAdManager(new AdManager(this));

        // The rating prompt runs only on Google Play builds.
        if (BubbleBreakerFree.isGooglePlayVersion()) 
        	// Check review
        	AppRater.app_launched(BubbleBreakerFree.getContext());
        
    }
    
    public static int checkAppStoreVersion() {
    	// Google is checked first, so a build where both native flags are true yields
    	// APPSTORE_GOOGLE (0).
    	if (isGooglePlayVersion())
    		return APPSTORE_GOOGLE;
    	else if (isAmazonVersion())
    		return APPSTORE_AMAZON;
    	else
    		return APPSTORE_OTHER;
    }
	
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		
		// Parameters: (R, G, B, A, Depth, Stencil)
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
    	return glSurfaceView;
    }
    
	@Override
    protected void onResume() {
    	super.onResume();
        getAdManager().onResume();
        
        // Asks for the user id on each resume, and the observer registered in onStart receives the
        // reply.
        if (isAmazonVersion())
    		PurchasingManager.initiateGetUserIdRequest();

    }
	
    @Override
    protected void onPause() {
    	super.onPause();

        getAdManager().onPause();
    }
    
	@Override
	public void onStart() {
		super.onStart();
		
    	getAdManager().onStart();
    	// Each session started here is ended by onEndSession in onStop.
    	FlurryAgent.onStartSession(BubbleBreakerFree.getContext(), "YOUR_FLURRY_API_KEY");

		if (isAmazonVersion()) {
    		// Do in-app purchasing init
			    		
    		amazonObserver = new AmazonInAppObserver(this);
			PurchasingManager.registerObserver(amazonObserver);
			
			// This tells Amazon what items can be purchased
			
			Set<String> productSkus = new HashSet<String>(1);
			// The same SKU string that upgradeGame purchases.
			productSkus.add(getResources().getString(R.string.upgradefull_sku));
			
			PurchasingManager.initiateItemDataRequest( productSkus );
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		
		getAdManager().onStop();
		FlurryAgent.onEndSession(BubbleBreakerFree.getContext());
	}

	@Override
	public void onDestroy() {
    	super.onDestroy();
    	
    	getAdManager().onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Default back handling runs only when the ad manager reports it closed nothing.
		if (getAdManager().onBackPressed() == false) {
    		// No interstitial to close, move on
	        super.onBackPressed();	        
		}
	}
	
    // -- in-app purchase/upgrade -- //
    
	private static AmazonInAppObserver amazonObserver;
	private static BubbleBreakerFree staticMe;
	
    public static void upgradeGame() {
    	// The purchase is skipped on non-Amazon builds or once upgraded, and it relies on onStart
    	// having set amazonObserver.
    	if (isAmazonVersion() && !isGameUpgraded()) {
    		String sku = staticMe.getResources().getString(R.string.upgradefull_sku);    		
    		String requestId = PurchasingManager.initiatePurchaseRequest(sku);
    		
    		// Tags the request with "hasUpgrade" so the observer can match the purchase response.
    		amazonObserver.storeRequestId(requestId, "hasUpgrade");
    	}
    }
    
    public static boolean isGameUpgraded() {
    	// Is the game (already) upgraded?
    	
    	if (isAmazonVersion() && amazonObserver != null) {
    		return amazonObserver.isGameUpgraded();
    	}
    	
    	return false;
    }
    
    // -- ad management -- //
    
    public static AdManager getAdManager() {
    	return adManager;
    }
    
    public static void setAdManager(AdManager adManager) {
    	BubbleBreakerFree.adManager = adManager;
    }

    
}
