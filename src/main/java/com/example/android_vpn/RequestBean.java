/*
 * Mutable holder for one bidding entry, matching the element type of the static lists in Constant:
 * eCPM, slot id, untyped ad object and type string. Its fields and accessors match RequestAdBean
 * one for one, so the two classes are interchangeable in shape but not in type.
 */
package com.example.android_vpn;

public class RequestBean{
    private int ecpm;
    private String postID;
    private Object ad;
    private String type;

    /**
     * Stores its arguments unchecked; a null ad or type stays null until a setter replaces it.
     */
    public RequestBean(int ecpm, String postID, Object ad, String type) {
        this.ecpm = ecpm;
        this.postID = postID;
        this.ad = ad;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getEcpm() {
        return ecpm;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public Object getAd() {
        return ad;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }
}
