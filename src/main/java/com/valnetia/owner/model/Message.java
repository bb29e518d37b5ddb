/*
 * Plain holder for one inbox message: subject, content, date, sender and message ids, message
 * type, read state, a list of Content entries and a total price, each with a getter and a setter.
 */
package com.valnetia.owner.model;

import com.valnetia.seeker.models.Content;

import java.util.ArrayList;

public class Message {

	private String SUBJECT;
	private String CONTENT;
	private String DATE;
	private String SENDER_ID;
	private String MSG_ID;
	/**
	 * The type is kept as text, matching the string "2" that SendMessageActivity posts as
	 * msg_type_id.
	 */
	private String MSG_TYPE_ID;
	/**
	 * This stays null until setContentList is called; the getter never creates an empty list.
	 */
	private ArrayList<Content> contentList;
	private String total_price;
	/**
	 * This is false for a new object until setISREAD sets it.
	 */
	private boolean ISREAD;

	public String getSUBJECT() {
		return SUBJECT;
	}

	public void setSUBJECT(String sUBJECT) {
		this.SUBJECT = sUBJECT;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		this.CONTENT = cONTENT;
	}

	public String getDATE() {
		return DATE;
	}

	public void setDATE(String dATE) {
		this.DATE = dATE;
	}

	public String getSENDER_ID() {
		return SENDER_ID;
	}

	public void setSENDER_ID(String sENDER_ID) {
		this.SENDER_ID = sENDER_ID;
	}

	public String getMSG_ID() {
		return MSG_ID;
	}

	public void setMSG_ID(String mSG_ID) {
		this.MSG_ID = mSG_ID;
	}

	public String getMSG_TYPE_ID() {
		return MSG_TYPE_ID;
	}

	public void setMSG_TYPE_ID(String mSG_TYPE_ID) {
		this.MSG_TYPE_ID = mSG_TYPE_ID;
	}

	public ArrayList<Content> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<Content> contentList) {
		this.contentList = contentList;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public boolean isISREAD() {
		return ISREAD;
	}

	public void setISREAD(boolean iSREAD) {
		this.ISREAD = iSREAD;
	}
}
