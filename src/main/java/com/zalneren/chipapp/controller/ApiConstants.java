/*
 * Holds the server addresses: three absolute URLs and the relative endpoint paths that the
 * ApiClient annotations resolve against a base URL. Each is a static final String initialised with
 * a literal, so it is a compile-time constant, which Java requires for annotation values. Turning
 * any path into a value computed at runtime would stop ApiClient from compiling.
 */
package com.zalneren.chipapp.controller;

public class ApiConstants {
    public static final String BASE_URL = "https://payments.example/API/";
    /**
     * These two are complete URLs, not paths, so they are not resolved against BASE_URL; the
     * identity one is the data subfolder of IMAGE_GET.
     */
    public static final String IMAGE_GET= "https://payments.example/upload/";
    public static final String IMAGE_IDENTITY_BASE_URL= "https://payments.example/upload/data/";
    /**
     * Resolved like the other paths, this gives .../API/facedec/index.php, a script rather than a
     * controller/method path.
     */
    public static final String VERIFY_IMAGE = "facedec/index.php";
    public static final String SIGN_UP = "user/SignupOne";
    public static final String LOGIN = "user/Login";
    public static final String RELIAN = "user/registerRelian";
    /**
     * Paths are sent exactly as written and the list mixes User/user, Transaction/transaction and
     * Cashout/cashout, so keep each spelling as it is when editing.
     */
    public static final String LOGOUT = "User/logout";
    public static final String ADD_PIN = "user/addUserPin";
    public static final String MATCH_MERCHANT_PIN = "user/checkMerchantPin";
    public static final String CREATE_MERCHANT_PIN = "user/merchantPin";
    public static final String MATCH_PIN = "user/checkUserPin";
    public static final String CHECK_PIN_SET = "user/checkUserPinIsSet";
    public static final String GET_USER_DETAIL = "user/GetUserDetails";
    public static final String GET_MOBILE_NO = "transaction/getMobileNumberUserId";
    public static final String GET_MOBILNO_QRCODE = "transaction/getMobileNumberFromQrCode";
    public static final String UPDATE_PIN = "user/updateUserPin";
    public static final String SAVE_CARDS = "transaction/saveUserCard";
    public static final String GET_USER_ALL_SAVE_CARDS = "transaction/getUserAllSaveCardsDetails";
    public static final String USER_DEFAULT_CARD = "transaction/setUserDefaultCard";
    public static final String ADD_MONEY = "Transaction/transWebPro";
    public static final String GET_WALLET_BAL = "transaction/getWalletBal";
    public static final String GET_ACCOUNT_TRANS = "transaction/userTransaction";
    public static final String TRANS_DETAIL = "transaction/transactionDetails";
    public static final String GET_CONTACT = "transaction/getUserFriend";
    public static final String REQUEST_FOR_PAY = "transaction/requestMoney";
    public static final String LOCAL_ADS = "transaction/getLogoImage";
    public static final String TRANSFER_FROM_WALLET = "transaction/transferFoundToWallet";
    public static final String CHECK_FOR_PASS = "User/checkEmailExist";
    public static final String CREATE_NEW_PASS = "user/ChangeForgotPassword";
    /**
     * Shared by uploadImages and uploadIdentityImage.
     */
    public static final String UPLOAD_IMAGE_FACE_RECOG = "user/UpdateIdentityImage";
    /**
     * Only this constant is referenced by ApiClient.testing; Test below differs only in letter
     * case and points at a different path.
     */
    public static final String TEST = "Transaction/generateToken";
    public static final String GET_STATUS_USER = "user/getUserAccountStatus";
    public static final String TRANSFER_TO_BANK = "ghjf";
    public static final String CASH_OUT_LIST = "Cashout/getUserSuccessCashTransfer";
    public static final String CASHOUT_TRANSFER = "Cashout/addBankDetails";
    public static final String CHECK_USER_BANK_EXIST = "Cashout/checkUserBankDetails";
    public static final String SAVE_BANK = "cashout/addBankDetailsByUser";
    public static final String GET_ALL_SAVE_BANK = "Cashout/getAllBankDetails";
    public static final String DELETE_BANK_CARD = "cashout/deleteAccountDetails";
    public static final String SEND_MONEY_CREDITCARD = "Cashout/transAmountThroughCreditcard";
    public static final String GET_CONTACT_TRANS = "transaction/getRequestTransaction";
    public static final String SET_RECENT_PAY_CONTACT = "transaction/getRecentTransactionFriend";
    public static final String PENDING_REQUEST = "Transaction/pendingRequest";
    public static final String GET_DECLINE_TRANS = "Transaction/acceptDeclineRequest";
    public static final String DECLINE_OWN_REQUEST = "transaction/declineByOwn";
    public static final String FILTER_RECENT_TRANS = "transaction/transactionFilter";
    public static final String RECENT_REQUEST = "transaction/getRecentRequestMoneyFriend";
    public static final String CONTACT_EXIST = "Transaction/getChipExistingContact";
    public static final String BANK_CONTACT = "cashout/saveBankAmountInfo";
    public static final String GET_ME_DATA_TEST = "Transaction/get_me_data_post";
    /**
     * Java treats Test and TEST as distinct names, so both constants coexist and a one-letter case
     * slip picks the other endpoint.
     */
    public static final String Test = "Transaction/testingUrl";
    /**
     * Resolves to .../API/forgot/userAccount.php, so this script must sit under the same API
     * folder as the other endpoints.
     */
    public static final String SEND_FORGOT_PASS = "forgot/userAccount.php";
    public static final String BANK_LIST = "cashout/getBankList";
    public static final String CHANGE_PASSWORD = "user/ChangePassword";
    public static final String CHECK_COMPLETE_PAYMENT_COUNT = "Transaction/postUserCompletePaymentCount";
    public static final String UPDATE_USER_PROFILE = "user/UpdateUserProfile";

}
