/*
 * Keeps two parallel lists that pair each state variable with the serial bit numbers it occupies,
 * so one index found by bit or by name selects both.
 */
package gr.norrinex.gas.common;

import gr.norrinex.typeArray.IntBaseArray;

import java.util.ArrayList;

public class HardwareSpecs {
  private ArrayList svList;
  private ArrayList bitsList;

  public HardwareSpecs() {
    this.svList = new ArrayList();
    bitsList = new ArrayList();
  }
  public void addEntry(StateVariable sv, IntBaseArray bits) {
    svList.add(sv);
    bitsList.add(bits);
  }
  /**
   * Returns the first entry whose bits include the given bit, or -1; when entries overlap, the
   * earlier one wins.
   */
  public int getEntryIndex(int bit) {
    for (int i=0; i< svList.size();i++) {
      if (((IntBaseArray)bitsList.get(i)).contains(bit)) {
        return i;
      }
    }
    return -1;
  }
  public int getEntryIndex(String name) {
    for (int i=0; i< svList.size();i++) {
      if (((StateVariable)svList.get(i)).getName().equals(name)) {
        return i;
      }
    }
    return -1;
  }
  public String getName(int index) {
    return ((StateVariable)svList.get(index)).getName();
  }
  public IntBaseArray getBits(int index) {
    return (IntBaseArray)bitsList.get(index);
  }

  /**
   * Returns the internal list itself, so changes made by callers affect these specs.
   */
  public ArrayList getStateVariables() {
    return svList;
  }
  public int size() {
    return this.svList.size() ;
  }
}
