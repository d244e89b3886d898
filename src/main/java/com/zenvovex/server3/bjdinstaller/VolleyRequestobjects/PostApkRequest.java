/*
 * Carries imei, userid, appid and appname together; the constructor copies each argument into its
 * same-named field.
 */
package com.zenvovex.server3.bjdinstaller.VolleyRequestobjects;

public class PostApkRequest {

String imei,userid,appid,appname;

    public PostApkRequest(String imei, String userid, String appid, String appname) {
        this.imei = imei;
        this.userid = userid;
        this.appid = appid;
        this.appname = appname;
    }
}
