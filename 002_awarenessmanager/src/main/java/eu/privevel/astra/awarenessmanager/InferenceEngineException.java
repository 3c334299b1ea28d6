/*
 * Checked exception whose message is kept in its own field.
 */
package eu.privevel.astra.awarenessmanager;

public class InferenceEngineException extends Exception 
{
  private String msg;

  public InferenceEngineException(String msg) 
  {
    this.msg = msg;
  }

  /**
   * Overridden because the implicit super() stores no message.
   */
  public String getMessage() 
  {
    return msg;
  }
  
}
