package evraNix;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

/** Job 17: SerialPortManager main lists the serial ports of this machine. */
public class SerialPortManagerTest
{
	@Test
	public void mainListsTheSerialPorts() throws Exception
	{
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
}
