/*
 * Volley request that serializes an optional body object with Gson and parses the reply into a
 * given class. The constructor sorts the request by URL prefix, which sets its cancel tag,
 * priority, timeout policy and caching; the same prefixes later decide logging, compression and
 * headers. Access token, app key and device id are static and shared by every request, so they
 * must be set before requests go out. Volley calls parseNetworkResponse to turn bytes into T and
 * then deliverResponse to hand T to the listener.
 */
package com.talsanix.client.comm;

import android.text.TextUtils;

import com.talsanix.client.GsonFactory;
import com.talsanix.client.NetworkUtils;
import com.talsanix.client.PlacerConstants;
import com.talsanix.client.PlacerLogger;
import com.talsanix.client.PlacerService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

public class GsonObjectRequest<R, T> extends Request<T> {

	private Priority                                mPriority = Priority.LOW;
	protected Gson                                  mGsonSender;
	protected Gson                                  mGsonReceiver;
	private Class<T>                                mOutputType;
	private Class<R>                                mInputType;
	private Response.Listener<T>                    mListener;
	private R                                       mObject;
	private boolean                                 mOutgoingToJson = true;
	/**
	 * Taken from ID_GENERATOR, so each request in the process gets its own number, which pairs
	 * request and response lines in the debug log.
	 */
	private int                                     mRequestId;
	private static AtomicInteger                    ID_GENERATOR = new AtomicInteger();
	
	/**
	 * Shared by all instances; while it is null or empty, requests carry no access_token header
	 * and isServerCommunicationAvailable reports false.
	 */
	private static String ACCESS_TOKEN = null;
	private static String UDID = null;
	private static String APPKEY = null;

	/** Default charset for JSON request. */
	private static final String PROTOCOL_CHARSET = "utf-8";

	public GsonObjectRequest(int method, String url,
			boolean isObjectOutgoingToJson,
			R object,
			Class< R > inputClass,
			Class< T > outputClass, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mInputType = inputClass;
		mOutputType = outputClass;
		mObject = object;
		mOutgoingToJson = isObjectOutgoingToJson;
		mGsonSender = GsonFactory.createGson();
		mGsonReceiver = GsonFactory.createGson();

		// Prefixes are tested in this order and the first match wins; any URL that matches none of
		// them is handled as a data-changing call.
		if (url.startsWith(Endpoints.USER_CREATE)) {
			// create user
			_setRetryPolicy(30000, 5, 2.0f);
			this.setTag(COMM_TAG.CREATE);
			mPriority = Priority.IMMEDIATE;
			this.setShouldCache(false);

		} else if (url.startsWith(Endpoints.USER_LOGIN)) {
			// login user
			_setRetryPolicy(30000, 3, 3.0f);
			this.setTag(COMM_TAG.USER_MGMT);
			mPriority = Priority.HIGH;
			this.setShouldCache(false);
		} else if (url.startsWith(Endpoints.MONITOR_REPORT)) {
			// monitor report : no retry
			this.setTag(COMM_TAG.MONITOR);
			mPriority = Priority.LOW;
			_setRetryPolicy(30000, 0, 1.0f);
			this.setShouldCache(false);
		} else if (
				url.startsWith(Endpoints.PLACES_GET) ||
				url.startsWith(Endpoints.EVENTS_GET)) {
			// UI data
			this.setTag(COMM_TAG.UI_GET_DATA);
			// Only place and event fetches are cached, and they share the UI_GET_DATA tag that
			// BlockingRequest cancels before each new request.
			mPriority = Priority.NORMAL;
			_setRetryPolicy(60000, 1, 1.0f);
			this.setShouldCache(true);
		} else {
			// UI Transaction
			this.setTag(COMM_TAG.UI_SET_DATA);
			mPriority = Priority.NORMAL;
			_setRetryPolicy(60000, 5, 3.0f);
			this.setShouldCache(false);
		}

		mRequestId = ID_GENERATOR.incrementAndGet(); // atomic
		PlacerLogger.d("Reqeust ("+mRequestId+"): "+url);
	}

	private void _setRetryPolicy(final int intervalMS, final int retries, final float backoff) {
		this.setRetryPolicy(new DefaultRetryPolicy(intervalMS, 0, backoff));
	}

