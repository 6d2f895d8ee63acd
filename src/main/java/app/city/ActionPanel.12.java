package app.city;

import core.ArrayUtil;
import core.Game;
import data.Advertisement;
import data.Article;
import data.Budget;
import data.Company;
import data.Employee;
import data.Facility2;
import data.Product;
import frame.Frames;
import java.util.Vector;
import kairo.android.app.Layer;
import kairo.android.ui.Effects;
import kairo.android.ui.Graphics;
import kairo.android.util.ByteUtil;
import kairo.res.values.Ids;
import logic.Deck;
import logic.Director;
import logic.Job;
import logic.ListScroll;

public final class ActionPanel extends BasePanel {

    public int id = 0;

    /** 选项的行高 */
    private int rowHeight = 26;

    /** 面板的种类 */
    public int mode2;

    public int amount;

    public int amount2;

    public int phase;

    private int extraValue;

    public int baseX;

    public int mode;

    public Vector entries;

    public int[] choices;

    public int rowIndex;

    private int cursor3;

    public String[] labels;

    private int[][] rowSlots;

    public Job job;

    public Employee player;

    public Product item;

    public Article contract;

    public int[][] slotGrid;

    public Deck filter;

    public Advertisement activeContract;

    private int cursorX;
    private int cursorY;

    private int animTick;

    public ListScroll listState;
    /** ID列表 */
    public int[] itemIds;

    public int[] actionTypes;

    private int[] itemOrder;

    private int cursor;

    /** 父面板的引用 */
    private ActionPanel parent;
    private int parentIndex;

    public long lastTapTime;

    public boolean[] checked;

    public int category;

    private int scrollOffset;

    private boolean[] dirtyRows;

    // ─── Main input handler ──────────────────────────────────────

