package gr.norrinex.gas.ontomanager;

import gr.norrinex.gas.ontomanager.impl.ImplRuleManager;

/**
 * Gives the one rule manager of this GAS-OS, created on first use.
 */
public class RuleManager {

	private static IRuleManager ruleManager;

	public static synchronized IRuleManager getRuleManager() throws Exception {
		if (ruleManager == null)
			ruleManager = new ImplRuleManager();
		return ruleManager;
	}
}
