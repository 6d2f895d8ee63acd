/*
 * Checks the story panels by setting Game state directly, calling its show methods, and stepping
 * frames and keys through Play. It covers news messages and the rows they chain to, the yes/no
 * dialog, event pictures, building and issue notices, and a party message. Picture and notice
 * panels ignore taps until their contents are in, so the tests step 17 frames before each OK. The
 * last test gathers news row ids from the main sources and from every script table, then checks
 * that each id has a row in Game.scriptRows and leads to a valid next row.
 */
package app.city;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.Game;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import model.Advertisement;
import model.Employee;
import model.Facility2;
import model.Product;
import model.Recruitment;
import model.Serial;

import org.junit.jupiter.api.Test;

/** Story, events and dialogs: news messages, event pictures, unlock notices and choice dialogs. */
class StoryTest {
    @Test
    void newsMessageShowsEachLineAndFollowsItsNextRow() {
        Game game = Play.home();
        // Rows whose speaker is -1 take the speaker from flags[6], here employee 1.
        game.state.flags[6] = 1;
        game.showNews(120);
        Play.frames(1);
        ActionPanel news = Play.panel();
        assertEquals(0, news.mode);
        assertEquals("你好！我是新来的记者。", news.labels[0]);
        assertEquals(1, news.speakerId, "speaker -1 is the one in flags[6]");
        // Each line needs two OK presses before the panel moves on.
        Play.key(Play.OK);
        Play.key(Play.OK);
        assertEquals(news, Play.top(), "row 120 goes on to row 121");
        assertEquals("请多关照！", news.labels[0]);
        Play.key(Play.OK);
        Play.key(Play.OK);
        assertTrue(Play.top() instanceof HomeLayer);
    }

    @Test
    void choiceDialogAnswersTheMenuThatOpenedIt() {
        Play.home();
        Play.mainMenu();
        // Row 0 opens the system menu, and its row 9 asks the yes/no question.
        Play.choose(0);
        ActionPanel system = Play.panel();
        Play.choose(9);
        ActionPanel dialog = Play.panel();
        assertEquals(1, dialog.mode);
        // An immediate OK answers with the entry the dialog opens on.
        Play.key(Play.OK);
        assertEquals(1, dialog.choice, "the second entry, 否, is chosen at first");
        assertEquals(system, Play.top(), "否 leaves the system menu open");
        Play.choose(9);
        dialog = Play.panel();
        // LEFT moves to 是, the first entry, so the choice becomes 0.
        Play.key(Play.LEFT);
        Play.key(Play.OK);
        Play.frames(1);
        assertEquals(0, dialog.choice);
        assertTrue(Play.top() instanceof TitleLayer, "是 returns to the title");
    }

    @Test
    void eventPicturesShowTheirSheetsInTurnAndCloseAfterTheLast() {
        Game game = Play.home();
        // The last tick of the last year of play.
        game.year = game.playYears - 1;
        game.month = 11;
        game.week = 47;
        game.clock = 336 * Game.TICKS_PER_DAY - 1;
        // Two frames carry the calendar past the end of play, which queues the month's panels
        // ahead of the event pictures.
        Play.frames(2);
        // The month's other panels are put away.
        for (int i = 0; i < 10 && Play.panel().mode != 10; i++) {
            Play.panel().finishPanel();
            Play.frames(1);
        }
        ActionPanel scene = Play.panel();
        assertEquals(10, scene.mode);
        Play.key(Play.OK);
        assertEquals(0, scene.rowIndex, "a tap counts only once the picture is in");
        // After 17 frames the sheet is in, and OK turns to the next one, rowIndex 1.
        Play.frames(17);
        Play.key(Play.OK);
        assertEquals(1, scene.rowIndex);
        Play.frames(17);
        Play.key(Play.OK);
        Play.frames(1);
        assertEquals(16, Play.panel().mode, "the clear points follow the last picture");
    }

    @Test
    void aFinishedBuildingIsToldAndItsNoticeWaitsForItsTextBeforeATapClosesIt() {
        Game game = Play.home();
        game.director.startBuild(0, 0, 3);
        // The build ends within four frames here, and its notice, kind 45, names the shop.
        Play.frames(4);
        ActionPanel notice = Play.panel();
        assertEquals(45, notice.mode);
        assertEquals("面包店", notice.entry.name);
        Play.key(Play.OK);
        assertEquals(notice, Play.top(), "a tap before the text is in is ignored");
        Play.frames(17);
        Play.key(Play.OK);
        assertTrue(Play.top() instanceof HomeLayer, "a tap closes the notice");
    }

    @Test
    void aNewGameOpensWithItsPictures() {
        Play.start();
        // Index 2 is the naming row that confirms, the same row the overwrite test reaches with
        // two DOWN presses.
        Play.set(Play.panel(), "selectedIndex", 2);
        Play.key(Play.OK);
        Play.frames(2);
        ActionPanel scene = Play.panel();
        assertEquals(10, scene.mode, "the naming is followed by the opening pictures");
        // pageTexts holds one text per sheet. There are two, so the loop below runs twice.
        assertEquals(2, ((String[]) Play.get(scene, "pageTexts")).length);
        for (int sheet = 0; sheet < 2; sheet++) {
            assertEquals(sheet, scene.rowIndex);
            Play.frames(17);
            Play.key(Play.OK);
        }
        Play.frames(1);
        assertTrue(Play.top() instanceof HomeLayer, "the home screen follows the last picture");
    }

