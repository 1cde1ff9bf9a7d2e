/*
 * Holds the C2D_MESSAGE permission name as a string constant, nested under permission.
 */
package vn.lorvinex.sg231;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "vn.lorvinex.sg231.permission.C2D_MESSAGE";
	}
}
