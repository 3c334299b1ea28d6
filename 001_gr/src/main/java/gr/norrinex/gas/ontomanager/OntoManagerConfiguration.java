package gr.norrinex.gas.ontomanager;

/**
 * Where the high ontology files of this GAS-OS are: under config/.
 */
public class OntoManagerConfiguration {

	public static String getHighOntology_static() {
		return "./config/ontology/HighOntology_static.rdf";
	}

	public static String getHighOntology_volatile() {
		return "./config/ontology/HighOntology_volatile.rdf";
	}
}
