// Stand-in for the app's wallet API server: accounts (sign-up, log in, log out, status), app and
// merchant PINs, profile, identity images, password change and the password-reset mail.
package com.zalneren.chipapp.stub;

import com.zalneren.chipapp.stub.Store.Account;
import com.zalneren.chipapp.stub.WalletServer.Req;
import com.zalneren.chipapp.stub.WalletServer.Upload;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import static com.zalneren.chipapp.stub.WalletServer.obj;

class UserApi {

    private final Store st;
    private final SecureRandom random = new SecureRandom();

    UserApi(WalletServer server) {
        st = server.store();
        server.route("user/Login", this::login);
        server.route("user/SignupOne", this::signUp);
        server.route("user/registerRelian", this::registerRelian);
        server.route("user/UpdateIdentityImage", this::uploadIdentity);
        server.route("user/addUserPin", r -> setPin(r, "Pin created successfully."));
        server.route("user/updateUserPin", r -> setPin(r, "Pin updated successfully."));
        server.route("user/checkUserPin", this::checkPin);
        server.route("user/merchantPin", this::createMerchantPin);
        server.route("user/checkMerchantPin", this::checkMerchantPin);
        server.route("user/GetUserDetails", this::details);
        server.route("user/UpdateUserProfile", this::updateProfile);
        server.route("user/getUserAccountStatus", this::status);
        server.route("User/logout", this::logout);
        server.route("User/checkEmailExist", this::checkEmailOrCode);
        server.route("forgot/userAccount.php", this::sendResetMail);
        server.route("user/ChangeForgotPassword", this::resetPassword);
        server.route("user/ChangePassword", this::changePassword);
    }

    /** SignupDataPojo: the account as log in and sign-up hand it back. */
    private Map<String, Object> signupData(Account a) {
        Map<String, Object> d = obj("id", a.id, "email", a.email, "username", a.username, "mob_num", a.mobNum,
                "qr_code", a.qrCode, "roleId", a.roleId, "comp_reg_num", a.compRegNum, "tax_id", a.taxId,
                "dob", a.dob, "id_num", a.idNum, "id_type", a.idType,
                "security_pin_status", a.pin == null ? "0" : "1", "last_name", a.lastName,
                "country_code", a.countryCode);
        if (a.profileImage != null) {
            d.put("profile_image", a.profileImage);
        }
        return d;
    }

    /** mob_num (with country code) and password; the device token is kept for the account. */
    private Object login(Req r) {
        Account a = st.byMobile(r.p("mob_num"));
        if (a == null || !a.password.equals(r.p("password"))) {
            return obj("Response", "false", "Message", "Invalid mobile number or password.");
        }
        a.deviceToken = r.p("device_token");
        return obj("Response", "true", "Message", "Login successful.", "data", signupData(a));
    }

    /** A user (roleId "3": first_name, last_name) or a merchant ("2": company_name, lastname). */
    private Object signUp(Req r) {
        String mobile = r.p("mob_num").trim();
        String name = !r.p("first_name").isEmpty() ? r.p("first_name") : r.p("company_name");
        if (Store.digits(mobile).length() < 7) {
            return obj("Response", "false", "Message", "Enter a valid mobile number.");
        }
        if (st.byMobile(mobile) != null) {
            return obj("Response", "false", "Message", "This mobile number is already registered.");
        }
        if (r.p("email_id").isEmpty() || st.byEmail(r.p("email_id")) != null) {
            return obj("Response", "false", "Message", "This email is already registered.");
        }
        if (r.p("password").isEmpty() || name.isEmpty()) {
            return obj("Response", "false", "Message", "Name and password are required.");
        }
        if (!r.p("roleId").equals("2") && !r.p("roleId").equals("3")) {
            return obj("Response", "false", "Message", "Unknown account type.");
        }
        Account a = new Account();
        a.id = Store.nextId(st.data.accounts, x -> x.id);
        a.mobNum = mobile.startsWith("+") ? mobile : "+" + mobile;
        a.countryCode = r.p("country_code");
        a.password = r.p("password");
        a.email = r.p("email_id").trim();
        a.username = name;
        a.lastName = r.has("last_name") ? r.p("last_name") : r.p("lastname");
        a.roleId = r.p("roleId");
        a.dob = r.p("dob");
        a.idNum = r.p("id_num");
        a.idType = r.p("id_type");
        a.compRegNum = r.p("comp_reg_num");
        a.taxId = r.p("tax_id");
        a.qrCode = "CHIPQR" + Store.digits(mobile);
        a.balance = BigDecimal.ZERO.setScale(2);
        a.status = "Active";
        a.identityImg = r.p("identity_img_name");
        a.headshotImg = r.p("headshot_img_name");
        a.deviceToken = r.p("device_token");
        st.data.accounts.add(a);
        return obj("Response", "true", "Message", "Registration successful.", "data", signupData(a));
    }

