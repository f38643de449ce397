package com.talsanix.client;

import android.content.BroadcastReceiver;

/**
 * Empty base type so the SDK's receivers share a common supertype.
 */
public abstract class PlacerBaseReceiver extends BroadcastReceiver {
	
	public PlacerBaseReceiver(){
		
	}

}
