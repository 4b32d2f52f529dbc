package com.elralix.facebook.service;

/**
 * A single Facebook response.  The code should be an http response code and
 * the body should contain the actual response data.
 * 
 */
public class FBResponse {
	/**
	 * Until the setters run, the code is 0 and the body is null.
	 */
	private int _code;
	private String _body;
	
	public int getCode() {
		return _code;
	}
	
	public void setCode(int code) {
		_code = code;
	}
	
	public String getBody() {
		return _body;
	}
	
	public void setBody(String body) {
		_body = body;
	}
}
