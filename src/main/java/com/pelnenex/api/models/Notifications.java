/*
 * Holds one push-notification setting bound to the JSON key push_notifications, and setting it
 * notifies observers with the new value.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

public class Notifications extends Observable implements Serializable {
   
	private static final long serialVersionUID = 4802198699618441817L;
	/**
	 * A Boolean wrapper, so it has three states: true, false, or null when the key was never set.
	 */
	private Boolean pushNotifications;
    

    
     @JsonGetter("push_notifications")
     public Boolean getPushNotifications ( ) { 
          return this.pushNotifications;
     }

     @JsonSetter("push_notifications")
     public void setPushNotifications ( Boolean value ) {
    	  this.pushNotifications = value; 
      	  setChanged();
      	  notifyObservers(this.pushNotifications);
     }
}
