/*
 * Holds a venue's contact details as five Strings bound to camelCase JSON keys that match the
 * field names. Every setter reports to observers, which receive only the new value. Because all
 * five properties are Strings, an observer cannot tell from the argument which one changed.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

public class FourSquareContact  extends Observable implements Serializable {

	private static final long serialVersionUID = 5211900670473527503L;
	private String facebookName;
    private String facebookUsername;
    /**
     * formattedPhone and phone are separate keys, and nothing derives one from the other, so both
     * are filled only when the JSON holds both.
     */
    private String formattedPhone;
    private String phone;
    private String twitter;

     
     @JsonGetter("facebookName")
     public String getFacebookName ( ) { 
          return this.facebookName;
     }

     /**
      * Each setter assigns the value first, marks the contact changed and then calls
      * notifyObservers with the new value.
      */
     @JsonSetter("facebookName")
     public void setFacebookName ( String value ) { 
    	 this.facebookName = value; 
    	 setChanged();
    	 // A null value is stored and passed to observers as it is, with no check.
    	 notifyObservers(this.facebookName);
     }

     @JsonGetter("facebookUsername")
     public String getFacebookUsername ( ) { 
          return this.facebookUsername;
     }

     @JsonSetter("facebookUsername")
     public void setFacebookUsername ( String value ) {
    	 this.facebookUsername = value; 
    	 setChanged();
    	 notifyObservers(this.facebookUsername);
     }

     @JsonGetter("formattedPhone")
     public String getFormattedPhone ( ) { 
          return this.formattedPhone;
     }

     @JsonSetter("formattedPhone")
     public void setFormattedPhone ( String value ) { 
    	 this.formattedPhone = value;
    	 setChanged();
    	 notifyObservers(this.formattedPhone);
     }

     @JsonGetter("phone")
     public String getPhone ( ) { 
          return this.phone;
     }

     @JsonSetter("phone")
     public void setPhone ( String value ) { 
    	 this.phone = value;
    	 setChanged();
    	 notifyObservers(this.phone); 
     }

     @JsonGetter("twitter")
     public String getTwitter ( ) { 
          return this.twitter;
     }

     @JsonSetter("twitter")
     public void setTwitter ( String value ) {
    	 this.twitter = value;
    	 setChanged();
    	 notifyObservers(this.twitter); 
     }
}
