package gr.norrinex.gas.ontomanager;

/**
 * The rules of the eGadget's inference engine (config/inference/rules.clp).
 */
public interface IRuleManager {

	public String getRules();

	public void setRules(String rules);
}
