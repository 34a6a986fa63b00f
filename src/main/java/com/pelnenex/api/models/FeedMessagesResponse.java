/*
 * Holds one page of feed messages: a count, the next and previous strings, and a list of
 * FeedMessage results, each bound to the JSON key of the same name. Each setter notifies this
 * object's observers with the value it has just set.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;

public class FeedMessagesResponse extends Observable implements Serializable {
 
	private static final long serialVersionUID = 5101005909098237640L;
	/**
	 * Stays 0 when the JSON has no count key.
	 */
	private int count;
    private String next;
    private String previous;
    private List<FeedMessage> results;

 

     @JsonGetter("count")
     public int getCount ( ) { 
          return this.count;
     }

     @JsonSetter("count")
     public void setCount (int value ) { 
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
     public List<FeedMessage> getResults ( ) { 
          return this.results;
     }

     @JsonSetter("results")
     public void setResults ( List<FeedMessage> value ) {
    	 // Keeps the given list itself, not a copy, so edits made through getResults bypass this
    	 // setter and send no notification.
    	 this.results = value;
    	 setChanged();
    	 notifyObservers(this.results);
    	  
     }
}
