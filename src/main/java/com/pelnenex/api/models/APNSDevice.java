/*
 * Holds one push-device record bound to JSON by Jackson. Snake_case keys such as date_created,
 * device_id and registration_id map onto its properties. Every setter is an observable write:
 * observers registered through the inherited Observable hear each change but receive only the new
 * value, not the name of the field that changed.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

public class APNSDevice extends Observable implements Serializable {
   
	 
	/**
	 * Observable is not Serializable, so Java serialization writes only this class's fields. The
	 * observer list and changed flag are not written, and a deserialized copy starts with no
	 * observers.
	 */
	private static final long serialVersionUID = 4648686182317531388L;
	/**
	 * A Boolean wrapper, so an absent active key leaves it null rather than false.
	 */
	private Boolean active;
    private String dateCreated;
    private String deviceId;
    private String name;
    private String  registrationId;
    private String  type;
    

    /**
     * Jackson builds instances through this no-argument constructor and then calls the setters, so
     * a type key in the JSON overrides this "apns" default.
     */
    public APNSDevice() {
         this.type = "apns";
    }

     @JsonGetter("active")
     public Boolean getActive ( ) { 
          return this.active;
     }

     /**
      * Each setter stores the value first, marks the device changed and only then calls
      * notifyObservers with it.
      */
     @JsonSetter("active")
     public void setActive ( Boolean value ) {
    	  this.active = value; 
    	  setChanged();
    	  // The old value is never compared, so setting an equal value still notifies observers,
    	  // and a null value is passed on as it is.
    	  notifyObservers(this.active);
     }
     
     @JsonGetter("date_created")
     public String getDateCreated ( ) { 
          return this.dateCreated;
     }

     @JsonSetter("date_created")
     public void setDateCreated ( String value ) { 
    	 this.dateCreated = value; 
    	  setChanged();
    	  notifyObservers(this.dateCreated);
     }

     @JsonGetter("device_id")
     public String getDeviceId ( ) { 
          return this.deviceId;
     }

     @JsonSetter("device_id")
     public void setDeviceId ( String value ) { 
    	  this.deviceId = value; 
    	  setChanged();
    	  notifyObservers(this.deviceId);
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

     @JsonGetter("registration_id")
     public String getRegistrationId ( ) { 
          return this.registrationId;
     }

     @JsonSetter("registration_id")
     public void setRegistrationId ( String value ) { 
    	 this.registrationId = value; 
   	  	 setChanged();
   	  	 notifyObservers(this.registrationId);
     }

     @JsonGetter("type")
     public String getType ( ) { 
          return this.type;
     }

     @JsonSetter("type")

     public void setType ( String value ) {
    	 this.type = value;
    	 setChanged();
    	 notifyObservers(this.type);
     }
}
