/*
 * Sends form POST requests through one lazily created Volley RequestQueue and lets callers cancel
 * them by url. getJsonString tags each request with its url, and cancleRequest cancels the queued
 * requests whose tag equals that url, so both calls must get the same url string. Success
 * responses reach an OnSuccessListener as raw strings, and errors go straight to the caller's
 * ErrorListener.
 */
package com.hw.tvinformationmarket.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class VolleyUtils {

    /**
     * Shared by both methods and created on the first getJsonString call with that call's context.
     * Until then, cancleRequest does nothing.
     */
    static RequestQueue queue = null;
    public interface OnSuccessListener {
        void onSuccessResponse(String response);
    }


    public static void getJsonString(final Context context, final String url, final Map<String, String> params, final OnSuccessListener successResponse, final Response.ErrorListener errorListener) {
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                successResponse.onSuccessResponse(response);
            }
        };

        StringRequest request = new StringRequest(Request.Method.POST, url, successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map, so no extra headers are added.
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                LogUtil.e("params:" + params);
                // Null params are replaced by an empty map, so the request goes out with no form
                // fields instead of failing.
                if (params == null) {
                    return new HashMap<String, String>();
                }
                return params;
            }
        };

        request.setTag(url);
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        queue.add(request);
        LogUtil.e("url=" + url);
    }
	
	
	public static void cancleRequest(Context context , final String url){
		if (queue != null) {
			RequestQueue.RequestFilter filter =	new RequestQueue.RequestFilter() {
				
				@Override
				public boolean apply(Request<?> request) {
					// Tags are matched with equals, so requests tagged with a different url stay
					// in the queue.
					if (url.equals(request.getTag())) {
						LogUtil.e("cancleRequest:" + url);
						return true;
					}else {
						LogUtil.e("cancleAll:" + url);
						return false;
					}
				}
			} ;
			// cancelAll checks the filter against each request in the queue.
			queue.cancelAll(filter) ;
		}
	}
	
}
