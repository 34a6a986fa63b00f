/*
 * Holds one page of place messages in the same shape as FeedMessagesResponse: count, next,
 * previous and a results list of PlaceMessage. Each is bound to the matching JSON key, and each
 * setter notifies observers.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;

public class PlaceMessagesResponse extends Observable implements Serializable {
  
	private static final long serialVersionUID = 5126551592751787366L;
	/**
	 * Stays 0 when the JSON has no count key.
	 */
	private int count;
    /**
     * next and previous are plain Strings, and they stay null when the JSON omits them or gives
     * null.
     */
    private String next;
    private String previous;
    private List<PlaceMessage> results;

 

     @JsonGetter("count")
     public int getCount ( ) { 
          return this.count;
     }

     @JsonSetter("count")
     public void setCount ( int value ) {
    	 this.count = value;
         setChanged();
         notifyObservers(this.count);
     }

     @JsonGetter("next")
     public String getNext ( ) { 
          return this.next;
     }

     @JsonSetter("next")
     public void setNext ( String value ) {
    	  this.next = value; 
          setChanged();
          notifyObservers(this.next);
     }

     @JsonGetter("previous")
     public String getPrevious ( ) { 
          return this.previous;
     }

     @JsonSetter("previous")
     public void setPrevious ( String value ) {
    	 this.previous = value; 
         setChanged();
         notifyObservers(this.previous);
     }

     @JsonGetter("results")
     public List<PlaceMessage> getResults ( ) { 
          return this.results;
     }

     @JsonSetter("results")
     public void setResults ( List<PlaceMessage> value ) { 
    	// Stores the caller's list itself, so adding or removing items through getResults later
    	// sends no notification.
    	this.results = value; 
        setChanged();
        notifyObservers(this.results);
     }
}
