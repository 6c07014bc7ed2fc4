/*
 * Gson target for the advertise settings; fields absent from the JSON keep the empty string.
 */
package com.ls.rxgame.httpservice.api.model;

public class AdvertiseModel {
    private String adtype = "";
    private String tsplash = "";

    public String getAdtype() {
        return adtype;
    }

    public String getTsplash() {
        return tsplash;
    }
}
