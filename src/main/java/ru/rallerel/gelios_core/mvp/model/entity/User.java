package ru.rallerel.gelios_core.mvp.model.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The signed-in user's profile, stored in Realm. hideMenu lists menu items the server hides
 * (e.g. "balance"). Text fields start empty rather than null.
 */
public class User extends RealmObject {
    @PrimaryKey
    private long id;
    private String name = "";
    private String phone = "";
    private String mail = "";
    private String currency = "";
    private boolean possibilityOfPayment;
    private String hideMenu = "";
    private String balance = "";

    public User() {
    }

    /**
     * Profile with the editable fields only, as sent by the edit screen.
     */
    public User(long id, String name, String phone, String mail) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.mail = mail;
    }

    public User(long id, String name, String phone, String mail, String currency,
                boolean possibilityOfPayment, String hideMenu) {
        this(id, name, phone, mail);
        this.currency = currency;
        this.possibilityOfPayment = possibilityOfPayment;
        this.hideMenu = hideMenu;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean hasPossibilityOfPayment() {
        return possibilityOfPayment;
    }

    public String getHideMenu() {
        return hideMenu;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
