package gr.norrinex.gas.common;

/**
 * Holds the GadgetOS of this GAS-OS: the one named in GASOS.config registers
 * itself here when GASOS creates it.
 */
public class GadgetOSEnvironment {
  private static GadgetOSInterface gadgetOS;

  public static void registerPart(GadgetOSInterface part) {
    gadgetOS = part;
  }
  public static GadgetOSInterface getGadgetOS() {
    return gadgetOS;
  }
}
