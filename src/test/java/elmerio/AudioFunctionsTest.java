/*
 * Checks AudioFunctions in two ways: transf and normalize work on arrays in memory, while cut,
 * revert, invert and rettenet read a WAV file and write their results under derived file names.
 * File results are compared with a 1e-4 tolerance because saving to WAV quantizes each sample.
 */
package elmerio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import edu.princeton.cs.introcs.StdAudio;

public class AudioFunctionsTest {
    private static final String in = "target/bemenet.wav";

    private static double[] input() {
        // Earlier outputs are deleted so that a stale file cannot let a test pass.
        for (String suffix : new String[]{"-0.01-0.02.wav", "-REV.wav", "-INV.wav"})
            new File(in + suffix).delete();
        double[] samples = new double[4410];
        for (int i = 0; i < samples.length; i++)
            samples[i] = 0.25 * Math.sin(i / 7d);
        StdAudio.save(in, samples);
        // The expected values are read back from the file, so they carry the same quantization as
        // the outputs.
        return StdAudio.read(in);
    }

    @Test
    public void transfAndNormalize() {
        double[] in = {0, .1, .2, .3, .4, .5};
        assertArrayEquals(new double[]{0, .2, .4}, AudioFunctions.transf(in, 2), 0);
        assertArrayEquals(new double[]{0, .2, .4}, AudioFunctions.transf(in, -2), 0);
        // A factor of 0.5 repeats every sample twice, which doubles the length.
        assertArrayEquals(new double[]{0, 0, .1, .1, .2, .2, .3, .3, .4, .4, .5, .5}, AudioFunctions.transf(in, .5), 0);

        double[] quiet = {.5, -1};
        AudioFunctions.normalize(quiet);
        assertArrayEquals(new double[]{.5, -1}, quiet, 0);
        double[] loud = {2, -1};
        AudioFunctions.normalize(loud);
        // A peak of 2 is divided by 2.1, not by 2, so every value ends up below 1 in magnitude.
        assertArrayEquals(new double[]{2 / 2.1, -1 / 2.1}, loud, 1e-12);
    }

    @Test
    public void cutRevertInvert() {
        double[] samples = input();
        AudioFunctions.cut(in, 0.01, 0.02);
        double[] cut = StdAudio.read(in + "-0.01-0.02.wav");
        // At 44100 Hz, 0.01 s and 0.02 s are samples 441 and 882; both ends are kept, which gives
        // 882 − 441 + 1 = 442 samples.
        assertEquals(442, cut.length);
        for (int i = 0; i < cut.length; i++)
            assertEquals(samples[441 + i], cut[i], 1e-4);

        AudioFunctions.revert(in);
        double[] rev = StdAudio.read(in + "-REV.wav");
        for (int i = 0; i < rev.length; i++)
            assertEquals(samples[samples.length - 1 - i], rev[i], 1e-4);

        AudioFunctions.invert(in);
        double[] inv = StdAudio.read(in + "-INV.wav");
        for (int i = 0; i < inv.length; i++)
            assertEquals(-samples[i], inv[i], 1e-4);
    }

    @Test
    public void rettenet() {
        double[] samples = input();
        // rettenet writes its result into the working directory, and the finally block removes
        // that file even when an assertion fails.
        File out = new File("rettenet-rev.wav");
        try {
            AudioFunctions.rettenet(in, 0.5, 2);
            double[] rettenet = StdAudio.read(out.getPath());
            assertEquals(2 * samples.length, rettenet.length);
            //a lassított és a gyorsított hang összege; a rövidebb a felénél véget ér
            for (int i = 0; i < rettenet.length; i++) {
                double expected = samples[i / 2] + (i < samples.length / 2 ? samples[2 * i] : 0);
                assertEquals(expected, rettenet[i], 1e-4);
            }
        } finally {
            out.delete();
        }
    }
}
