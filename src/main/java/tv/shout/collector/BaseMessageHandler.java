package tv.shout.collector;

/**
 * Base class of the collector message handlers.
 */
public abstract class BaseMessageHandler implements ICollectorMessageHandler {
}
