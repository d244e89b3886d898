/*
 * Collects a name, a ten-digit mobile number and an optional email, validates them and registers
 * this device with the server, then opens AppList. At start it also requests a banner list; when
 * entries arrive, ShowList cycles them through one clickable banner whose view tag holds the
 * current entry. Clicking the banner launches that package if it is installed, or downloads its
 * APK with DownloadManager and opens the installer when the download completes. The chosen url and
 * file name pass from onClick to DownloadApk through fields, and one Handler drives the rotation
 * until onDestroy clears it.
 */
package com.zenvovex.server3.bjdinstaller.Activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovex.server3.bjdinstaller.R;
import com.zenvovex.server3.bjdinstaller.Sharedprefernces.Sharedprefrence;
import com.zenvovex.server3.bjdinstaller.VolleyRequestobjects.RegistrationObjectRequest;
import com.zenvovex.server3.bjdinstaller.VolleyResponseobjects.GetBannerList;
import com.zenvovex.server3.bjdinstaller.constants.UrlConstants;
import com.zenvovex.server3.bjdinstaller.interfaceHelper.VolleyResponse;
import com.zenvovex.server3.bjdinstaller.network.InternetConnection;
import com.zenvovex.server3.bjdinstaller.network.Network;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifTextView;

public class Registration extends AppCompatActivity implements View.OnClickListener {
    EditText name, mobile_no, email;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+", emsil;
    Button submit;
    SpotsDialog sp;
    Network network;
    Sharedprefrence shrpfs;
    /**
     * Set from the clicked banner entry in onClick and read later by DownloadApk, so they always
     * refer to the last banner clicked.
     */
    String url, url_app_name;
    public static final int RequestPermissionCode = 1;
    boolean isAppInstalled;
    RelativeLayout banner;
    /**
     * Filled by BannerResponse and read by the ShowList runnable on every tick.
     */
    List<GetBannerList> bannerlist;
    LinearLayout ll_ban;
    ImageView iv_aap_icon;
    TextView heading;
    GifTextView gifTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        name = findViewById(R.id.name);
        mobile_no = findViewById(R.id.mobile);
        email = findViewById(R.id.email);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        network = new Network(Registration.this);
        shrpfs = Sharedprefrence.getsharedprefInstance(this);
        sp = new SpotsDialog(this, R.style.Custom);
        // Sends no dialog and does nothing offline; the banner stays invisible until a non-empty
        // list arrives.
        LoadBanner();
        banner = findViewById(R.id.rv_banner);
        banner.setVisibility(View.INVISIBLE);
        ll_ban = findViewById(R.id.ll_ban12);
        ll_ban.setOnClickListener(this);
        iv_aap_icon = findViewById(R.id.iv_appicon);
        heading = findViewById(R.id.tv_headline);
        gifTextView = findViewById(R.id.a1_gif);

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.submit:
                Validation();
                break;

            case R.id.ll_ban12:
                String App_Package;
                // The tag is the GetBannerList entry that ShowList last displayed, so the click
                // acts on whichever banner is visible at that moment.
                GetBannerList getBannerList = (GetBannerList) view.getTag();
                App_Package = getBannerList.getPackage_name();
                url = getBannerList.getUrl();
                url_app_name = getBannerList.getAppname();

