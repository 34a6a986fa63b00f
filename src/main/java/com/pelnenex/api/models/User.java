/*
 * Maps a member record between JSON and Java through explicit key names on each accessor, and
 * notifies observers on every setter call with the new value as the argument. Jackson fills it
 * through the setters, so deserializing also fires these notifications, but a freshly built object
 * has no observers attached, so they reach no one.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Date;
import java.util.Observable;

/**
 * A member's account and profile, with snake_case JSON keys. Sign in and registration return it with
 * the auth key; password1/password2 are sent only when registering.
 */
public class User extends Observable implements Serializable {

    /**
     * Observable is not Serializable, so Java serialization stores only this class's fields; on
     * reading, Observable's no-arg constructor runs and the copy starts with no observers and the
     * changed flag clear.
     */
    private static final long serialVersionUID = 4641603982383516983L;
    private String key;
    /**
     * Boxed, so an id missing from the JSON stays null, while age and checkins stay 0 and online
     * stays false.
     */
    private Integer id;
    private String username;
    private String email;
    private String firstName;
    private String lastName;
    private String password1;
    private String password2;
    private String gender;
    private int age;
    private String avatar;
    private Notifications notifications;
    /**
     * Read and written with the date format the shared mapper is configured with.
     */
    private Date dateJoined;
    private int checkins;
    private boolean online;

    /**
     * Read from the sign-in and registration responses only: a User is also written into chat
     * messages, which must not carry the token.
     */
    @JsonIgnore
    public String getKey() {
        return this.key;
    }

    @JsonSetter("key")
    public void setKey(String value) {
        this.key = value;
        setChanged();
        notifyObservers(this.key);
    }

    @JsonGetter("id")
    public Integer getId() {
        return this.id;
    }

    @JsonSetter("id")
    public void setId(Integer value) {
        this.id = value;
        setChanged();
        notifyObservers(this.id);
    }

    @JsonGetter("username")
    public String getUsername() {
        return this.username;
    }

    @JsonSetter("username")
    public void setUsername(String value) {
        this.username = value;
        setChanged();
        notifyObservers(this.username);
    }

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

    @JsonGetter("first_name")
    public String getFirstName() {
        return this.firstName;
    }

    @JsonSetter("first_name")
    public void setFirstName(String value) {
        this.firstName = value;
        setChanged();
        notifyObservers(this.firstName);
    }

    @JsonGetter("last_name")
    public String getLastName() {
        return this.lastName;
    }

    @JsonSetter("last_name")
    public void setLastName(String value) {
        this.lastName = value;
        setChanged();
        notifyObservers(this.lastName);
    }

    /**
     * Written like any other field when a User is serialized; nothing in this class compares
     * password1 with password2.
     */
    @JsonGetter("password1")
    public String getPassword1() {
        return this.password1;
    }

    @JsonSetter("password1")
    public void setPassword1(String value) {
        this.password1 = value;
        setChanged();
        notifyObservers(this.password1);
    }

    @JsonGetter("password2")
    public String getPassword2() {
        return this.password2;
    }

    @JsonSetter("password2")
    public void setPassword2(String value) {
        this.password2 = value;
        setChanged();
        notifyObservers(this.password2);
    }

    @JsonGetter("gender")
    public String getGender() {
        return this.gender;
    }

    @JsonSetter("gender")
    public void setGender(String value) {
        this.gender = value;
        setChanged();
        notifyObservers(this.gender);
    }

    @JsonGetter("age")
    public int getAge() {
        return this.age;
    }

    @JsonSetter("age")
    public void setAge(int value) {
        this.age = value;
        setChanged();
        // The int is autoboxed to an Integer for the observer argument; checkins and online are
        // boxed the same way.
        notifyObservers(this.age);
    }

    @JsonGetter("avatar")
    public String getAvatar() {
        return this.avatar;
    }

    @JsonSetter("avatar")
    public void setAvatar(String value) {
        this.avatar = value;
        setChanged();
        notifyObservers(this.avatar);
    }

    @JsonGetter("notifications")
    public Notifications getNotifications() {
        return this.notifications;
    }

    @JsonSetter("notifications")
    public void setNotifications(Notifications value) {
        this.notifications = value;
        setChanged();
        notifyObservers(this.notifications);
    }

    @JsonGetter("date_joined")
    public Date getDateJoined() {
        return this.dateJoined;
    }

    @JsonSetter("date_joined")
    public void setDateJoined(Date value) {
        this.dateJoined = value;
        setChanged();
        notifyObservers(this.dateJoined);
    }

    @JsonGetter("checkins")
    public int getCheckins() {
        return this.checkins;
    }

    @JsonSetter("checkins")
    public void setCheckins(int value) {
        this.checkins = value;
        setChanged();
        notifyObservers(this.checkins);
    }

    @JsonGetter("online")
    public boolean getOnline() {
        // The getter is named getOnline rather than isOnline, but the explicit annotation still
        // maps it to "online".
        return this.online;
    }

    @JsonSetter("online")
    public void setOnline(boolean value) {
        this.online = value;
        setChanged();
        notifyObservers(this.online);
    }
}
