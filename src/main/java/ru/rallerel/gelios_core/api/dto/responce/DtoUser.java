/*
 * Gson response model for a user profile: identity, contacts, currency, custom fields, a payment
 * flag and the hide_menu string.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DtoUser {

    @Expose
    @SerializedName("id") private long id;
    @Expose
    @SerializedName("login") private String login;
    @Expose
    @SerializedName("phone") private String phone;
    @Expose
    @SerializedName("mail") private String mail;
    @Expose
    @SerializedName("currency") private String currency;
    /**
     * The JSON key cf holds the list of DtoUserCustomField entries; it stays null when the key is
     * absent.
     */
    @Expose
    @SerializedName("cf") private List<DtoUserCustomField> customFields;
    /**
     * Primitive boolean, so a missing key reads as false.
     */
    @Expose
    @SerializedName("possibility_of_payment") private boolean possibilityOfPayment;
    @Expose
    @SerializedName("hide_menu") private String hideMenu;

    public long getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getPhone() {
        return phone;
    }

    public String getMail() {
        return mail;
    }

    public String getCurrency() {
        return currency;
    }

    public List<DtoUserCustomField> getCustomFields() {
        return customFields;
    }

    public boolean getPossibilityOfPayment() { return possibilityOfPayment; }

    public String getHideMenu() {
        return hideMenu;
    }

    /**
     * The only setter in the class, so hideMenu is the one field callers can change after parsing;
     * the value is stored as given, with no format check.
     */
    public void setHideMenu(String hideMenu){this.hideMenu = hideMenu;}
}
