package dumbo7.framework;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Runs telrotec.frameweb.test.AllTests.main (the JUnit Swing runner) on the display it is given,
 * then prints the texts its window shows once the suite has run, and ends.
 */
public final class CorredorSwing {

    private CorredorSwing() {
    }

    public static void main(String[] args) throws Exception {
        telrotec.frameweb.test.AllTests.main(args);
        String textos = "";
        for (int i = 0; i < 100 && !textos.contains("Finished"); i++) {
            Thread.sleep(200);
            StringBuilder sb = new StringBuilder();
            for (Frame f : Frame.getFrames())
                if (f.isVisible()) textos(f, sb.append("FRAME ").append(f.getTitle()).append('\n'));
            textos = sb.toString();
        }
        System.out.println(textos);
        System.exit(0);
    }

    private static void textos(Component c, StringBuilder sb) {
        if (c instanceof JTextComponent) sb.append("TEXT ").append(((JTextComponent) c).getText()).append('\n');
        if (c instanceof JLabel) sb.append("LABEL ").append(((JLabel) c).getText()).append('\n');
        if (c instanceof Container)
            for (Component h : ((Container) c).getComponents()) textos(h, sb);
    }
}
