/*
 * Holds one process-wide Volley queue in a static field. Init must run before add, because add and
 * the cancel methods do nothing while the queue is null, and requests added before then are
 * dropped. newRequestQueue builds the queue with a disk cache and a single network thread and
 * starts it, so requests go out one at a time in priority order.
 */
package com.talsanix.client.comm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

// Request Queue

public class NetworkRequestQueue {
	private static RequestQueue mQueue = null;

	public static void cancelAll() {
		if (mQueue != null) {
			for (GsonObjectRequest.COMM_TAG tag: GsonObjectRequest.COMM_TAG.values()) {
				mQueue.cancelAll(tag);
			}
		}
	}
	public static void cancelTag(GsonObjectRequest.COMM_TAG tag) {
		if (mQueue != null) {
			mQueue.cancelAll(tag);
		}
	}
	public static void add(Request r) {
		if (mQueue != null) {
			mQueue.add(r);
		}
	}

	public static boolean isInitialized() {
		return mQueue != null;
	}
	public static void Init(final Context ctx) {
		//
		// request queue purposely using only 1 thread
		// 
		mQueue = newRequestQueue(ctx,null);
	}

	// builds a request queue with a disk cache and a single network thread

	private static final String DEFAULT_CACHE_DIR = "volley";
	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

		// Falls back to volley/0 when the package lookup fails; the user agent is used only by the
		// HttpClientStack branch.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (stack == null) {
			if (Build.VERSION.SDK_INT >= 9) {
				stack = new HurlStack();
			} else {
				stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
			}
		}

		BasicNetwork network = new BasicNetwork(stack);

		// The thread count of 1 is what makes all network traffic go out one request at a time.
		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network, 1);
		queue.start();

		return queue;
	}

}
