/*
 * Plain data holder of three public strings, each null until assigned.
 */
package domain;

public class Osgi {
	
	public String activator;
	public String require;
	public String export;
	
}
