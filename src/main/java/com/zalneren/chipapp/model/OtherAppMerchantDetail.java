/*
 * Carries a merchant's company name, profile image, company mobile number, cart amount and
 * merchant id, all as strings filled by the single constructor. Every field except merchantId has
 * a setter, so the id keeps its constructed value while the other values can be replaced.
 */
package com.zalneren.chipapp.model;

public class OtherAppMerchantDetail {

    String companyName, profileImage, companyMobileNumber, cartAmount, merchantId;

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * Takes five string arguments in a fixed order, and the cart amount stays a string with no
     * numeric check.
     */
    public OtherAppMerchantDetail(String companyName, String profileImage, String companyMobileNumber, String cartAmount, String merchantId) {

        this.companyName = companyName;
        this.profileImage = profileImage;
        this.companyMobileNumber = companyMobileNumber;
        this.cartAmount = cartAmount;
        this.merchantId = merchantId;

    }
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getCompanyMobileNumber() {
        return companyMobileNumber;
    }

    public void setCompanyMobileNumber(String companyMobileNumber) {
        this.companyMobileNumber = companyMobileNumber;
    }

    public String getCartAmount() {
        return cartAmount;
    }

    public void setCartAmount(String cartAmount) {
        this.cartAmount = cartAmount;
    }
}
