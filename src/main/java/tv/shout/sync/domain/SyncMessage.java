package tv.shout.sync.domain;

/**
 * A sync message: an entry of a subscriber's sync document kept by the sync service.
 */
public class SyncMessage
{
}
