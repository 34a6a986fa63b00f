/*
 * Holds a single address, written by Jackson under "email"; each setEmail call marks the object
 * changed and passes the new address to registered observers.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

/**
 * The e-mail a password reset link is sent to.
 */
public class PasswordResetRequest extends Observable implements Serializable {

    private static final long serialVersionUID = 8574918311415852851L;
    private String email;

    @JsonGetter("email")
    public String getEmail() {
        return this.email;
    }

    @JsonSetter("email")
    public void setEmail(String value) {
        this.email = value;
        setChanged();
        notifyObservers(this.email);
    }
}
