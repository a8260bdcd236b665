/*
 * Gson target for user account data covering identity, contact, QR code, role, company
 * registration, tax, birth date, identity document and profile image fields. Most fields map to
 * JSON keys through @SerializedName, while security_pin_status and last_name have no annotation.
 * id, email, username, mobile number, QR code, role and PIN status have both getters and setters.
 * country_code, tax_id, dob, last_name and the other document fields have getters only.
 */
package com.zalneren.chipapp.model;

import com.google.gson.annotations.SerializedName;

public class SignupDataPojo {
    @SerializedName("id")
    private String id;

    /**
     * The JSON key email lands in email_id, so the Java name differs from the wire name, and
     * changing the annotation value breaks the mapping.
     */
    @SerializedName("email")
    private String email_id;

    @SerializedName("username")
    private String username;

    @SerializedName("mob_num")
    private String mob_num;

    @SerializedName("qr_code")
    private String qr_code;

    @SerializedName("roleId")
    private String roleId;

    @SerializedName("comp_reg_num")
    private String comp_reg_num;

    @SerializedName("tax_id")
    private String tax_id;

    @SerializedName("dob")
    private String dob;

    @SerializedName("id_num")
    private String id_num;

    @SerializedName("id_type")
    private String id_type;

    /**
     * With no annotation, Gson's default naming matches this field by its own name,
     * security_pin_status.
     */
    private String security_pin_status;

    private String last_name;

    @SerializedName("country_code")
    private String country_code;

    @SerializedName("profile_image")
    String profile_image;

    public String getCountry_code() {
        return country_code;
    }

    public String getComp_reg_num() {
        return comp_reg_num;
    }

    public String getTax_id() {
        return tax_id;
    }

    public String getDob() {
        return dob;
    }

    public String getId_num() {
        return id_num;
    }

    public String getId_type() {
        return id_type;
    }

    public String getSecurity_pin_status() {
        return security_pin_status;
    }

    public void setSecurity_pin_status(String security_pin_status) {
        this.security_pin_status = security_pin_status;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getQr_code() {

        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMob_num() {
        return mob_num;
    }

    public void setMob_num(String mob_num) {
        this.mob_num = mob_num;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }
}
