/*
 * Swing panel that paints the top view: on each repaint it scales the drawing to the longest
 * pendulum, has the ElmeRio draw every pendulum at GUI.t seconds (with or without limit lines and
 * the sphere image), and prints the time.
 */
package elmerio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class TopDrawPanel extends JPanel {
    BufferedImage img = null;

    public TopDrawPanel() {
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setBackground(Color.WHITE);
        img = GUI.readImage(GUI.topSphereImage);
    }

    public Dimension getPreferredSize() {
        return new Dimension(GUI.size, GUI.size);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Draw D = new Draw((Graphics2D) g, GUI.size, GUI.size);
        double w = GUI.PW.P[0].l;
        // P[0].l is L0/2 in both layouts, so 2w equals n*d, the y position of the last pendulum,
        // and the whole row fits vertically.
        D.setScale(-w, w, 0d, 2 * w);

        if (GUI.lendvai && img != null)
            GUI.PW.drawTop(GUI.t / 1000d, GUI.topLimitLineVisible, img, D);
        else
            GUI.PW.drawTop(GUI.t / 1000d, GUI.topLimitLineVisible, null, D);
        g.drawString(GUI.formatter.format(GUI.t / 1000d) + " s", 20, 20);
    }
}
