/*
 * Mutable holder pairing a loaded ad with its eCPM, slot id and a type string. The ad is held as a
 * plain Object, so callers cast it back to the network's ad class using the type string. All four
 * fields have getters and setters, and nothing is validated.
 */
package com.example.android_vpn;

public class RequestAdBean{
    private int ecpm;
    private String postID;
    private Object ad;
    private String type;

    /**
     * Fields are stored exactly as passed, so null or negative values go in unchanged.
     */
    public RequestAdBean(int ecpm, String postID, Object ad, String type) {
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
