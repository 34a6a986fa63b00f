/*
 * Holds one message posted at a place: its text, a msg_uid identifier, a foursquare_id string, the
 * posting User and a created value. Each setter stores its value, marks the object changed and
 * notifies observers with that value.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

public class PlaceMessage extends Observable implements Serializable {
  
	private static final long serialVersionUID = 5680106937663948675L;
	/**
	 * Kept as the raw string from the JSON. Unlike FeedMessage.created, it is never converted to a
	 * Date.
	 */
	private String created;
    private String foursquareId;
    private String message;
    private String msgUid;
    /**
     * The nested User is stored by reference, so later changes made on that User do not reach this
     * message's observers.
     */
    private User user;


     @JsonGetter("created")
     public String getCreated ( ) { 
          return this.created;
     }

     @JsonSetter("created")
     public void setCreated ( String value ) { 
    	 this.created = value; 
    	 setChanged();
    	 notifyObservers(this.created);
     }

     @JsonGetter("foursquare_id")
     public String getFoursquareId ( ) { 
          return this.foursquareId;
     }

     @JsonSetter("foursquare_id")
     public void setFoursquareId ( String value ) { 
    	 // Null or empty ids are stored as given, since nothing validates them.
    	 this.foursquareId = value; 
     	 setChanged();
     	 notifyObservers(this.foursquareId);
     }

     @JsonGetter("message")
     public String getMessage ( ) { 
          return this.message;
     }

     @JsonSetter("message")
     public void setMessage ( String value ) {
    	 this.message = value; 
     	 setChanged();
     	 notifyObservers(this.message);
     }

     @JsonGetter("msg_uid")
     public String getMsgUid ( ) { 
          return this.msgUid;
     }

     @JsonSetter("msg_uid")
     public void setMsgUid ( String value ) { 
    	 this.msgUid = value; 
     	 setChanged();
     	 notifyObservers(this.msgUid);
     }

     @JsonGetter("user")
     public User getUser ( ) { 
          return this.user;
     }

     @JsonSetter("user")
     public void setUser ( User value ) {
    	 this.user = value; 
     	 setChanged();
     	 notifyObservers(this.user);
     }
}
