package gr.norrinex.gas.ontomanager;

import gr.norrinex.gas.ontomanager.impl.XmlPullParserOntologyManager;

/**
 * Gives the one ontology manager of this GAS-OS, loaded on first use.
 */
public class OntoManager {

	private static IOntoManager ontoManager;

	public static synchronized IOntoManager getOntoManager() throws Exception {
		if (ontoManager == null)
			ontoManager = new XmlPullParserOntologyManager();
		return ontoManager;
	}
}
