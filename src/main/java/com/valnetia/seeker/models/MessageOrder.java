/*
 * Holds one message's subject, date, content list, sender id, message id and read flag as plain
 * fields, each with a getter and setter.
 */
package com.valnetia.seeker.models;

import java.util.ArrayList;

public class MessageOrder {

	private String SUBJECT;
	private String DATE;
	private ArrayList<Content> CONTENT;
	private String SENDER_ID;
	private String MSG_ID;
	/**
	 * The constructor does not set this flag, so a new message reads as unread (false) until
	 * setISREAD is called.
	 */
	private boolean ISREAD;

	public MessageOrder(String SUBJECT, String DATE, ArrayList<Content> CONTENT,
			String SENDER_ID, String MSG_ID) {
		super();
		this.SUBJECT = SUBJECT;
		this.DATE = DATE;
		this.CONTENT = CONTENT;
		this.SENDER_ID = SENDER_ID;
		this.MSG_ID = MSG_ID;
	}

	public String getSUBJECT() {
		return SUBJECT;
	}

	public void setSUBJECT(String sUBJECT) {
		SUBJECT = sUBJECT;
	}

	public String getDATE() {
		return DATE;
	}

	public void setDATE(String dATE) {
		DATE = dATE;
	}

	/**
	 * Returns the stored list itself rather than a copy, so a caller's changes to it show up in
	 * this object.
	 */
	public ArrayList<Content> getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(ArrayList<Content> cONTENT) {
		CONTENT = cONTENT;
	}

	public String getSENDER_ID() {
		return SENDER_ID;
	}

	public void setSENDER_ID(String sENDER_ID) {
		SENDER_ID = sENDER_ID;
	}

	public String getMSG_ID() {
		return MSG_ID;
	}

	public void setMSG_ID(String mSG_ID) {
		MSG_ID = mSG_ID;
	}

	public boolean isISREAD() {
		return ISREAD;
	}

	public void setISREAD(boolean iSREAD) {
		ISREAD = iSREAD;
	}

}
