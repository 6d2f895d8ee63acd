package app.city;
import kairo.android.ui.Dialog;
import kairo.android.ui.Sprite;
import ui.ListScroll;

public final class ActionPanel extends BasePanel {
    public int[] actionState;
    public ListScroll listState;
    private boolean[][] badgeFlags;
    private boolean[] dirtyRows;
    private Sprite[] sprites;
    private Dialog dialog;
    public int amount;
    public int mode;

    /** Releases this form's resources, clears the flags it set and restores the saved list state. */
    @Override
    public final boolean close() {
        // The dialog and sprites are nulled after release, so a second close skips them.
        super.close();
        if (this.dialog != null) {
            this.dialog.dispose();
            this.dialog = null;
        }
        if (this.sprites != null) {
            // Every slot is nulled, even empty ones, before the array is dropped.
            for (int i = this.sprites.length - 1; i >= 0; --i) {
                if (this.sprites[i] != null) {
                    this.sprites[i].recycle();
                }
                this.sprites[i] = null;
            }
            this.sprites = null;
        }
        // actionState is read as one entry per member. A value above zero marks a member this form
        // selected, so only those members are deselected.
        if (this.mode == 20 || this.mode == 21 || this.mode == 22 || this.mode == 24 || this.mode == 27 || this.mode == 83 || this.mode == 30 || this.mode == 31) {
            for (int i = 0; i < this.actionState.length; ++i) {
                if (this.actionState[i] > 0) {
                    game.members[i].selected = false;
                }
            }
        }
        // Rows follow game.members and columns follow each member's slotSelected. Only slots
        // flagged here are cleared, so selections made elsewhere are kept.
        if (badgeFlags != null) {
            for (int i = 0; i < badgeFlags.length; ++i) {
                for (int j = 0; j < badgeFlags[i].length; ++j) {
                    if (badgeFlags[i][j]) {
                        game.members[i].slotSelected[j] = false;
                    }
                }
            }
        }
        if (mode == 82) {
            for (int i = 0; i < actionState.length; ++i) {
                if (actionState[i] > 0) {
                    game.units[i].highlighted = false;
                }
            }
        }
        // Each mode block below reads dirtyRows as one flag per element of its own game array.
        // Index i must stay within that array. The modes differ, so at most one block (or shared
        // group) runs.
        if (mode == 52) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.shops[i].marked = false;
                }
            }
        }
        if (mode == 53) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.stalls[i].marked = false;
                }
            }
        }
        if (mode == 54) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.products[i].checked = false;
                }
            }
        }
        if (mode == 67) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.buildings[i].flagged = false;
                }
            }
        }
        if (mode == 68) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.roads[i].active = false;
                }
            }
        }
        if (mode == 25) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.events[i].shown = false;
                }
            }
        }
        if (mode == 79) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.items[i].picked = false;
                }
            }
        }
        if (mode == 55) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.materials[i].checked = false;
                }
            }
        }
        if (mode == 69) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.tools[i].picked = false;
                }
            }
        }
        // Modes 80 and 81 reset the same unit flag as mode 82, but they take the rows from
        // dirtyRows instead of actionState.
        if (mode == 80 || mode == 81) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.units[i].highlighted = false;
                }
            }
        }
        if (mode == 62) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.skills[i].chosen = false;
                }
            }
        }
        if (mode == 65 || mode == 66 || mode == 95) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.menus[i].chosen = false;
                }
            }
        }
        if (mode == 89) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.awards[i].picked = false;
                }
            }
        }
        // Unlike the other modes, this reads each shop's own slotTouched instead of dirtyRows. It
        // walks every shop regardless of what this form touched.
        if (mode == 71) {
            for (int i = 0; i < game.shops.length; ++i) {
                for (int j = 0; j < game.shops[i].slotMarked.length; ++j) {
                    if (game.shops[i].slotTouched[j]) {
                        game.shops[i].slotMarked[j] = false;
                    }
                }
            }
        }
        if (mode == 59 || mode == 57) {
            for (int i = 0; i < dirtyRows.length; ++i) {
                if (dirtyRows[i]) {
                    game.buildings[i].flagged = false;
                }
            }
        }
        // This runs last, so the reopened form sees the flags already cleared. Slot 7 is reset to
        // -1 on every restore.
        if (this.listState != null) {
            game.settings.values[6] = this.listState.selection;
            game.settings.values[7] = -1;
            game.showForm(this.listState.formType, true, this.listState.page, this.listState.offset, this.listState.option);
        }
        return true;
    }

    /**
     * statRows is indexed by mode, so mode must be a valid row index.
     */
    public final boolean hasLayoutFlag() {
        return statRows[mode][3] == 1;
    }

    public final boolean hasSkinFlag() {
        return statRows[mode][4] == 1;
    }

    @Override
    public final String toString() {
        return "SubForm:" + this.mode;
    }
}
