import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each run is the real InstallCheck in a child JVM, through RunCheck, with a new home folder. */
public class InstallCheckTest {
    static final String NONE = "";
    static final String ERROR = "Error during installation / " + JOptionPane.ERROR_MESSAGE + "\n";
    static final String WARNING = "Warning for installation / " + JOptionPane.INFORMATION_MESSAGE + "\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the check with home as user.home; asserts its exit code and the dialogs it showed. */
    void run(File home, String os, String version, String build, int exitCode, String dialogs) throws Exception {
        File out = tmp.newFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Duser.home=" + home, "-cp", "target/classes" + File.pathSeparator + "target/test-classes",
                "RunCheck", os, version, build)
                .redirectOutput(out).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        p.destroyForcibly();
        assertTrue("the check ended", ended);
        assertEquals(dialogs, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(exitCode, p.exitValue());
    }

    /** The log's lines for one run. */
    static String log(String os, String version, String build) {
        return "OS X Version: " + os + "\r\nJava Version: " + version + "\r\nJava Build:   " + build + "\r\n";
    }

    /** The files in the home folder, none where it is missing; the JVM adds its font cache there as a folder. */
    static File[] filesIn(File home) {
        File[] files = home.listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }

    /** The one file in the home folder. */
    static String logIn(File home) throws Exception {
        File[] files = filesIn(home);
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.ISO_8859_1);
    }

    /** One run in a new home folder, which then holds that run's log alone. */
    void check(String os, String version, String build, int exitCode, String dialogs) throws Exception {
        File home = tmp.newFolder();
        run(home, os, version, build, exitCode, dialogs);
        assertEquals(log(os, version, build), logIn(home));
    }

    @Test
    public void passes() throws Exception {
        check("10.4.11", "1.4.2_09", "232", 0, NONE);
        check("11.0.1", "1.4.2_09", "232", 0, NONE);
        check("12.3.1", "1.4.2_09", "232", 0, NONE);
    }

    @Test
    public void logKeepsEarlierRunsAndAHomeThatIsMissingOnlyLosesTheLog() throws Exception {
        File home = tmp.newFolder();
        run(home, "10.4.11", "1.4.2_09", "232", 0, NONE);
        run(home, "10.5.8", "1.5.0_19", "252", 0, NONE);
        assertEquals(log("10.4.11", "1.4.2_09", "232") + log("10.5.8", "1.5.0_19", "252"), logIn(home));

        File missing = new File(home, "missing");
        run(missing, "10.2.8", "1.4.2_09", "232", 112, ERROR);
        assertEquals(0, filesIn(missing).length);
    }

    @Test
    public void osTooOld() throws Exception {
        check("10.2.8", "1.4.2_09", "232", 112, ERROR);
        check("9.2.2", "1.4.2_09", "232", 112, ERROR);
    }

    @Test
    public void javaTooOld() throws Exception {
        check("10.4.11", "1.4.1", "232", 113, ERROR);
        check("10.4.11", "1.3", "232", 113, ERROR);
    }

    @Test
    public void versionsWithFewerParts() throws Exception {
        check("10", "1.4.2_09", "232", 112, ERROR);
        check("10.4", "1.4.2_09", "232", 0, NONE);
        check("10.4.11", "1.4", "232", 113, ERROR);
        check("10.4.11", "17", "232", 0, NONE);
    }

    @Test
    public void osBefore1039WarnsAndGoesOn() throws Exception {
        check("10.3.5", "1.4.2_09", "232", 0, WARNING);
        check("10.3.9", "1.4.2_09", "232", 0, NONE);
    }
}
