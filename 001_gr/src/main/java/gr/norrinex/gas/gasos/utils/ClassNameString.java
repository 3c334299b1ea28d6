package gr.norrinex.gas.gasos.utils;

public class ClassNameString {

	/** The class name without its package: "a.b.C" gives "C". */
	public static String getClassNameStringWOPackage(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}
}
