/*
 * Callback contract handing a Message to an implementer, which may throw any Exception.
 */
package gr.norrinex.gas.gasos.comm;

public interface ISocketListener
{
	public void messageListener(gr.norrinex.gas.gasos.comm.Message mesg) throws Exception;
}
