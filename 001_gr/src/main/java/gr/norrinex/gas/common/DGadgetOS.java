package gr.norrinex.gas.common;

import gr.norrinex.gas.gasos.utils.GASOSutils;

public class DGadgetOS extends DefaultGadgetOS {

  // opens the port that COMM_CONFIG of GadgetOS.config names
  public DGadgetOS() throws Exception {
    super(8, (String) GASOSutils.getCommProperties().get("PORT_NAME"), Integer.parseInt((String) GASOSutils.getCommProperties().get("BAUD_RATE")), true);
    importGadgetOSConfiguration();
  }
}
