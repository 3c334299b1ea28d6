package gr.norrinex.gas.gasos;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.MenuComponent;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Vector;

/** Drives the AWT widgets of a GAS-OS window the way a user's clicks do. */
public class GuiDriver
{
	public static void click(Object widget, String command)
	{
		ActionEvent e = new ActionEvent(widget, ActionEvent.ACTION_PERFORMED, command);
		if (widget instanceof MenuComponent)
			((MenuComponent) widget).dispatchEvent(e);
		else
			((Component) widget).dispatchEvent(e);
	}

	/** Once the dialog titled title shows, types texts into its text fields and presses button. */
	public static Thread answer(final String title, final String[] texts, final String button)
	{
		Thread t = new Thread() {
			public void run()
			{
				for (int tries = 0; tries < 200; tries++)
				{
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
						if (windows[i] instanceof Dialog && windows[i].isShowing() && title.equals(((Dialog) windows[i]).getTitle()))
						{
							ArrayList fields = find(windows[i], TextField.class);
							for (int f = 0; f < texts.length; f++)
								((TextField) fields.get(f)).setText(texts[f]);
							ArrayList buttons = find(windows[i], Button.class);
							for (int b = 0; b < buttons.size(); b++)
								if (((Button) buttons.get(b)).getLabel().equals(button))
									click(buttons.get(b), button);
							return;
						}
					try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				}
			}
		};
		t.start();
		return t;
	}

	public static ArrayList find(Container c, Class type)
	{
		ArrayList found = new ArrayList();
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			if (type.isInstance(cs[i]))
				found.add(cs[i]);
			if (cs[i] instanceof Container)
				found.addAll(find((Container) cs[i], type));
		}
		return found;
	}

	/** The popup menus added to a component. */
	public static Vector popups(Component c) throws Exception
	{
		Field f = Component.class.getDeclaredField("popups");
		f.setAccessible(true);
		return (Vector) f.get(c);
	}

	public static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
