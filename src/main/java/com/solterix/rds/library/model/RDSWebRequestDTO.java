/*
 * Describes a web request: a URL, extra headers, a title and two interface objects held as plain
 * Object. urlAppendParam rewrites the stored URL in place to add query parameters.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;
import java.net.URI;
import java.util.Map;

public class RDSWebRequestDTO implements Serializable {


	
	private String url;
	private Map<String, String> headers;
	private String title;
	private Object jsInterface;
	private Object jsBackInterface;



	public RDSWebRequestDTO() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Object getJsInterface() {
		return jsInterface;
	}

	public void setJsInterface(Object jsInterface) {
		this.jsInterface = jsInterface;
	}

	public Object getJsBackInterface() {
		return jsBackInterface;
	}

	public void setJsBackInterface(Object jsBackInterface) {
		this.jsBackInterface = jsBackInterface;
	}


	public void urlAppendParam(String key, String value){
		try {
			if(this.url != null && url.length() > 0) {
				URI uri = new URI(this.url);
				String query = uri.getQuery();
				if(query == null) {
					query = key + "=" + value;
				} else {
					query += "&" + key + "=" + value;
				}
				uri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), query, uri.getFragment());
				this.url = uri.toString();
			}
		}catch (Exception e){}
	}

}
