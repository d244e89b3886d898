/*
 * Shows a list of downloadable apps and installs one when its row is tapped. The list is drawn in
 * reverse order, and each row's GetApplist item is stored as the tag on its clickable layout. A
 * tap checks whether the package is already installed and whether the device is online. If not
 * installed and online, it posts the download details to the server and hands the apk URL to
 * DownloadManager. A one-shot receiver then opens the installer and finishes the host Activity.
 * The shared fields url1, url_app_name, sp, network and shrpfs hold the state of the latest tap or
 * the latest view holder.
 */
package com.zenvovex.server3.bjdinstaller.Adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovex.server3.bjdinstaller.R;
import com.zenvovex.server3.bjdinstaller.Sharedprefernces.Sharedprefrence;
import com.zenvovex.server3.bjdinstaller.VolleyRequestobjects.PostApkRequest;
import com.zenvovex.server3.bjdinstaller.VolleyResponseobjects.GetApplist;
import com.zenvovex.server3.bjdinstaller.constants.UrlConstants;
import com.zenvovex.server3.bjdinstaller.interfaceHelper.VolleyResponse;
import com.zenvovex.server3.bjdinstaller.network.InternetConnection;
import com.zenvovex.server3.bjdinstaller.network.Network;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifTextView;

public class Custom_list_apk extends RecyclerView.Adapter<Custom_list_apk.Custom_list>{
    List<GetApplist> getApplists;

    View v;
    Context context;
    Fragment Download_list;
    String url_app_name = null;
    String url1;
    Network network;
    Sharedprefrence shrpfs;
    SpotsDialog sp;
    boolean isAppInstalled;
    String package_name = null;

    public Custom_list_apk(Context context, List<GetApplist> getApplists){
        this.context = context;
        this.getApplists = getApplists;
        setHasStableIds(true);
    }

