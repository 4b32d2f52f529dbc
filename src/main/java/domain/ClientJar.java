/*
 * Plain data holder whose public list of include strings starts null.
 */
package domain;

import java.util.List;

public class ClientJar {
	
	public List<String> includes;
	
}
