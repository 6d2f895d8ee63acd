// Stand-in for the maker's application shell: the layer stack and the frame loop. Each frame reads
// the input, advances the top layer and paints every layer from the bottom up onto the 240 x 320
// logical screen. run() shows the screen scaled x2 in a Swing window at about 20 frames a second
// (arrow keys move, Enter/Space confirm, Escape/Backspace are the back button, F1/F2 the left and
// right soft keys, a click taps).
// Without a window (java.awt.headless=true, or for tests) step() runs one frame by hand, and key(),
// click() and back() feed input for the next step().
package kairo.android.app;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import kairo.android.keys.Input;
import kairo.android.ui.Graphics;

public final class Shell {
    public static final int WIDTH = 240;
    public static final int HEIGHT = 320;
    public static final int SCALE = 2;
    public static final int FPS = 20;

    /** Called by the shell each frame; gfx.Frames uses it for its touch areas. */
    public interface Hook {
        /** After the input of the frame is read, before the top layer advances. */
        void beforeFrame();

        /** Before the layers are painted. */
        void beforePaint();
    }

    private static Shell instance;

    private final LayerStack stack = new LayerStack();
    private final Screen screen = new Screen(this);
    private final Banner banner = new Banner();
    private final Audio audio = new Audio();
    private final BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
    private final CopyOnWriteArrayList<Hook> hooks = new CopyOnWriteArrayList<Hook>();
    private volatile boolean running;
    private Supplier<Layer> title;
    private Layer painting;
    private long frames;
    private JFrame window;
    private JPanel view;

    private Shell() {
    }

    public static synchronized Shell get() {
        if (instance == null) {
            instance = new Shell();
        }
        return instance;
    }

    public LayerStack stack() {
        return stack;
    }

    public Screen screen() {
        return screen;
    }

    public Banner banner() {
        return banner;
    }

    public Audio audio() {
        return audio;
    }

    /** The logical screen as last painted. */
    public BufferedImage image() {
        return image;
    }

    /** Puts a layer on top of the stack (it shows from the next frame). */
    public void push(Layer layer) {
        stack.push(layer);
    }

    /** Makes the title layer that Screen.returnToTitle puts back. */
    public void setTitle(Supplier<Layer> title) {
        this.title = title;
    }

    public void addHook(Hook hook) {
        if (!hooks.contains(hook)) {
            hooks.add(hook);
        }
    }

    /** The layer being painted, or null outside painting. */
    public Layer paintingLayer() {
        return painting;
    }

    /** Frames run so far. */
    public long frameCount() {
        return frames;
    }

    /** One frame: input, the top layer's advance(), then painting. */
    public synchronized void step() {
        stack.sync();
        Input.get().update();
        for (Hook h : hooks) {
            h.beforeFrame();
        }
        Layer top = stack.top();
        if (top != null) {
            try {
                top.advance();
            } catch (IOException e) {
                throw new RuntimeException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
        stack.sync();
        paint();
        frames++;
    }

    /** Paints every layer from the bottom up. */
    public synchronized void paint() {
        for (Hook h : hooks) {
            h.beforePaint();
        }
        Graphics g = new Graphics(image);
        g.setColor(0);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        for (Layer l : stack.toArray()) {
            painting = l;
            try {
                l.paint(g);
            } finally {
                painting = null;
            }
        }
        JPanel v = view;
        if (v != null) {
            v.repaint();
        }
    }

    /** Runs the frame loop until stop(): in a window, or without one when headless. */
    public void run() {
        running = true;
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                SwingUtilities.invokeAndWait(this::openWindow);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        long period = 1000L / FPS;
        long next = System.currentTimeMillis();
        while (running) {
            try {
                step();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            next += period;
            long wait = next - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    break;
                }
            } else {
                next = System.currentTimeMillis();
            }
        }
        JFrame w = window;
        if (w != null) {
            SwingUtilities.invokeLater(w::dispose);
        }
    }

    /** Ends the frame loop. */
    public void stop() {
        running = false;
    }

    boolean returnToTitle() {
        stack.clear();
        if (title == null) {
            return false;
        }
        stack.push(title.get());
        return true;
    }

    // --- input by hand (tests, or any caller) ---

    /** A key pressed and released before the next frame. */
    public void key(int code) {
        Input.get().keyDown(code);
        Input.get().keyUp(code);
    }

    /** A tap at (x, y) of the logical screen before the next frame. */
    public void click(int x, int y) {
        Input.get().pointerDown(x, y);
        Input.get().pointerUp(x, y);
    }

    /** The back button (button 3). */
    public void back() {
        Input.get().button(Input.BACK);
    }

    private void openWindow() {
        JFrame w = new JFrame();
        JPanel v = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(java.awt.Graphics g) {
                super.paintComponent(g);
                g.drawImage(image, 0, 0, Shell.WIDTH * SCALE, Shell.HEIGHT * SCALE, null);
            }
        };
        v.setPreferredSize(new Dimension(WIDTH * SCALE, HEIGHT * SCALE));
        v.setFocusable(true);
        v.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int code = code(e.getKeyCode());
                if (code != 0) {
                    Input.get().keyDown(code);
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                    Input.get().button(Input.BACK);
                } else if (e.getKeyCode() == KeyEvent.VK_F1 || e.getKeyCode() == KeyEvent.VK_F2) {
                    Input.get().button(e.getKeyCode() == KeyEvent.VK_F1 ? Input.SOFT_LEFT : Input.SOFT_RIGHT);
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                int code = code(e.getKeyCode());
                if (code != 0) {
                    Input.get().keyUp(code);
                }
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                v.requestFocusInWindow();
                Input.get().pointerDown(e.getX() / SCALE, e.getY() / SCALE);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                Input.get().pointerMove(e.getX() / SCALE, e.getY() / SCALE);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                Input.get().pointerUp(e.getX() / SCALE, e.getY() / SCALE);
            }
        };
        v.addMouseListener(mouse);
        v.addMouseMotionListener(mouse);
        w.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        w.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                stop();
            }
        });
        w.setResizable(false);
        w.add(v);
        w.pack();
        w.setLocationRelativeTo(null);
        w.setVisible(true);
        v.requestFocusInWindow();
        window = w;
        view = v;
    }

    private static int code(int key) {
        switch (key) {
            case KeyEvent.VK_LEFT:
                return Input.LEFT;
            case KeyEvent.VK_UP:
                return Input.UP;
            case KeyEvent.VK_RIGHT:
                return Input.RIGHT;
            case KeyEvent.VK_DOWN:
                return Input.DOWN;
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_SPACE:
                return Input.CONFIRM;
            default:
                return 0;
        }
    }
}
