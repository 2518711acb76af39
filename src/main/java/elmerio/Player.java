/*
 * Wraps Java Sound lines for 44.1 kHz, 16-bit, mono, signed little-endian PCM. The constructor
 * opens and starts one output line and one input line. The play methods write raw bytes to the
 * output line. capture records a given number of seconds from the input line, can play the
 * recording back and can save it. The save methods wrap bytes in an AudioInputStream and write WAV
 * or AU, chosen by the file extension. readByte loads a file's bytes from disk or, failing that,
 * as a classpath resource.
 */
package elmerio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import edu.princeton.cs.introcs.StdAudio;

public class Player {
    public final int sampleRate = 44100;
    public final int bitsPerSample = 16;
    public final int channels = 1;
    public SourceDataLine sourceLine;
    public TargetDataLine targetLine;
    public Clip clip;

    public Player() {
        // The arguments true and false mean signed and little-endian, the same byte order Pendulum
        // uses for its tones.
        AudioFormat format = new AudioFormat(sampleRate, bitsPerSample, channels, true, false);
        DataLine.Info sourceInfo = new DataLine.Info (SourceDataLine.class, format);
        DataLine.Info targetInfo = new DataLine.Info (TargetDataLine.class, format);

        try {
            sourceLine = (SourceDataLine) AudioSystem.getLine(sourceInfo);
            sourceLine.open( format );

            targetLine = (TargetDataLine) AudioSystem.getLine(targetInfo);
            targetLine.open( format );
        } catch(LineUnavailableException e) {
            System.err.println("A Player objektumot nem lehetett létrehozni.");
            // If opening a line fails, the constructor returns before starting either line.
            return;
        }

        sourceLine.start();
        targetLine.start();
    }

    public void play(String filename) {
        byte[] d = readByte(filename);
        // SourceDataLine.write blocks until all the bytes have been queued to the output.
        sourceLine.write(d,0,d.length);
    }

    public void play(byte[] data) {
        sourceLine.write(data,0,data.length);
    }

    public void capture(double t, boolean playBack, String filename) {
        // The buffer holds t seconds times 44100 samples times 2 bytes; e.g. t = 1.5 gives 132300
        // bytes, and read blocks until they are filled.
        byte[] data = new byte[(int)(sampleRate*t*2)];
        System.out.println("Felvétel indul");
        targetLine.read(data,0,data.length);
        if (playBack) {
            System.out.println(" Visszajátszás");
            sourceLine.write(data,0,data.length);
        }
        // An empty filename means the recording is not saved.
        if (!filename.equals("")) {
            System.out.println(" Mentés");
            save(filename, data);
        }
        System.out.println("Kész");
    }

    public boolean save(String filename, byte[] data) {
        AudioFormat format = new AudioFormat(sampleRate, bitsPerSample, channels, true, false);
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            // The length is given in frames, which is bytes/2, because each mono 16-bit frame is
            // two bytes.
            AudioInputStream ais = new AudioInputStream(bais, format, data.length/2);

            // Only .wav and .au are accepted, in all-lower or all-upper case; any other name
            // throws, and the catch turns that into a false return.
            if (filename.endsWith(".wav") || filename.endsWith(".WAV"))
                AudioSystem.write(ais, AudioFileFormat.Type.WAVE, new File(filename));
            else if (filename.endsWith(".au") || filename.endsWith(".AU"))
                AudioSystem.write(ais, AudioFileFormat.Type.AU, new File(filename));
            else
                throw new RuntimeException("File format not supported: " + filename);
        } catch (IOException | RuntimeException e) {
            System.err.println(e);
            return false;
        }
        return true;
    }

    /**
     * Works like the String overload, except that the extension is checked on file.toString() and
     * the File is written to directly.
     */
    public boolean save(File file, byte[] data) {
        AudioFormat format = new AudioFormat(sampleRate, bitsPerSample, channels, true, false);
        String fileAsString = file.toString();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            AudioInputStream ais = new AudioInputStream(bais, format, data.length/2);

            if (fileAsString.endsWith(".wav") || fileAsString.endsWith(".WAV"))
                AudioSystem.write(ais, AudioFileFormat.Type.WAVE, file);
            else if (fileAsString.endsWith(".au") || fileAsString.endsWith(".AU"))
                AudioSystem.write(ais, AudioFileFormat.Type.AU, file);
            else
                throw new RuntimeException("File format not supported: " + file.toString());
        } catch (IOException | RuntimeException e) {
            System.err.println(e);
            return false;
        }
        return true;
    }

    private static byte[] readByte(String filename) {
        byte[] data = null;
        AudioInputStream ais = null;
        try {
            File file = new File(filename);  // first look for file on file system
            if (file.exists()) {
                ais = AudioSystem.getAudioInputStream(file);
                // The array is sized from available() and filled by a single read call.
                data = new byte[ais.available()];
                ais.read(data);
            }
            // otherwise load it as a classpath resource
            else {
                // When no file exists at that path, the name is looked up as a resource relative
                // to the StdAudio class.
                URL url = StdAudio.class.getResource(filename);
                ais = AudioSystem.getAudioInputStream(url);
                data = new byte[ais.available()];
                ais.read(data);
            }
        }
        catch (IOException | UnsupportedAudioFileException e) {
            System.out.println(e.getMessage());
            // I/O and format errors are printed and then rethrown unchecked, so callers never
            // receive null.
            throw new RuntimeException("Could not read " + filename);
        }
        return data;
    }

    public static void main(String[] args) {
        // Opens both lines and plays BDM.wav through the output line.
        Player Piroska = new Player();
        Piroska.play("BDM.wav");
    }
}
