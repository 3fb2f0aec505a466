// Stand-in for the outside class com.Test that TestClass.main uses.
package com;

public class Test {

	public static String name;

	public static int add(int a, int b) {
		return a + b;
	}
}
