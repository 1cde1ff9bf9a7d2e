package com.ixnevio.sdk.entity;

import java.io.Serializable;

/**
 * What the game sells through the pay view; the order id is set once the order is had.
 */
public class Product implements Serializable {

	private String subject = "";
	private String price = "";
	private String rate = "";
	private String gameid = "";
	private String serverid = "";
	private String order = "";

	public Product() {
	}

	public Product(String subject, String price, String rate, String gameid, String serverid) {
		this.subject = subject;
		this.price = price;
		this.rate = rate;
		this.gameid = gameid;
		this.serverid = serverid;
	}

	public String getSubject() {
		return subject;
	}

	public String getPrice() {
		return price;
	}

	public String getRate() {
		return rate;
	}

	public String getGameid() {
		return gameid;
	}

	public String getServerid() {
		return serverid;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
