/*
 * Carries the two sign-in fields, written by Jackson as "email" and "password"; each setter
 * notifies observers with the new value.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

/**
 * Credentials sent to sign in.
 */
public class LoginRequest extends Observable implements Serializable {

    private static final long serialVersionUID = 1445363681616962640L;
    private String email;
    private String password;

    @JsonGetter("email")
    public String getEmail() {
        return this.email;
    }

    @JsonSetter("email")
    public void setEmail(String value) {
        this.email = value;
        // setChanged must come first: Observable.notifyObservers does nothing unless the changed
        // flag is set, and it clears the flag after notifying.
        setChanged();
        notifyObservers(this.email);
    }

    @JsonGetter("password")
    public String getPassword() {
        return this.password;
    }

    @JsonSetter("password")
    public void setPassword(String value) {
        this.password = value;
        setChanged();
        notifyObservers(this.password);
    }
}
