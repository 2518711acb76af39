/*
 * Swing panel that paints the side view of the pendulums. On each repaint it picks a scale from
 * the first pendulum's length and GUI.alpha0, draws every pendulum at GUI.t milliseconds converted
 * to seconds, and prints that time. The sphere image is used only when GUI.lendvai is set and the
 * image was loaded.
 */
package elmerio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class SideDrawPanel extends JPanel {
    BufferedImage img = null;

    public SideDrawPanel() {
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setBackground(Color.WHITE);
        img = GUI.readImage(GUI.sideSphereImage);
    }

    public Dimension getPreferredSize() {
        return new Dimension(GUI.size, GUI.size);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Draw D = new Draw((Graphics2D) g, GUI.size, GUI.size);
        // 30 fokig állandó a képkocka
        if (0 <= GUI.alpha0 && GUI.alpha0 <= 30)
            D.setScale(-GUI.PW.P[0].l*.5d,GUI.PW.P[0].l*.5d,-GUI.PW.P[0].l,0d);
            // majd utána: a hossza megegyezik a szélességével
        else if (30 < GUI.alpha0 && GUI.alpha0 <= 90){
            // _\__|__/_
            double halfSize = GUI.PW.P[0].l * Math.sin(Math.toRadians(GUI.alpha0));
            // The frame width follows the horizontal reach l*sin(alpha0); e.g. alpha0 = 60 and l =
            // 1 give halfSize 0.866 and a frame 1.732 high.
            D.setScale(-halfSize, halfSize, -2d * halfSize, 0d);
        } else
            D.setScale(-GUI.PW.P[0].l, GUI.PW.P[0].l,-GUI.PW.P[0].l, GUI.PW.P[0].l);

        if(GUI.lendvai && img != null)
            GUI.PW.drawSide(GUI.t/1000d,img,D);
        else
            GUI.PW.drawSide(GUI.t/1000d,null,D);
        g.drawString(GUI.formatter.format(GUI.t/1000d) + " s",20,20);
    }
}
