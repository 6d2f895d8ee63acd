package core;

import java.io.Serializable;

/**
 * The step the home screen's guide is on; the main menu moves it on (step 3 shows the town).
 */
public final class Guide implements Serializable {
    private static final long serialVersionUID = 1L;

    public int step;
    /**
     * Set when the step is set; the home screen takes it to show the step once.
     */
    public boolean moved;

    public void setStep(int step) {
        this.step = step;
        moved = true;
    }
}
