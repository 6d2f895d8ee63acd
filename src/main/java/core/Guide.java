package core;

import java.io.Serializable;

/**
 * The step the home screen's guide is on; the main menu moves it on (step 3 shows the town).
 */
public final class Guide implements Serializable {
    private static final long serialVersionUID = 1L;

    public int step;

    public void setStep(int step) {
        this.step = step;
    }
}