    @Test
    void publishedIssuesMakeWhatWaitsForThemAvailable() {
        Game game = Play.home();
        game.state.flags[24] = 1;
        java.util.Vector told = new java.util.Vector();
        for (int number = 2; number <= 3; number++) {
            logic.Deck issue = new logic.Deck();
            issue.number = number;
            // Issues 2 and 3 are each made fresh and set as the current issue, with init supplying
            // the value.
            game.currentIssue = issue.init();
            // Two rounds of a frame and a back bring the home screen back before the issue is
            // published.
            for (int i = 0; i < 2; i++) {
                Play.frames(1);
                Play.back();
            }
            issue.publish();
            Play.frames(1);
            // Each notice closes on a tap; the issue's revenue and subscribers follow.
            for (int i = 0; i < 40 && !(Play.top() instanceof HomeLayer); i++) {
                Play.frames(17);
                ActionPanel panel = Play.panel();
                Play.key(Play.OK);
                Play.frames(1);
                if (panel.mode >= 38 && panel.mode <= 47) {
                    told.addElement(new Integer(panel.mode));
                    assertTrue(Play.top() != panel, "a tap closes kind " + panel.mode);
                }
            }
        }
        // This is the order across both issues: 43 comes before 41 and 42, and kinds 45 and 47
        // never show.
        assertEquals("[38, 39, 40, 43, 41, 42, 44, 46]", told.toString());
        assertEquals(1, game.articles[2].state);
        assertEquals(1, game.companies[2].state);
        Play.mainMenu();
        Play.choose(21);
        Play.choose(22);
        // Rows 21 and then 22 open the list whose third item is now company 2.
        assertEquals(2, Play.panel().itemIds[2], "the new bank is listed");
    }

    @Test
    void aPartyMessageAfterTheTripNamesTheParty() {
        Game game = Play.home();
        game.startTrip(0, 0, new int[]{0});
        game.endTrip();
        // The trip starts and ends at once so the party can follow. Row 176 takes its fields from
        // the tab-separated text.
        game.showNewsWith(176, "商店街\t1");
        Play.frames(2);
        // The party first hands over what the place gives (kind 47).
        ActionPanel gift = Play.panel();
        assertEquals(47, gift.mode);
        // The gift is the product named by article 0's first reward, handed to employee 0, who
        // made the trip.
        assertEquals(game.products[game.articles[0].rewards[0]], gift.item);
        assertEquals(game.employees[0], gift.player);
        Play.frames(17);
        Play.key(Play.OK);
        Play.frames(1);
        ActionPanel news = Play.panel();
        assertEquals(0, news.mode);
        assertEquals(2, news.pageIndex, "page 2 is the party's");
    }

    /**
     * Every news row the code shows is there: the literal ids its calls name, the computed ones,
     * the script rows of the records and the event rows; each builds as a news panel.
     */
    @Test
    void everyNewsTheCodeShowsHasItsRow() throws IOException {
        Game game = Play.home();
        // Ids built at run time instead of passed as literals are listed by hand: 102, 103, 230,
        // 232, 380 to 384 and 390 to 394.
        Set<Integer> ids = new TreeSet<>(List.of(102, 103, 230, 232));
        for (int i = 0; i < 5; i++) {
            ids.addAll(List.of(380 + i, 390 + i));
        }
        // The pattern captures a literal first argument to showNews, to any method whose name
        // starts with it, and to hasShown. Calls with a computed argument don't match, so those
        // ids come from the list above.
        Pattern call = Pattern.compile("(?:showNews\\w*|hasShown)\\((\\d+)");
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            // The cast lets the stream serve as a for-each source; try-with-resources closes the
            // walk.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Matcher m = call.matcher(Files.readString(file));
                while (m.find()) {
                    ids.add(Integer.valueOf(m.group(1)));
                }
            }
        }
        List<int[]> scripts = new ArrayList<>();
        for (Employee e : game.employees) {
            // An employee without his own hire or fire script falls back to 400 or 410 plus the
            // last digit of his id; id 13 gives 403 and 413.
            scripts.add(e.hireScript.length > 0 ? e.hireScript : new int[]{e.id % 10 + 400});
            scripts.add(e.fireScript.length > 0 ? e.fireScript : new int[]{e.id % 10 + 410});
        }
        for (Advertisement ad : game.ads) {
            scripts.add(ad.script);
        }
        for (Serial serial : game.serials) {
            scripts.add(serial.script);
        }
        for (Product product : game.products) {
            scripts.add(product.buyScript);
            scripts.add(product.useScript);
        }
        for (Recruitment way : game.recruitments) {
            scripts.add(way.scene);
        }
        for (int[] script : scripts) {
            for (int id : script) {
                ids.add(id);
            }
        }
        for (int id : ids) {
            assertTrue(id < Game.scriptRows.length && Game.scriptRows[id] != null, "row " + id);
            // Building a panel from the row with three sample fields yields its nextRow, which
            // must be -1 (no next row) or an existing row.
            int next = (Integer) Play.get(ActionPanel.createFromTable(id, "甲\t乙\t丙"), "nextRow");
            assertTrue(next == -1 || Game.scriptRows[next] != null, "row " + id + " goes on to " + next);
        }
        // findEvent is looked up for each facility's 终止 and 変更 events; the test fails if either
        // throws.
        for (Facility2 facility : game.facilities) {
            game.findEvent(facility.name + "的终止");
            game.findEvent(facility.name + "的変更");
        }
    }
}
