package tv.shout.snowyowl.dao;

/**
 * The game engine's data access mapper.
 */
public interface IDaoMapper
{
}
