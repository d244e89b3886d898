/*
 * Bundles an imei and userid; the fields are package-private with no accessors.
 */
package com.zenvovex.server3.bjdinstaller.VolleyRequestobjects;

public class LoadRequestdata {

    String imei,userid;

    public LoadRequestdata( String imei, String userid) {
        this.imei = imei;
        this.userid = userid;
    }
}