    private Object registerRelian(Req r) {
        if (r.p("username").trim().isEmpty()) {
            return obj("Response", "false", "message", "Name is required.");
        }
        Store.Registration g = new Store.Registration();
        g.username = r.p("username");
        g.lastname = r.p("lastname");
        g.countryCode = r.p("country_code");
        g.dob = r.p("dob");
        st.registrations.add(g);
        return obj("Response", "true", "message", "Registered.");
    }

    /** Multipart identity_img (and a merchant's headshot_img); each file kept under its own name. */
    private Object uploadIdentity(Req r) {
        Upload identity = r.files.get("identity_img");
        Upload headshot = r.files.get("headshot_img");
        if (identity == null && headshot == null) {
            return obj("Response", "false", "message", "Please choose an image to upload.");
        }
        for (Upload u : new Upload[] {identity, headshot}) {
            if (u != null) {
                st.files.put(u.fileName, u.bytes);
            }
        }
        return obj("Response", "true", "message", "Image uploaded.",
                "identity_img", identity == null ? "" : identity.fileName,
                "headshot_img", headshot == null ? "" : headshot.fileName);
    }

    /** userid and a four-digit pin: addUserPin and updateUserPin both store it. */
    private Object setPin(Req r, String done) {
        Account a = st.byId(r.p("userid"));
        if (a == null) {
            return obj("Response", "false", "Message", "User not found.");
        }
        if (!r.p("pin").matches("\\d{4}")) {
            return obj("Response", "false", "Message", "The pin must be 4 digits.");
        }
        a.pin = r.p("pin");
        return obj("Response", "true", "Message", done);
    }

    private Object checkPin(Req r) {
        Account a = st.byId(r.p("userid"));
        if (a == null || a.pin == null || !a.pin.equals(r.p("pin"))) {
            return obj("Response", "false", "Message", "Pin not match");
        }
        return obj("Response", "true", "Message", "Pin matched.");
    }

    /** A merchant creates its transaction PIN once. */
    private Object createMerchantPin(Req r) {
        Account a = st.byId(r.p("merchantid"));
        if (a == null || !a.roleId.equals("2")) {
            return obj("Response", "false", "Message", "Merchant not found.");
        }
        if (a.merchantPin != null) {
            return obj("Response", "false", "Message", "The merchant pin is already created.");
        }
        if (!r.p("pin").matches("\\d+")) {
            return obj("Response", "false", "Message", "Enter a valid pin.");
        }
        a.merchantPin = r.p("pin");
        return obj("Response", "true", "Message", "Merchant pin created.");
    }

    private Object checkMerchantPin(Req r) {
        Account a = st.byId(r.p("merchantid"));
        if (a == null || a.merchantPin == null || !a.merchantPin.equals(r.p("pin"))) {
            return obj("Response", "false", "Message", "Pin not match");
        }
        return obj("Response", "true", "Message", "Pin matched.");
    }

    /** ProfileDataPojo; profile_image is left out while the user has none. */
    private Object details(Req r) {
        Account a = st.byId(r.p("user_id"));
        if (a == null) {
            return obj("Response", "false", "Message", "User not found.");
        }
        Map<String, Object> d = obj("username", a.username, "last_name", a.lastName, "email_id", a.email,
                "mob_num", a.mobNum);
        if (a.profileImage != null) {
            d.put("profile_image", a.profileImage);
        }
        return obj("Response", "true", "data", d);
    }

