/*
 * Carries the single invitee value of a private-chat creation request under the JSON key invitee,
 * and setting it notifies observers with the boxed Integer.
 */
package com.pelnenex.api.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Observable;

public class CreatePrivateChatRequest extends Observable implements Serializable {

	private static final long serialVersionUID = 4657915407863693308L;
	/**
	 * An int, so an invitee that was never set serializes as 0.
	 */
	private int invitee;
	
	
	
	 @JsonGetter("invitee")
     public int getInvitee ( ) {
          return this.invitee;
     }

     @JsonSetter("invitee")
     public void setInvitee (int value ) {
    	 this.invitee = value; 
    	 setChanged();
    	 notifyObservers(this.invitee);
     }
}
