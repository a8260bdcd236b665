/*
 * Declares the server's HTTP endpoints as a Retrofit service interface, and Retrofit generates the
 * implementation when RetroClientWithOutAuthorization.getClient calls create. Each method only
 * builds a Call; nothing is sent until the caller runs execute() or enqueue(), and a Call can run
 * once (clone() gives a fresh one). Most methods are form-encoded POSTs whose HashMap entries
 * become the form fields, with paths taken from ApiConstants and resolved against the base URL.
 * Responses are either parsed by the Gson converter into a model class or handed back as a raw
 * ResponseBody for the caller to parse.
 */
package com.zalneren.chipapp.controller;

import com.zalneren.chipapp.model.ChangePasswordPojo;
import com.zalneren.chipapp.model.ProfileResponsePojo;
import com.zalneren.chipapp.model.UpdateProfileResponsePojo;
import com.zalneren.chipapp.model.UserSignupLoginPojo;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit reads a method's annotations the first time that method is invoked, not at create(), so
 * an annotation mistake here fails as an exception on the first call to that method.
 */
public interface ApiClient {



    @FormUrlEncoded
    @POST(ApiConstants.SIGN_UP)
    Call<UserSignupLoginPojo> signUpUser(@FieldMap HashMap<String, Object> hashMap);

    /**
     * checkForpass, signUpUser, loginUser and createNewPass all parse into UserSignupLoginPojo, so
     * a field change in that class affects all four endpoints.
     */
    @FormUrlEncoded
    @POST(ApiConstants.CHECK_FOR_PASS)
    Call<UserSignupLoginPojo> checkForpass(@FieldMap HashMap<String, Object> hashMap);

    /**
     * A raw ResponseBody is a one-shot stream: string() reads it fully and closes it, a second
     * read fails, and a body that is never read should be closed to free the connection.
     */
    @FormUrlEncoded
    @POST(ApiConstants.RELIAN)
    Call<ResponseBody> setRelian(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.LOGIN)
    Call<UserSignupLoginPojo> loginUser(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.ADD_PIN)
    Call<ResponseBody> addPin(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.MATCH_MERCHANT_PIN)
    Call<ResponseBody> matchMerchantPin(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.CHECK_PIN_SET)
    Call<ResponseBody> checkPinSetOrNot(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.MATCH_PIN)
    Call<ResponseBody> matchPin(@FieldMap HashMap<String, Object> hashMap);

    /**
     * Parsed by Gson into ProfileResponsePojo; JSON keys that have no matching field in that class
     * are dropped.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_USER_DETAIL)
    Call<ProfileResponsePojo> getUserDetail(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.GET_MOBILE_NO)
    Call<ResponseBody> getMobileNo(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.GET_MOBILNO_QRCODE)
    Call<ResponseBody> getMobileNoFromQr(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.SAVE_CARDS)
    Call<ResponseBody> saveCards(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.GET_ALL_SAVE_BANK)
    Call<ResponseBody> getAllSavedBanks(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.ADD_MONEY)
    Call<ResponseBody> addMoneyToChip(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.GET_WALLET_BAL)
    Call<ResponseBody> getAvailableBal(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.GET_ACCOUNT_TRANS)
    Call<ResponseBody> getAccountTrans(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.TRANS_DETAIL)
    Call<ResponseBody> setTransactionDetail(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.TRANSFER_FROM_WALLET)
    Call<ResponseBody> transferFromWallet(@FieldMap HashMap<String, Object> hashMap);

    @POST(ApiConstants.TRANSFER_TO_BANK)
    Call<ResponseBody> transferToBank();

    @FormUrlEncoded
    @POST(ApiConstants.CREATE_NEW_PASS)
    Call<UserSignupLoginPojo> createNewPass(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.LOGOUT)
    Call<ResponseBody> logout(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.USER_DEFAULT_CARD)
    Call<ResponseBody> setDefaultCard(@FieldMap HashMap<String, Object> hashMap);

    @Multipart
    @POST(ApiConstants.UPLOAD_IMAGE_FACE_RECOG)
    Call<ResponseBody> uploadImages(@Part MultipartBody.Part image1, @Part MultipartBody.Part image2);

    /**
     * The RequestBody is sent as a multipart part named identity_img next to the image part, on
     * the same endpoint as uploadImages.
     */
    @Multipart
    @POST(ApiConstants.UPLOAD_IMAGE_FACE_RECOG)
    Call<ResponseBody> uploadIdentityImage(@Part MultipartBody.Part image, @Part("identity_img") RequestBody fileName);

