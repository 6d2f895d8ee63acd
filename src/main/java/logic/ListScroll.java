package logic;

import java.io.Serializable;

/**
 * Where a list panel stood, to reopen it as it was: its form type, page, scroll offset and
 * option, and the entry selected.
 */
public final class ListScroll implements Serializable {
    private static final long serialVersionUID = 1L;

    public int formType;
    public int page;
    public int offset;
    public int option;
    public int selection;

    public ListScroll(int formType, int page, int offset, int option, int selection) {
        this.formType = formType;
        this.page = page;
        this.offset = offset;
        this.option = option;
        this.selection = selection;
    }
}
