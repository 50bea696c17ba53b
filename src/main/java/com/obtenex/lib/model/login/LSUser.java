/*
 * Mutable account bean with one getter and one setter per field, all Strings. Nothing is
 * validated, and any field that was never set reads as null.
 */
package com.obtenex.lib.model.login;

/**
 * 本地保存的帐号信息
 */
public class LSUser {
    private String account;
    /**
     * Stored exactly as given; this bean does no hashing or encoding of its own.
     */
    private String password;
    private String uid;
    private String token;
    private String nick;
    private String phone;
    private String idcard;
    /**
     * Kept as text rather than a number, so parsing and formatting are left to whoever sets or
     * reads it.
     */
    private String money;
    private String appname;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }
}
