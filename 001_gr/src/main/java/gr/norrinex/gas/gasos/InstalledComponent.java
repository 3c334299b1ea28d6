/*
 * Pairs a menu label with a class name, both as public fields.
 */
package gr.norrinex.gas.gasos;

public class InstalledComponent {

    public String menuName;
    public String className;

    public InstalledComponent(String menuName, String className) {
        this.menuName = menuName;
        this.className = className;
    }

}
