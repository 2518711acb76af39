/*
 * Models one pendulum: its fixed length, ball radius, amplitude, y position and colours, plus a
 * one-second sine tone stored as 16-bit little-endian bytes. calculate sets the angle and the x/z
 * position for time t using the small-angle solution, and it flags whether the pendulum is near a
 * turning point. Both draw methods call calculate first and then draw the rod and the ball.
 * getSoundArray hands out slices of the tone one after another, wrapping around, so that
 * back-to-back calls continue the same wave.
 */
package elmerio;

import java.awt.Color;
import java.awt.Image;

public class Pendulum {
    static final double g = 9.81;//[g]=m/s^2
    private final int n;
    final double l;
    private final double r;
    private final double alpha0;
    private final double x0 = 0;
    final double y0;
    private final double z0 = 0;
    private final Color color;
    private final Color colorWhenSound;
    private final double frq;
    final byte[] sound;
    private int currentSoundPosition = 0;

    //Ezek a változók a t időponthoz tartozó helyzetet leíró értékek
    private double alpha;
    private double x;
    private double z;
    //Igaz, ha az inga a kitérése szélső helyzete közelében van
    boolean playSound;

    Pendulum(int n, double l, double r, double alpha0, double y0, Color color, double frq){
        this.n = n;
        this.l = l;
        this.r = r;
        this.alpha0 = Math.toRadians(alpha0);
        this.y0 = y0;
        if(color == null){
            this.color = Color.RED;
        } else{
            this.color = color;
        }
        this.frq = frq;
        this.colorWhenSound = Color.BLUE;

        // Egy másodpercnyi szinuszhang, az ingák számával leosztva
        double[] T1 = new double[GUI.sampleRate];
        for (int i = 0; i < T1.length; i++)
            T1[i] = Math.sin(2 * Math.PI * i * frq / GUI.sampleRate) / (GUI.n+1);

        this.sound = new byte[T1.length*2];
        for (int i =0; i < T1.length; i++){
            short temp = (short)(T1[i] * Short.MAX_VALUE);
            // The low byte is stored first and then the high byte, which is little-endian order.
            sound[2*i + 0] = (byte) temp;
            sound[2*i + 1] = (byte) (temp >> 8);
        }
    }

    byte[] getSoundArray(int soundStep){
        // The slice has GUI.sampleRate*2 bytes per second, scaled by soundStep milliseconds.
        byte[] er = new byte[(int)(GUI.sampleRate*2*soundStep/1000d)];//a dt idővel megegyező hosszú, 2-essel szorozva, mert két byte egy sample
        for (int i = 0; i < er.length; i++) {
            er[i] = sound[(i+currentSoundPosition)%sound.length];
        }
        // Keeping the offset modulo the tone length lets the next slice start where this one
        // stopped.
        currentSoundPosition = (currentSoundPosition + er.length) % sound.length;
        return er;
    }

    void calculate(double t){
        // The angle in radians follows alpha0*cos(sqrt(g/l)*t), so at t = 0 the pendulum is at its
        // full amplitude.
        alpha = (alpha0*Math.cos(Math.sqrt(g/l)*t));
        z = -1 * l * Math.cos(alpha);
        x = l * Math.sin(alpha);
        // The flag is true while |alpha| is within 9.3% of the amplitude; e.g. with alpha0 = 0.5
        // rad it is true for |alpha| above 0.4535.
        playSound = (Math.abs(alpha0)-Math.abs(alpha) < 0.093 * alpha0 );
    }

    void drawSide(double t, Image img, Draw D){
        calculate(t);

        //A botot
        D.setPenColor(Color.LIGHT_GRAY);
        D.line(0,0,x,z);

        if (img == null){
            if(playSound && GUI.extremaWithAnotherColor)
                D.setPenColor(colorWhenSound);
            else
                D.setPenColor(color);

            D.filledCircle(x,z,r);
        } else
            D.drawSphereImage(img,x,z,r);

        D.setPenColor();
    }

    void drawTop(double t, double r0, Image img, Draw D) {
        calculate(t);

        //A botot
        D.setPenColor(Color.LIGHT_GRAY);
        // Seen from above, the rod runs from the axis at x = 0 to the ball along the fixed line
        // y0.
        D.line(0,y0,x,y0);

        if (img == null) {
            if(playSound && GUI.extremaWithAnotherColor)
                D.setPenColor(colorWhenSound);
            else
                D.setPenColor(color);

            // The top-view ball radius is r0*1.2/PHI, about 0.742*r0.
            D.filledCircle(x,y0,1.2*r0/ElmeRio.PHI);
        } else {
            D.drawSphereImage(img,x,y0,1.2*r0/ElmeRio.PHI);

        }

        D.setPenColor();
    }
}
