/*
 * Carries one place record read from JSON, mapping its keys, several in snake_case, to camelCase
 * fields through the paired @JsonGetter and @JsonSetter names. Every setter assigns the field,
 * calls setChanged and then notifyObservers with the new value, so an observer added after
 * construction hears each later change but can tell which property it was only from the value
 * itself. Numeric fields read as 0 or 0.0 and the rest as null until set.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

/**
 * Java serialization writes only the fields declared here; the observers held by the Observable
 * superclass are not written, since that class is not Serializable.
 */
public class PlacesResponse extends Observable implements Serializable{

    /**
     * Kept fixed so instances serialized earlier still read back after compatible edits; changing
     * it makes old streams fail with InvalidClassException.
     */
    private final static long serialVersionUID = 4731573249188614380L;
    private int femaleCheckins;
    private int femaleMembersCount;
    /**
     * The nested FourSquare object is stored as given, and the separate foursquareId string is
     * kept independently; nothing here checks that the two agree.
     */
    private FourSquare foursquare;
    private String foursquareId;
    private int maleCheckins;
    private int maleMembersCount;
    private int members;
    private String name;
    private String occupied;
    private String ratingAtmosphere;
    /**
     * Numeric companion of ratingAtmosphere; the two are set by separate setters and nothing ties
     * one to the other.
     */
    private double ratingAtmosphereScore;
    private String ratingSex;
    private String vacated;

    /**
     * @return The femaleCheckins
     */
    @JsonGetter("female_checkins")
    public int getFemaleCheckins() {
        return femaleCheckins;
    }

    /**
     *
     * @param value
     *     The female_checkins
     */
    @JsonSetter("female_checkins")
    public void setFemaleCheckins(int value) {
        this.femaleCheckins = value;
        // setChanged must come first: Observable.notifyObservers does nothing unless hasChanged is
        // true, so dropping this call silences every observer, and notifyObservers clears the flag
        // again afterwards.
        this.setChanged();
        // The int is boxed for the observer's update argument, e.g. a value of 12 arrives as
        // Integer 12.
        this.notifyObservers(femaleCheckins);
    }

    /**
     * @return The femaleMembersCount
     */
    @JsonGetter("female_members_count")
    public int getFemaleMembersCount() {
        return femaleMembersCount;
    }

    /**
     *
     * @param value
     *     The female_members_count
     */
    @JsonSetter("female_members_count")
    public void setFemaleMembersCount(int value) {
        this.femaleMembersCount = value;
        this.setChanged();
        this.notifyObservers(femaleMembersCount);
    }

    /**
     * @return The foursquare
     */
    @JsonGetter("foursquare")
    public FourSquare getFoursquare() {
        return foursquare;
    }

    /**
     *
     * @param value
     *     The foursquare
     */
    @JsonSetter("foursquare")
    public void setFoursquare(FourSquare value) {
        // Observers get the same FourSquare reference held here, so an observer that mutates it
        // changes this object's state too.
        this.foursquare = value;
        this.setChanged();
        this.notifyObservers(foursquare);
    }

    /**
     * @return The foursquareId
     */
    @JsonGetter("foursquare_id")
    public String getFoursquareId() {
        return foursquareId;
    }

    /**
     *
     * @param value
     *     The foursquare_id
     */
    @JsonSetter("foursquare_id")
    public void setFoursquareId(String value) {
        this.foursquareId = value;
        this.setChanged();
        this.notifyObservers(foursquareId);
    }

    /**
     * @return The maleCheckins
     */
    @JsonGetter("male_checkins")
    public int getMaleCheckins() {
        return maleCheckins;
    }

    /**
     *
     * @param value
     *     The male_checkins
     */
    @JsonSetter("male_checkins")
    public void setMaleCheckins(int value) {
        this.maleCheckins = value;
        this.setChanged();
        this.notifyObservers(maleCheckins);
    }

    /**
     * @return The maleMembersCount
     */
    @JsonGetter("male_members_count")
    public int getMaleMembersCount() {
        return maleMembersCount;
    }

    /**
     *
     * @param value
     *     The male_members_count
     */
    @JsonSetter("male_members_count")
    public void setMaleMembersCount(int value) {
        this.maleMembersCount = value;
        this.setChanged();
        this.notifyObservers(maleMembersCount);
    }

    /**
     * @return The members
     */
    @JsonGetter("members")
    public int getMembers() {
        return members;
    }

    /**
     *
     * @param value
     *     The members
     */
    @JsonSetter("members")
    public void setMembers(int value) {
        this.members = value;
        this.setChanged();
        // members is set on its own; nothing here keeps it in step with maleMembersCount plus
        // femaleMembersCount.
        this.notifyObservers(members);
    }

    /**
     * @return The name
     */
    @JsonGetter("name")
    public String getName() {
        return name;
    }

    /**
     *
     * @param value
     *     The name
     */
    @JsonSetter("name")
    public void setName(String value) {
        this.name = value;
        this.setChanged();
        this.notifyObservers(name);
    }

    /**
     * @return The occupied
     */
    @JsonGetter("occupied")
    public String getOccupied() {
        return occupied;
    }

    /**
     *
     * @param value
     *     The occupied
     */
    @JsonSetter("occupied")
    public void setOccupied(String value) {
        this.occupied = value;
        this.setChanged();
        this.notifyObservers(occupied);
    }

    /**
     * @return The ratingAtmosphere
     */
    @JsonGetter("rating_atmosphere")
    public String getRatingAtmosphere() {
        return ratingAtmosphere;
    }

    /**
     *
     * @param value
     *     The rating_atmosphere
     */
    @JsonSetter("rating_atmosphere")
    public void setRatingAtmosphere(String value) {
        this.ratingAtmosphere = value;
        this.setChanged();
        this.notifyObservers(ratingAtmosphere);
    }

    /**
     * @return The ratingAtmosphereScore
     */
    @JsonGetter("rating_atmosphere_score")
    public double getRatingAtmosphereScore() {
        return ratingAtmosphereScore;
    }

    /**
     *
     * @param value
     *     The rating_atmosphere_score
     */
    @JsonSetter("rating_atmosphere_score")
    public void setRatingAtmosphereScore(double value) {
        // The double is boxed, e.g. 4.5 arrives at observers as Double 4.5.
        this.ratingAtmosphereScore = value;
        this.setChanged();
        this.notifyObservers(ratingAtmosphereScore);
    }

    /**
     * @return The ratingSex
     */
    @JsonGetter("rating_sex")
    public String getRatingSex() {
        return ratingSex;
    }

    /**
     *
     * @param value
     *     The rating_sex
     */
    @JsonSetter("rating_sex")
    public void setRatingSex(String value) {
        this.ratingSex = value;
        this.setChanged();
        this.notifyObservers(ratingSex);
    }

    /**
     * @return The vacated
     */
    @JsonGetter("vacated")
    public String getVacated() {
        return vacated;
    }

    /**
     *
     * @param value
     *     The vacated
     */
    @JsonSetter("vacated")
    public void setVacated(String value) {
        this.vacated = value;
        this.setChanged();
        // Like the other setters, a null value is stored and passed on to observers as a null
        // argument.
        this.notifyObservers(vacated);
    }
}
