/*
 * Pairs each handler with the type it must report by array index and expects every handler to
 * return an empty endpoint array; both arrays must keep the same order.
 */
package tv.shout.sc.collector;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tv.shout.collector.ICollectorMessageHandler;

public class CollectorHandlersTest
{
	@Test
	public void eachHandlerReportsItsTypeAndNoEndpoints()
	{
		ICollectorMessageHandler[] handlers = { new AdminHandler(), new AwardsHandler(), new NotificationHandler() };
		String[] types = { "SC_ADMIN_HANDLER", "AWARDS_HANDLER", "NOTIFICATION_HANDLER" };
		for(int i = 0; i < handlers.length; i++)
		{
			assertEquals(types[i], handlers[i].getHandlerMessageType());
			assertEquals(0, handlers[i].getCollectorEndpoints().length);
		}
	}
}