    @FormUrlEncoded
    @POST(ApiConstants.VERIFY_IMAGE)
    Call<ResponseBody> verifyImage(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.GET_ME_DATA_TEST)
    Call<ResponseBody> TESTAPI(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.GET_STATUS_USER)
    Call<ResponseBody> getUserStatus(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.CASHOUT_TRANSFER)
    Call<ResponseBody> cashout_bank(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.CHECK_USER_BANK_EXIST)
    Call<ResponseBody> checkUserBankExist(@FieldMap HashMap<String, Object> hashMap);


    @FormUrlEncoded
    @POST(ApiConstants.SEND_MONEY_CREDITCARD)
    Call<ResponseBody> sendMoneytoCredit(@FieldMap HashMap<String, Object> hashMap);


    @FormUrlEncoded
    @POST(ApiConstants.CASH_OUT_LIST)
    Call<ResponseBody> getCashOutList(@FieldMap HashMap<String, Object> hashMap);


    @FormUrlEncoded
    @POST(ApiConstants.SAVE_BANK)
    Call<ResponseBody> saveBank(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.DELETE_BANK_CARD)
    Call<ResponseBody> deleteBankCard(@FieldMap HashMap<String, Object> hashMap);

    /**
     * Uses ApiConstants.TEST, the generateToken path, not the similarly named ApiConstants.Test.
     */
    @GET(ApiConstants.TEST)
    Call<ResponseBody> testing();


    @FormUrlEncoded
    @POST(ApiConstants.GET_USER_ALL_SAVE_CARDS)
    Call<ResponseBody> getsavecards(@FieldMap HashMap<String, Object> hashMap);


    /**
     * getAds, getBankList and testing are GET requests without parameters, so the caller sends no
     * data to them.
     */
    @GET(ApiConstants.LOCAL_ADS)
    Call<ResponseBody> getAds();


    @FormUrlEncoded
    @POST(ApiConstants.GET_CONTACT)
    Call<ResponseBody> getContactList(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.GET_CONTACT_TRANS)
    Call<ResponseBody> getContactTranlist(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.SET_RECENT_PAY_CONTACT)
    Call<ResponseBody> setRecentContacts(@FieldMap HashMap<String, Object> hashMap);


    @FormUrlEncoded
    @POST(ApiConstants.REQUEST_FOR_PAY)
    Call<ResponseBody> setRequest(@FieldMap HashMap<String, Object> hashMap);


    @FormUrlEncoded
    @POST(ApiConstants.PENDING_REQUEST)
    Call<ResponseBody> getPendingRequest(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.GET_DECLINE_TRANS)
    Call<ResponseBody> getDeclineTran(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.DECLINE_OWN_REQUEST)
    Call<ResponseBody> declineOwnRequest(@FieldMap HashMap<String, Object> hashMap);


    @FormUrlEncoded
    @POST(ApiConstants.FILTER_RECENT_TRANS)
    Call<ResponseBody> filterRecentTrans(@FieldMap HashMap<String, Object> hashMap);


    @FormUrlEncoded
    @POST(ApiConstants.RECENT_REQUEST)
    Call<ResponseBody> recentRequest(@FieldMap HashMap<String, Object> hashMap);


    @FormUrlEncoded
    @POST(ApiConstants.CONTACT_EXIST)
    Call<ResponseBody> getExistContact(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.BANK_CONTACT)
    Call<ResponseBody> setContactForBankTransfer(@FieldMap HashMap<String, Object> hashMap);


    /**
     * The path is a PHP script, so the request goes to .../API/forgot/userAccount.php rather than
     * to a controller/method path.
     */
    @FormUrlEncoded
    @POST(ApiConstants.SEND_FORGOT_PASS)
    Call<ResponseBody> getForgot(@FieldMap HashMap<String, Object> hashMap);

    @GET(ApiConstants.BANK_LIST)
    Call<ResponseBody> getBankList();

    /**
     * Parsed by Gson into ChangePasswordPojo, unlike the other password calls, which use
     * UserSignupLoginPojo.
     */
    @FormUrlEncoded
    @POST(ApiConstants.CHANGE_PASSWORD)
    Call<ChangePasswordPojo> changePassword(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.CHECK_COMPLETE_PAYMENT_COUNT)
    Call<ResponseBody> checkCompletePaymentcount(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.CREATE_MERCHANT_PIN)
    Call<ResponseBody> createMerchantPin(@FieldMap HashMap<String, Object> hashMap);

    @FormUrlEncoded
    @POST(ApiConstants.UPDATE_PIN)
    Call<ResponseBody> updatePin(@FieldMap HashMap<String, Object> hashMap);

    /**
     * Parsed by Gson into UpdateProfileResponsePojo; the caller gets a null body() on a non-2xx
     * status and reads errorBody() instead.
     */
    @FormUrlEncoded
    @POST(ApiConstants.UPDATE_USER_PROFILE)
    Call<UpdateProfileResponsePojo> updateUserProfile(@FieldMap HashMap<String, Object> hashMap);

}
