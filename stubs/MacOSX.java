/**
 * Stand-in for Mac OS X and its Java: sets the three properties that the host's JVM reports,
 * which a JVM here keeps as its own, and starts the check.
 * Arguments: the OS X version, the Java version and the Java build, e.g. 10.4.11 1.4.2_09 232.
 */
public class MacOSX {
    public static void main(String[] args) {
        System.setProperty("os.version", args[0]);
        System.setProperty("java.version", args[1]);
        System.setProperty("mrj.version", args[2]);
        InstallCheck.main(new String[0]);
    }
}
