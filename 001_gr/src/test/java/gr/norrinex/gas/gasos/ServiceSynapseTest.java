/*
 * Checks that an input plug of a locally created example eGadget connects by service type to the
 * output of peer B. askForService answers the Plug Manager dialog from a helper thread while the
 * calling thread opens it through the eGadget's popup menu. Asking for Tuner, which B does not
 * offer, leaves the plug without providers. Asking for Light connects it, so a value set on B
 * shows up in the local eGadget's label.
 */
package gr.norrinex.gas.gasos;

import static org.junit.Assert.*;

import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import org.junit.Test;

/** Job 8: a plug connected by service type; peer A here, peer B a TestPeer whose ontology names its Out for Light. */
public class ServiceSynapseTest
{
	/**
	 * Label texts seen after the dialog's i button is pressed; being static, the list keeps what
	 * both calls add.
	 */
	static final ArrayList shown = new ArrayList();

	static void askForService(EGadgetHandle handle, final String service) throws Exception
	{
		new Thread() {
			public void run()
			{
				try
				{
					Dialog d = GuiDriver.dialog("Plug Manager");
					GuiDriver.press(d, "i");
					ArrayList labels = GuiDriver.find(d, Label.class);
					for (int i = 0; i < labels.size(); i++)
						shown.add(((Label) labels.get(i)).getText());
					GuiDriver.press(d, "C");
					GuiDriver.press(d, "Service");
					Choice services = (Choice) GuiDriver.find(d, Choice.class).get(0);
					services.select(service);
					// Choice.select does not itself notify item listeners, so the selection event
					// is dispatched by hand before Ok is pressed.
					services.dispatchEvent(new ItemEvent(services, ItemEvent.ITEM_STATE_CHANGED, service, ItemEvent.SELECTED));
					GuiDriver.press(d, "Ok");
				}
				catch (InterruptedException e) {}
			}
		}.start();
		// The helper thread is started first because it polls for the dialog to show.
		GuiDriver.click(((PopupMenu) GuiDriver.field(handle.getEGadgetMenu(), "popup")).getItem(1), "In");
	}

	@Test
	public void inputPlugFindsTheOutputOfferingTheService() throws Exception
	{
		System.setProperty("user.dir", TestPeer.folder("serviceA", 6500).getPath());
		GASOS gasos = new GASOS();
		gasos.initializeGASOSgui();
		EGadgetHandle a = GuiDriver.createExample(gasos.getGUI());
		ArrayList lines = new ArrayList();
		Process peerB = TestPeer.start("B", 6510, lines);
		try
		{
			assertTrue(TestPeer.await(lines, "TESTPEER READY"));
			askForService(a, "Tuner");
			// the dialog shows the service that the ontology gives the plug
			assertTrue(shown.contains("On_Off"));
			assertTrue(TestPeer.await(lines, "No SPlug found offering service Tuner"));
			Thread.sleep(1000);
			assertTrue(a.getPlug("In").getProviderPlugs().isEmpty());

			askForService(a, "Light");
			for (int i = 0; i < 200 && a.getPlug("In").getProviderPlugs().isEmpty(); i++)
				Thread.sleep(50);
			TestPeer.tell(peerB, "set 7");
			Label received = (Label) GuiDriver.field(a.getEGadget(), "received");
			for (int i = 0; i < 200 && !received.getText().equals("In: 7"); i++)
				Thread.sleep(50);
			assertEquals("In: 7", received.getText());
		}
		finally
		{
			peerB.destroy();
		}
	}
}
