package model;

import java.io.Serializable;

/**
 * The structure a panel is about. No member of it is read by the code handed over so far.
 */
public final class Structure implements Serializable {
    private static final long serialVersionUID = 1L;
}