    private boolean handleInput() {

        // ── Research: start researching the chosen product
        if(mode2 == 82) {
            // Confirmation returned
            if(child != null) {
                // Result 0 is the first option, "是", of the confirm dialog. Any other result just
                // clears the child without spending anything.
                if(child.result == 0) {
                    // Start research and pay its cost
                    Product _itm = game.products[itemIds[cursor3]];
                    // Cost type 0 is paid in cash; every other type is paid in knowledge. This
                    // must match the check made before the dialog was shown.
                    if(_itm.costType() == 0) {
                        game.spendMoney((long)_itm.cost(),3);
                    } else {
                        game.spendKnowledge(_itm.cost());
                    }
                    int[] _game_time = game.getDate();
                    _itm.progress = 0;
                    // Research length grows with the second date field: 200 plus 97 per step, so a
                    // value of 3 gives 200 + 291 = 491 ticks. Progress restarts at 0 here.
                    _itm.duration = 200+97 * _game_time[1];
                    _itm.setState(2);
                    game.record.values[44]++;
                    game.notify(238,_itm.name);
                }
                child = null;
            }

            advanceCursor(itemIds.length,5);
            if(keys.pressed(1048576)) {
                Product _itm = game.products[itemIds[cursor3]];
                int[] _game_time = game.getDate();

                // Item is being researched — show remaining progress
                if(_itm.state == 2) {
                    // Integer percentage: progress 245 of duration 491 shows 49%. Duration is at
                    // least 200 once research has started, so this never divides by zero.
                    return alert("研究 "+(_itm.progress*100/_itm.duration)+"% 进行中");
                }

                // No new research after the limit
                if(_game_time[1] >= Game.researchLimit()) {
                    return alert("到现在的研究结束为止\n请稍作等待。");
                }

                // Ask to pay the cost and start
                int _amt = _itm.cost();
                if(_itm.costType() == 0) {
                    // Paid research (costs cash upfront)
                    if(!game.hasMoney((long) _amt)) return alert("金钱不足");
                    return confirm(formatMoney((long)_amt)+"消耗，\n开始研究","是\t否");
                }
                // Research paid with knowledge
                if(game.record.values[15]<_itm.knowledgeCost) return alert("知识资料不足");
                return confirm("消耗知识资料，\n开始研究","是\t否");

            } else if(Game.isAction(3)) {
                return close();
            }
        } else
        // ── Buy the selected budget entry
        if(mode2 == 79) {
            advanceCursor(itemIds.length,6);
            if(keys.pressed(1048576)) {
                Budget _busines_card = game.budgets[itemIds[cursor3]];
                if(!game.hasMoney((long)_busines_card.price)) return alert("金钱不足");
                game.spendMoney((long)_busines_card.price,4);
                game.record.values[41] = _busines_card.id;
                game.record.values[42] = 0;
                // Budget length is stored as 160 ticks per duration unit, so a duration of 3 gives
                // 480. The elapsed counter is reset to 0 just above.
                game.record.values[43] = 160*_busines_card.duration;
                // Exceptions from the scene are swallowed, so the purchase is kept and the panel
                // still shows the message and closes.
                try {
                    game.playScene(_busines_card.scene,true,_busines_card.title,null,0);
                } catch(Exception x) {}
                game.showMessage(358);
                return close();

            } else if(Game.isAction(3)) {
                return close();
            }
        } else if(mode2 == 83) {
            // ── Use an item on the chosen employee
            if(child != null) {
                // The child sets result to -1 when cancelled. Any other value ends this panel with
                // 1; a cancelled child is only dropped.
                if(child.result != -1)
                    return finish(1);
                child = null;
            }
            if(actionTypes != null) {
                if(keys.repeated(131072)) {
                    scrollOffset = Game.max(scrollOffset-1,0);
                } else if(keys.repeated(524288)) {
                    // Horizontal movement is clamped to the ends rather than wrapped.
                    scrollOffset = Game.min(scrollOffset+1,actionTypes.length-1);
                }
            }
            if(keys.repeated(65536)) {
                // Adding the length before % keeps the index non-negative, since Java's % keeps
                // the dividend's sign. With 5 rows, 0 goes to (0-1+5)%5 = 4. itemIds must not be
                // empty, or this divides by zero.
                rowIndex=(rowIndex-1+itemIds.length)%itemIds.length;
            } else if(keys.repeated(262144)) {
                rowIndex=(rowIndex+1+itemIds.length)%itemIds.length;
            }
            if(keys.pressed(1048576)) {
                if(item.kind == 6) {
                    child = new ActionPanel(84);
                    child.player = game.employees[itemIds[rowIndex]];
                    child.item = item;
                    return open(child);

                }

                if(item.kind == 10) {
                    Employee _magnet_sub_field = game.employees[itemIds[rowIndex]];
                    // The item is consumed only when stat 0 is below 30. Otherwise nothing happens
                    // and the panel stays open.
                    if(_magnet_sub_field.stat(0)<30) {
                        item.addCount(-1);
                        game.record.values[6] = _magnet_sub_field.id;
                        _magnet_sub_field.bonuses[0]++;
                        game.notify(332,_magnet_sub_field.name);
                        return close();
                    }

                } else {

                    // Items with a knowledge cost pay it first
                    if(item.knowledgeCost>0) {
                        if(game.record.values[15]<item.knowledgeCost) return alert("知识资料不足");
                        game.spendKnowledge(item.knowledgeCost);
                    }

                    child = new ActionPanel(85);
                    child.filter = game.deck;
                    child.player = game.employees[itemIds[rowIndex]];
                    child.item = item;
                    return open(child);
                }
            } else if(Game.isAction(3)) {
                return close();
            }

        } else if(mode2 == 84) {
            // ── Assign the employee to the chosen company
            advanceCursor(itemIds.length,6);
            if(keys.pressed(1048576)) {
                // -1 marks an empty slot; accept does nothing there.
                if(itemIds[cursor3] == -1) return true;

                Company _niche = game.companies[itemIds[cursor3]];
                player.company = _niche.id;
                // The company is marked known only the first time; an existing non-zero value is
                // left as is.
                if(player.knownCompanies[_niche.id] == 0) {
                    player.knownCompanies[_niche.id] = 1;
                }
                game.record.values[6] = player.id;
                game.notify(196,_niche.name);
                item.addCount(-1);
                return finish(1);
            } else if(Game.isAction(3)) {
                return close();
            }

        } else
        // ── Three rows; row 2 has two options
        if(mode2 == 86) {
            int _prev_row=rowIndex;
            if(keys.repeated(65536)) {
                rowIndex=(rowIndex-1+3)%3;
            } else if(keys.repeated(262144)) {
                rowIndex=(rowIndex+1+3)%3;
            }
            // Clear the contract when moving back to row 0
            if(_prev_row != rowIndex && rowIndex == 0) contract = null;
            // Row 2: toggle between two options
            if(rowIndex == 2) {
                if(keys.repeated(131072)) {
                    scrollOffset=(scrollOffset-1+2)%2;
                } else if(keys.repeated(524288)) {
                    scrollOffset=(scrollOffset+1+2)%2;
                }
            }
            if(keys.pressed(1048576)) {
                return close();
            } else if(Game.isAction(3)) {
                return close();
            }
        } else
        // ── Advertisement choice
        if(mode2 == 88) {
            if(keys.repeated(65536)) {
                rowIndex=(rowIndex-1+itemIds.length)%itemIds.length;
            }
            if(keys.repeated(262144)) {
                rowIndex=(rowIndex+(1+itemIds.length))%itemIds.length;
            }
            if(keys.pressed(1048576)) {
                Advertisement _ad = game.advertisements[itemIds[rowIndex]];
                // Choosing the ad that is already active returns -99 before the money check, so no
                // funds are needed for it.
                if(_ad == activeContract) return finish(-99);
                if(!game.hasMoney((long)_ad.price)) return alert("金钱不足");
                return finish(_ad.id);
            } else if(Game.isAction(3)) {
                return close();
            }
        } else if(mode2 == 89) {
            if(keys.repeated(65536)) {
                rowIndex = (rowIndex-1+itemIds.length)%itemIds.length;
            }
            if(keys.repeated(262144)) {
                rowIndex = (rowIndex+1+itemIds.length)%itemIds.length;
            }
            if(keys.pressed(1048576)) {
            } else if(Game.isAction(3)) {
                return close();
            }
        } else if(mode2 == 90) {
            if(keys.pressed(1048576)) {
                return close();
            }

        } else if(mode2 == 91) {
            // Add the grid values to each listed employee
            if(keys.pressed(1048576)) {
                for(int i = 0; i<itemIds.length; i++) {
                    Employee _magnet = game.employees[itemIds[i]];
                    // slotGrid rows run parallel to itemIds. Column j of row i is added to stat j
                    // of employee i.
                    for(int j = 0; j<slotGrid[i].length; j++)
                        _magnet.stats[j] += slotGrid[i][j];
                    _magnet.trainCount++;
                }
                return close();
            }
        }

        else if(mode2 == 92) {
            if(child != null) {
                // Returned from the list: focus the chosen entry
                int _prev_state = child.itemIds[child.rowIndex];
                // The labelled break leaves both loops at the first match. If nothing matches,
                // rowIndex and cursor3 keep their previous values.
                search: for(int i = 0; i<slotGrid.length; i++) {
                    for(int j = 0; j<slotGrid[i].length; j++) {
                        if(slotGrid[i][j] == _prev_state) {
                            rowIndex = i;
                            cursor3 = j;
                            break search;
                        }
                    }
                }
                child = null;
            }
            // Move focus with vertical navigation (per-row column sizes may differ)
            if(keys.repeated(65536)) {
                rowIndex=(rowIndex-1+slotGrid.length)%slotGrid.length;
            }
            if(keys.repeated(262144)) {
                rowIndex=(rowIndex+(1+slotGrid.length))%slotGrid.length;
            }
            int[] _cluster = slotGrid[rowIndex];
            if(keys.repeated(131072)) {
                cursor3=(cursor3-1+_cluster.length)%_cluster.length;
            } else if(keys.repeated(524288)) {
                cursor3 = (cursor3+1+_cluster.length)%_cluster.length;
            }
            // Accept: open the list at the selected entry
            if(keys.pressed(1048576)) {
                if(_cluster[cursor3] != -1) {
                    child = new ActionPanel(94);
                    // The child shares this array rather than a copy.
                    child.itemIds = itemIds;
                    child.rowIndex = ArrayUtil.indexOf(itemIds,_cluster[cursor3]);
                    // An id missing from itemIds falls back to the first row.
                    if(child.rowIndex == -1) child.rowIndex = 0;
                    return open(child);
                }
                // Empty slot: nothing to open
            } else if(Game.isAction(3)) {
                return close();
            }

        }

        else if(mode2 == 93) {
            int[] _particle = pollSelection();
            if(_particle != null) {

                switch(_particle[0]) {
                    case 34:
                        game.queueMessage(292);
                        ActionPanel _panel = new ActionPanel(20);
                        _panel.mode = 1;
                        // The new panel is opened first, then this one closes.
                        open(_panel);
                        return close();
                    case 35:
                        open(new ActionPanel(69));
                        return close();
                }
            }
        } else if (mode2 == 94) {
            if(keys.repeated(65536)) {
                rowIndex = (rowIndex-1+itemIds.length)%itemIds.length;
            }
            if(keys.repeated(262144)) {
                rowIndex = (rowIndex+(1+itemIds.length))%itemIds.length;
            }
            if(keys.pressed(1048576)) {
                return close();
            } else if(Game.isAction(3)) {
                return close();
            }
        }

        layoutCursor();
        return true;

    }

