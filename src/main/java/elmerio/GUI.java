/*
 * Builds and drives a Swing window that animates a set of pendulums in a side view and a top view,
 * with sliders for the parameters, a time control and an options menu. All state is static. The
 * parameters tau, n, N, alpha0 and linear are copied into a fresh ElmeRio held in PW whenever they
 * change. The elapsed time t, in milliseconds, is advanced by the timer T or set directly from the
 * time slider or spinner, and draw() then repaints both views. main builds the window and timer on
 * the event dispatch thread and starts a separate sound thread that polls isPaused and playSound,
 * while data and sound export share one save dialog that asks before overwriting.
 */
package elmerio;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class GUI {
    private static JFrame frame;
    private static JPanel contentPane;
    private static JPanel animationPane;

    /**
     * Repainted together and synchronously by draw().
     */
    private static SideDrawPanel side;
    private static TopDrawPanel top;
    
    private static JPanel settingsPane;  //felső rész beállításoknak
    
    /**
     * All four parameter sliders share sliderListener, which copies the value into the matching
     * static field and rebuilds PW once dragging ends.
     */
    private static JSlider tauSlider;
    private static JSlider nSlider;
    private static JSlider NSlider;
    private static JSlider alpha0Slider;
    
    private static JPanel bottomPane;      //alsó rész szabályzóknak
    private static JLabel t0SliderLabel;
    private static JLabel t0SpinnerLabel;
    private static JPanel timePanel;
    private static JPanel timeSliderPanel;
    private static JPanel timeSpinnerPanel;
    /**
     * Works in tenths of a second: its range is 0 to 10*tau, and sliderListener multiplies its
     * value by 100 to get t, so 455 gives t = 45500.
     */
    private static JSlider timeSlider;
    /**
     * Works in seconds with a step of 0.1; its upper bound is tau as it was when the time panel
     * was built.
     */
    private static JSpinner timeSpinner;
    private static JButton pauseButton;
    
    /**
     * One chooser serves both exports; exportSound adds the sound filter and removes it
     * afterwards, so data export sees all files again.
     */
    private static final JFileChooser fileChooser;
    private static final FileNameExtensionFilter soundFilter; //hangexportáláshoz kiterjesztések szűrése
    private static SpinnerModel timeModel;
    private static JButton restartButton;
    
    private static JMenuBar menuBar;
    private static JMenu menu;
        private static JCheckBoxMenuItem lendvaiMenuItem;
        private static JCheckBoxMenuItem soundMenuItem;
        private static JCheckBoxMenuItem bigAlpha0MenuItem;
        private static JCheckBoxMenuItem extremaWithAnotherColorMenuItem;
        private static JCheckBoxMenuItem linearMenuItem;
        private static JMenuItem exportDataMenuItem;
        private static JMenuItem exportSoundMenuItem;
    private static ButtonGroup adjustTimeGroup; //A változtatandó időhöz szükséges
        private static JRadioButtonMenuItem adjustTimeWithSliderMenuItem;
        private static JRadioButtonMenuItem adjustTimeWithSpinnerMenuItem;

    
    final static int timerStep = 30; //Milyen gyakran frissítsen az időt - az animáció felbontása
    /**
     * Written on the event thread by the timer and by both time controls; in non-linear mode the
     * timer keeps it between 0 and 1000*tau.
     */
    static long t = 0;  //az eltelt idő (millisec)
    /**
     * Created in main after the window exists, firing updateTimerAction every timerStep ms; only
     * the pause and restart buttons start or stop it.
     */
    static Timer T;     //az időzítő
    
    /**
     * These five values go, in the order n, tau, N, alpha0, linear, into each ElmeRio built here;
     * changing a field alone leaves PW unchanged until it is rebuilt.
     */
    private static int tau = 90;  //a periódusidő (sec)
    /**
     * nSlider limits it to 0..31, so 1 to 32 pendulums; exportData loops i from 0 to n inclusive.
     */
    static int n = 15;      //az utolsó inga sorszáma (n+1 ingát jelent)
    private static int N = 52;    //az utolsó inga N leng-t csinál egy peridus alatt
    static int alpha0 = 10;   //kitérési szög
    private static boolean linear = false;  //kötélhosszak lineáris-e elhelyezve

    //ez fog majd számolni mindent:
    static ElmeRio PW = new ElmeRio(n, tau, N, alpha0, linear);
    
    //Állandók:
    private static final String title = "Pendulum Wave";   //az ablak címe
    /**
     * Used here for the width of the time slider and of the spacer beside the spinner.
     */
    public static final int size = 600; //az animáció mérete pixelekben  
    
    //Booleans:
    static volatile boolean isPaused = true; //fut-e az idő
    static boolean topLimitLineVisible = true;  //a felső vonal láthatósága
    static boolean extremaWithAnotherColor = false; //szélsőhelyzetek más színnel

    //szám formázás:
    private static final Locale locale = Locale.GERMAN;  //itt kell beállítani a formázás nyelvét
    /**
     * The static block fixes it to exactly one fraction digit with German separators, so 45.5
     * prints as "45,5" and 2 as "2,0".
     */
    static NumberFormat formatter;   //ez fogja ezt a dolgot csinálni

    //gombok, opciók:
    static boolean lendvai = false;     //ez lesz az opció neve
    static String sideSphereImage = "portrait2.png";   //az oldalnézet képe
    static String topSphereImage = "portrait.jpg"; //a felülnézet képe

    //hang:
    static Thread sound; //az ehhez tartozó szál
    /**
     * volatile because checkBoxListener sets it on the event thread and the sound thread reads it
     * in its loop.
     */
    static volatile boolean playSound = false; //szóljon-e a hang
    /**
     * Created by SoundThread.run on the sound thread and also used by exportSound to write files.
     */
    static Player player;
    /**
     * Length in ms of each chunk passed to PW.play and to getSound, equal to the animation step.
     */
    final static int soundStep = timerStep;
    /**
     * exportSound sizes its buffer as 2*sampleRate*tau bytes, e.g. 7938000 for tau = 90.
     */
    final static int sampleRate = 44100;
    
    
    static{ //betöltésnél lehet inicializálni
        // The anonymous subclass overrides approveSelection so that a save dialog asks before
        // replacing an existing file; open dialogs and new files are approved at once.
        fileChooser = new JFileChooser(){ //módosítja magát
          //ez a fájl felülírás megerősítéséhez szükséges
          @Override
          public void approveSelection(){
                File f = getSelectedFile();
                // Yes approves and closes the chooser, and Cancel closes it as cancelled. No, or
                // closing the question, returns without approving, so the chooser stays open for
                // another name.
                if(f.exists() && getDialogType() == SAVE_DIALOG){
                      Object[] options = {"Igen","Nem","Mégse"};
                      ImageIcon lendvai = new ImageIcon(readImage("portrait.jpg").getScaledInstance(40,40,Image.SCALE_SMOOTH));
                      int result = JOptionPane.showOptionDialog(this,
                          "A fájl már létezik. Felülírjuk?",
                          "Fájl felülírása",
                          JOptionPane.YES_NO_CANCEL_OPTION,
                          JOptionPane.QUESTION_MESSAGE,
                          lendvai,
                          options,
                          options[1]);
                      switch(result){
                          case JOptionPane.YES_OPTION:
                              super.approveSelection();
                              return;
                          case JOptionPane.CANCEL_OPTION:
                              cancelSelection();
                              return;
                          case JOptionPane.CLOSED_OPTION:
                              return;
                          case JOptionPane.NO_OPTION:
                              return;
                      }
                }
                // Reached for non-save dialogs and for files that do not exist yet.
                super.approveSelection();
          }
        };
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);        
        // Browsing starts in the process's working directory.
        fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        
        soundFilter = new FileNameExtensionFilter("Támogatott hangfájlok","wav","au");
        
        formatter = NumberFormat.getInstance(locale);
        formatter.setMaximumFractionDigits(1); //pl. 1.1 sec
        formatter.setMinimumFractionDigits(1); //pl. 1.0 sec
        
    }
    
    /**
     * Loops forever on its own thread, calling PW.play with a soundStep chunk whenever time is
     * running and sound is enabled; it reads the static PW on every pass.
     */
    private static class SoundThread implements Runnable {
        @Override
        public void run() {
            // player is assigned here, so it exists only after this thread has begun running.
            player = new Player();
            while (true) {
                //végtelen ciklus: szól, ha fut az idő és engedélyezett a hang
                if(!isPaused && playSound)
                    PW.play(player,soundStep);
            }
        }
    }
    
    /**
     * Runs on the event dispatch thread from main. initializeMenuBar needs frame to exist, because
     * it installs the menu bar on it. It must also run before initializeBottomPane, because the
     * time panel names its cards by the menu items' texts. Panels stack top to bottom in the order
     * added: animation, sliders, time controls.
     */
    private static void createAndShowGUI(){
        frame = new JFrame(title);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setResizable(false);
        
        contentPane = new JPanel();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
        
        initializeMenuBar();
        
        initializeAnimationPane();
            
        initializeSettingsPane();

        initializeBottomPane();
        
        frame.setContentPane(contentPane);
        // pack sizes the non-resizable frame from the panels' preferred sizes.
        frame.pack();
        pauseButton.requestFocusInWindow(); //így SPACE-re indul
        frame.setVisible(true);
    } 
       
    /**
     * Places the side view and the top view in one row with a 5 pixel gap.
     */
    private static void initializeAnimationPane(){
       animationPane = new JPanel();
       animationPane.setLayout(new BoxLayout(animationPane, BoxLayout.LINE_AXIS));{
               side = new SideDrawPanel();
               top = new TopDrawPanel();
           
           animationPane.add(side);
           animationPane.add(Box.createRigidArea(new Dimension(5, 0)));
           animationPane.add(top);
       }contentPane.add(animationPane);
    }
    
    private static void initializeSettingsPane(){
         //slider beállítására szolgál, amikor a sliderlistener változtatja a label szövegét
        tauSlider = new JSlider(JSlider.HORIZONTAL, 10, 120, tau);
            // sliderListener replaces this border with one built from the same HTML after each
            // change, so the two texts must stay in step.
            tauSlider.setBorder(BorderFactory.createTitledBorder("<html><span style=\"font-family: serif;\">τ</span> = " + tau + " s</html>"));
            tauSlider.setLabelTable(tauSlider.createStandardLabels(10,10));
            tauSlider.setFont(new Font("Sans", Font.PLAIN, 8));
            tauSlider.setPaintLabels(true);

        // Range 0 to 31, labelled every 5.
        nSlider = new JSlider(JSlider.HORIZONTAL, 0, 31, n);
            nSlider.setBorder(BorderFactory.createTitledBorder("<html><span style=\"font-family: serif; font-style: italic;\">n</span> = " + n + "</html>"));
            nSlider.setLabelTable(nSlider.createStandardLabels(5,0));
            nSlider.setFont(new Font("Sans", Font.PLAIN, 8));
            nSlider.setPaintLabels(true);

        // Range 6 to 64, labelled every 10 starting at 10.
        NSlider = new JSlider(JSlider.HORIZONTAL, 6, 64, N);
            NSlider.setBorder(BorderFactory.createTitledBorder("<html><span style=\"font-family: serif; font-style: italic;\">N</span> = " + N + "</html>"));
            NSlider.setLabelTable(NSlider.createStandardLabels(10,10));
            NSlider.setFont(new Font("Sans", Font.PLAIN, 8));
            NSlider.setPaintLabels(true);

        // Range 0 to 30 degrees; checkBoxListener can widen it to 360.
        alpha0Slider = new JSlider(JSlider.HORIZONTAL, 0, 30, alpha0);
            alpha0Slider.setBorder(BorderFactory.createTitledBorder("<html><span style=\"font-family: serif;\">α</span><sub>0</sub> = " + alpha0 + "°</html>"));
            alpha0Slider.setLabelTable(alpha0Slider.createStandardLabels(5, 0));
            alpha0Slider.setFont(new Font("Sans", Font.PLAIN, 8));
            alpha0Slider.setPaintLabels(true);
            
        tauSlider.addChangeListener(sliderListener);        
        nSlider.addChangeListener(sliderListener);
        NSlider.addChangeListener(sliderListener);
        alpha0Slider.addChangeListener(sliderListener);
        
        settingsPane = new JPanel();
        settingsPane.setLayout(new BoxLayout(settingsPane, BoxLayout.LINE_AXIS));{
            settingsPane.add(tauSlider);
            settingsPane.add(Box.createRigidArea(new Dimension(5, 0)));
            settingsPane.add(nSlider);
            settingsPane.add(Box.createRigidArea(new Dimension(5, 0)));
            settingsPane.add(NSlider);
            settingsPane.add(Box.createRigidArea(new Dimension(5, 0)));
            settingsPane.add(alpha0Slider);
        }contentPane.add(settingsPane);

    }
    
    /**
     * One row holding the time panel, the START/PAUSE button and the restart button, separated by
     * 10 pixel gaps.
     */
    private static void initializeBottomPane(){
        bottomPane = new JPanel();
        
        initializeTimePanel();
        
        pauseButton = new JButton();
            pauseButton.setMnemonic(KeyEvent.VK_S);
            pauseButton.addActionListener(buttonListener);
            // START matches the initial isPaused = true; buttonListener always changes text and
            // flag together.
            pauseButton.setText("START");

        restartButton = new JButton("Újraindítás");
            restartButton.setMnemonic(KeyEvent.VK_R);
            restartButton.addActionListener(buttonListener);

        bottomPane.add(timePanel);
        bottomPane.add(Box.createRigidArea(new Dimension(10,0)));
        bottomPane.add(pauseButton);
        bottomPane.add(Box.createRigidArea(new Dimension(10,0)));
        bottomPane.add(restartButton);
        
        contentPane.add(bottomPane);
    }
    
    /**
     * Builds two alternative time controls, a spinner and a slider, as cards in timePanel; one
     * shows at a time, and the two radio menu items switch between them.
     */
    private static void initializeTimePanel(){
        t0SpinnerLabel = new JLabel("<html><span style=\"font-family: serif; font-style: italic;\">t</span><sub>0</sub></html>");
        // Range 0 to tau seconds in steps of 0.1, starting at 0.
        timeModel = new SpinnerNumberModel(0d,0d,tau,0.1d); //legutoljára max 1 tizedes jegy
        timeSpinner = new JSpinner(timeModel);
            timeSpinner.addChangeListener(spinnerListener);
        
        // Shows t at build time with one decimal, e.g. "0,0 s".
        t0SliderLabel = new JLabel("<html><span style=\"font-family: serif; font-style: italic;\">t</span><sub>0</sub> = " + formatter.format(t/1000D) + " s</html>");
        // For tau = 90 the range is 0 to 900 tenths of a second.
        timeSlider = new JSlider(JSlider.HORIZONTAL, 0, tau*10, 0);
            timeSlider.setPreferredSize(new Dimension(GUI.size,30));
            
            Font f = new Font("Sans", Font.PLAIN, 8);
            Hashtable labelTable = new Hashtable();
            // Places a label every 100 tenths, i.e. every 10 seconds: for tau = 90 the labels read
            // 0, 10, ..., 90 at positions 0, 100, ..., 900. sliderListener repeats this loop when
            // tau changes.
            for(int i = 0; i <= tau*10; i += 100){
                JLabel label = new JLabel(i/10 + "");
                label.setFont(f);
                labelTable.put(new Integer(i), label);
            }
            timeSlider.setLabelTable(labelTable);
            timeSlider.setPaintLabels(true);
            
        timeSlider.addChangeListener(sliderListener);
        
        //paneljeik:
        timeSliderPanel = new JPanel();
            timeSliderPanel.setLayout(new BoxLayout(timeSliderPanel,BoxLayout.LINE_AXIS));{
                timeSliderPanel.add(t0SliderLabel);
                timeSliderPanel.add(Box.createRigidArea(new Dimension(10,0)));
                timeSliderPanel.add(timeSlider);
            }
        timeSpinnerPanel = new JPanel();
            timeSpinnerPanel.setLayout(new BoxLayout(timeSpinnerPanel,BoxLayout.LINE_AXIS));{
                timeSpinnerPanel.add(t0SpinnerLabel);
                timeSpinnerPanel.add(timeSpinner);
                timeSpinnerPanel.add(Box.createRigidArea(new Dimension(GUI.size,0)));
            }
        
        // Cards are named by the radio items' texts, so buttonListener can show one through
        // getText. The spinner card is added first and therefore shows first, matching the spinner
        // item's initial selection.
        timePanel = new JPanel(new CardLayout()); //a választás itt történik
            timePanel.add(timeSpinnerPanel,adjustTimeWithSpinnerMenuItem.getText());
            timePanel.add(timeSliderPanel,adjustTimeWithSliderMenuItem.getText());
    }
    
    /**
     * Builds the single Options menu. Check items report through checkBoxListener; plain and radio
     * items report through buttonListener.
     */
    private static void initializeMenuBar(){
        menuBar = new JMenuBar();{
            menu = new JMenu("Opciók");
                menu.setMnemonic(KeyEvent.VK_O);
            menuBar.add(menu);
        }
        
        lendvaiMenuItem = new JCheckBoxMenuItem("Szép ajándék");
            // Initial check state comes from the static flag.
            lendvaiMenuItem.setState(lendvai);
            lendvaiMenuItem.setMnemonic(KeyEvent.VK_D);
            lendvaiMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,ActionEvent.CTRL_MASK));
            lendvaiMenuItem.addItemListener(checkBoxListener);
        soundMenuItem = new JCheckBoxMenuItem("Hangok engedélyezése");
            soundMenuItem.setState(playSound);
            soundMenuItem.setMnemonic(KeyEvent.VK_H);
            soundMenuItem.addItemListener(checkBoxListener);
        bigAlpha0MenuItem = new JCheckBoxMenuItem("Nagy szögek engedélyezése");
            bigAlpha0MenuItem.setMnemonic(KeyEvent.VK_N);
            bigAlpha0MenuItem.addItemListener(checkBoxListener);
        extremaWithAnotherColorMenuItem = new JCheckBoxMenuItem("Szélsőhelyzet más színnel");
            extremaWithAnotherColorMenuItem.setMnemonic(KeyEvent.VK_S);
            extremaWithAnotherColorMenuItem.addItemListener(checkBoxListener);      
        exportDataMenuItem = new JMenuItem("Adatok exportálása");
            exportDataMenuItem.setMnemonic(KeyEvent.VK_E);
            exportDataMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,ActionEvent.CTRL_MASK));
            exportDataMenuItem.addActionListener(buttonListener);
        exportSoundMenuItem = new JMenuItem("Hang exportálása");
            exportSoundMenuItem.setMnemonic(KeyEvent.VK_G);
            exportSoundMenuItem.addActionListener(buttonListener);
        // The group keeps exactly one of the two time-control items selected.
        adjustTimeGroup = new ButtonGroup();        
        adjustTimeWithSliderMenuItem = new JRadioButtonMenuItem("Idő állítása csúszkával");
            adjustTimeWithSliderMenuItem.setSelected(false);
            adjustTimeWithSliderMenuItem.setMnemonic(KeyEvent.VK_C);
            adjustTimeGroup.add(adjustTimeWithSliderMenuItem);
            adjustTimeWithSliderMenuItem.addActionListener(buttonListener);
        adjustTimeWithSpinnerMenuItem = new JRadioButtonMenuItem("Idő állítása mezővel");
            adjustTimeWithSpinnerMenuItem.setSelected(true);
            adjustTimeWithSpinnerMenuItem.setMnemonic(KeyEvent.VK_M);
            adjustTimeGroup.add(adjustTimeWithSpinnerMenuItem);
            adjustTimeWithSpinnerMenuItem.addActionListener(buttonListener);
        linearMenuItem = new JCheckBoxMenuItem("Lineáris kötélhosszak");
            linearMenuItem.setMnemonic(KeyEvent.VK_L);
            linearMenuItem.addItemListener(checkBoxListener);
        
        menu.add(lendvaiMenuItem);
        menu.add(soundMenuItem);
        menu.add(bigAlpha0MenuItem);
        menu.add(extremaWithAnotherColorMenuItem);
        menu.add(exportDataMenuItem);
        menu.add(exportSoundMenuItem);
        menu.addSeparator();
        menu.add(adjustTimeWithSliderMenuItem);
        menu.add(adjustTimeWithSpinnerMenuItem);
        menu.addSeparator();
        menu.add(linearMenuItem);
        
        frame.setJMenuBar(menuBar);
    }
    
    //rajz az animációs ablakokba:
    static void draw(){
        // paintImmediately paints synchronously instead of queueing a repaint, so draw() must run
        // on the event dispatch thread; the Swing timer and all listeners here call it there.
        side.paintImmediately(0, 0, side.getWidth(), side.getHeight());
        top.paintImmediately(0, 0, top.getWidth(), top.getHeight());
    }
    
    //fáljkezelő:
    private static void exportData(){
        // Shows the save dialog and, only if a file is approved, writes the parameters followed by
        // one line per pendulum.
        int returnVal = fileChooser.showSaveDialog(frame);
        if(returnVal == JFileChooser.APPROVE_OPTION){
            File file = fileChooser.getSelectedFile();
            // try-with-resources closes the writer, which creates or truncates the file. Failures
            // to open it only print to stderr, and PrintWriter itself does not throw on later
            // write errors.
            try(PrintWriter writer = new PrintWriter(file,"UTF-8")){
                writer.println("A rendszer periódusideje: " + tau + " s");
                writer.println("Az ingák száma: " + (n+1));
                writer.println("A leghosszabb inga lengésszáma egy periódus alatt: " + N );
                writer.println("Maximális kitérési szög: " + alpha0 + "°");
                writer.flush();
                writer.println("Az ingák hosszai:");
                for(int i = 0; i <= n; i++){
                    // Prints index i and PW.P[i].l to three decimals with the German locale, e.g.
                    // index 3 with 0.5 gives "3.: 0,500 m".
                    writer.printf(locale, "%d.: %.3f m%n",i,PW.P[i].l); //locale-t szab formázni
                }
            }catch(FileNotFoundException ex){
                System.err.println("Hiba a fájl írásánál");
            }catch(UnsupportedEncodingException ex){
                System.err.println("Hiba a fájl írásánál: ismeretlen karakterkódolás");
            }
        }
    }
    
    /**
     * Called from a SwingWorker, off the event thread, so dialog work goes onto the event thread
     * through invokeAndWait. The chosen option comes back in a one-element array, which the
     * anonymous class can write into. Returns true only when player.save reports success.
     */
    private static boolean exportSound() throws InterruptedException, InvocationTargetException{
        boolean exported = false; //történt-e exportálás
        final int[] returnVal = new int[1];
        SwingUtilities.invokeAndWait(new Runnable(){ //a fájlválasztó az eseménykezelő szálon fut
                public void run(){
                    fileChooser.addChoosableFileFilter(soundFilter);
                    fileChooser.setFileFilter(soundFilter);
                    returnVal[0] = fileChooser.showSaveDialog(frame);
                }
            });
        if(returnVal[0] == JFileChooser.APPROVE_OPTION){
            File file = fileChooser.getSelectedFile();
            // A separate ElmeRio built from the current parameters, so the export leaves PW
            // untouched.
            ElmeRio pw = new ElmeRio(n,tau,N,alpha0,linear);
            byte[] data = new byte[2*sampleRate*tau];
            int offset = 0; //hová tegyük a komponenseket
            // For tau = 90, time takes the values 0, 30, ..., 89970 ms, 3000 chunks in all, each
            // requested at its start time converted to seconds.
            for(long time = 0; time <= 1000*tau-soundStep; time += soundStep){
                byte[] soundPiece = pw.getSound(time/1000D,soundStep);
                for(int i = 0; i < soundPiece.length; i++)
                    data[i + offset] = soundPiece[i];
                // offset accumulates so the chunks are laid end to end in data.
                offset += soundPiece.length;
            }
            exported = player.save(file, data);
        }
        // Runs whether or not a file was approved, restoring the accept-all filter for later data
        // exports.
        SwingUtilities.invokeAndWait(new Runnable(){
                public void run(){
                    fileChooser.removeChoosableFileFilter(soundFilter);
                    fileChooser.setFileFilter(fileChooser.getAcceptAllFileFilter());
                }
            });
        return exported;
    }

    /**
     * Builds the GUI on the event dispatch thread, while the sound thread starts from the main
     * thread right away.
     */
    public static void main(String[] args) {
        javax.swing.SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    createAndShowGUI();
                    // Created in the same runnable after the window. User events are dispatched on
                    // this thread only after the runnable returns, so listeners that use T find it
                    // set. The timer is not started here; time runs only after START.
                    T = new Timer(timerStep,updateTimerAction);
                        T.setInitialDelay(timerStep);
                        T.setCoalesce(true); //korrigálja a késleltetéseket
                }
            });
        sound = new Thread(new SoundThread());
        sound.start();
    }
    
    /**
     * Loads an image from /images on the classpath. ImageIO.read throws IllegalArgumentException
     * for a null stream, which a missing resource produces; both that and IOException print a
     * message, and null is returned.
     */
    static BufferedImage readImage(String name){
        BufferedImage img = null;
        try {
            img = ImageIO.read(GUI.class.getResourceAsStream("/images/"+name));
        }catch(IOException|IllegalArgumentException e){
            System.err.println("Hiba a kép olvasásánál.");
        }
        return(img);
    }
    
    /**
     * Fires every timerStep ms on the event thread while the timer runs.
     */
    private static final ActionListener updateTimerAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            //Ez fog futni loop-os szálként az időzítő miatt
            t += timerStep;
            // Wraps only in non-linear mode: for tau = 90, 89990 + 30 = 90020 becomes 20. In
            // linear mode t keeps growing.
            if(!linear) t %= 1000*tau;
            draw(); //csak az animáció rajzoljon, ha fut is az idő
        }
    };

    /**
     * Shared by all five sliders.
     */
    private static final ChangeListener sliderListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            JSlider source = (JSlider) e.getSource();
            // Skips intermediate values while the user is dragging, so fields, titles and PW
            // change only on release.
            if(!source.getValueIsAdjusting()){
                if(source.equals(alpha0Slider)){
                    alpha0 = alpha0Slider.getValue();
                    alpha0Slider.setBorder(BorderFactory.createTitledBorder("<html><span style=\"font-family: serif;\">α</span><sub>0</sub> = " + alpha0 + "°</html>"));
                }
                if(source.equals(NSlider)){
                    N = NSlider.getValue();
                    NSlider.setBorder(BorderFactory.createTitledBorder("<html><span style=\"font-family: serif; font-style: italic;\">N</span> = " + N + "</html>"));
                }
                if(source.equals(nSlider)){
                    n = nSlider.getValue();
                    nSlider.setBorder(BorderFactory.createTitledBorder("<html><span style=\"font-family: serif; font-style: italic;\">n</span> = " + n + "</html>"));
                }
                if(source.equals(tauSlider)){
                    tau = tauSlider.getValue();
                    tauSlider.setBorder(BorderFactory.createTitledBorder("<html><span style=\"font-family: serif;\">τ</span> = " + tau + " s</html>"));
                    // Rescales the time slider to tenths of the new tau and rebuilds its labels
                    // with the loop from initializeTimePanel.
                    timeSlider.setMaximum(10*tau);
                        Font f = new Font("Sans", Font.PLAIN, 8);
                        Hashtable labelTable = new Hashtable();
                        for(int i = 0; i <= 10*tau; i += 100){
                            JLabel label = new JLabel(i/10 + "");
                            label.setFont(f);
                            labelTable.put(new Integer(i), label);
                        }
                        timeSlider.setLabelTable(labelTable);
                        timeSlider.setPaintLabels(true);
                }
                if(source.equals(timeSlider)){
                    // Tenths to milliseconds: 455 gives 45500, shown as "45,5 s".
                    t = 100*timeSlider.getValue();
                    t0SliderLabel.setText("<html><span style=\"font-family: serif; font-style: italic;\">t</span><sub>0</sub> = " + formatter.format(t/1000D) + " s</html>");
                }
                
                // Rebuilt after any slider change, the time slider included, from all five current
                // values.
                PW = new ElmeRio(n,tau,N,alpha0,linear);
                draw();
            }
        }
    };
     
    /**
     * Each branch copies one check item's state into its static field. Only the linear item also
     * rebuilds PW; the other flags are just stored before draw() repaints.
     */
    private static final ItemListener checkBoxListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            Object source = e.getItemSelectable();
            if(source.equals(lendvaiMenuItem))
                lendvai = lendvaiMenuItem.isSelected();
            if(source.equals(soundMenuItem))
                playSound = soundMenuItem.isSelected();
            // Switches alpha0's range between 0–30 with labels every 5 and 0–360 with labels every
            // 30. Lowering the maximum below the current value pulls the slider value down, and
            // that change reaches sliderListener, which updates alpha0 and PW.
            if(source.equals(bigAlpha0MenuItem)){
                if(bigAlpha0MenuItem.isSelected()){ //engedélyezni szeretnénk
                    alpha0Slider.setLabelTable(alpha0Slider.createStandardLabels(30, 0));
                    alpha0Slider.setMaximum(360);
                }else{
                    alpha0Slider.setLabelTable(alpha0Slider.createStandardLabels(5, 0));
                    alpha0Slider.setMaximum(30);
                }
            }
            if(source.equals(extremaWithAnotherColorMenuItem))
                extremaWithAnotherColor = extremaWithAnotherColorMenuItem.isSelected();
            if(source.equals(linearMenuItem)){
                linear = linearMenuItem.isSelected();
                PW = new ElmeRio(n,tau,N,alpha0,linear);
            }
            draw();
        }
    };
    
    /**
     * Dispatches by source among the pause and restart buttons, the two export items and the two
     * time-control radio items.
     */
    private static final ActionListener buttonListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if(source.equals(pauseButton)){
                // restart begins ticking after the initial delay of timerStep; t keeps its value,
                // so the animation resumes where it stopped.
                if(isPaused){ //nem indul vagy aktuális megállítás
                    pauseButton.setText("PAUSE");
                    isPaused = false;
                    T.restart();
                }else{
                    T.stop();
                    pauseButton.setText("START");
                    isPaused = true;
                }
            }
            // Always resets t to 0 and runs, whether or not time was paused.
            if(source.equals(restartButton)){
                pauseButton.setText("PAUSE");
                isPaused = false;
                t = 0;
                T.restart();
            }
            if(source.equals(exportDataMenuItem)){
                exportData();
            }
            if(source.equals(exportSoundMenuItem)){
                //háttérszálon exportál, a végén üzenetet mutat
                SwingWorker exportSoundWorker = new SwingWorker<Void, Void>(){
                    boolean isSaved;
                    @Override
                    protected Void doInBackground() throws Exception {
                        isSaved = exportSound();
                        return null;
                    }
		    @Override
		    public void done() {
                            // Shown only when player.save reported success.
                            if(isSaved){
                                ImageIcon sikeres = new ImageIcon(readImage("success.png").getScaledInstance(40,40,Image.SCALE_SMOOTH));
                                JOptionPane.showMessageDialog(frame,
                                        "Az exportálás befejeződött.",
                                        "Hang exportálása",
                                        JOptionPane.INFORMATION_MESSAGE,
                                        sikeres);
                            }
                    }
                };
                exportSoundWorker.execute();
            }
            // Shows the card named by this item's text.
            if(source.equals(adjustTimeWithSliderMenuItem)){
                CardLayout cl = (CardLayout)(timePanel.getLayout());
                cl.show(timePanel,adjustTimeWithSliderMenuItem.getText());
            }
            if(source.equals(adjustTimeWithSpinnerMenuItem)){
                CardLayout cl = (CardLayout)(timePanel.getLayout());
                cl.show(timePanel,adjustTimeWithSpinnerMenuItem.getText());
            }
        }
    };

    /**
     * Handles every spinner change, converting seconds to milliseconds, so 12.3 gives 12300. It
     * sets only t and repaints, leaving PW as it is.
     */
    private static final ChangeListener spinnerListener = new ChangeListener(){
        @Override
        public void stateChanged(ChangeEvent e) {
            Object source = e.getSource();
            if(source.equals(timeSpinner))
                t = (long)(1000D*(double)(timeSpinner.getValue()));
            draw();
        }
    };    
    
}
