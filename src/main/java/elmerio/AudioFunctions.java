/*
 * Reads a sound file as samples through StdAudio and writes changed copies of it. rettenet
 * resamples the input once for each speed factor, adds the waves together, scales the sum down if
 * it goes past 1, then plays and saves it. cut copies out a time range, invert flips the sign of
 * every sample and revert reverses their order. transf and rettenet size their arrays with the
 * same trLength rule, so the resampled waves line up index by index with the summed output.
 */
package elmerio;

import edu.princeton.cs.introcs.StdAudio;

public class AudioFunctions {
    static void rettenet(String filename, double ... lambda){
        double[] In = StdAudio.read(filename);
        //A legkisebb |lambda|:
        double minAbsLambda = Math.abs(lambda[0]);
        for (double d : lambda)
            if (Math.abs(d) < minAbsLambda)
                minAbsLambda = Math.abs(d);
        // The smallest |lambda| gives the longest wave, so Out is as long as that wave; e.g. 1000
        // input samples with lambdas 2 and 0.5 give 2000 samples.
        double[] Out = new double[trLength(In,minAbsLambda)];
        double[][] out = new double[lambda.length][];
        for (int j = 0; j < lambda.length; j++) {
            System.out.println("Building wave #" + (j+1) + " of " + lambda.length + "...");
            out[j] = transf(In,lambda[j]);
        }
        System.out.println("Superimposing...");
        //A rövidebb hullámok nem érnek el a végéig, ezért…
        for (int i = 0; i < Out.length; i++)
            for (int j = 0; j < lambda.length; j++)
                // …szükséges a try..catch
                try {
                // Waves from larger |lambda| end before Out does; the caught exception skips them
                // past their end, so each index sums only the waves that reach it.
                Out[i] += out[j][i];
                } catch (ArrayIndexOutOfBoundsException e) {}

        normalize(Out);

        System.out.println("Done. Playing...");
        StdAudio.play(Out);

        System.out.println("Saving...");
        StdAudio.save("rettenet-rev.wav",Out);

        StdAudio.close();
    }

    static double[] transf(double[] in, double lambda){
        double[] tr = new double[trLength(in,lambda)];
        for (int i = 0; i < tr.length; i++) {
            // Sample i takes input index floor(|i*lambda|): lambda 2 keeps every other sample, 0.5
            // repeats each sample twice, and a negative lambda acts like its absolute value.
            // Because tr has in.length/|lambda| entries, i*|lambda| stays below in.length.
            tr[i] = in[(int)Math.abs(i * lambda)];
        }
        return tr;
    }

    private static int trLength(double[] in, double lambda){
        return (int)Math.abs(in.length / lambda);
    }

    static void normalize(double[] t){
        double max = 0;
        for (double d : t)
            if (Math.abs(d)>max)
                max = Math.abs(d);

        // Samples already within [-1, 1] are left untouched; otherwise dividing by max*1.05 puts
        // the peak at about 0.952.
        if (max <= 1)
            return;

        System.out.println("Normalization required...");

        for (int i = 0; i < t.length; i++) {
            // A biztonság kedvéért még osztunk egy keveset 1.05-el:
            t[i] /= max*1.05;
        }
    }

    static void cut(String filename, double from, double to){
        double[] In = StdAudio.read(filename);
        // N samples cover (to-from) seconds, and the array gets N+1 entries so both end points are
        // included; the start index is from*SAMPLE_RATE truncated.
        int N = (int)(StdAudio.SAMPLE_RATE*(to-from));

        double[] Out = new double[N+1];

        for (int i = 0; i <= N; i++) {
            Out[i] = In[(int)(from*StdAudio.SAMPLE_RATE)+i];
        }

        StdAudio.save(filename+"-"+from+"-"+to+".wav", Out);
    }

    @Deprecated
    static void invert(String filename){
        double[] In = StdAudio.read(filename);
        for (int i = 0; i < In.length; i++) {
            In[i] *= -1;
        }

        StdAudio.save(filename+"-INV.wav",In);
    }

    static void revert(String filename){
        double[] In = StdAudio.read(filename);
        int N = In.length;
        double[] Out = new double[N];

        for (int i = 0; i < N; i++) {
            // Sample i moves to the mirrored index, so the first sample becomes the last.
            Out[N-i-1] = In[i];
        }

        StdAudio.save(filename+"-REV.wav",Out);
    }
}
