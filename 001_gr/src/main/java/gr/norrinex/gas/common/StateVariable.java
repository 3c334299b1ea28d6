package gr.norrinex.gas.common;

/**
 * A state variable of a gadget: a sensor (type 0, read-only) or an actuator
 * (type 1, read-write), with the class of its value and its current value.
 */
public class StateVariable {
  private String name;
  private int type;
  private Class dataType;
  private Object value;

  public StateVariable(String name, int type, Class dataType, Object value) {
    this.name = name;
    this.type = type;
    this.dataType = dataType;
    this.value = value;
  }
  public String getName() {
    return name;
  }
  public int getType() {
    return type;
  }
  public Class getDataType() {
    return dataType;
  }
  public Object getValue() {
    return value;
  }
  public void setValue(Object value) {
    this.value = value;
  }
}
