/*
 * Converts user coordinates, with y growing upward, into pixels of a Graphics2D of the given size
 * and draws lines, filled circles and images placed where a circle would be. setScale must run
 * before any drawing, because until then all four bounds are zero and the scaling divides by zero.
 */
package elmerio;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

//A panel Graphics2D-jére rajzol, felhasználói koordinátákban (az y felfelé nő)
class Draw {
    private static final Color defaultPenColor = Color.BLACK;
    private final Graphics2D g;
    private final int width;    //a rajzterület mérete pixelekben
    private final int height;
    private double xmin, xmax, ymin, ymax;

    Draw(Graphics2D g, int width, int height){
        this.g = g;
        this.width = width;
        this.height = height;
        setPenColor();
    }

    void setScale(double xmin, double xmax, double ymin, double ymax){
        this.xmin = xmin;
        this.xmax = xmax;
        this.ymin = ymin;
        this.ymax = ymax;
    }

    void setPenColor(Color color){
        g.setColor(color);
    }

    void setPenColor(){
        setPenColor(defaultPenColor);
    }

    //felhasználói koordinátákból pixelekbe
    private double scaleX(double x){
        // With xmin −1, xmax 1 and width 600, x = 0 maps to 300 and x = −1 maps to 0.
        return width * (x - xmin) / (xmax - xmin);
    }

    private double scaleY(double y){
        // y is measured down from ymax, so ymax lands on pixel row 0 and ymin on row height.
        return height * (ymax - y) / (ymax - ymin);
    }

    void line(double x0, double y0, double x1, double y1){
        g.draw(new Line2D.Double(scaleX(x0), scaleY(y0), scaleX(x1), scaleY(y1)));
    }

    void filledCircle(double x, double y, double r){
        // The diameter is scaled separately on each axis, so unequal axis ranges give an ellipse;
        // Ellipse2D takes its top-left corner, hence the half-size offsets.
        double ws = 2 * r * width / (xmax - xmin);
        double hs = 2 * r * height / (ymax - ymin);
        g.fill(new Ellipse2D.Double(scaleX(x) - ws/2, scaleY(y) - hs/2, ws, hs));
    }

    //a golyó helyére, annak méretében rajzolja a képet
    void drawSphereImage(Image img, double x, double y, double r){
        int ws = (int)Math.round(2 * r * width / (xmax - xmin));
        int hs = (int)Math.round(2 * r * height / (ymax - ymin));
        g.drawImage(img, (int)Math.round(scaleX(x) - ws/2d), (int)Math.round(scaleY(y) - hs/2d), ws, hs, null);
    }
}
