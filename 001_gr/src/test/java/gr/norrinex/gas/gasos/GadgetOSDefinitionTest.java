/*
 * Fills the GadgetOS Definition dialog from helper threads while the main thread clicks Tools >
 * Define GadgetOS. It then reloads the file through GASOSutils and checks the physical property,
 * the port and the one sensor. A second run answered with Cancel must leave the file byte for byte
 * as it was.
 */
package gr.norrinex.gas.gasos;

import static org.junit.Assert.*;

import gr.norrinex.gas.common.HardwareSpecs;
import gr.norrinex.gas.common.StateVariable;
import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

/** Job 6: Tools > Define GadgetOS writes config/GadgetOS.config in the form GASOSutils reads. */
public class GadgetOSDefinitionTest
{
	@Test
	public void okWritesWhatWasDefinedAndCancelWritesNothing() throws Exception
	{
		File dir = TestPeer.folder("define", 6500);
		System.setProperty("user.dir", dir.getPath());
		GASOS gasos = new GASOS();
		gasos.initializeGASOSgui();
		// Work on the dialogs runs on its own thread, which waits for each dialog by title, while
		// the main thread clicks the item that opens it.
		new Thread() {
			public void run()
			{
				try
				{
					Dialog main = GuiDriver.dialog("GadgetOS Definition");
					// Set up before pressing the third button, whose "+" opens the dialog that
					// adds ROOM = kitchen.
					GuiDriver.answer("Physical Property Definition", null, new String[] {"ROOM", "kitchen"}, "Ok");
					GuiDriver.click(GuiDriver.find(main, java.awt.Button.class).get(2), "+");
					// A nested thread fills the hardware dialog, which the "+" of the sixth button
					// opens.
					new Thread() {
						public void run()
						{
							try
							{
								Dialog hw = GuiDriver.dialog("Hardware Configuration Definition");
								((java.awt.TextField) GuiDriver.find(hw, java.awt.TextField.class).get(0)).setText("Temp");
								((Choice) GuiDriver.find(hw, Choice.class).get(1)).select("Integer");
								ArrayList bits = GuiDriver.find(hw, Checkbox.class);
								// The first four checkboxes are ticked, and the assertion below
								// expects bits 7, 6, 5, 4, so the boxes run from bit 7 down.
								for (int i = 0; i < 4; i++)
									((Checkbox) bits.get(i)).setState(true);
								GuiDriver.press(hw, "Ok");
							}
							catch (InterruptedException e) {}
						}
					}.start();
					GuiDriver.click(GuiDriver.find(main, java.awt.Button.class).get(5), "+");
					GuiDriver.press(main, "Ok");
				}
				catch (InterruptedException e) {}
			}
		}.start();
		GuiDriver.click(GuiDriver.menu(gasos.getGUI(), "Tools").getItem(0), "Define GadgetOS");

		// Reloads the file the dialog just wrote before the getters below read it.
		GASOSutils.openGadgetOSConfigFile();
		assertEquals("kitchen", GASOSutils.getPhysicalProperties().get("ROOM"));
		// The dialog did not touch the port, so the value from the folder's config survives.
		assertEquals("/nonexistent/ttyGadget", GASOSutils.getCommProperties().get("PORT_NAME"));
		HardwareSpecs sensors = GASOSutils.getSensorConfig();
		assertEquals(1, sensors.size());
		StateVariable temp = (StateVariable) sensors.getStateVariables().get(0);
		assertEquals("Temp", temp.getName());
		assertEquals(Integer.class, temp.getDataType());
		assertArrayEquals(new int[] {7, 6, 5, 4}, sensors.getBits(0).toArray());
		// No actuator was defined, so the actuator config is empty.
		assertEquals(0, GASOSutils.getActuatorConfig().size());

		// A snapshot of the file, compared after the cancelled run to show nothing was written.
		byte[] written = Files.readAllBytes(new File(dir, "config/GadgetOS.config").toPath());
		GuiDriver.answer("GadgetOS Definition", null, new String[0], "Cancel");
		GuiDriver.click(GuiDriver.menu(gasos.getGUI(), "Tools").getItem(0), "Define GadgetOS");
		assertArrayEquals(written, Files.readAllBytes(new File(dir, "config/GadgetOS.config").toPath()));
	}
}
