package gr.norrinex.gas.gasos.processManager;

import java.util.HashMap;

/**
* <p> Title: Easy Connect Framework</p>
* <p> Filename: TPlug.java</p>
* <p> Description: Most of the gadgets include only one physical property and there
* plugs are tightly coupled.</p>
*
*/

public class  TPlug extends Plug{

  private SPlug[] sPlugs;
  private HashMap physicalProperties;

  public TPlug(SPlug[] sPlugs,HashMap physicalProperties){
 this.sPlugs = sPlugs;
 this.physicalProperties = physicalProperties;
  }

  public SPlug[] getSPlugs(){
   return sPlugs;
  }

  public HashMap getPhysicalProperties() {
    return physicalProperties;
  }

}
