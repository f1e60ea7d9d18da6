/*
 * Checks whether the running system's OS version and Java version are new enough, and reports the
 * result through the process exit code. main reads the system properties and appends them to a log
 * file in the user's home directory. It then splits each version string at its separators into
 * integers and compares them against fixed minimums. When a check fails or warns, it shows a
 * dialog through ShowDialog before exiting. The static fields are shared between main and
 * ShowDialog, so main must set them before any dialog is shown.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.io.RandomAccessFile;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class InstallCheck extends JComponent {
	/**
	 * Exit code handed to System.exit: 0 means pass or warn only, 112 means the OS is too old, 113
	 * means Java is too old.
	 */
	static int returnValue;
    static String os;
    static String version;
    static String build;
    /**
     * The frame is the parent of every dialog; ShowDialog makes it visible on first use.
     */
    static JFrame f;

    public InstallCheck() {
        returnValue = 0;
    }

    public static void main(String[] args) {
        int osMaj;
        int osMin;
        int osPoint;
        int vMaj;
        int vMin;
        int vPoint;
        int vBuild;
        
        os = System.getProperty("os.version");
        version = System.getProperty("java.version");
        build = System.getProperty("mrj.version");
        returnValue = 0;
         
        f = new JFrame("Check Versions");
        f.setSize(300,300);
        f.getContentPane().add(new InstallCheck());
        Dimension d = f.getSize();
        Dimension s = f.getToolkit().getScreenSize();
        // These lines centre the frame on the screen; for example a 300x300 frame on a 1024x768
        // screen is placed at (362, 234).
        int xpos = (s.width/2)-(d.width/2);
        int ypos = (s.height/2)-(d.height/2);
        f.setLocation(new Point(xpos,ypos));
                
        try {
            String home = System.getProperty("user.home");
            // Mode "rw" creates the file if it is missing, and seeking to its length makes each
            // run append rather than overwrite.
            RandomAccessFile raf = new RandomAccessFile(home  + "/HOBOwareInstall.txt", "rw");
            raf.seek(raf.length());
            raf.writeBytes("OS X Version: " + os + "\r\n" + "Java Version: " + version + "\r\n" + "Java Build:   " + build + "\r\n");
            raf.close();
        } catch (Exception e) {}
         
        int firstPeriodFound = -1;
        int secondPeriodFound = -1;
        int firstUnderscoreFound = -1;
        String tokens[] = new String[3];
        
        // OS
        firstPeriodFound = os.indexOf('.');
        // The second period is only searched after the first one, so for "10.3.9" the indexes are
        // 2 and 4, giving osMaj 10, osMin 3 and osPoint 9.
        if (firstPeriodFound != -1)
        	secondPeriodFound = os.indexOf('.',firstPeriodFound+1);
        
        // Integer.parseInt throws NumberFormatException on any non-numeric part, and it is not
        // caught in this method.
        if ((firstPeriodFound == -1) && (secondPeriodFound == -1)) {
      	// there are no periods OS version
        	// this means there is NO minor or point revision
        	osMaj = Integer.parseInt(os);
        	osMin = 0;
        	osPoint = 0;
        } else if (secondPeriodFound == -1) {
        // there is only a first period in the OS version
        	tokens[0] = os.substring(0,firstPeriodFound);
        	osMaj = Integer.parseInt(tokens[0]);
        	tokens[1] = os.substring(firstPeriodFound+1,os.length());
        	osMin = Integer.parseInt(tokens[1]);
        	osPoint = 0;
        } else {
        	// there is a first AND second period in the OS version
        	tokens[0] = os.substring(0,firstPeriodFound);
        	osMaj = Integer.parseInt(tokens[0]);
        	tokens[1] = os.substring(firstPeriodFound+1,secondPeriodFound);
        	osMin = Integer.parseInt(tokens[1]);
        	tokens[2] = os.substring(secondPeriodFound+1,os.length());
        	osPoint = Integer.parseInt(tokens[2]);
        }

        // VERSION
        tokens = new String[4];
        // Both indexes are reset because they still hold the values found in the OS string.
        secondPeriodFound = -1;
        firstPeriodFound = version.indexOf('.');
        if (firstPeriodFound != -1) {
        	secondPeriodFound = version.indexOf('.',firstPeriodFound+1);
        	// The underscore is only looked for after a second period, so without two periods it
        	// stays -1 and a later branch is chosen.
        	if (secondPeriodFound != -1)
        		firstUnderscoreFound = version.indexOf('_',secondPeriodFound+1);
        }
        
        // For "1.4.2_09" the indexes are 1, 3 and 5, so the last branch runs and gives vMaj 1,
        // vMin 4, vPoint 2 and vBuild 9.
        if ((firstPeriodFound == -1) && (secondPeriodFound == -1) && (firstUnderscoreFound == -1)) {
        	// there are no periods or underscores in java version
        	// this means there is NO minor or point revision NOR build
        	vMaj = Integer.parseInt(version);
        	vMin = 0;
        	vPoint = 0;
        	vBuild = 0;
        } else if ((secondPeriodFound == -1) && (firstUnderscoreFound == -1)) {
        	// there is only a first period in the java version
        	// this means there is SOME minor revision but NO point revision NOR build
        	tokens[0] = version.substring(0,firstPeriodFound);
        	vMaj = Integer.parseInt(tokens[0]);
        	tokens[1] = version.substring(firstPeriodFound+1,version.length());
        	vMin = Integer.parseInt(tokens[1]);
        	vPoint = 0;
        	vBuild = 0;
        } else if (firstUnderscoreFound == -1) {
        	// there is a first AND second period in the java version
        	// this means there IS a minor revision AND SOME point revision but NO build
        	tokens[0] = version.substring(0,firstPeriodFound);
        	vMaj = Integer.parseInt(tokens[0]);
        	tokens[1] = version.substring(firstPeriodFound+1,secondPeriodFound);
        	vMin = Integer.parseInt(tokens[1]);
        	tokens[2] = version.substring(secondPeriodFound+1,version.length());
        	vPoint = Integer.parseInt(tokens[2]);
        	vBuild = 0;
        } else {
        	// there is an underscore in the java version, so there is also a build number
        	tokens[0] = version.substring(0,firstPeriodFound);
        	vMaj = Integer.parseInt(tokens[0]);
        	tokens[1] = version.substring(firstPeriodFound+1,secondPeriodFound);
        	vMin = Integer.parseInt(tokens[1]);
        	tokens[2] = version.substring(secondPeriodFound+1,firstUnderscoreFound);
        	vPoint = Integer.parseInt(tokens[2]);
        	tokens[3] = version.substring(firstUnderscoreFound+1,version.length());
        	vBuild = Integer.parseInt(tokens[3]);      	
        }
        
        // now we check -- first os, then java
        if (osMaj < 10) {
        	ShowDialog(false);
        	returnValue = 112;
        } else if ((osMaj == 10) && (osMin < 3)) {
        	ShowDialog(false);
        	returnValue = 112;
        } else if (vMaj < 0) {
        	ShowDialog(false);
         	returnValue = 113;
        } else if ((vMaj == 1) && (vMin < 4)) {
        	ShowDialog(false);
        	returnValue = 113;
        } else if ((vMaj == 1) && (vMin == 4) && (vPoint < 2)) {
        	ShowDialog(false);
        	returnValue = 113;
        } else if ((osMaj == 10) && (osMin == 3) && (osPoint < 9)) {
        	// This warning case leaves returnValue at 0, so the caller sees success after the user
        	// dismisses the message.
        	ShowDialog(true);
        }
        
        // Because the message dialog is modal, this line runs only after any dialog has been
        // closed.
        System.exit(returnValue);
    }
    
    public static void ShowDialog(boolean warning) {
    	String newLine = "\r\n";
    	// The frame is shown first so the dialog appears over the centred window.
    	f.setVisible(true);
        // A warning is shown as an information message that says installation continues; otherwise
        // an error message lists the same versions and minimums.
        if (warning) {
        	JOptionPane.showMessageDialog(f,new StringBuffer().append("OS X Version:").append(os).append(newLine).append("Java Version:").append(version).append(newLine).append("Java Build:  ").append(build).append(newLine).append(newLine).append("Your OS X environment is NOT recommended for").append(newLine).append("HOBOware, but installation will continue.").append(newLine).append("Be aware that you may experience problems.").append(newLine).append(newLine).append("OS X version must be 10.3.9 or greater").append(newLine).append("Java version must be 1.4.2 or greater").append(newLine).append(newLine).toString(),"Warning for installation",JOptionPane.INFORMATION_MESSAGE);
        } else {
        	JOptionPane.showMessageDialog(f,new StringBuffer().append("OS X Version:").append(os).append(newLine).append("Java Version:").append(version).append(newLine).append("Java Build:  ").append(build).append(newLine).append(newLine).append("OS X version must be 10.3.9 or greater").append(newLine).append("Java version must be 1.4.2 or greater").append(newLine).toString(),"Error during installation",JOptionPane.ERROR_MESSAGE); 
        }
    }

}
