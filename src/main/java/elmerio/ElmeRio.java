/*
 * Builds the row of n+1 pendulums for a pendulum-wave display and drives them for a given time. It
 * draws them from the side or from above, and it mixes the tone of each pendulum that is near a
 * turning point into one 16-bit buffer. Lengths come either from the number of swings each
 * pendulum makes within Tau or from an even step. Each pendulum also gets a red shade, a shrinking
 * radius, a y position and a pitch one semitone above the one before it.
 */
package elmerio;

import java.awt.Color;
import java.awt.Image;

public class ElmeRio {
    static final double PHI = (1+Math.sqrt(5))/2;
    private final int n;
    private final double Tau;
    private final int N;
    final double r;
    private final double d;
    private final double alpha0;
    final Pendulum[] P;

    //a linear paraméter szerint dől el, hogy egyenletes eloszlásúak legyenek, vagy a harmonikus sor szerint
    ElmeRio(int n, double Tau, int N, double alpha0, boolean linear){
        this.n = n;
        this.Tau = Tau;
        this.N = N;
        // L0 is twice the length of a pendulum that completes N swings in Tau; it sets both the y
        // spacing d and the length range of the linear layout.
        double L0 = Pendulum.g/(2*Math.PI*Math.PI) * Math.pow(Tau/(N+0),2d);
        if (n != 0)
            d = L0/n;
        else
            d = L0/2d;
        this.alpha0 = alpha0;
        P = new Pendulum[n+1];
        r = Math.PI/200 * L0;

        double frq0 = 2*110;
        for (int i = 0; i < n+1; i++) {
            double l;
            if (!linear){
                // Pendulum i completes N+i full periods in Tau, so T = Tau/(N+i) and l =
                // g*T^2/(4*pi^2); e.g. Tau 60 and N 50 give T 1.2 s and l about 0.358 m.
                l = Pendulum.g/(4*Math.PI*Math.PI) * Math.pow(Tau/(N+i),2d);// Tau idő alatt N+i lengés
            } else{
                // The linear layout starts at L0/2 and drops by L0/(4n) per step, so the last
                // pendulum (i = n) has length L0/4.
                l = ((L0/2d) - (i * (L0/2d) * 1d / (2*n+0d)));
            }
            // The red channel runs from 100 for pendulum 0 up to 255 for pendulum n.
            Color color = new Color((int)((i+0d)/(n+0d)*155d+100d), 63, 63);// alsó limit színe (100,63,63)[sötétvörös], felső limit színe (255,63,63)[piros]

            double radius = r * Math.pow(0.93,i);// 7%-kal csökkenő sugarú golyók
            double y = i * d;
            // Each step multiplies the pitch by 2^(1/12), one semitone, starting at 220 Hz; i = 12
            // gives 440 Hz.
            double frq = frq0 * Math.pow(2,i/12d);

            P[i] = new Pendulum(i, l, radius, alpha0, y, color,frq);
        }
    }

    void drawSide(double t, Image img, Draw D){
        // Drawing goes from n down to 0, so pendulum 0 is painted last and ends up on top.
        for (int i = n; i >= 0; i--)
            P[i].drawSide(t,img,D);
    }

    void drawTop(double t, boolean topLimitLineVisible, Image img, Draw D){
        D.setPenColor(Color.LIGHT_GRAY);
        if(topLimitLineVisible){
            for (int i = 0; i < n; i++) {
                // These lines join the extreme horizontal positions of neighbouring pendulums, one
                // line on each side of the axis.
                D.line( P[i].l * Math.sin(Math.toRadians(alpha0)), P[i].y0, P[i+1].l * Math.sin(Math.toRadians(alpha0)), P[i+1].y0);
                D.line(-P[i].l * Math.sin(Math.toRadians(alpha0)), P[i].y0,-P[i+1].l * Math.sin(Math.toRadians(alpha0)), P[i+1].y0);
            }
        }
        D.setPenColor();

        for (int i = n; i >= 0; i--) {
            // The ball radius is capped at half the y spacing, so balls in the top view do not
            // overlap.
            double rad = (r < d/2)?(r):(d/2d);

            P[i].drawTop(t,rad,img,D);
        }
        D.line(0,-PHI/100d,0d,PHI/100d+d*n);
    }

    void play(Player player, int soundStep) {
        // Holds soundStep milliseconds of 16-bit mono audio at two bytes per sample; e.g. at 44100
        // Hz, 20 ms gives 1764 bytes.
        byte[] T = new byte[(int)(GUI.sampleRate * soundStep * 2/1000d)];
        //I. Vegyünk hozzá minden szélső helyzetben lévő inga hangját.
        for (int i = 0; i <= n; i++)
            if(P[i].playSound){
                // play reads the playSound flags set by the last calculate call, which the draw
                // methods make, so it follows the most recent frame.
                byte[] A = P[i].getSoundArray(soundStep);
                for (int j = 0; j < T.length; j++)
                    T[j] += A[j];
            }

        //II. Lejátszás
        player.play(T);
    }

    byte[] getSound(double t, int soundStep) {
        byte[] T = new byte[(int)(GUI.sampleRate * soundStep * 2/1000d)];
        //I. Vegyünk hozzá minden szélső helyzetben lévő inga hangját.
        for (int i = 0; i <= n; i++) {
            // Unlike play, getSound first updates every pendulum for time t, so its result does
            // not depend on a previous draw.
            P[i].calculate(t);
            if(P[i].playSound){
                byte[] A = P[i].getSoundArray(soundStep);
                for (int j = 0; j < T.length; j++)
                    T[j] += A[j];
            }
        }

        //II.
        return T;
    }

}
