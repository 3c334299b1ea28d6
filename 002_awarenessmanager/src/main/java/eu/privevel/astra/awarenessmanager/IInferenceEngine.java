/*
 * Contract for an engine fed state values and application values; either call may throw
 * InferenceEngineException, and quit ends the engine.
 */
package eu.privevel.astra.awarenessmanager;

public interface IInferenceEngine {

  public void informEngineForService(String state, String stateValue)
      throws InferenceEngineException;

  public void informEngineForApplication(String Invokes,
      String InvokesValue) throws InferenceEngineException;

  public void quit();

}
