package eu.privevel.astra.awarenessmanager;

/**
 * The application manager, handed to the Awareness Manager through
 * IAwarenessManagerForApM.initializeListener: it is told of the inferred awareness states.
 */
public interface IApplicationManager extends IAwarenessStateListener
{
}
