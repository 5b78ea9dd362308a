/*
 * Holds one currency's cash as text: its name, its balance and the part currently available. Each
 * field starts as "" and is stored as set, with no parsing.
 */
package com.valletro.android.model;

/**
 * Cash of one currency: balance and what is available.
 */
public class EnterpriseCurrency {
	private String name = "";
	private String value = "";
	private String currentAvailable = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCurrentAvailable() {
		return currentAvailable;
	}

	public void setCurrentAvailable(String currentAvailable) {
		this.currentAvailable = currentAvailable;
	}
}
