package gr.norrinex.gas.common;

public class DGadgetOS extends DefaultGadgetOS {

  public DGadgetOS() {
    importGadgetOSConfiguration();
  }
}