	// user create / login payloads carry keys and tokens and are kept out of the log
	private boolean hasSecretPayload() {
		return getUrl().startsWith(Endpoints.USER_CREATE) || getUrl().startsWith(Endpoints.USER_LOGIN);
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);		
	}

	@Override
	public byte[] getBody() {

		String json = null;
		byte[] body = null;
		//Device must be UTF-8, other charsets are not supported.
		if (mObject != null) {
			// With mOutgoingToJson false, the object's own toString() is the body text instead of
			// Gson output.
			if (mOutgoingToJson) {
				json = mGsonSender.toJson(mObject, mInputType);
			} else {
				json = mObject.toString();
			}
			PlacerLogger.d("Request (id="+mRequestId+", url= "+getUrl()+"): " + (hasSecretPayload() ? "[hidden]" : json));

			// Monitor reports whose toString() is longer than 200 characters are gzip-compressed,
			// so 250 characters go through compress. 150 characters go as the UTF-8 bytes of json,
			// as do all other endpoints.
			if (!this.getUrl().startsWith(Endpoints.MONITOR_REPORT) ||
					mObject.toString().length() <= 200) {
				try {
					body = json.getBytes(PROTOCOL_CHARSET);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					body = null;
				}
			} else {
				try {
					body = compress(mObject.toString());
				} catch (IOException e) {
					body = null;
				}
			}
		}
		return body;
	}

	public static boolean  isServerCommunicationAvailable() {
		// True once setAccessToken has stored a non-empty token; BlockingRequest waits 2 seconds
		// while this is false.
		return !TextUtils.isEmpty(ACCESS_TOKEN);
	}

	public static void setAppkey(String appkey) {
		// Null is stored as an empty string, which getHeaders then leaves out.
		APPKEY = appkey != null ? appkey : "";
	}
	
	public static void setUdid(String udid) {
		UDID = udid != null ? udid : "";
	}
	
	public static String constructURL(String urlBase, Map<String, String> params) {
		StringBuilder URLstr = new StringBuilder(urlBase);
		if (params != null && params.size() > 0) {
			URLstr.append("?");
			for (Map.Entry<String, String>entry: params.entrySet()) {
				// Appends each entry as key=value& with only the value URL-encoded, so {q: "a b"}
				// on base /x gives /x?q=a+b&; null or empty params return the base unchanged.
				URLstr.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
			}
		}
		return URLstr.toString();
	}
	
	public static void setAccessToken(String token) {
		ACCESS_TOKEN = token;
	}
	public static byte[] compress(String str) throws IOException {
	    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(str.length());
	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
	    gzipOutputStream.write(str.getBytes());
	    // Closing the gzip stream finishes the output and writes its trailer, so it must happen
	    // before toByteArray().
	    gzipOutputStream.close();
	    byte[] compressedStr = outputStream.toByteArray();
	    outputStream.close();
	    return compressedStr;
	}

	@Override
	public String getBodyContentType() {
		// Applies the same monitor and 200-character test as getBody, so the declared type matches
		// whether the body was compressed.
		return this.getUrl().startsWith(Endpoints.MONITOR_REPORT) &&
				mObject.toString().length() > 200 ? "application/json-gzip" : "application/json";
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// appInfo always begins with a space, so it is never empty and the hosting-app header is
		// always sent.
		final String appInfo = " "+NetworkUtils.appName()+"/"+NetworkUtils.appVersion();
        headers.put("User-Agent", System.getProperties().getProperty("http.agent") +" PlacerAndroidSDK/" + PlacerConstants.SDK_VERSION);
        headers.put("Accept", "application/json");
        if (!TextUtils.isEmpty(ACCESS_TOKEN)) {
        	headers.put("access_token", ACCESS_TOKEN);
        }
        if (!TextUtils.isEmpty(appInfo)) {
        	headers.put(PlacerConstants.HTTP_HEADER_PLACER_HOSTING_APP_DETAILS, appInfo);
        }
        if (!TextUtils.isEmpty(APPKEY)) {
        	headers.put(PlacerConstants.HTTP_HEADER_PLACER_APPKEY, APPKEY);
        }
        if (!TextUtils.isEmpty(UDID)) {
        	headers.put(PlacerConstants.HTTP_HEADER_PLACER_UDID, UDID);
        }
        if (!this.getUrl().startsWith(Endpoints.MONITOR_REPORT)) {
        	headers.put("Connection", "Keep-Alive");
        }
        return headers;
	}

	@Override
	public Priority getPriority() {
		return mPriority;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		T ret = null;
		Response<T> result = null;
		try {
			// The reply is decoded as UTF-8 and mapped by Gson to mOutputType; create and login
			// replies are hidden in the log because hasSecretPayload matches them.
			String json = new String(response.data, PROTOCOL_CHARSET);

			PlacerLogger.d("Response (id="+mRequestId+") code="+response.statusCode + " data: " + (hasSecretPayload() ? "[hidden]" : json));

			ret = mGsonReceiver.fromJson(json, mOutputType);
			// The response's cache headers set how long cached UI_GET_DATA replies stay valid;
			// caching is off for all other requests.
			result = Response.success(ret,
					HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (UnsupportedEncodingException e) {
			// Decoding or JSON failures are reported and become a ParseError, which reaches the
			// error listener instead of deliverResponse.
			PlacerService.reportException(e);
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			PlacerService.reportException(e);
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	/**
	 * Request tags, one per kind of traffic, so a kind can be cancelled at once.
	 */
	public enum COMM_TAG {
		CREATE,
		USER_MGMT,
		MONITOR,
		UI_GET_DATA,
		UI_SET_DATA
	}
}