    /**
     * The role's own fields change (user: last name, birth date, ID number; merchant: company
     * registration and tax id), the name when given, and the photo when a data URL is sent.
     */
    private Object updateProfile(Req r) {
        Account a = st.byId(r.p("id"));
        if (a == null) {
            return obj("statusCode", "false", "message", "User not found.");
        }
        String image = r.p("profile_image");
        byte[] bytes = null;
        if (!image.isEmpty()) {
            int comma = image.indexOf(',');
            if (!image.startsWith("data:image/") || comma < 0) {
                return obj("statusCode", "false", "message", "The image is not valid.");
            }
            try {
                bytes = Base64.getMimeDecoder().decode(image.substring(comma + 1));
            } catch (IllegalArgumentException e) {
                return obj("statusCode", "false", "message", "The image is not valid.");
            }
        }
        if (!r.p("username").trim().isEmpty()) {
            a.username = r.p("username").trim();
        }
        if (a.roleId.equals("3")) {
            a.lastName = r.p("last_name");
            a.dob = r.p("dob");
            a.idNum = r.p("id_num");
        } else {
            a.compRegNum = r.p("comp_id");
            a.taxId = r.p("tax_id");
        }
        if (bytes != null) {
            String ext = image.startsWith("data:image/jpeg") ? "jpg" : "png";
            a.profileImage = "profile_" + a.id + "_" + st.nextSeq() + "." + ext;
            st.files.put(a.profileImage, bytes);
        }
        return obj("statusCode", "true", "message", "Profile updated.", "data",
                obj("username", a.username, "comp_reg_num", a.compRegNum, "tax_id", a.taxId, "dob", a.dob,
                        "id_num", a.idNum));
    }

    /** An unknown account reads as deleted; held and deleted ones answer "false" with data "0". */
    private Object status(Req r) {
        Account a = st.byId(r.p("userid"));
        String status = a == null ? "Account Deleted" : a.status;
        if (status.equals("Active")) {
            return obj("Response", "true", "data", "1", "Message", "Active");
        }
        return obj("Response", "false", "data", "0", "Message", status);
    }

    private Object logout(Req r) {
        Account a = st.byId(r.p("userid"));
        if (a == null) {
            return obj("Response", "false", "message", "User not found.");
        }
        a.deviceToken = null;
        return obj("Response", "true", "message", "Logged out.");
    }

    /**
     * Two uses of one path: with "email", does an account have it ("True" as ForgotPasswordActivity
     * compares); with "mob_num" and "otp", is it the code mailed for that account ("Otp matched.").
     */
    private Object checkEmailOrCode(Req r) {
        if (r.has("otp")) {
            Account a = st.byMobile(r.p("mob_num"));
            String code = a == null ? null : st.resetCodes.get(a.id);
            if (code == null || !code.equals(r.p("otp").trim())) {
                return obj("Response", "false", "Message", "Otp not matched.");
            }
            st.resetCodes.remove(a.id);
            st.resetVerified.add(a.id);
            return obj("Response", "true", "Message", "Otp matched.");
        }
        if (st.byEmail(r.p("email")) == null) {
            return obj("Response", "false", "Message", "This email is not registered.");
        }
        return obj("Response", "True", "Message", "Email exists.");
    }

    /** Mails a six-digit one-time code to the account's email; a new mail replaces the old code. */
    private Object sendResetMail(Req r) {
        Account a = st.byEmail(r.p("email"));
        if (a == null) {
            return obj("Response", "false", "message", "This email is not registered.");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        st.resetCodes.put(a.id, code);
        st.resetVerified.remove(a.id);
        st.outbox.add(new Store.Mail(a.email, "Chip password reset",
                "Hello " + a.username + ",\n\nYour one-time code to reset the password of the account "
                        + a.mobNum + " is: " + code + "\n\nIf you did not ask for it, ignore this mail."));
        return obj("Response", "true", "message", "A one-time code to reset your password has been sent to "
                + a.email + ".");
    }

    /** mob_num and the new password, after that account's mailed code was matched. */
    private Object resetPassword(Req r) {
        Account a = st.byMobile(r.p("mob_num"));
        if (a == null) {
            return obj("Response", "false", "Message", "User not found.");
        }
        if (!st.resetVerified.contains(a.id)) {
            return obj("Response", "false", "Message", "Please verify the one-time code first.");
        }
        if (r.p("password").isEmpty()) {
            return obj("Response", "false", "Message", "Enter a new password.");
        }
        a.password = r.p("password");
        st.resetVerified.remove(a.id);
        return obj("Response", "true", "Message", "Password changed successfully.");
    }

    /** id, password (the current one) and newpassword. */
    private Object changePassword(Req r) {
        Account a = st.byId(r.p("id"));
        if (a == null) {
            return obj("Response", "false", "Message", "User not found.");
        }
        if (!a.password.equals(r.p("password"))) {
            return obj("Response", "false", "Message", "Current password is incorrect.");
        }
        if (r.p("newpassword").isEmpty()) {
            return obj("Response", "false", "Message", "Enter a new password.");
        }
        a.password = r.p("newpassword");
        return obj("Response", "true", "Message", "Password changed successfully.");
    }
}
