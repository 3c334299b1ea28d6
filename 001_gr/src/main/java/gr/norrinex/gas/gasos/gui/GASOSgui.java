/*
 * Main application frame: a full-screen window with the GASOS menu bar and a scrollable desktop
 * panel on which each e-gadget sits inside its own container. The e-gadget component fills the
 * container and its EGadgetMenu is the strip along the top. Dragging that strip moves the
 * container. Closing the window finalizes GASOS and exits the JVM.
 */
package gr.norrinex.gas.gasos.gui;

import gr.norrinex.gas.gasos.EGadgetHandle;
import gr.norrinex.gas.gasos.GASOS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class GASOSgui extends Frame {

    private Dimension screenSize;
    //Dynamic components positioning variables
    private final Point compoPos = new Point(50, 50);
    private final Dimension compoDim = new Dimension(200, 100);
    private Panel desktop;
    /**
     * Shared by every gadget's menu listeners: set on mouse press and read on drag and release, so
     * it always refers to the most recent press on any gadget strip.
     */
    Point pressedPoint;

    GASOS gasos;

    public GASOSgui(GASOS gasos, Dimension screenSize) {
        super();
        this.gasos = gasos;
        this.screenSize = screenSize;
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // GASOS is finalized before System.exit so its shutdown work runs before the JVM
                // stops.
                GASOSgui.this.gasos.finalizeGASOS();
                System.exit(0);
            }
        });
        setBounds(0, 0, screenSize.width, screenSize.height);
        setBackground(new Color(36, 142, 121));
        setLayout(new BorderLayout());
        setTitle("GASOS v.2.0");
        GASOSMenu gasosMenu = new GASOSMenu(this, gasos);
        setMenuBar(gasosMenu);
        ScrollPane desktopPane = new ScrollPane();
        desktop = new Panel();
        // A null layout lets containers keep the bounds and locations set on them; a layout
        // manager would reposition them.
        desktop.setLayout(null);
        desktopPane.add(desktop);

        this.add(desktopPane, "Center");
    }

    public void addEGadgetComponentToGUI(EGadgetHandle handle) {
        final Component eGadgetCompo = (Component) handle.getEGadget();
        Rectangle compoBounds = eGadgetCompo.getBounds();
        // A component with no size yet gets the default box at (50,50), sized 200x100.
        if ((compoBounds.width == 0) || (compoBounds.height == 0))
            compoBounds = new Rectangle(compoPos.x, compoPos.y, compoDim.width, compoDim.height);
        // Size is capped just below the screen; e.g. a 900-pixel-wide component on an 800-pixel
        // screen becomes 795 wide.
        if (compoBounds.width >= screenSize.width - 5) compoBounds.width = screenSize.width - 5;
        if (compoBounds.height >= screenSize.height - 5) compoBounds.height = screenSize.height - 5;
        final EGadgetMenu eGadgetMenu = handle.getEGadgetMenu();
        // The strip is 18 pixels tall and as wide as the gadget; BorderLayout in the container
        // then places it at the top.
        eGadgetMenu.setBounds(0, 0, compoBounds.width, 18);
        final Panel gadgetContainer = new Panel();
        gadgetContainer.setLayout(new BorderLayout());
        gadgetContainer.setBounds(compoBounds);
        // The gadget component is added before the menu, so it is the container's first child,
        // which removeEGadgetFromGUI relies on to find it.
        gadgetContainer.add(eGadgetCompo, java.awt.BorderLayout.CENTER);
        gadgetContainer.add(eGadgetMenu, java.awt.BorderLayout.NORTH);

        desktop.add(gadgetContainer);
        desktop.validate();

        eGadgetMenu.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                pressedPoint = e.getPoint();
            }

            public void mouseReleased(MouseEvent e) {
                // Release applies the same offset as a drag, so a press and release with no drag
                // events still moves the container to the release point.
                gadgetContainer.setLocation(gadgetContainer.getLocation().x + e.getX() - pressedPoint.x,
                        gadgetContainer.getLocation().y + e.getY() - pressedPoint.y);
            }
        });
        eGadgetMenu.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                // Event coordinates are relative to the strip, which moves with the container;
                // e.g. pressed at (10,5), container at (100,100), drag reported at (30,8) gives
                // (120,103).
                int newX = gadgetContainer.getLocation().x + e.getX() - pressedPoint.x;
                int newY = gadgetContainer.getLocation().y + e.getY() - pressedPoint.y;
                gadgetContainer.setLocation(newX, newY);
            }
        });
    }

    public boolean removeEGadgetFromGUI(EGadgetHandle handle) {
        Panel currentContainer;
        Component compo;
        Component eGadgetCompoToRemove = (Component) handle.getEGadget();
        // Scans the desktop's children and removes the container whose first child equals the
        // gadget's component; it returns false as soon as a child fails the Panel check or is an
        // empty container, and true otherwise, even if nothing matched.
        for (int i = 0; i < desktop.getComponentCount(); i++) {
            if (desktop.getComponent(i).getClass().isAssignableFrom(Panel.class))
                currentContainer = (Panel) desktop.getComponent(i);
            else
                return false;
            if (currentContainer.getComponentCount() > 0)
                compo = currentContainer.getComponent(0);   //get container's internal component
            else
                return false;
            if (compo.equals(eGadgetCompoToRemove)) desktop.remove(currentContainer);
            else
                continue;
        }
        return true;
    }
}
