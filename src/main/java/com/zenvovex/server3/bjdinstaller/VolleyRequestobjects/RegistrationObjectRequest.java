/*
 * Groups five registration strings into one object; callers must pass them in the order name,
 * contact, imei, email, installer_name.
 */
package com.zenvovex.server3.bjdinstaller.VolleyRequestobjects;

public class RegistrationObjectRequest {

  String name,contact,imei,email,installer_name;

    public RegistrationObjectRequest(String name, String contact, String imei, String email, String installer_name) {
        this.name = name;
        this.contact = contact;
        this.imei = imei;
        this.email = email;
        this.installer_name = installer_name;
    }


}
