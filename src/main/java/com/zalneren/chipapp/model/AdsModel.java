/*
 * Holds one advertisement image reference as a string, which the constructor sets and the setter
 * can replace.
 */
package com.zalneren.chipapp.model;

public class AdsModel {
    String adsImage;

    public AdsModel(String adsImage) {
        this.adsImage = adsImage;
    }

    public String getAdsImage() {
        return adsImage;
    }

    public void setAdsImage(String adsImage) {
        this.adsImage = adsImage;
    }
}
