package com.elralix.bus.plugin;

/**
 * Contract for assembler plugins, each of which supplies the service proxy it relates to.
 */
public interface IAssemblerPlugin
{
	/**
	 * Plugins must implement this method to return the service proxy.
	 * 
	 * @return service proxy that this assembler plugin relates to
	 */
	public Object initService();
}
