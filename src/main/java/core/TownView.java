package core;

/**
 * What the home screen shows of the town: its name, its stats and how many buildings stand. It is
 * a copy, taken again by refresh() whenever the game changes it.
 */
public final class TownView {
    public String name = "";
    public int[] levels = new int[0];
    public int buildings;

    public void refresh() {
        Game game = Game.getInstance();
        name = game.state.names[1];
        levels = game.stats.clone();
        buildings = game.director.buildings.size() - game.director.activeCount();
    }
}
