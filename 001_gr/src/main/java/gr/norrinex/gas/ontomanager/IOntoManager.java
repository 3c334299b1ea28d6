package gr.norrinex.gas.ontomanager;

/**
 * The ontology manager of an eGadget: what its high ontology says of the
 * eGadget, its plugs and the services they offer.
 */
public interface IOntoManager {

	public String getPlugNameOffersService(String serviceDescription);

	public String[] getServices();

	public String getPlugService(String plugName);

	public String getEEntityName();

	public String[] getEEntitySPlugsStateVars();

	public String[] getEEntitySPlugsDataTypes();

	public String[] getEEntitySPlugsInitialValue();

	public String[][] getEEntityStates();

	public String[][] getEEntityActions();

	public String[][] getEEntityParameters();
}
