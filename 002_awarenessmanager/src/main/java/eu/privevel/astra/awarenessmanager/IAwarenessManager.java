package eu.privevel.astra.awarenessmanager;

/**
 * Public Interface of the AwM to be published through SOAP for use by the CMs.
 */
public interface IAwarenessManager
{

    static final String SOAP_SERVICE_NAME = "AwarenessManager";

    /**
     * Defines which Communication Manger are informing the state of available
     * services
     * 
     * @param awReference
     *            Description of the Parameter
     */
    public abstract void setAAM(Object awReference);

    /**
     * Communication Manager use this method to inform the AwM of the state of a
     * service the have detected.
     * 
     * @param service
     *            1st Parameter
     * @param val
     *            2nd Parameter
     */
    public abstract void notifyAM(String service, String val);

    /**
     * Puts a new rule to the AwM to be used to infer the Front
     * Awareness States.
     * 
     * @param newRule
     *            1st Parameter, the rule to be set in XML format
     * @return the result as XML format.
     */
    public abstract String setRule(java.lang.String newRule);

    /**
     * Returns the rule with the given name
     * 
     * @return the rule in XML format
     */
    public abstract String getRuleByName(String ruleName);

    /**
     * Returns all rules that rule the inference engine of Awareness Manger
     * 
     * @return the rules in XML format
     */
    public abstract String[] getRules();

    public abstract void deleteRule(String ruleName);

    public abstract String getRuleDescription(String ruleName);

}
