package logic;

import java.io.Serializable;

/**
 * What a job is given to do. No member of it is read by the code handed over so far; a job
 * without one is idle.
 */
public final class Assignment implements Serializable {
    private static final long serialVersionUID = 1L;
}
