/*
 * Holds one page of a section: its number and the address of its PDF file.
 */
package com.solredex.framework.dto;

import java.io.Serializable;

public class Page implements Serializable {
	private static final long serialVersionUID = 1L;
	private int i;
	private String url;
	public void setI(int i) {
		this.i = i;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
