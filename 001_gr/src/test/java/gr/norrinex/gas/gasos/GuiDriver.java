package gr.norrinex.gas.gasos;

import gr.norrinex.gas.example.ExampleEGadget;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.List;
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
		// dispatchEvent runs the listeners on the calling thread, so this returns only after they
		// finish.
		ActionEvent e = new ActionEvent(widget, ActionEvent.ACTION_PERFORMED, command);
		// MenuComponent is not a Component, so each needs its own cast.
		if (widget instanceof MenuComponent)
			((MenuComponent) widget).dispatchEvent(e);
		else
			((Component) widget).dispatchEvent(e);
	}

	/** The dialog titled title, once it shows (null after 10 s). */
	public static Dialog dialog(String title) throws InterruptedException
	{
		// 200 tries × 50 ms = 10 s before giving up with null.
		for (int tries = 0; tries < 200; tries++)
		{
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
				if (windows[i] instanceof Dialog && windows[i].isShowing() && title.equals(((Dialog) windows[i]).getTitle()))
					return (Dialog) windows[i];
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Once the dialog titled title shows, presses the button first (if any) and picks the
	 * first item of its lists, types texts into its text fields and presses button.
	 */
	public static Thread answer(final String title, final String first, final String[] texts, final String button)
	{
		// Runs on its own thread because the dialog appears while the caller is blocked in a
		// click. If the dialog never shows, d is null and the exception ends only this thread.
		Thread t = new Thread() {
			public void run()
			{
				try
				{
					Dialog d = dialog(title);
					if (first != null)
						press(d, first);
					ArrayList lists = find(d, List.class);
					// Lists with items get their first item selected; empty lists are left alone.
					for (int l = 0; l < lists.size(); l++)
						if (((List) lists.get(l)).getItemCount() > 0)
							((List) lists.get(l)).select(0);
					ArrayList fields = find(d, TextField.class);
					// Texts fill the text fields in component order. More texts than fields
					// throws.
					for (int f = 0; f < texts.length; f++)
						((TextField) fields.get(f)).setText(texts[f]);
					press(d, button);
				}
				catch (InterruptedException e) {}
			}
		};
		t.start();
		return t;
	}

	public static void press(Container c, String label)
	{
		ArrayList buttons = find(c, Button.class);
		// Every button with this label is clicked, not just the first.
		for (int b = 0; b < buttons.size(); b++)
			if (((Button) buttons.get(b)).getLabel().equals(label))
				click(buttons.get(b), label);
	}

	public static ArrayList find(Container c, Class type)
	{
		ArrayList found = new ArrayList();
		Component[] cs = c.getComponents();
		// Depth-first with the parent before its children. A Container of the type is both listed
		// and searched.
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
		// Reads Component's private popups field, which holds what add(PopupMenu) attached.
		Field f = Component.class.getDeclaredField("popups");
		f.setAccessible(true);
		return (Vector) f.get(c);
	}

	public static Menu menu(Frame frame, String label)
	{
		MenuBar bar = frame.getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i).getLabel().equals(label))
				return bar.getMenu(i);
		return null;
	}

	/** eGadgets > Example: the handle of the example eGadget it creates. */
	public static EGadgetHandle createExample(Frame gui) throws Exception
	{
		Container desktop = (Container) field(gui, "desktop");
		// The new eGadget's container is expected at the end of the desktop, at index before.
		int before = desktop.getComponentCount();
		click(menu(gui, "eGadgets").getItem(0), ExampleEGadget.class.getName());
		Container c = (Container) desktop.getComponent(before);
		// The example eGadget is the first child of its container.
		return ((ExampleEGadget) c.getComponent(0)).getEGadgetHandle();
	}

	public static Object field(Object o, String name) throws Exception
	{
		// getDeclaredField looks only at the object's own class. A field declared in a superclass
		// throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
