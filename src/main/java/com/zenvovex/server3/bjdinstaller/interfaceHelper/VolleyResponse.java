/*
 * Callback that receives a JSONObject response; implementations may throw any Exception.
 */
package com.zenvovex.server3.bjdinstaller.interfaceHelper;

import org.json.JSONObject;

/**
 * Interface for volley response.
 */

public interface VolleyResponse {

    void onResponse(JSONObject response) throws Exception;
}
