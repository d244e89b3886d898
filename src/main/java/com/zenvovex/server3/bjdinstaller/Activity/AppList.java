/*
 * Shows the list of apps fetched from the server for this device and stored user. onCreate builds
 * the loading dialog, network helper and preferences, then LoadData posts the device id and stored
 * user detail. UrlListResponse parses the result array into GetApplist items and hands them to
 * prepareRecycleView, which binds them through Custom_list_apk. Because it extends Registration,
 * super.onCreate first runs that screen's setup, including its banner request, before the layout
 * here replaces it.
 */
package com.zenvovex.server3.bjdinstaller.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.zenvovex.server3.bjdinstaller.Adapter.Custom_list_apk;
import com.zenvovex.server3.bjdinstaller.R;
import com.zenvovex.server3.bjdinstaller.Sharedprefernces.Sharedprefrence;
import com.zenvovex.server3.bjdinstaller.VolleyRequestobjects.LoadRequestdata;
import com.zenvovex.server3.bjdinstaller.VolleyResponseobjects.GetApplist;
import com.zenvovex.server3.bjdinstaller.constants.UrlConstants;
import com.zenvovex.server3.bjdinstaller.interfaceHelper.VolleyResponse;
import com.zenvovex.server3.bjdinstaller.network.InternetConnection;
import com.zenvovex.server3.bjdinstaller.network.Network;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dmax.dialog.SpotsDialog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class AppList extends Registration {

    LinearLayoutManager linearLayoutManager_apps;
    RecyclerView mRecycle_apps;
    RecyclerView.Adapter mAdapter_apps;
    /**
     * These fields hide Registration's fields of the same names, so the dialog shown and dismissed
     * here is this class's sp, not the one Registration's handlers use.
     */
    SpotsDialog sp;
    Sharedprefrence shrpfs;
    Network network;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this layout replaces activity_main as the visible content.
        setContentView(R.layout.activity_app_list);
        sp = new SpotsDialog(this, R.style.Custom);
        network = new Network(this);
        shrpfs = Sharedprefrence.getsharedprefInstance(this);
        LoadData();
    }


    public void LoadData() {
        // When offline, only a toast appears and no request is sent; nothing retries later.
        if (InternetConnection.isConnected(this)) {
            sp.show();
            sp.setCancelable(false);
            sp.setMessage("Loading...");
        // The user detail is the userid that Registration stored from its 200 or 102 reply.
        network.requestWithJsonObject(UrlConstants.Applist,new LoadRequestdata(UrlConstants.getDeviceId(AppList.this),shrpfs.getUserDetail()),UrlListResponse);
        } else {

            Toast.makeText(AppList.this, "Please Check Internet Connection.", Toast.LENGTH_LONG).show();
        }

    }

    VolleyResponse UrlListResponse = new VolleyResponse() {
        @Override
        public void onResponse(JSONObject response) throws Exception {
            // Only the codes 200, 101 and 102 are handled; with 101 or 102 the server's Message
            // text is shown and no list is built.
            if (response.getString("error_code").equals("200")) {
                sp.dismiss();

                // The TypeToken keeps the generic List<GetApplist> type so Gson builds typed
                // elements from the JSON array.
                Type listType = new TypeToken<List<GetApplist>>() {}.getType();
                List<GetApplist> applist = new Gson().fromJson(response.getJSONArray("result").toString(), listType);
                prepareRecycleView(applist);

            } else if (response.getString("error_code").equals("101")) {
                sp.dismiss();

                Toast.makeText(AppList.this, response.getString("Message").toString(), Toast.LENGTH_LONG).show();
            } else if (response.getString("error_code").equals("102")) {
                sp.dismiss();

                Toast.makeText(AppList.this, response.getString("Message").toString(), Toast.LENGTH_LONG).show();
            }
        }
    };

    public void prepareRecycleView(List<GetApplist> getapplist) {
        try {

            // The view is looked up and a new adapter is built on every call, so each list that
            // arrives replaces the previous one.
            mRecycle_apps = findViewById(R.id.state_news_list);
            linearLayoutManager_apps = new LinearLayoutManager(AppList.this);
            mRecycle_apps.setLayoutManager(linearLayoutManager_apps);
            mRecycle_apps.setHasFixedSize(true);
            mAdapter_apps = new Custom_list_apk(this,getapplist);
            mRecycle_apps.setAdapter(mAdapter_apps);
            mRecycle_apps.postInvalidate();
            mAdapter_apps.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
