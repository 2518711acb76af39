package elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ElmeRioTest {
    @Test
    public void harmonicLengths() {
        ElmeRio pw = new ElmeRio(15, 90, 52, 10, false);
        //az i. inga τ idő alatt N+i lengést végez
        for (int i = 0; i <= 15; i++)
            assertEquals(90d / (52 + i), 2 * Math.PI * Math.sqrt(pw.P[i].l / Pendulum.g), 1e-9);
    }

    @Test
    public void linearLengths() {
        ElmeRio harmonic = new ElmeRio(15, 90, 52, 10, false);
        ElmeRio pw = new ElmeRio(15, 90, 52, 10, true);
        //egyenletes lépésekben a leghosszabb harmonikus ingától annak feléig
        assertEquals(harmonic.P[0].l, pw.P[0].l, 1e-12);
        assertEquals(harmonic.P[0].l / 2, pw.P[15].l, 1e-12);
        for (int i = 1; i <= 15; i++)
            assertEquals(pw.P[0].l / 30, pw.P[i - 1].l - pw.P[i].l, 1e-12);
    }

    @Test
    public void soundNearExtremes() {
        Pendulum p = new ElmeRio(15, 90, 52, 10, false).P[0];
        p.calculate(0);
        assertTrue(p.playSound);
        // 90/52/4 ≈ 0.433 s.
        p.calculate(90d / 52 / 4); //negyed periódus: a függőleges helyzetben
        assertFalse(p.playSound);
    }

    @Test
    public void soundArrayLoopsWholeSecond() {
        Pendulum p = new ElmeRio(15, 90, 52, 10, false).P[1];
        //az egymás utáni darabok körbe a teljes egy másodperces hangot adják
        int k = 0;
        // 40 chunks are read, enough to wrap past the end of the sound array, so the index is
        // taken modulo its length.
        for (int step = 0; step < 40; step++)
            for (byte b : p.getSoundArray(GUI.soundStep))
                assertEquals(p.sound[k++ % p.sound.length], b);
    }
}
