/*
 * Public mutable string holder: right plug name and data, while the left plug adds a type and a
 * data type.
 */
package gr.norrinex.gas.gasos.comm;

public class MessageDataReceived 
{
	public String rightPlugName;
	public String rightPlugData;
	public String leftPlugName;
	public String leftPlugType;
	public String leftPlugDataType;
	public String leftPlugData;
}
