/*
 * Drives the running application through its real Swing components. start launches GUI.main, waits
 * for the window titled "Pendulum Wave" and for GUI's static T and player, then collects the START
 * button and the sliders. The tests run in name order and share one window and GUI's static state,
 * so each one leaves the simulation paused and the settings at their defaults for the next. Clicks
 * are queued with invokeLater and their effects are awaited by polling, while direct changes run
 * through invokeAndWait. Pixel checks paint a panel into a 600×600 image and compare colours at
 * the computed positions of the pendulums.
 */
package elmerio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

//Az ablak feladatai (1-12), ahogy a felhasználó kattint
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GuiTest {
    private static JFrame frame;
    private static JButton pauseButton;
    /**
     * Indexes into this list rely on find's depth-first order of the components.
     */
    private static List<JSlider> sliders; //tau, n, N, alpha0, idő

    @BeforeClass
    public static void start() throws Exception {
        GUI.main(new String[0]);
        waitFor(() -> frame() != null && GUI.T != null && GUI.player != null);
        frame = frame();
        // The button reads START at launch, so the simulation begins paused.
        pauseButton = find(frame, JButton.class, b -> "START".equals(b.getText())).get(0);
        sliders = find(frame, JSlider.class, s -> true);
    }

    private static JFrame frame() {
        for (Frame f : Frame.getFrames())
            if ("Pendulum Wave".equals(f.getTitle()) && f.isShowing())
                return (JFrame) f;
        return null;
    }

    /**
     * Searches depth-first and keeps descending into components that already matched, so nested
     * matches are found too.
     */
    private static <C extends Component> List<C> find(Container root, Class<C> type, Predicate<C> p) {
        List<C> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && p.test(type.cast(c)))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type, p));
        }
        return found;
    }

    private static AbstractButton menuItem(String text) {
        // Only the first menu of the menu bar is searched; a missing item fails the test through
        // the AssertionError.
        for (Component c : frame.getJMenuBar().getMenu(0).getMenuComponents())
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                return (AbstractButton) c;
        throw new AssertionError("nincs ilyen menüpont: " + text);
    }

    private static void click(AbstractButton b) {
        // invokeLater keeps the test thread free when the click opens a modal dialog, so callers
        // wait for the effect with waitFor.
        SwingUtilities.invokeLater(b::doClick);
    }

    private static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread; an empty Runnable therefore works as a
        // barrier that lets earlier queued events finish.
        SwingUtilities.invokeAndWait(r);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails after 20 seconds.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("időtúllépés", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    //egy nyitott párbeszédablakban lévő komponens (fájlválasztó, üzenet)
    private static <C extends Component> C dialogWith(Class<C> type, Predicate<C> p) throws InterruptedException {
        List<C> found = new ArrayList<>();
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w != frame && w.isShowing())
                    found.addAll(find(w, type, p));
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static JOptionPane message(String text) throws InterruptedException {
        return dialogWith(JOptionPane.class, o -> text.equals(o.getMessage()));
    }

    private static JFileChooser save(File file) throws Exception {
        JFileChooser chooser = dialogWith(JFileChooser.class, c -> true);
        //a mentési ablakot az eseménykezelő szál mutatja
        boolean[] shownOnEdt = new boolean[1];
        // While a modal save dialog is open, showSaveDialog blocks inside the event thread, so a
        // task run through invokeAndWait finds that method on its own stack trace.
        onEdt(() -> shownOnEdt[0] = Arrays.toString(new Throwable().getStackTrace()).contains("showSaveDialog"));
        assertTrue(shownOnEdt[0]);
        onEdt(() -> chooser.setSelectedFile(file));
        // Approval is queued, so the test thread is not held up by whatever the save handler opens
        // next.
        SwingUtilities.invokeLater(chooser::approveSelection);
        return chooser;
    }

    private static BufferedImage paint(Class<? extends JPanel> type) throws Exception {
        JPanel panel = find(frame, type, p -> true).get(0);
        // The position helpers below assume this 600-pixel size.
        BufferedImage img = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        onEdt(() -> {
            Graphics2D g = img.createGraphics();
            panel.paint(g);
            g.dispose();
        });
        return img;
    }

    private static void assertColor(Color expected, int rgb) {
        Color c = new Color(rgb);
        // Each colour channel may differ by at most 15.
        assertTrue(expected + " helyett " + c, Math.abs(c.getRed() - expected.getRed()) < 16
                && Math.abs(c.getGreen() - expected.getGreen()) < 16 && Math.abs(c.getBlue() - expected.getBlue()) < 16);
    }

    //t = 0-kor az ingák a szélső helyzetükben vannak: x = l·sin α0, z = −l·cos α0
    private static int sideX(int i) {
        // The horizontal centre is at 300 and the longest pendulum's length spans 600 pixels; with
        // alpha0 = 10 and i = 0 this gives 600·(0.5 + 0.1736) ≈ 404.
        return (int) (600 * (0.5 + GUI.PW.P[i].l * Math.sin(Math.toRadians(GUI.alpha0)) / GUI.PW.P[0].l));
    }

    private static int sideY(int i) {
        // With alpha0 = 10 and i = 0, 600·cos 10° ≈ 590.9, truncated to 590.
        return (int) (600 * GUI.PW.P[i].l * Math.cos(Math.toRadians(GUI.alpha0)) / GUI.PW.P[0].l);
    }

    private static int topX(int i) {
        // The top view uses half the side view's scale, 300 pixels per longest length, around the
        // same centre.
        return (int) (300 * (1 + GUI.PW.P[i].l * Math.sin(Math.toRadians(GUI.alpha0)) / GUI.PW.P[0].l));
    }

    private static int topY(int i) {
        // Row positions come from each pendulum's y0, measured up from the bottom edge.
        return (int) (600 - 300 * GUI.PW.P[i].y0 / GUI.PW.P[0].l);
    }

    @Test
    public void job01Start() throws Exception {
        assertEquals(0, GUI.t);
        // The default 15 on the second slider gives 16 pendulums.
        assertEquals(16, GUI.PW.P.length);
        int[] values = new int[4];
        for (int i = 0; i < 4; i++)
            values[i] = sliders.get(i).getValue();
        assertArrayEquals(new int[]{90, 15, 52, 10}, values);
        assertEquals(1, find(frame, JSpinner.class, s -> s.isShowing()).size());
        assertEquals(1, find(frame, JButton.class, b -> "Újraindítás".equals(b.getText())).size());
        assertEquals("Opciók", frame.getJMenuBar().getMenu(0).getText());
        //mindkét nézet kirajzolja a 0. ingát
        assertColor(new Color(100, 63, 63), paint(SideDrawPanel.class).getRGB(sideX(0), sideY(0)));
        // The top view is checked at pendulum 8 and expects a different shade than the side view
        // does.
        assertColor(new Color(182, 63, 63), paint(TopDrawPanel.class).getRGB(topX(8), topY(8)));
    }

    @Test
    public void job02StartPause() throws Exception {
        click(pauseButton);
        // GUI.t counts milliseconds, so this waits for 0.3 s of simulated time.
        waitFor(() -> GUI.t > 300);
        assertEquals("PAUSE", pauseButton.getText());
        click(pauseButton);
        waitFor(() -> GUI.isPaused);
        // The barrier lets the pause finish on the event thread; t then has to stay unchanged for
        // 200 ms.
        onEdt(() -> {});
        long t = GUI.t;
        Thread.sleep(200);
        assertEquals(t, GUI.t);
        assertEquals("START", pauseButton.getText());
    }

    @Test
    public void job03Restart() throws Exception {
        // t is pushed far ahead, so a t between 0 and 50000 after the click shows that the restart
        // reset the time and started the run.
        GUI.t = 50000;
        click(find(frame, JButton.class, b -> "Újraindítás".equals(b.getText())).get(0));
        waitFor(() -> GUI.t > 0 && GUI.t < 50000);
        assertEquals("PAUSE", pauseButton.getText());
        click(pauseButton);
        waitFor(() -> GUI.isPaused);
    }

    @Test
    public void job04Sliders() throws Exception {
        onEdt(() -> sliders.get(1).setValue(5));
        // The check follows invokeAndWait at once, so the slider listener must rebuild PW on the
        // event thread: 5 gives 6 pendulums.
        assertEquals(6, GUI.PW.P.length);
        onEdt(() -> sliders.get(2).setValue(40));
        // With N = 40 the longest pendulum's period is τ/N = 90/40 = 2.25 s.
        assertEquals(90d / 40, 2 * Math.PI * Math.sqrt(GUI.PW.P[0].l / Pendulum.g), 1e-9);
        onEdt(() -> sliders.get(0).setValue(60));
        // The time slider counts tenths of a second, so τ = 60 s gives a maximum of 600.
        assertEquals(600, sliders.get(4).getMaximum());
        assertTrue(((TitledBorder) sliders.get(0).getBorder()).getTitle().contains("= 60 s"));
        // The defaults are restored in one event-thread task so that later pixel and export checks
        // see 16 pendulums.
        onEdt(() -> {
            sliders.get(0).setValue(90);
            sliders.get(1).setValue(15);
            sliders.get(2).setValue(52);
        });
        assertEquals(16, GUI.PW.P.length);
    }

    @Test
    public void job05SetTime() throws Exception {
        JSpinner spinner = find(frame, JSpinner.class, s -> true).get(0);
        onEdt(() -> spinner.setValue(12.5));
        // The spinner takes seconds: 12.5 s becomes 12500 ms.
        assertEquals(12500, GUI.t);
        click(menuItem("Idő állítása csúszkával"));
        waitFor(() -> sliders.get(4).isShowing() && !spinner.isShowing());
        onEdt(() -> sliders.get(4).setValue(300));
        // Slider value 300 is 30.0 s, so t becomes 30000 ms.
        assertEquals(30000, GUI.t);
        click(menuItem("Idő állítása mezővel"));
        waitFor(spinner::isShowing);
        GUI.t = 0;
    }

    @Test
    public void job06Images() throws Exception {
        GUI.t = 0;
        // The item toggles GUI.lendvai; the colour check shows that the same spot is now drawn in
        // a different colour.
        click(menuItem("Szép ajándék"));
        waitFor(() -> GUI.lendvai);
        assertColor(new Color(200, 150, 90), paint(SideDrawPanel.class).getRGB(sideX(0), sideY(0)));
        assertColor(new Color(200, 150, 90), paint(TopDrawPanel.class).getRGB(topX(8), topY(8)));
        click(menuItem("Szép ajándék"));
        waitFor(() -> !GUI.lendvai);
    }

    @Test
    public void job07Sound() throws Exception {
        File played = new File("target/played.raw");
        // played.raw grows across tests, so only bytes added after this length are counted.
        long before = played.length();
        GUI.t = 0;
        click(menuItem("Hangok engedélyezése"));
        click(pauseButton);
        waitFor(() -> played.length() > before + 50000);
        click(pauseButton);
        click(menuItem("Hangok engedélyezése"));
        waitFor(() -> GUI.isPaused && !GUI.playSound);
        byte[] sound = Files.readAllBytes(played.toPath());
        boolean loud = false;
        for (int i = (int) before; i < sound.length; i++)
            loud |= sound[i] != 0;
        assertTrue(loud);
    }

    @Test
    public void job08BigAngles() throws Exception {
        GUI.t = 0;
        click(menuItem("Nagy szögek engedélyezése"));
        // Enabling the option raises the angle slider's maximum from 30 to 360.
        waitFor(() -> sliders.get(3).getMaximum() == 360);
        onEdt(() -> sliders.get(3).setValue(45));
        assertEquals(45, GUI.alpha0);
        //30° fölött a szélső helyzetű inga a kép szélére kerül: x = l·sin α0 = a fél szélesség
        assertColor(new Color(100, 63, 63), paint(SideDrawPanel.class).getRGB(592, 300));
        click(menuItem("Nagy szögek engedélyezése"));
        waitFor(() -> sliders.get(3).getMaximum() == 30);
        onEdt(() -> sliders.get(3).setValue(10));
        assertEquals(10, GUI.alpha0);
    }

    @Test
    public void job09ExtremaColor() throws Exception {
        GUI.t = 0;
        click(menuItem("Szélsőhelyzet más színnel"));
        waitFor(() -> GUI.extremaWithAnotherColor);
        // At t = 0 every pendulum is at its extreme, so pendulum 0 is drawn blue.
        assertColor(Color.BLUE, paint(SideDrawPanel.class).getRGB(sideX(0), sideY(0)));
        click(menuItem("Szélsőhelyzet más színnel"));
        waitFor(() -> !GUI.extremaWithAnotherColor);
    }

    @Test
    public void job10Linear() throws Exception {
        click(menuItem("Lineáris kötélhosszak"));
        // The linear lengths make the last pendulum exactly half as long as the first one.
        waitFor(() -> GUI.PW.P[15].l == GUI.PW.P[0].l / 2);
        // t starts 10 ms before τ = 90 s; with linear lengths time runs past 90100, while after
        // switching back it wraps to below 1000.
        GUI.t = 89990;
        click(pauseButton);
        waitFor(() -> GUI.t > 90100);
        click(pauseButton);
        click(menuItem("Lineáris kötélhosszak"));
        waitFor(() -> GUI.isPaused && GUI.PW.P[15].l != GUI.PW.P[0].l / 2);
        GUI.t = 89990;
        click(pauseButton);
        waitFor(() -> GUI.t < 1000);
        click(pauseButton);
        waitFor(() -> GUI.isPaused);
    }

    @Test
    public void job11ExportData() throws Exception {
        File file = new File("target/adatok.txt");
        // The file is deleted first, so a nonzero length shows that a new write happened.
        file.delete();
        click(menuItem("Adatok exportálása"));
        save(file);
        waitFor(() -> file.length() > 0);
        // The barrier lets the export handler finish before the lines are read.
        onEdt(() -> {});
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals("A rendszer periódusideje: 90 s", lines.get(0));
        assertEquals("Az ingák száma: 16", lines.get(1));
        assertEquals("Maximális kitérési szög: 10°", lines.get(3));
        // The German locale prints the length with a decimal comma.
        assertEquals(String.format(java.util.Locale.GERMAN, "0.: %.3f m", GUI.PW.P[0].l), lines.get(5));
        // 5 header lines plus one line for each of the 16 pendulums give 21.
        assertEquals(21, lines.size());

        //a meglévő fájl felülírása előtt kérdez
        Files.write(file.toPath(), new byte[0]);
        click(menuItem("Adatok exportálása"));
        save(file);
        JOptionPane question = message("A fájl már létezik. Felülírjuk?");
        assertNotNull(question.getIcon());
        assertEquals(0, file.length());
        click(find(question, JButton.class, b -> "Igen".equals(b.getText())).get(0));
        waitFor(() -> file.length() > 0);
    }

    @Test
    public void job12ExportSound() throws Exception {
        File wav = new File("target/hang.wav");
        wav.delete();
        click(menuItem("Hang exportálása"));
        save(wav);
        JOptionPane done = message("Az exportálás befejeződött.");
        assertNotNull(done.getIcon());
        click(find(done, JButton.class, b -> true).get(0));
        AudioFileFormat format = AudioSystem.getAudioFileFormat(wav);
        assertEquals(AudioFileFormat.Type.WAVE, format.getType());
        // 90 s at 44100 frames per second is 3969000 frames, stored as 16-bit signed little-endian
        // mono.
        assertEquals(44100 * 90, format.getFrameLength());
        assertEquals(new AudioFormat(44100, 16, 1, true, false).toString(), format.getFormat().toString());

        //más kiterjesztéssel nem ment, és nem is jelez sikert
        File txt = new File("target/hang.txt");
        click(menuItem("Hang exportálása"));
        JFileChooser chooser = save(txt);
        // Waits for the chooser's filter to become the accept-all filter, then sleeps and flushes
        // the event thread so that any late write or message would already show.
        waitFor(() -> chooser.getFileFilter() == chooser.getAcceptAllFileFilter());
        Thread.sleep(500);
        onEdt(() -> {});
        assertFalse(txt.exists());
        // No open dialog may show the success message.
        for (Window w : Window.getWindows())
            if (w != frame && w.isShowing())
                assertTrue(find(w, JOptionPane.class, o -> "Az exportálás befejeződött.".equals(o.getMessage())).isEmpty());
    }
}
