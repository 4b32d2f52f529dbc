/*
 * Pairs a file with an email's text; toString prints the file's path followed by that text.
 */
package com.elralix.commons.postoffice.directory;

import java.io.File;

public class EmailFile {
	File _file;
	String _emailText;
	
	/**
	 * @return the emailText
	 */
	public String getEmailText() {
		return _emailText;
	}
	
	@Override
	public String toString() {
		return "[EmailFile] " + _file.getPath() + ": " + _emailText;
	}
}