    // ─── 调整光标位置 ────────────────────────────────────────────
    private void layoutCursor() {
        int cursor_x = CURSOR_LAYOUT[mode2][0], cursor_y = CURSOR_LAYOUT[mode2][1];
        if(mode2 == 36 && cursor3>=0 && cursor3<itemIds.length) {
            // Entries encode group*100 + position. For example, 103 means slotGrid[1][3].
            int _bucket_sort = itemIds[cursor3]/100;
            int _fee = itemIds[cursor3]%100; int _content = slotGrid[_bucket_sort][_fee];
            if(_bucket_sort == 0 && _content != -1)
                cursor_x = 15;
            if(_bucket_sort == 1 && _content != -1)
                cursor_x = 15;
        }
        if(mode2 == 74 && phase != 0)
            cursor_y = 0;
        if(mode2 == 78 && phase == 1)
            cursor_y = 3;
        if(mode2 == 25 && actionTypes.length>1)
            cursor_x = 36;
        if(mode2 == 86 && mode == 1)
            cursor_x = 3;
        if(mode2 == 81 && game.products[itemIds[rowIndex]].kind == 11) {
            if(Director.current() != null)
                cursor_x = 38;
        }
        // Cursor moves
        advanceCursor(Game.cursorTable[cursor_x],Game.cursorTable[cursor_y]);
    }


