/*
 * Runs SerialPortManager two ways. Its main runs in a child JVM on the same class path, and each
 * port it lists between the banner and the closing row must exist as a file. An instance also
 * opens one end of a socat pseudo-terminal pair and must deliver values of 128 and above to the
 * other end as the same bytes.
 */
package evraNix;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.junit.Test;

/** Job 17: SerialPortManager main lists the serial ports of this machine. */
public class SerialPortManagerTest
{
	@Test
	public void mainListsTheSerialPorts() throws Exception
	{
		// Error output is merged into the read stream, so an exception in the child shows up as a
		// line the loop checks.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			SerialPortManager.class.getName()).redirectErrorStream(true).start();
		try
		{
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
			assertEquals("###Communication Ports##", out.readLine());
			String line;
			while (!(line = out.readLine()).equals("#########################"))
				assertTrue(line, new File(line).exists());
		}
		finally
		{
			p.destroy();
		}
	}

	@Test
	public void bytesFrom128UpReachTheWireOfAPortOpenedForReading() throws Exception
	{
		File dir = new File(System.getProperty("basedir"), "target");
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir + "/spm", "pty,raw,echo=0,link=" + dir + "/spmwire").start();
		try
		{
			// Waits up to 100 × 50 ms = 5 s for socat to create the link.
			for (int i = 0; i < 100 && !new File(dir, "spmwire").exists(); i++)
				Thread.sleep(50);
			SerialPortManager manager = new SerialPortManager(dir + "/spm", 19200, true);
			manager.openPort(true, true);
			manager.sendData((char) 0xE9);
			manager.sendData(200);
			FileInputStream wire = new FileInputStream(new File(dir, "spmwire"));
			// 0xE9 is 233, and like 200 it must arrive unchanged even though it is above 127.
			assertEquals(0xE9, wire.read());
			assertEquals(200, wire.read());
			manager.closePort();
		}
		finally
		{
			socat.destroy();
		}
	}
}
