/*
 * Holds three venue counters, checkinsCount, tipCount and usersCount, each bound to the JSON key
 * of the same name, and each setter notifies observers with the boxed Integer.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

public class FourSquareStat  extends Observable implements Serializable {
  
	private static final long serialVersionUID = 5232414884103696499L;
	/**
	 * All three are ints, so a counter missing from the JSON reads as 0. Every notification
	 * carries an Integer, so observers cannot tell from the argument which counter changed.
	 */
	private int checkinsCount;
    private int tipCount;
    private int usersCount;

 

     @JsonGetter("checkinsCount")
     public int getCheckinsCount ( ) { 
          return this.checkinsCount;
     }

     @JsonSetter("checkinsCount")
     public void setCheckinsCount ( int value ) { 
    	 this.checkinsCount = value;
    	 setChanged();
    	 notifyObservers(this.checkinsCount);
     }

     @JsonGetter("tipCount")
     public int getTipCount ( ) { 
          return this.tipCount;
     }

     @JsonSetter("tipCount")
     public void setTipCount ( int value ) {
    	 this.tipCount = value; 
    	 setChanged();
    	 notifyObservers(this.tipCount);
     }

     @JsonGetter("usersCount")
     public int getUsersCount ( ) { 
          return this.usersCount;
     }

     @JsonSetter("usersCount")
     public void setUsersCount ( int value ) { 
    	 this.usersCount = value;
    	 setChanged();
    	 notifyObservers(this.usersCount);
     }
}