                CheckList(App_Package);
                break;
        }
    }

    public void Validation() {

        emsil = email.getText().toString().trim();

        if (validate(name)) {
            if (isValidPhone(mobile_no)) {
                if (email.getText().toString().equals("")) {

                    Registration(name.getText().toString(), mobile_no.getText().toString(), "");
                } else if (emsil.matches(emailPattern)) {
                    Registration(name.getText().toString(), mobile_no.getText().toString(), email.getText().toString());
                } else {
                    Toast.makeText(this, "Not Valid Email Id.", Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(this, "Enter  Correct Mobile No.", Toast.LENGTH_SHORT).show();
            }


        } else {
            Toast.makeText(this, "Enter Name", Toast.LENGTH_SHORT).show();
        }

    }

    public void Registration(String name, String mobile_no, String email) {
        if (InternetConnection.isConnected(this)) {
            sp.show();
            sp.setCancelable(false);
            sp.setMessage("Loading...");
            // The literal BJD is sent with the form fields and device id; the dialog stays up
            // until registrationresponse dismisses it.
            network.requestWithJsonObject(UrlConstants.registration, new RegistrationObjectRequest(name, mobile_no, UrlConstants.getDeviceId(Registration.this), email, "BJD"), registrationresponse);
        } else {

            Toast.makeText(Registration.this, "Please Check Internet Connection.", Toast.LENGTH_LONG).show();
        }
    }

    VolleyResponse registrationresponse = new VolleyResponse() {
        @Override
        public void onResponse(JSONObject response) throws Exception {
            // On 200 the returned userid is stored for AppList's request, the registered flag is
            // set and this screen finishes so Back does not return to it.
            if (response.getString("error_code").equals("200")) {
                sp.dismiss();
                Toast.makeText(Registration.this, response.getString("Message").toString(), Toast.LENGTH_SHORT).show();
                shrpfs.setUserDetail(response.getString("userid"));
                Intent i = new Intent(Registration.this, AppList.class);
                startActivity(i);
                shrpfs.setRegistered(true);
                finish();
            } else if (response.getString("error_code").equals("101")) {
                sp.dismiss();
                Toast.makeText(Registration.this, response.getString("Message").toString(), Toast.LENGTH_SHORT).show();
            } else if (response.getString("error_code").equals("102")) {
                sp.dismiss();
                Toast.makeText(Registration.this, response.getString("Message").toString(), Toast.LENGTH_SHORT).show();
                shrpfs.setUserDetail(response.getString("userid"));
                Intent i = new Intent(Registration.this, AppList.class);
                startActivity(i);
                finish();

            }
        }
    };

    /**
     * Only emptiness is checked, so a name made of spaces passes; a blank field gets an error
     * shown on it.
     */
    private boolean validate(EditText et) {

        if (TextUtils.isEmpty(et.getText())) {
            et.setError("Field Cannot be blank");
            return false;
        }
        return true;
    }

    private boolean isValidPhone(EditText phone) {
        // Accepts exactly ten digits: 9876543210 passes, 98765 matches the digit pattern but fails
        // the length test, and 98765-43210 fails the pattern.
        if (Pattern.matches("[0-9]+", phone.getText().toString())) {
            if (phone.length() < 10 || phone.length() > 10) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    public void LoadBanner() {

        if (InternetConnection.isConnected(Registration.this)) {
            // An empty string is sent as the request body, and no dialog is shown for this
            // request.
            network.requestWithJsonObject(UrlConstants.BannerList, "", BannerResponse);
        }
    }

    VolleyResponse BannerResponse = new VolleyResponse() {
        @Override
        public void onResponse(JSONObject response) throws Exception {
            if (response.getString("error_code").equals("200")) {
                Type listType = new TypeToken<List<GetBannerList>>() {
                }.getType();
                bannerlist = new Gson().fromJson(response.getJSONArray("result").toString(), listType);
                Log.e("a1", "" + bannerlist.size());

                // An empty result keeps the banner hidden and ShowList never starts, so the banner
                // never gets a tag.
                if (bannerlist.size() > 0) {
                    banner.setVisibility(View.VISIBLE);
                    ShowList();

                }
            } else if (response.getString("error_code").equals("101")) {
                Toast.makeText(Registration.this, response.getString("Message").toString(), Toast.LENGTH_SHORT).show();

            } else if (response.getString("error_code").equals("102")) {
                Toast.makeText(Registration.this, response.getString("Message").toString(), Toast.LENGTH_SHORT).show();
            }

        }
    };

    public void CheckList(String AppPackage) {

        isAppInstalled = appInstalledOrNot(AppPackage);

        if (isAppInstalled) {
            // An installed package is opened directly and no download happens.
            Intent LaunchIntent = getPackageManager()
                    .getLaunchIntentForPackage(AppPackage);
            startActivity(LaunchIntent);
            Log.e("", "Application is already installed.");
        } else {
            if (InternetConnection.isConnected(this)) {
                // DownloadApk reads url and url_app_name, so it relies on onClick having set them
                // from the banner tag first.
                DownloadApk();
            } else {
                Toast.makeText(this, "Please Check Internet Connection.", Toast.LENGTH_LONG).show();
            }

            Log.e("", "Application is not currently installed.");
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, which
     * becomes false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Index of the entry shown on the next tick; it starts at 0, persists across ticks and wraps
     * to 0 after the last entry.
     */
    int i;
    Handler handler = new Handler();

    // Rotates through the banner entries every 4 seconds.
    public void ShowList() {

        final AnimationDrawable drawable = new AnimationDrawable();
        // Replaces the handler so the one onDestroy clears is the one running this rotation.
        handler = new Handler();

        final Runnable r = new Runnable() {
            public void run() {
                // Three colour frames are appended to the same drawable on every tick, so its
                // frame count grows by three each time; the duration passed is the current index.
                drawable.addFrame(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)), i);
                drawable.addFrame(new ColorDrawable(Color.LTGRAY), i);
                drawable.addFrame(new ColorDrawable(getResources().getColor(R.color.colorPrimary)), i);
                drawable.setOneShot(true);
                Picasso.with(Registration.this).load(bannerlist.get(i).getIcon()).resize(60, 60).into(iv_aap_icon);
                heading.setText(bannerlist.get(i).getAppname());
                gifTextView.setBackgroundResource(R.drawable.a3);

                drawable.start();
                // With three entries, the first tick shows entry 0, tags the banner with it and
                // moves i to 1; the third tick shows entry 2, and i becomes 3, which exceeds 2 and
                // wraps to 0.
                ll_ban.setTag(bannerlist.get(i));

                i++;
                if (i > bannerlist.size() - 1) {
                    i = 0;
                }

                // The background frame is picked after i has advanced, so it uses the next index,
                // not the one just shown.
                ll_ban.setBackgroundDrawable(drawable.getFrame(i));

                // Reposting itself keeps the cycle running indefinitely; only onDestroy's
                // removeCallbacksAndMessages stops it.
                handler.postDelayed(this, 4000);
            }
        };

        // A zero delay shows the first entry on the next pass of the main looper instead of after
        // four seconds.
        handler.postDelayed(r, 0);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, so the runnable
        // cannot touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void DownloadApk() {

        // The file goes into the public Downloads directory under the app name from the clicked
        // banner.
        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        destination += url_app_name;
        final Uri uri = Uri.parse("file://" + destination);

        File file = new File(destination);
        // Deleting an earlier copy means the file at this path afterwards is the one written by
        // this download.
        if (file.exists()) {
            file.delete();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(uri);
        final DownloadManager manager = (DownloadManager) this.getSystemService(android.content.Context.DOWNLOAD_SERVICE);

        // enqueue returns the id the receiver later uses to ask for the downloaded file's MIME
        // type.
        final long downloadId = manager.enqueue(request);

        // The non-cancellable dialog keeps the screen blocked until the receiver dismisses it.
        sp.show();
        sp.setCanceledOnTouchOutside(false);
        sp.setMessage("App is downloading...Please Wait.");
        sp.setCancelable(false);


        // On a download-complete broadcast it dismisses the dialog, opens the file URI with the
        // type DownloadManager reports, and unregisters itself, so it runs at most once per
        // DownloadApk call.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                sp.dismiss();
                final Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                install.setDataAndType(uri,
                        manager.getMimeTypeForDownloadedFile(downloadId));
                startActivity(install);
                unregisterReceiver(this);

            }
        };
        // Registered after enqueue, and each DownloadApk call adds its own receiver.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