    @Override
    public Custom_list onCreateViewHolder(ViewGroup parent, int viewType) {
        // The field v only ever holds the most recently inflated row view.
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_custom_download_list, parent, false);
        v.postInvalidate();
        return new Custom_list(v);
    }

    @Override
    public void onBindViewHolder(Custom_list holder, int position) {

        try {
            // The index is mirrored so the last list entry appears first: with 5 items, position 0
            // reads item 4 and position 4 reads item 0, while the visible number still counts from
            // "1 - " at the top.
            int i = (getApplists.size() - 1) - position;
            holder.name.setText(getApplists.get(i).getAppname());
            holder.no.setText(String.valueOf(position + 1)+" - ");
            // Clearing the tag first means an exception from Picasso leaves an empty tag instead
            // of the item from the row this holder showed before.
            holder.ll_urls.setTag("");
	        Picasso.with(context).load(getApplists.get(i).getIcon()).resize(100,70).into(holder.iv_icon);
            // onClick reads this tag back and casts it to GetApplist, so the tag must hold the
            // item for clicks to work.
            holder.ll_urls.setTag(getApplists.get(i));

            holder.gifTextView.setBackgroundResource(R.drawable.giphy);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return getApplists.size();
    }

    /**
     * The id is the position itself, so with stable ids enabled each slot keeps its id even when
     * the item shown there changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class Custom_list extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView no, name;
        LinearLayout ll_urls;
	    ImageView iv_icon;
        GifTextView gifTextView;

        public Custom_list(View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.subview_no);
            name = itemView.findViewById(R.id.subview_name);
            ll_urls = itemView.findViewById(R.id.ll_descript);
            ll_urls.setOnClickListener(this);
            iv_icon = itemView.findViewById(R.id.picture);
            gifTextView = itemView.findViewById(R.id.dwnld_gif);
            // These fields belong to the adapter, not the holder, so every new holder replaces
            // them and all rows use the last-created Network, dialog and preferences object.
            network = new Network(context);
            sp = new SpotsDialog(context, R.style.Custom);
            shrpfs = Sharedprefrence.getsharedprefInstance(context);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_descript:
                    GetApplist getApp = (GetApplist) v.getTag();
                    url1 = getApp.getUrl();
                    String appid = getApp.getSn();
                    String appName = getApp.getAppname();
                    // package_name and url1 are shared adapter fields, so each tap overwrites what
                    // the previous tap stored.
                    package_name = getApp.getPackage_name();
                    isAppInstalled = appInstalledOrNot(package_name);
                    if(isAppInstalled == false) {
                        if (InternetConnection.isConnected(context)) {
                            String[] parts = url1.split("/");
                            url_app_name = parts[6];
                            // The info post and the download are both started here, one after the
                            // other, and neither waits for the other's result.
                            PostAppdownloadInfo(appid, appName);
                            DownloadApk();

                        } else {
                            Toast.makeText(context, "Please Check Internet Connection.", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(context, "Application Already Installed.", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /* Opens the downloaded apk from the given folder for installation.*/
    void OpenNewVersion(String location) {
        // The file path is the given folder plus the current url_app_name, so location must end
        // with "/".
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(location + url_app_name)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /* Handles the server response to the apk download info request.*/
    VolleyResponse PostapkResponse = new VolleyResponse() {
        @Override
        public void onResponse(JSONObject obj) throws Exception {
            // Code "200" only shows the message; "101" and "102" also close the progress dialog;
            // any other code is ignored.
            if (obj.getString("error_code").equals("200")) {
                Toast.makeText(context, obj.getString("Message").toString(), Toast.LENGTH_SHORT).show();
            } else if (obj.getString("error_code").equals("101")) {
                sp.dismiss();
                Toast.makeText(context, obj.getString("Message").toString(), Toast.LENGTH_SHORT).show();
            } else if (obj.getString("error_code").equals("102")) {
                sp.dismiss();
                Toast.makeText(context, obj.getString("Message").toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /* Called from onClick() to POST apk details.*/
    public void PostAppdownloadInfo(String appid, String appname) {
        // Connectivity is checked again, so the method is also guarded when called from elsewhere.
        if (InternetConnection.isConnected(context)) {
                network.requestWithJsonObject(UrlConstants.Appdownloadinfo, new PostApkRequest(UrlConstants.getDeviceId(context), shrpfs.getUserDetail(), appid, appname), PostapkResponse);
        } else {
            Toast.makeText(context, "Please Check Internet Connection.", Toast.LENGTH_LONG).show();
        }
    }

    /* Downloads the apk and opens the install prompt when the download is complete.*/
    public void DownloadApk() {
        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        destination += url_app_name;
        final Uri uri = Uri.parse("file://" + destination);

        //Delete update file if exists
        File file = new File(destination);
        // Any earlier copy with the same name is removed before the new download writes there.
        if (file.exists())
            file.delete();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url1));
        request.setDestinationUri(uri);
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once with an id; the file arrives later, and that id is used to look
        // up the MIME type once it finishes.
        final long downloadId = manager.enqueue(request);
        //set BroadcastReceiver to install app when .apk is downloaded
        sp.show();
        sp.setCanceledOnTouchOutside(false);
        sp.setMessage("App is downloading...Please Wait.");
        sp.setCancelable(false);
        // The receiver closes the dialog, starts the install view on the downloaded URI, and then
        // unregisters itself, so it only ever runs once per call.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                sp.dismiss();
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                install.setDataAndType(uri, manager.getMimeTypeForDownloadedFile(downloadId));
                context.startActivity(install);

                context.unregisterReceiver(this);
                ((Activity)context).finish();
            }
        };
        //register receiver for when .apk download is complete
        context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /* Checks whether the package is installed.*/
    private boolean appInstalledOrNot(String packageName) {
        // Lookup by package name: NameNotFoundException means "not installed"; any other result
        // counts as installed.
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /* Async task that downloads the apk to the Download folder and opens it.*/
    class DownloadNewVersion extends AsyncTask<String,Integer,Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog replaces the shared sp field, so later dismiss calls from the server
            // response act on this one.
            sp = new SpotsDialog(context, R.style.Custom);
            sp.setCancelable(false);
            sp.show();
            sp.setMessage("Downloading... Please Wait.");
            sp.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            String s;
            // Both branches set the same text, so the percentage value only decides which branch
            // runs.
            if((values[0]) > 99){
                s = "Downloading... Please Wait.";
            }
            else{
                s = "Downloading... Please Wait.";
            }
            sp.setMessage(s);
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            sp.dismiss();
            if(b){
                Toast.makeText(context, "Done", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context,"Error: Try Again",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            Boolean flag = false;
            try {
                URL url = new URL(url1);
                URLConnection conexion = url.openConnection();
                // The file name is taken from parts[6], the same piece the click handler uses.
                String[] parts = url1.split("/");
                url_app_name = parts[6];
                conexion.connect();
                String PATH = Environment.getExternalStorageDirectory()
                        +"/Download/";
                File file = new File(PATH);
                file.mkdirs();
                File outputFile = new File(file, url_app_name);
                if(outputFile.exists()){
                    outputFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream is = new BufferedInputStream(url.openStream());
                byte[] buffer = new byte[1024];
                int total = 0;
                int count;
                int lenghtOfFile = 1431692;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    total += count;
                    // Progress is total times 100 divided by lenghtOfFile, using integer division:
                    // after 715846 bytes, 71584600 / 1431692 gives 50.
                    int per = total * 100 / lenghtOfFile;
                    publishProgress(per);
                }

                fos.close();
                is.close();
                // The apk is opened from the background thread, right after both streams are
                // closed.
                OpenNewVersion(PATH);
                flag = true;
            } catch (Exception e) {
                Log.e("", "Update Error: " + e.getMessage());
                // Any exception, from opening the connection to writing the file, ends up here as
                // false, and onPostExecute turns that into an error toast.
                flag = false;//If the method returns false error occurs
            }
            return flag;
        }
    }
}
