/*
 * Single callback through which an InferenceEngineEvent is handed over.
 */
package eu.privevel.astra.awarenessmanager;

public interface IInferenceEngineForAwM {

  public void handleInferenceEngineEvent(InferenceEngineEvent event);

}