    // ─── Menu selection: returns the chosen row, or null ─────────
    private int[] pollSelection() {
        animTick++;
        // animTick counts up to 3 and stays there. Accepting jumps straight to 3.
        if(animTick > 3) animTick = 3;
        int[] _outfit = null;
        panels.sync();
        if(keys.repeated(131072))
            cursor3 = (rowSlots.length+cursor3-1)%rowSlots.length;
        if(keys.repeated(524288))
            cursor3 = (1+cursor3)%rowSlots.length;
        // True for the main menu or a menu opened right above it
        boolean _flag;
        if(mode2 == 2) _flag = true;
        else {
            int _count = panels.indexOf(this);
            if(_count>0) {
                Layer _service = panels.get(_count-1);
                // The kind is checked before the cast, so only a kind-4 layer is treated as an
                // ActionPanel.
                _flag = _service.kind() == 4&&((ActionPanel)_service).mode2 == 2;
            } else _flag = false;
        }
        // Beside the main menu, right also accepts and left also goes back.
        if(keys.pressed(1048576) || _flag &(keys.pressed(262144)))  {
            animTick = 3;
            panels.sync();
            _outfit = rowSlots[cursor3];
        } else if(Game.isAction(3)||_flag &&keys.pressed(65536)) {
            // Return to the upper menu
            result=-1;
            close();
        } else if(Game.isAction(11))
            Effects.play(Ids.CANCEL);
        return _outfit;
    }

