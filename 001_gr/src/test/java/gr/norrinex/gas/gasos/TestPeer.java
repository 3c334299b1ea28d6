package gr.norrinex.gas.gasos;

import gr.norrinex.gas.example.ExampleEGadget;
import gr.norrinex.gas.gasos.processManager.DisconnectionEvent;
import gr.norrinex.gas.gasos.processManager.DisconnectionListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * A second GAS-OS peer for the tests: its own JVM and working folder, the example eGadget
 * named after args[0]. It prints what its eGadget receives and obeys "set VALUE" (Out) and
 * "lamp VALUE" (the Lamp actuator).
 */
public class TestPeer
{
	/** A working folder target/NAME with a copy of the shipped config/, on its own TCP port. */
	public static File folder(String name, int tcpPort) throws Exception
	{
		// basedir names the module folder. Without it, the module is taken to be two folders above
		// the working folder.
		File module = new File(System.getProperty("basedir", new File("../..").getCanonicalPath()));
		File dir = new File(module, "target/" + name);
		// Dropping Cache.std keeps a peer from starting with records cached by an earlier run.
		new File(dir, "Cache.std").delete();
		// Copied again on each call, so edits made by an earlier run are replaced.
		copy(new File(module, "config"), new File(dir, "config"), tcpPort);
		return dir;
	}

	static void copy(File from, File to, int tcpPort) throws Exception
	{
		to.mkdirs();
		File[] files = from.listFiles();
		for (int i = 0; i < files.length; i++)
			if (files[i].isDirectory())
				copy(files[i], new File(to, files[i].getName()), tcpPort);
			else
				Files.write(new File(to, files[i].getName()).toPath(),
					new String(Files.readAllBytes(files[i].toPath())).replace("6500", String.valueOf(tcpPort)).replace("/dev/ttyUSB0", "/nonexistent/ttyGadget").getBytes());
	}

	/** Starts a TestPeer JVM in its folder; its output lines are collected in lines. */
	public static Process start(final String name, int tcpPort, final ArrayList lines) throws Exception
	{
		// Same java binary and classpath as this JVM, so the peer runs the classes under test.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), TestPeer.class.getName(), name);
		// stderr is merged, so exceptions from the peer land in lines too.
		final Process p = pb.directory(folder(name, tcpPort)).redirectErrorStream(true).start();
		new Thread() {
			public void run()
			{
				try
				{
					BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
					String line;
					while ((line = r.readLine()) != null)
						synchronized (lines) { lines.add(line); }
				}
				catch (Exception e) {}
			}
		}.start();
		return p;
	}

	public static void tell(Process peer, String command) throws Exception
	{
		peer.getOutputStream().write((command + "\n").getBytes());
		peer.getOutputStream().flush();
	}

	/** Waits up to 20 s for a line containing text. */
	public static boolean await(ArrayList lines, String text) throws Exception
	{
		// 400 tries at 50 ms, the 20 s stated above.
		for (int i = 0; i < 400; i++)
		{
			synchronized (lines)
			{
				for (int l = 0; l < lines.size(); l++)
					if (((String) lines.get(l)).contains(text))
						return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	public static void main(String[] args) throws Exception
	{
		final GASOS gasos = new GASOS();
		final EGadgetHandle handle = gasos.registerEGadgetToGASOS(new ExampleEGadget());
		handle.setEGadgetName(args[0]);
		handle.getPlug("In").addDisconnectionListener(new DisconnectionListener() {
			public void handleDisconnectionEvent(DisconnectionEvent e)
			{
				System.out.println("TESTPEER In disconnected");
			}
		});
		// Printed only after the eGadget is registered, and the tests wait for it before doing
		// anything.
		System.out.println("TESTPEER READY " + handle.getEGadgetID());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// Commands are read until stdin closes; other lines are ignored.
		while ((line = in.readLine()) != null)
			if (line.startsWith("set "))
				handle.getPlug("Out").getSharedObject().setSharedObjectValue(line.substring(4));
			else if (line.startsWith("lamp "))
				gasos.getStateVarManager().setStateVarValue("Lamp", Boolean.valueOf(line.substring(5)));
		// System.exit ends the JVM even if threads started by GASOS are still running.
		System.exit(0);
	}
}
