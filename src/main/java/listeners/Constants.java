package listeners;

/**
 * Holds the lookup server's base address, read once when the class loads; the auth.server system
 * property overrides the built-in default.
 */
public class Constants {
	/** The home-package lookup server; the device id is appended. Set with -Dauth.server=... */
	public static String AUTH_SERVER = System.getProperty("auth.server", "http://127.0.0.1:8765/device/");
}
