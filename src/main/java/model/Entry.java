package model;

import java.io.Serializable;

/**
 * The subject a popup shows. No member of it is read by the code handed over so far.
 */
public final class Entry implements Serializable {
    private static final long serialVersionUID = 1L;
}
