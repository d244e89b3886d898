/*
 * Read-only holder of an entry's appname, package_name, url and icon; nothing here writes the
 * fields, so any that are never filled read as null.
 */
package com.zenvovex.server3.bjdinstaller.VolleyResponseobjects;

public class GetBannerList {

    String appname, package_name, url, icon;

    public String getAppname() {
        return appname;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
