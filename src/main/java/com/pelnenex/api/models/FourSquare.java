/*
 * Holds one venue record whose JSON keys match the field names exactly, in camelCase. Well-defined
 * sections bind to typed nested models: Photo, a list of FourSquareCategory, FourSquareContact,
 * FourSquareLocation and FourSquareStat. The looser events, hereNow and specials sections are kept
 * as generic maps. Each of the fourteen setters stores its value, marks the object changed and
 * notifies observers with that value.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;

public class FourSquare extends Observable implements Serializable {
 
	private static final long serialVersionUID = 5381416070158842045L;
	private Photo bestPhoto;
    private List<FourSquareCategory> categories;
    private FourSquareContact contact;
    /**
     * Jackson fills a Map<String, Object> target from any JSON object: nested objects become maps,
     * arrays become lists, and the key order from the JSON is kept. Callers must cast the values
     * themselves.
     */
    private LinkedHashMap<String, Object> events;
    private LinkedHashMap<String, Object> hereNow;
    private String id;
    private FourSquareLocation location;
    private String name;
    private String referralId;
    private LinkedHashMap<String, Object> specials;
    private FourSquareStat stats;
    private String storeId;
    private String url;
    /**
     * A primitive boolean, so a missing verified key reads as false.
     */
    private boolean verified;

    

     @JsonGetter("bestPhoto")
     public Photo getBestPhoto ( ) { 
          return this.bestPhoto;
     }

     @JsonSetter("bestPhoto")
     public void setBestPhoto ( Photo value ) { 
    	 // Stores the Photo by reference, and a JSON null reaches this setter as null and clears
    	 // the photo without any check.
    	 this.bestPhoto = value; 
    	 setChanged();
    	 notifyObservers(this.bestPhoto);
     }

     @JsonGetter("categories")
     public List<FourSquareCategory> getCategories ( ) { 
          return this.categories;
     }

     @JsonSetter("categories")
     public void setCategories ( List<FourSquareCategory> value ) {
    	 // The list is kept as given, so mutating it through getCategories changes the venue
    	 // without any notification.
    	 this.categories = value;
    	 setChanged();
    	 notifyObservers(this.categories);
     }

     @JsonGetter("contact")
     public FourSquareContact getContact ( ) { 
          return this.contact;
     }

     @JsonSetter("contact")
     public void setContact ( FourSquareContact value ) { 
    	  this.contact = value; 
      	 setChanged();
      	 notifyObservers(this.contact);
     }

     @JsonGetter("events")
     public LinkedHashMap<String, Object> getEvents() {
          return this.events;
     }

     @JsonSetter("events")
     public void setEvents (LinkedHashMap<String, Object> value ) {
    	  // Replaces the whole map and passes that map object to observers. Later edits to its
    	  // entries are not reported.
    	  this.events = value;
       	 setChanged();
       	 notifyObservers(this.events);
     }

     @JsonGetter("hereNow")

     public LinkedHashMap<String, Object>  getHereNow ( ) { 
          return this.hereNow;
     }

     @JsonSetter("hereNow")
     public void setHereNow (LinkedHashMap<String, Object> value ) { 
    	 this.hereNow = value; 
      	 setChanged();
      	 notifyObservers(this.hereNow);
     }

     @JsonGetter("id")
     public String getId ( ) { 
          return this.id;
     }

     @JsonSetter("id")
     public void setId ( String value ) { 
    	 this.id = value; 
      	 setChanged();
      	 notifyObservers(this.id);
     }

     @JsonGetter("location")
     public FourSquareLocation getLocation ( ) { 
          return this.location;
     }

     @JsonSetter("location")
     public void setLocation ( FourSquareLocation value ) { 
    	 this.location = value; 
      	 setChanged();
      	 notifyObservers(this.location);
     }

     @JsonGetter("name")
     public String getName ( ) { 
          return this.name;
     }

     @JsonSetter("name")
     public void setName ( String value ) { 
    	 this.name = value; 
      	 setChanged();
      	 notifyObservers(this.name);
     }

     @JsonGetter("referralId")
     public String getReferralId ( ) { 
          return this.referralId;
     }

     @JsonSetter("referralId")
     public void setReferralId ( String value ) { 
    	 this.referralId = value; 
      	 setChanged();
      	 notifyObservers(this.referralId);
     }

     @JsonGetter("specials")
     public LinkedHashMap<String, Object> getSpecials ( ) { 
          return this.specials;
     }

     @JsonSetter("specials")
     public void setSpecials ( LinkedHashMap<String, Object> value ) { 
    	 this.specials = value; 
       	 setChanged();
       	 notifyObservers(this.specials);
     }

     @JsonGetter("stats")
     public FourSquareStat getStats ( ) { 
          return this.stats;
     }

     @JsonSetter("stats")
     public void setStats ( FourSquareStat value ) { 
    	 // FourSquareStat is an Observable of its own. Replacing the whole stats object notifies
    	 // this venue's observers, but a later setter call on the stats object notifies only that
    	 // object's own observers.
    	 this.stats = value; 
       	 setChanged();
       	 notifyObservers(this.stats);
     }

     @JsonGetter("storeId")
     public String getStoreId ( ) { 
          return this.storeId;
     }

     @JsonSetter("storeId")
     public void setStoreId ( String value ) {
    	 this.storeId = value; 
       	 setChanged();
       	 notifyObservers(this.storeId);
     }

     @JsonGetter("url")
     public String getUrl ( ) { 
          return this.url;
     }

     @JsonSetter("url")
     public void setUrl ( String value ) { 
    	 // Stored as a plain String, with no check of its format.
    	 this.url = value;
       	 setChanged();
       	 notifyObservers(this.url);
     }

     @JsonGetter("verified")
     public boolean getVerified ( ) { 
          return this.verified;
     }

     @JsonSetter("verified")
     public void setVerified ( boolean value ) { 
    	 // The boolean is autoboxed to Boolean for notifyObservers.
    	 this.verified = value;
       	 setChanged();
       	 notifyObservers(this.verified);
     }
}