    private void buildEntryList() {
        Vector _relics = new Vector();
        for(int i = 0;i<game.facilities.length;i++) {
            Facility2 _place = game.facilities[i];
            // Only states 1, 2 and 3 are listed at all.
            boolean _pet = _place.state == 1
                           ||_place.state == 3 || _place.state == 2;
            if(_pet) {
                // Flag 4 needs at least one qualified unit
                if(_place.hasFlag(4)) {
                    int count=0;

                    for(int j = 0;j < game.units.length; j++) {
                        if(game.units[j].isQualified()) count++;
                    }
                    // A flag-4 facility is dropped when no unit qualifies.
                    if(count==0) _pet = false;
                }

                // Flag 8 needs at least one specialized unit
                if(_place.hasFlag(8)) {
                    int count=0;

                    for(int j = 0;j < game.units.length; j++) {
                        if(game.units[j].isSpecialized()) count++;
                    }

                    if(count==0) _pet = false;
                }
                if(_pet) _relics.addElement(new Integer(i));
            }
        }

        // Convert relic index to an integer array
        int[] _operator = ArrayUtil.toIntArray(_relics);

        // Sort keys: facility ids
        int[] _sylvan = new int[_operator.length];
        for(int i = 0;i<_operator.length; i++) {
            Facility2 _house = game.facilities[_operator[i]];
            // Ids are the sort keys. Subtracting 10000 puts state 2 first, so id 5 in state 2 (key
            // -9995) sorts before id 1 (key 1).
            _sylvan[i] = _house.id;

            // Facilities in state 2 come first
            if(_house.state == 2)
                _sylvan[i] -= 10000;
        }

        // Sort the available facilities
        for(int j=0;j<_operator.length-1;j++) {
            // Bubble sort from the end. Both arrays are swapped together so keys stay paired with
            // indexes. The strict > keeps equal keys in order.
            for(int i = _operator.length-1;i>j;i--) {
                if(_sylvan[i-1]>_sylvan[i]) {
                    ArrayUtil.swap(_operator, i-1,i);
                    ArrayUtil.swap(_sylvan, i-1,i);
                }
            }
        }

        // Group 0: state 1 or 2; group 1: the rest
        slotGrid = new int[2][];
        for(int i = 0;i<slotGrid.length; i++) {
            Vector _session = new Vector();
            for(int j = 0;j <_operator.length; j++) {
                Facility2 _place = game.facilities[_operator[j]];
                boolean _event = _place.state == 1
                                 ||_place.state == 2;
                // Group 1 therefore holds only state-3 facilities. Both groups keep the sorted
                // order.
                if( i == 0 && _event ||  i == 1 && (!_event))
                    _session.addElement(new Integer(_place.id));
            }
            slotGrid[i] = ArrayUtil.toIntArray(_session);

        }
    }

    private int computeRate() {
        Employee _player = player;
        int _growth = baseX;
        int _debugStart = 0;
        // 80% of one stat plus 20% of another, chosen by baseX
        if(_growth == 2) _debugStart=_player.stat(3)*80/100
                                     + _player.stat(4) * 20 / 100 ;

        else if(_growth == 0) _debugStart = _player.stat(1)*80/100
                                     + _player.stat(3) * 20 / 100 ;

        else if(_growth == 1) _debugStart = _player.stat(2)*80/100
                                     + _player.stat(4) * 20 / 100 ;

        return _debugStart;
    }




