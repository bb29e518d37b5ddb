/*
 * Plain data holder for a sent message: subject, date, content, receiver id, message id, message
 * type id and a read flag, each exposed through a getter and setter.
 */
package com.valnetia.owner.model;

public class OutboxMessage {

	private String SUBJECT;
	private String DATE;
	private String CONTENT;
	private String RECIEVER_ID;
	private String MSG_ID;
	private String MSG_TYPE_ID;
	/**
	 * Not set by the constructor, so a new message starts as false until setISREAD is called.
	 */
	private boolean ISREAD;

	/**
	 * Copies each argument into its matching field; every value is kept as the String passed in.
	 */
	public OutboxMessage(String subject, String date, String content,
			String reciever_id, String msg_id, String msg_type_id) {
		this.SUBJECT = subject;
		this.DATE = date;
		this.CONTENT = content;
		this.RECIEVER_ID = reciever_id;
		this.MSG_ID = msg_id;
		this.MSG_TYPE_ID = msg_type_id;

	}

	public String getMSG_TYPE_ID() {
		return MSG_TYPE_ID;
	}

	public void setMSG_TYPE_ID(String mSG_TYPE_ID) {
		this.MSG_TYPE_ID = mSG_TYPE_ID;
	}

	public String getSUBJECT() {
		return SUBJECT;
	}

	public void setSUBJECT(String sUBJECT) {
		this.SUBJECT = sUBJECT;
	}

	public String getDATE() {
		return DATE;
	}

	public void setDATE(String dATE) {
		this.DATE = dATE;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		this.CONTENT = cONTENT;
	}

	public String getRECIEVER_ID() {
		return RECIEVER_ID;
	}

	public void setRECIEVER_ID(String rECIEVER_ID) {
		this.RECIEVER_ID = rECIEVER_ID;
	}

	public String getMSG_ID() {
		return MSG_ID;
	}

	public void setMSG_ID(String mSG_ID) {
		this.MSG_ID = mSG_ID;
	}

	public boolean isISREAD() {
		return ISREAD;
	}

	public void setISREAD(boolean iSREAD) {
		this.ISREAD = iSREAD;
	}

}
