/*
 * Extends PlacesResponse with five more properties read from the JSON keys created,
 * last_message_uid, photo, user_status and website. Its setters use the setChanged and
 * notifyObservers methods inherited through PlacesResponse. Observers of a PlaceDetail therefore
 * hear these changes on the same observer list the parent uses.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.Date;

public class PlaceDetail extends PlacesResponse {
  
	/**
	 * Each class in a serializable hierarchy carries its own version id, so this one is separate
	 * from the parent's.
	 */
	private static final long serialVersionUID = 5755115587717590350L;
	/**
	 * A Date, whereas PlaceMessage keeps its created value as a String, so Jackson has to parse
	 * this one when it reads JSON.
	 */
	private Date created;
    private String lastMessageUid;
    private String photo;
    private String userStatus;
    private String website;

    @JsonGetter("created")
    public Date getCreated ( ) { 
         return this.created;
    }

    @JsonSetter("created")
    public void setCreated ( Date value ) { 
    	this.created = value; 
   	    setChanged();
   	    notifyObservers(this.created);
    }

    @JsonGetter("last_message_uid")
    public String getLastMessageUid ( ) { 
         return this.lastMessageUid;
    }

    @JsonSetter("last_message_uid")
    public void setLastMessageUid ( String value ) { 
    	this.lastMessageUid = value; 
   	    setChanged();
   	    notifyObservers(this.lastMessageUid);
    }

    @JsonGetter("photo")
    public String getPhoto ( ) { 
         return this.photo;
    }

    @JsonSetter("photo")
    public void setPhoto ( String value ) { 
    	this.photo = value; 
   	    setChanged();
   	    notifyObservers(this.photo);
    }

    @JsonGetter("user_status")
    public String getUserStatus ( ) { 
         return this.userStatus;
    }

    @JsonSetter("user_status")
    public void setUserStatus ( String value ) { 
    	this.userStatus = value; 
   	    setChanged();
   	    notifyObservers(this.userStatus);
    }

    @JsonGetter("website")
    public String getWebsite ( ) { 
         return this.website;
    }

    @JsonSetter("website")
    public void setWebsite ( String value ) { 
    	this.website = value; 
   	    setChanged();
   	    notifyObservers(this.website);
    }
}
