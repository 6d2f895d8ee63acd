package model;

import java.io.Serializable;

/**
 * The agreement a panel is about. No member of it is read by the code handed over so far.
 */
public final class Agreement implements Serializable {
    private static final long serialVersionUID = 1L;
}
