/*
 * Extends the banner entry with one more string, sn, read back through getSn.
 */
package com.zenvovex.server3.bjdinstaller.VolleyResponseobjects;

/**
 * An app of the server's list: a banner entry's fields and its number.
 */
public class GetApplist extends GetBannerList {

    String sn;

    public String getSn() {
        return sn;
    }
}
