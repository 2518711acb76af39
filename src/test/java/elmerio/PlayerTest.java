/*
 * Tests Player through the replaced sound device. main must play the sample bytes of BDM.wav, save
 * must choose WAV or AU from the file extension and reject other extensions without creating a
 * file, and capture must store what the device delivers. pcm converts any readable file to 16-bit
 * signed little-endian mono at 44.1 kHz, so results can be compared byte for byte.
 */
package elmerio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

//A hangeszköz helyettesítője (stubs/asound.conf) a lejátszottakat a target/played.raw fájlba írja,
//felvételkor pedig a BDM.wav nyers bájtjait adja (ELMERIO_CAPTURE, a pom.xml-ben)
public class PlayerTest {
    private static byte[] pcm(File file) throws Exception {
        AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
        try (AudioInputStream ais = AudioSystem.getAudioInputStream(format, AudioSystem.getAudioInputStream(file))) {
            return ais.readAllBytes();
        }
    }

    @Test
    public void mainPlaysBdm() throws Exception {
        File played = new File("target/played.raw");
        Player.main(new String[0]);
        byte[] bdm = pcm(new File("BDM.wav"));
        long deadline = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds, and afterwards only the first 100000 bytes are compared.
        while (played.length() < 100000 && System.currentTimeMillis() < deadline)
            Thread.sleep(20);
        byte[] sound = Files.readAllBytes(played.toPath());
        assertTrue(sound.length >= 100000);
        assertArrayEquals(Arrays.copyOf(bdm, 100000), Arrays.copyOf(sound, 100000));
    }

    @Test
    public void saveByExtension() throws Exception {
        Player player = new Player();
        new File("target/mentes.wav").delete();
        new File("target/mentes.au").delete();
        // 8820 bytes are 4410 two-byte samples, which is 0.1 s of mono sound at 44.1 kHz;
        // multiplying by 37 makes the bytes vary.
        byte[] data = new byte[8820];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 37);
        assertTrue(player.save("target/mentes.wav", data));
        assertTrue(player.save(new File("target/mentes.au"), data));
        assertArrayEquals(data, pcm(new File("target/mentes.wav")));
        assertArrayEquals(data, pcm(new File("target/mentes.au")));
        // Both overloads return false for an mp3 name.
        assertFalse(player.save("target/mentes.mp3", data));
        assertFalse(player.save(new File("target/mentes.mp3"), data));
        assertFalse(new File("target/mentes.mp3").exists());
    }

    @Test
    public void captureSavesInput() throws Exception {
        new File("target/felvetel.wav").delete();
        new Player().capture(0.1, true, "target/felvetel.wav");
        byte[] input = Files.readAllBytes(new File("BDM.wav").toPath());
        // A 0.1 s capture gives the same 8820 bytes; the expected data are BDM.wav's bytes as
        // stored, header included, because the device hands out the raw file bytes.
        assertArrayEquals(Arrays.copyOf(input, 8820), pcm(new File("target/felvetel.wav")));
    }
}
