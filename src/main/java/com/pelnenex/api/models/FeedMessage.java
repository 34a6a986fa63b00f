/*
 * Holds one feed message as bound by Jackson: its text, an attach string, a creation Date, the
 * msg_uid key mapped to msgUid, and the posting User as a nested object. Each setter writes the
 * field, marks the object changed and notifies observers with the new value. Observers get no
 * field name, so several String changes look alike to them.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Date;
import java.util.Observable;

public class FeedMessage extends Observable implements Serializable {
 
	private static final long serialVersionUID = 4995342139808417562L;
	private String attach;
    /**
     * A java.util.Date, so Jackson has to convert the JSON created value, and how it parses that
     * value depends on the ObjectMapper's date settings.
     */
    private Date created;
    private String message;
    private String msgUid;
    private User user;

    

     @JsonGetter("attach")
     public String getAttach ( ) { 
          return this.attach;
     }

     @JsonSetter("attach")
     public void setAttach ( String value ) {
    	  this.attach = value; 
    	  setChanged();
    	  notifyObservers(this.attach);
     }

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
    	 // The User is stored by reference, so later changes made on that User object do not
    	 // notify this message's observers.
    	 this.user = value; 
    	 setChanged();
    	 notifyObservers(this.user);
     }
}
