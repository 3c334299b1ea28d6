/*
 * Starts one GASOS with its window for the whole class and runs the tests in name order, because
 * they share that instance and build on each other. job2 adds the java.awt.Label definition that
 * job9 later finds saved, and job9 shuts GASOS down, so its name keeps it last. GuiDriver finds
 * menus, private fields and components, sets up answers to the dialogs a click opens, and clicks
 * items. The eGadgets created along the way stay on the same desktop for the tests after them.
 */
package gr.norrinex.gas.gasos;

import static org.junit.Assert.*;

import gr.norrinex.gas.gasos.gui.EGadgetMenu;
import gr.norrinex.gas.gasos.gui.GASOSgui;
import gr.norrinex.gas.gasos.memoryManager.CacheRecord;
import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.TextArea;
import java.awt.Window;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1-5: GAS-OS started with its window, run from target/peer (a copy of config/). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GASOSTest
{
	/**
	 * Shared by every test and never rebuilt, so state left by one test is seen by the next.
	 */
	static GASOS gasos;
	static GASOSgui gui;

	/**
	 * Runs once before any test.
	 */
	@BeforeClass
	public static void start()
	{
		gasos = new GASOS();
		gasos.initializeGASOSgui();
		gui = gasos.getGUI();
	}

	static Menu menu(String label)
	{
		return GuiDriver.menu(gui, label);
	}

	static Container desktop() throws Exception
	{
		return (Container) GuiDriver.field(gui, "desktop");
	}

	static EGadgetHandle createExample() throws Exception
	{
		return GuiDriver.createExample(gui);
	}

	@Test
	public void job1StartShowsTheWindowAndListens() throws Exception
	{
		assertEquals("GASOS v.2.0", gui.getTitle());
		assertTrue(gui.isShowing());
		String labels = "";
		for (int i = 0; i < gui.getMenuBar().getMenuCount(); i++)
			labels += gui.getMenuBar().getMenu(i).getLabel() + " ";
		assertEquals("eGadgets Options Tools Agent ", labels);
		// Connecting succeeds only if GASOS is listening on its TCP port; the socket is closed at
		// once.
		new Socket("127.0.0.1", GASOSutils.getTCPPort()).close();
		// with no GASOS.config, GAS-OS fails to start
		String dir = System.getProperty("user.dir");
		// A folder with no config makes the constructor throw IllegalStateException. The finally
		// restores user.dir so later tests read the real folder again, and fail() is not caught
		// since it throws an AssertionError.
		System.setProperty("user.dir", new File(dir, "none").getPath());
		try
		{
			new GASOS();
			fail();
		}
		catch (IllegalStateException expected) {}
		finally
		{
			System.setProperty("user.dir", dir);
		}
	}

	@Test
	public void job2AddEGadgetKeepsItAndRefusesTheSameName() throws Exception
	{
		Menu gadgets = menu("eGadgets");
		int items = gadgets.getItemCount();
		// The answer is set up before the click, because the dialog opens during the click.
		GuiDriver.answer("E-Gadget Definition", null, new String[] {"Label", "java.awt.Label"}, "Ok");
		GuiDriver.click(menu("Options").getItem(0), "Add E-Gadget");
		assertEquals(items + 1, gadgets.getItemCount());
		assertEquals("Label", gadgets.getItem(items).getLabel());
		// Same name with another class: the menu count must stay unchanged, so the duplicate is
		// refused.
		GuiDriver.answer("E-Gadget Definition", null, new String[] {"Label", "java.awt.Button"}, "Ok");
		GuiDriver.click(menu("Options").getItem(0), "Add E-Gadget");
		assertEquals(items + 1, gadgets.getItemCount());
		assertEquals(2, GASOSutils.getInstalledGadgets().size());
	}

	@Test
	public void job3CreateShowsTheEGadgetUnderItsBarAndXRemovesIt() throws Exception
	{
		EGadgetHandle handle = createExample();
		// The eGadget's parent holds the menu bar as its second component.
		Container container = ((Component) handle.getEGadget()).getParent();
		assertSame(handle.getEGadgetMenu(), container.getComponent(1));
		assertTrue(handle.getEGadgetMenu().isShowing());
		assertNotNull(handle.getEGadgetID());
		assertTrue(gasos.getProcessManager().isGadgetInstalled(handle.getEGadgetID(), false));
		assertNotNull(handle.getTPlug());
		assertNotNull(handle.getMPlug());
		ArrayList buttons = GuiDriver.find(handle.getEGadgetMenu(), Button.class);
		assertEquals("P", ((Button) buttons.get(0)).getLabel());
		// The second button is "x". Afterwards the container is detached, the gadget is no longer
		// installed, and its config is saved with its ID.
		GuiDriver.click(buttons.get(1), "x");
		assertNull(container.getParent());
		assertFalse(gasos.getProcessManager().isGadgetInstalled(handle.getEGadgetID(), false));
		String saved = new String(Files.readAllBytes(new File("config/ExampleEGadget.config").toPath()));
		assertTrue(saved.contains("<GADGET_ID>" + handle.getEGadgetID() + "</GADGET_ID>"));
		// a class that cannot be created is reported to the caller
		try
		{
			// createEGadget passes ClassNotFoundException to the caller.
			gasos.createEGadget("no.such.EGadget");
			fail();
		}
		catch (ClassNotFoundException expected) {}
	}

	@Test
	public void job4RenameShowsTheNewNameOnTheBar() throws Exception
	{
		EGadgetHandle handle = createExample();
		EGadgetMenu bar = handle.getEGadgetMenu();
		// The first popup of the bar is the properties menu; its first item is Rename.
		PopupMenu properties = (PopupMenu) GuiDriver.popups(bar).get(0);
		GuiDriver.answer("Rename E-Gadget", null, new String[] {"Lamp"}, "Ok");
		GuiDriver.click(properties.getItem(0), "Rename");
		assertEquals("Lamp", handle.getEGadgetName());
		assertEquals("Lamp", GuiDriver.field(GuiDriver.field(bar, "displayPanel"), "text"));
		// The process manager maps the new name to the same ID, so renaming does not change
		// identity.
		assertEquals(handle.getEGadgetID(), gasos.getProcessManager().getGadgetID("Lamp"));
	}

	@Test
	public void job5ShowCacheListsTheKnownPeers() throws Exception
	{
		// The record is added straight to the cache so Show Cache has a known entry to list.
		gasos.getMemoryManager().getCacheManager().addRecord(new CacheRecord("Remote@1", "127.0.0.1", 6502, null));
		GuiDriver.click(menu("Options").getItem(1), "Show Cache");
		Window[] windows = Window.getWindows();
		String listed = null;
		// The cache window is found by its title among all open windows, and its text area is
		// component 0.
		for (int i = 0; i < windows.length; i++)
			if (windows[i] instanceof Frame && "Cache".equals(((Frame) windows[i]).getTitle()))
				listed = ((TextArea) windows[i].getComponent(0)).getText();
		assertTrue(listed.contains("Remote@1"));
	}

	@Test
	public void job9CloseSavesTheConfigAndTheCache() throws Exception
	{
		// Closing writes Cache.std and GASOS.config into the working folder; the DEF entry is the
		// definition job2 added.
		gasos.finalizeGASOS();
		assertTrue(new File("Cache.std").exists());
		String config = new String(Files.readAllBytes(new File("config/GASOS.config").toPath()));
		assertTrue(config.contains("<DEF>java.awt.Label</DEF>"));
	}
}
