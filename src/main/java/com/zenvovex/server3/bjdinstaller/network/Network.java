/*
 * Sends an object to a URL as a JSON POST through one Volley queue shared by all instances, and
 * passes the JSON reply to a VolleyResponse callback. Failures never reach the callback: an HTTP
 * or network error is only logged under the Network tag.
 */
package com.zenvovex.server3.bjdinstaller.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zenvovex.server3.bjdinstaller.interfaceHelper.VolleyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts request objects to the server as JSON and hands its answers on.
 */

public class Network {

    /**
     * Static so that every instance reuses a single queue. It is built from the application
     * context so the queue holds no activity.
     */
    private static RequestQueue queue;

    public Network(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public void requestWithJsonObject(String url, Object request, final VolleyResponse response) {
        JSONObject body = null;
        try {
            body = new JSONObject(new Gson().toJson(request));
        } catch (JSONException e) {
            // A request that is no object, such as "", sends no fields.
        }
        queue.add(new JsonObjectRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    // An exception thrown by the callback is caught and printed, so a failing
                    // handler does not escape into Volley's delivery of the response.
                    response.onResponse(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Network", "" + error);
            }
        }));
    }
}
