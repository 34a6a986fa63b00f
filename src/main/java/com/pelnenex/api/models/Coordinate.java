/*
 * Holds a latitude and longitude pair bound to the JSON keys lat and lon, and each setter notifies
 * observers with the new value.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

public class Coordinate extends Observable  implements Serializable {
  
	private static final long serialVersionUID = 4744316945433108067L;
	/**
	 * These are primitive doubles, so a key missing from the JSON leaves the value at 0.0, which
	 * looks the same as a real zero.
	 */
	private double lat;
    private double lon;


     @JsonGetter("lat")
     public double getLat ( ) { 
          return this.lat;
     }

     @JsonSetter("lat")
     public void setLat ( double value ) {
    	  this.lat = value; 
    	  setChanged();
    	  // The double is autoboxed, so observers receive a Double.
    	  notifyObservers(this.lat);
     }

     @JsonGetter("lon")
     public double getLon ( ) { 
          return this.lon;
     }

     @JsonSetter("lon")
     public void setLon ( double value ) { 
    	 this.lon = value; 
    	 setChanged();
    	 notifyObservers(this.lon);
     }
}
