package model;

import java.io.Serializable;

/**
 * The survey a panel runs (its success rate is worked out by the panel). No member of it is read
 * by the code handed over so far.
 */
public final class Bank implements Serializable {
    private static final long serialVersionUID = 1L;
}
