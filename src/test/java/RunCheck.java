import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Started by the tests in a child JVM: sets os.version, java.version and mrj.version from its three
 * arguments, prints the title and message type of each option pane dialog and closes it, and calls
 * InstallCheck.main, whose System.exit ends the JVM.
 */
public class RunCheck {
    public static void main(String[] args) {
        System.setProperty("os.version", args[0]);
        System.setProperty("java.version", args[1]);
        System.setProperty("mrj.version", args[2]);
        Thread main = Thread.currentThread();
        Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
            if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof JDialog) {
                JDialog dialog = (JDialog) event.getSource();
                JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
                System.out.println(dialog.getTitle() + " / " + pane.getMessageType());
                // Closed before show() waits, the dialog would leave show() waiting for good.
                new Thread(() -> {
                    while (!waitsInShow(main))
                        Thread.yield();
                    SwingUtilities.invokeLater(dialog::dispose);
                }).start();
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
        InstallCheck.main(new String[0]);
    }

    static boolean waitsInShow(Thread main) {
        return main.getState() == Thread.State.WAITING && Arrays.stream(main.getStackTrace())
                .anyMatch(frame -> frame.getClassName().equals("java.awt.WaitDispatchSupport"));
    }
}