    private boolean hasUnmetRequirement() {
        boolean _relationMap = false;
        for(int i = 0; i<game.employees.length; i++) {
            Employee _inference=game.employees[i];
            // Only employees with status 2 are checked. The first one not ready answers true.
            if(_inference.status != 2) continue;
            if(!_inference.isReady()) {
                _relationMap=true;
                break;
            }
        }
        return _relationMap;
    }




    // ─── State query ─────────────────────────────────────────────
    @Override
    public final int getStat(int _word, int _type) {
        int _mapping = 1;
        // The low 16 bits are ignored, so 131075 selects the same case as 131072.
        _word &= ~0xffff;
        if (_word == 131072) {
            _mapping = cursor3;
        } else if (_word == 262144) {
            _mapping = scrollOffset;
        } else if (_word == 851968) {
            _mapping = extraValue;
        } else if (_word == 917504) {
            // The result stays 1 unless the home layer is disabled.
            if (!game.homeLayer.enabled)
                _mapping = 0;
        } else if (_word == 1048576) {
            // itemOrder needs at least two entries, and each is cut to its low 8 bits.
            _mapping = ByteUtil.combine((byte) itemOrder[0], (byte) itemOrder[1]);
        } else {
            _mapping = super.getStat(_word, _type);
        }
        return _mapping;
    }



    // ─── Paint ───────────────────────────────────────────────────
    @Override
    public final void paint(Graphics _kTL) {
        super.paint(_kTL);
        int _h_left;
        if(mode2==2||parent!=null) {
            _h_left = screen.height();
            if(banner.state()==2) {
                // Leave room for the banner
                int _bar = 44*banner.height()/screen.pixelHeight()+10;
                _h_left -= _bar;
            }
            // Use tighter rows if the menu would not fit
            int base_h_left=cursorY+rowSlots.length*26;
            // A sub-menu is measured against its parent's top and row count at 25 per row, not
            // against its own rows.
            if(_h_left<(parent!=null?
                        parent.cursorY+parent.rowSlots.length*25:base_h_left))
                rowHeight=24;
            else rowHeight=26;

            // Place a sub-menu beside its parent's row
            if(parent!=null) {
                // The sub-menu starts level with the parent row it came from, at rowHeight-1 per
                // row.
                cursorY=parent.cursorY+parentIndex*(rowHeight-1);
            }
        }
        int _x=cursorX,_y=cursorY;

        if(panels.get(0) == game.homeLayer)
            _y+=CURSOR_LAYOUT[mode2][2];
        if((screen.width()>240||screen.height()>240)) {
            int _type = panels.get(0).kind();

            if(_type==2&&isAnchored()){}
            else if(_type==1&&mode2==8) {
                // Layout is designed for 240 wide; a 480-wide screen shifts it by 120.
                _x+=(screen.width()-240)/2;
                if(screen.height()>240) {
                    // On big screens, shift down
                    _y+=35-Game.clamp(310-screen.height(),0,10);
                }
            } else if(_type==1&&screen.height()>240) {
                _y+=40;
            } else if(mode2==11) {
                _x+=(screen.width()-240)/2;_y+=(screen.height()-240)/2;
                // Content is about 213 tall. If centering would push it past the bottom, it is
                // re-centred with a 216 height.
                if(_y+213>=screen.height()) _y=(screen.height()-216)/2;
            } else {
                _x+=(screen.width()-240)/2;_y+=(screen.height()-240)/2;
            }
        }

        _kTL.begin(true,48,48);
        _kTL.translate(_x,_y);
        // The finally block makes sure end() always matches begin(), even when drawing throws.
        try {
        	drawContent(_kTL);
        } finally {
            _kTL.translate(0,0);
            _kTL.end();
            // For 500 ms after a tap, every paint forces a frame update.
            if(lastTapTime != 0&&System.currentTimeMillis()-lastTapTime<500) {
                Frames.getInstance().update();
            }
        }

    }

}
