/*
 * Holds a venue's location bound from JSON keys identical to the field names: address parts, a cc
 * value, lat and lng coordinates, a distance and a list of preformatted address lines. Every
 * setter stores the value, marks the object changed and notifies observers with it, and primitive
 * values are autoboxed to Integer or Double. Nothing here validates a field or derives one field
 * from another.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;

public class FourSquareLocation   extends Observable implements Serializable {

	private static final long serialVersionUID = 4837410405265473727L;
	private String address;
    private String cc;
    private String city;
    private String country;
    private String crossStreet;
    /**
     * An int, so a missing distance key stays 0, which looks the same as a real zero.
     */
    private int distance;
    /**
     * Holds the address lines in JSON order.
     */
    private List<String> formattedAddress;
    /**
     * The longitude key here is lng, whereas Coordinate uses lon, so the two classes do not read
     * the same JSON shape.
     */
    private double lat;
    private double lng;
    private String postalCode;
    private String state;

 

     @JsonGetter("address")
     public String getAddress ( ) { 
          return this.address;
     }

     @JsonSetter("address")
     public void setAddress ( String value ) { 
    	 this.address = value; 
    	 setChanged();
    	 notifyObservers(this.address);
     }

     @JsonGetter("cc")
     public String getCc ( ) { 
          return this.cc;
     }

     @JsonSetter("cc")
     public void setCc ( String value ) {
    	 this.cc = value; 
    	 setChanged();
    	 notifyObservers(this.cc);
     }

     @JsonGetter("city")
     public String getCity ( ) { 
          return this.city;
     }

     @JsonSetter("city")
     public void setCity ( String value ) { 
    	 this.city = value;
    	 setChanged();
    	 notifyObservers(this.city);
     }

     @JsonGetter("country")
     public String getCountry ( ) { 
          return this.country;
     }

     @JsonSetter("country")
     public void setCountry ( String value ) {
    	 this.country = value;
    	 setChanged();
    	 notifyObservers(this.country); 
     }

     @JsonGetter("crossStreet")
     public String getCrossStreet ( ) { 
          return this.crossStreet;
     }

     @JsonSetter("crossStreet")
     public void setCrossStreet ( String value ) { 
    	 this.crossStreet = value; 
    	 setChanged();
    	 notifyObservers(this.crossStreet);
     }

     @JsonGetter("distance")
     public int getDistance ( ) { 
          return this.distance;
     }

     @JsonSetter("distance")
     public void setDistance (int value ) { 
    	 // Setting the same distance again still notifies, since the old value is never compared.
    	 this.distance = value;
    	 setChanged();
    	 notifyObservers(this.distance); 
     }

     @JsonGetter("formattedAddress")
     public List<String> getFormattedAddress ( ) { 
          return this.formattedAddress;
     }

     @JsonSetter("formattedAddress")
     public void setFormattedAddress ( List<String> value ) { 
    	 // Stores the caller's list itself, so edits made later through getFormattedAddress skip
    	 // notification.
    	 this.formattedAddress = value;
    	 setChanged();
    	 notifyObservers(this.formattedAddress);
     }

     @JsonGetter("lat")
     public double getLat ( ) { 
          return this.lat;
     }

     @JsonSetter("lat")
     public void setLat ( double value ) { 
    	 this.lat = value; 
    	 setChanged();
    	 // Observers receive a Double, and because lat and lng are both Doubles, the argument
    	 // alone does not show which one changed.
    	 notifyObservers(this.lat);
     }

     @JsonGetter("lng")
     public double getLng ( ) { 
          return this.lng;
     }

     @JsonSetter("lng")
     public void setLng ( double value ) { 
    	 this.lng = value; 
    	 setChanged();
    	 notifyObservers(this.lng);
     }

     @JsonGetter("postalCode")
     public String getPostalCode ( ) { 
          return this.postalCode;
     }

     @JsonSetter("postalCode")
     public void setPostalCode ( String value ) { 
    	 this.postalCode = value; 
    	 setChanged();
    	 notifyObservers(this.postalCode);
     }

     @JsonGetter("state")
     public String getState ( ) { 
          return this.state;
     }

     @JsonSetter("state")
     public void setState ( String value ) { 
    	 this.state = value;
    	 setChanged();
    	 notifyObservers(this.state);
     }
}
