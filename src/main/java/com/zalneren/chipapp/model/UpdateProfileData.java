/*
 * Gson target for updated profile values: username, company registration number, tax id, birth
 * date and identity number, each under the JSON key of the same name. The fields are private with
 * no setters or constructor, so only reflection such as Gson's can fill them, and Java code reads
 * them through getters.
 */
package com.zalneren.chipapp.model;

import com.google.gson.annotations.SerializedName;

public class UpdateProfileData {

    @SerializedName("username")
    private String username;

    @SerializedName("comp_reg_num")
    private String comp_reg_num;

    @SerializedName("tax_id")
    private String tax_id;

    @SerializedName("dob")
    private String dob;

    @SerializedName("id_num")
    private String id_num;

    public String getUsername() {
        return username;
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


}
