package com.valletro.android.model;

/**
 * A broker product from the product list: its code names the trade service, ip its gateway (host:port).
 */
public class EnterpriseProduct {
	private String id = "";
	private String code = "";
	private String name = "";
	private String ip = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
