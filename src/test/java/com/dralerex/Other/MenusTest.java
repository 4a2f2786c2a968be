/*
 * Plays the menus from a fresh game by simulated keys and taps, and checks members, items, money
 * and S_CUI's fields, which are read by name through Play.field. The helpers chain: bar opens the
 * menu bar and waits for STATE_MENU_ITEM_SEL, and entry then opens one of its entries. read and
 * choose wait on the message box before confirming. companion and merchant walk fixed key paths to
 * the NPCs from the start. After every test, nothing may have been logged under the Engine tag.
 */
package com.dralerex.Other;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import com.game.Engine.Billing;
import com.game.Engine.Midlet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

/**
 * The menus (S_CUI) played from a new game by keys and taps: the menu bar and its four sub-menus,
 * the system menu, the merchant's shop and the monk's use-pro view. Taps hit the layout of
 * data/menus.py.
 */
@RunWith(FreshRunner.class)
public class MenusTest {
    static final int BAR_Y = 260, CANCEL_X = 386, BACK_Y = 300; // the bar's entries; FRAME_BACK's cancel

    static CGameApp app() {
        return Play.app();
    }

    static Object ui(String field) throws ReflectiveOperationException {
        return Play.field(app().m_UI, field);
    }

    static int state() throws ReflectiveOperationException {
        // m_curState holds a short; the cast unboxes it before it widens to int.
        return (short) ui("m_curState");
    }

    static CItem item(int id) {
        return CResource.getItem(id);
    }

    static Character member(int i) {
        return (Character) app().m_playerarray.elementAt(i);
    }

    /** Waits for the message box's text to be written out, then presses OK. */
    static Play read(Play play) throws ReflectiveOperationException {
        CText box = app().m_MsgBox;
        // Waits until the box is neither controllable nor centring nor playing a movie, at most
        // 600 frames, then confirms with OK.
        for (int i = 0; box.canControl() || (boolean) Play.field(box, "m_center") || (boolean) Play.field(box, "m_movie"); i++) {
            assertTrue("no text to read", i < 600);
            play.frames(1);
        }
        return play.key(KEYCODE_DPAD_CENTER);
    }

    /** Reads the texts before the next choice (infos close by themselves), then picks its option i. */
    static Play choose(Play play, int option) throws ReflectiveOperationException {
        CText box = app().m_MsgBox;
        // Presses OK whenever the box is idle, which closes each text as it comes, and otherwise
        // steps a frame, until a choice list appears or 600 rounds pass.
        for (int i = 0; box.m_choiceList == null; i++) {
            assertTrue("no choice comes", i < 600);
            if (!box.canControl() && !(boolean) Play.field(box, "m_center") && !(boolean) Play.field(box, "m_movie"))
                play.key(KEYCODE_DPAD_CENTER);
            else
                play.frames(1);
        }
        // 20 frames let the choice list settle before it takes cursor keys.
        play.frames(20);
        // Option i takes i presses down from the first option.
        for (int i = 0; i < option; i++)
            play.key(KEYCODE_DPAD_DOWN);
        return play.key(KEYCODE_DPAD_CENTER);
    }

    /** Waits out the menu bar's opening. */
    static Play opened(Play play) throws ReflectiveOperationException {
        // Allows 100 frames for the bar's opening before failing.
        for (int i = 0; state() != S_CUI.STATE_MENU_ITEM_SEL; i++) {
            assertTrue("the bar does not open", i < 100);
            play.frames(1);
        }
        return play;
    }

    /** Opens the menu bar by the scene button. */
    static Play bar(Play play) throws ReflectiveOperationException {
        // (397, 20) is the menu button on the scene screen.
        return opened(play.tap(397, 20));
    }

    /** Opens entry i of the menu bar: a tap selects it, a tap on the selected entry opens it. */
    static Play entry(Play play, int i) throws ReflectiveOperationException {
        // Entries sit 54 apart from x 152, so entry 2 is at 260 and entry 4 at 368; ready then
        // waits for the entry to open.
        return Play.ready(bar(play).tap(152 + 54 * i, BAR_Y).tap(152 + 54 * i, BAR_Y));
    }

    /** Walks from the road to the elder and accepts his request: the companion joins, a tonic is given. */
    static Play companion(Play play) throws ReflectiveOperationException {
        // Holds right for (480 - x) / 4 frames from where the player stands, then up for 9, then
        // talks.
        play.key(KEYCODE_DPAD_RIGHT, (480 - Play.player().m_cx) / 4).key(KEYCODE_DPAD_UP, 9).key(KEYCODE_DPAD_CENTER);
        // Option 0 accepts the request, read closes the text that follows, and settle waits for
        // the scene.
        return read(choose(play, 0)).settle();
    }

    /** Walks from the start to the merchant and talks: his shop opens after his greeting. */
    static Play merchant(Play play) throws ReflectiveOperationException {
        return Play.ready(read(play.key(KEYCODE_DPAD_RIGHT, 64).key(KEYCODE_DPAD_UP, 7).key(KEYCODE_DPAD_CENTER)));
    }

    /** Taps cell i of the bag's grid twice: selects it, then opens its choice. */
    static Play cell(Play play, int i) {
        // Cells are 31 apart from x 125 in the row at y 60.
        return play.tap(125 + 31 * i, 60).tap(125 + 31 * i, 60);
    }

    /** The engine logs what the game throws while it runs, draws or takes input: nothing may be. */
    @After
    public void nothingWasThrown() {
        // Comparing the list's string form makes any logged entry show up in the failure message.
        assertEquals("[]", ShadowLog.getLogsForTag("Engine").toString());
    }

    @Test
    public void theMenuBarMovesByKeysAndTapsOpensItsEntriesAndCloses() throws Exception {
        Play play = bar(Play.newGame());
        play.key(KEYCODE_DPAD_RIGHT).key(KEYCODE_DPAD_RIGHT);
        // Two rights from entry 0.
        assertEquals(2, (short) ui("m_menuSel"));
        play.key(KEYCODE_DPAD_LEFT).key(KEYCODE_DPAD_LEFT).key(KEYCODE_DPAD_LEFT).tap(406, BAR_Y);
        assertEquals(0, (short) ui("m_menuSel"));
        // The first tap moves the selection and the second lands on entry 2 at x 260, which
        // selects it without opening it.
        play.tap(114, BAR_Y).tap(260, BAR_Y);
        assertEquals(2, (short) ui("m_menuSel"));
        Play.ready(play.tap(260, BAR_Y));
        assertEquals(S_CUI.STATE_MENU_BAG_SEL, state());
        play.tap(CANCEL_X, BACK_Y);
        assertEquals(S_CUI.STATE_MENU_ITEM_SEL, state());
        // (386, 215) closes the menu bar; settle waits for the scene to take control again.
        play.tap(386, 215).settle();
        assertEquals(S_CUI.STATE_NATURAL, state());

        // The left soft key opens the bar as well, and OK opens entry 0, the character view.
        opened(play.key(KEYCODE_SOFT_LEFT)).key(KEYCODE_DPAD_CENTER);
        assertEquals(S_CUI.STATE_MENU_CHARACTER, state());
        // The first right soft key goes back to the bar and the second closes it.
        play.key(KEYCODE_SOFT_RIGHT).key(KEYCODE_SOFT_RIGHT).settle();
        assertEquals(S_CUI.STATE_NATURAL, state());
        entry(play, 4); // the fifth entry opens the system menu
        assertEquals(S_CUI.STATE_SYSTEM, state());
    }

    @Test
    public void characterShowsEachMemberAndEquipsChangesAndTakesOff() throws Exception {
        Play play = entry(companion(Play.newGame()), 0);
        assertEquals(S_CUI.STATE_MENU_CHARACTER, state());
        play.key(KEYCODE_DPAD_DOWN);
        assertEquals(1, (byte) ui("m_characterIdx"));
        play.tap(152, 20);
        assertEquals(0, (byte) ui("m_characterIdx"));
        Character hero = member(0);
        play.key(KEYCODE_DPAD_CENTER); // the empty slot 0 offers "equip" alone
        assertEquals(S_CUI.STATE_PRO_EQUIP_MENU, state());
        // An empty slot's menu has 2 entries, so equip is its only option.
        assertEquals(2, ((byte[]) ui("m_MenuItem")).length);
        play.tap(358, 185).tap(358, 185); // the second box holds no option
        assertEquals(0, (byte) ui("m_MenuItemSel"));
        play.key(KEYCODE_DPAD_CENTER);
        CIconView list = (CIconView) ui("m_charArmView");
        assertEquals(item(10), list.m_object);
        play.tap(226, 28); // the selected sword: the preview
        assertEquals(S_CUI.STATE_PRO_CHAR_UPGRADE, state());
        // The preview's third value is the gain in stat 7: 30 with the sword less the 22 without
        // it.
        assertEquals(8, ((int[]) ui("m_UpgradeInfo"))[2]);
        assertEquals(22, hero.get(7));
        play.tap(259, 179);
        assertEquals(10, hero.m_equip[0]);
        assertEquals(30, hero.get(7));
        assertEquals("铁剑装备成功", Play.said());
        Play.ready(read(play));
        assertEquals(S_CUI.STATE_MENU_CHARACTER, state());
        play.key(KEYCODE_DPAD_CENTER); // now "change" and "take off"
        assertEquals(4, ((byte[]) ui("m_MenuItem")).length);
        // Moves to "take off" and confirms it by tap: slot 0 goes back to -1 and stat 7 to 22.
        play.key(KEYCODE_DPAD_DOWN).tap(358, 185);
        assertEquals(-1, hero.m_equip[0]);
        assertEquals(22, hero.get(7));
        assertEquals(S_CUI.STATE_MENU_CHARACTER, state());
    }

    @Test
    public void equipRefusalsShowTheirTexts() throws Exception {
        Play play = Play.newGame();
        // In the merchant's shop, two taps select and open the sword, and OK buys one more.
        merchant(play).tap(218, 54).tap(218, 54).key(KEYCODE_DPAD_CENTER); // a second sword
        Play.ready(play).key(KEYCODE_SOFT_RIGHT).settle();
        assertEquals(2, item(10).m_Count);
        // Steps back down to the road, where companion starts walking.
        play.key(KEYCODE_DPAD_DOWN, 7);
        companion(play);

        entry(play, 2).key(KEYCODE_DPAD_CENTER); // equipment: sword, robe
        // Cell 1 is the robe; equipping it on the level-1 hero is refused with text 14.
        cell(play, 1).key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER); // the robe on the hero (level 1)
        assertEquals(CTool.m_TextInfo[14], Play.said());
        Play.ready(play);
        // The sword is refused on the companion with text 15, and his slot stays empty.
        cell(play, 0).key(KEYCODE_DPAD_CENTER).tap(220, 174).tap(220, 174); // the sword on the companion
        assertEquals(CTool.m_TextInfo[15], Play.said());
        assertEquals(-1, member(1).m_equip[0]);
        Play.ready(play).key(KEYCODE_SOFT_RIGHT).key(KEYCODE_SOFT_RIGHT).key(KEYCODE_SOFT_RIGHT).settle();

        entry(play, 0).key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER);
        Play.ready(read(play.tap(259, 179))).key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER); // "change" to the other sword
        play.key(KEYCODE_DPAD_CENTER);
        // Changing to the other sword of the same kind is refused with text 19, and the arm list
        // stays open.
        assertEquals(CTool.m_TextInfo[19], Play.said());
        assertEquals(S_CUI.STATE_MENU_CHAR_ARM_VIEW, state());
    }

    @Test
    public void skillsListEachMembersAndUpgradeFireForItsPrice() throws Exception {
        Play play = entry(companion(Play.newGame()), 1);
        CList skills = (CList) ui("m_magicList");
        assertEquals(item(20), skills.m_object);
        play.key(KEYCODE_DPAD_RIGHT);
        // Right switches to the next member, whose first skill is 22.
        assertEquals(item(22), skills.m_object);
        play.tap(158, 25).key(KEYCODE_DPAD_CENTER);
        assertEquals(item(20), skills.m_object);
        assertEquals(S_CUI.STATE_MENU_MAGIC_UPGRADE, state());

        // The party's 100 money is short of fire II's 400, so event 4 offers the paid message.
        play.tap(190, 246); // 100 is short of fire II's 400: event 4 offers the paid message
        // Makes Billing report a payment, so OK in the dialog counts as paid.
        Billing.answerPaidForTest(true);
        choose(play, 0).frames(2).key(KEYCODE_DPAD_CENTER); // "send", and OK to pay
        Play.ready(play);
        // The paid message leaves 600 money while the skill is still at 20.
        assertEquals(600, app().m_Money);
        assertEquals(20, member(0).m_skill.at(0));
        assertEquals(S_CUI.STATE_MENU_MAGIC_UPGRADE, state());
        play.key(KEYCODE_DPAD_CENTER);
        assertEquals(21, member(0).m_skill.at(0));
        // The upgrade moves skill 20 to 21 and costs 400, so 600 - 400 = 200.
        assertEquals(200, app().m_Money);
        assertEquals("火球" + CTool.m_TextInfo[0], Play.said());
    }

    @Test
    public void bagUsesItemsOnTheMembersTheyFit() throws Exception {
        Play play = entry(companion(Play.newGame()), 2);
        Character hero = member(0), companion = member(1);
        play.tap(260, 25).tap(260, 25); // items: potion, ether, revive, tonic, charm
        assertEquals(S_CUI.STATE_MENU_BAG_PRO, state());
        // Cell 3 is the tonic from the elder: it raises the hero's max HP to 130 and is used up.
        cell(play, 3).key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER); // the tonic on the hero
        assertEquals(130, hero.get(2));
        assertEquals(0, item(4).m_Count);
        // The 16 frames keep the next cell's taps from landing while the box is still closing.
        Play.ready(read(play)).frames(16); // the info, then a short hold
        cell(play, 1).key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER); // the ether: his MP is full, not his HP
        assertEquals(CTool.m_TextInfo[11], Play.said());
        // The refused ether is not spent.
        assertEquals(1, item(2).m_Count);
        Play.ready(play).key(KEYCODE_SOFT_RIGHT);
        cell(play, 0).key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER); // a potion on the hero
        // A potion on the hero brings his HP to his new maximum of 130, and 3 potions become 2.
        assertEquals(130, hero.get(1));
        assertEquals(2, item(1).m_Count);
        play.frames(16);
        // The second pair of taps picks the companion among the targets; he is unhurt, so the
        // potion is refused and kept.
        cell(play, 0).key(KEYCODE_DPAD_CENTER).tap(240, 166).tap(240, 166); // one on the companion, unhurt
        assertEquals(CTool.m_TextInfo[11], Play.said());
        assertEquals(2, item(1).m_Count);
        Play.ready(play).key(KEYCODE_SOFT_RIGHT);
        cell(play, 2).key(KEYCODE_DPAD_CENTER); // the revive: nobody is dead
        assertEquals(CTool.m_TextInfo[11], Play.said());
        assertEquals(S_CUI.STATE_MENU_BAG_PRO_CHOICE, state());
        Play.ready(read(play)).key(KEYCODE_SOFT_RIGHT);

        // set(1, 0, true) and m_dead reproduce the state of a member lost in a fight.
        companion.set(1, 0, true); // as a lost fight leaves him
        companion.m_dead = true;
        cell(play, 2).key(KEYCODE_DPAD_CENTER); // now the revive lists him alone
        // m_c1 holds the targets, and only the dead companion is in it.
        assertSame(companion, ((Character[]) ui("m_c1"))[0]);
        play.key(KEYCODE_DPAD_CENTER);
        assertFalse(companion.m_dead);
        // The revive leaves him with 40 HP and is used up.
        assertEquals(40, companion.get(1));
        assertEquals(0, item(3).m_Count);
    }

    @Test
    public void bagEquipsOnAMemberAndSellsWithACount() throws Exception {
        Play play = entry(Play.newGame(), 2);
        assertEquals(S_CUI.STATE_MENU_BAG_SEL, state());
        play.key(KEYCODE_DPAD_CENTER);
        // Cell 0 is the sword; the two taps at (220, 142) pick the hero.
        cell(play, 0).key(KEYCODE_DPAD_CENTER).tap(220, 142).tap(220, 142); // the sword on the hero
        assertEquals(S_CUI.STATE_MENU_CHAR_UPGRADE, state());
        play.key(KEYCODE_DPAD_CENTER);
        assertEquals(10, member(0).m_equip[0]);
        assertEquals(S_CUI.STATE_MENU_BAG_ARM, state());
        // Once the sword is equipped, the bag's selection moves on to item 11.
        assertEquals(item(11), ((CIconView) ui("m_BagView")).m_object);
        Play.ready(read(play)).key(KEYCODE_SOFT_RIGHT).key(KEYCODE_DPAD_RIGHT).key(KEYCODE_DPAD_CENTER);

        cell(play, 0).key(KEYCODE_DPAD_DOWN).key(KEYCODE_DPAD_CENTER); // sell potions
        assertEquals(S_CUI.STATE_MENU_BAG_SALE, state());
        // Up, the plus button, then up again: the count stops at the 3 potions held.
        play.key(KEYCODE_DPAD_UP).tap(168, 135).key(KEYCODE_DPAD_UP); // at most the 3 held
        assertEquals(3, (short) ui("m_businessNum"));
        play.tap(168, 167);
        // The tap at (168, 167) lowers the count to 2, which is worth 8.
        assertEquals(8, (int) ui("m_SaleMoney"));
        play.tap(191, 202);
        assertEquals(1, item(1).m_Count);
        // Selling 2 of the 3 leaves 1 potion and 100 + 8 money.
        assertEquals(108, app().m_Money);
        assertEquals(S_CUI.STATE_MENU_BAG_PRO, state());
    }

    @Test
    public void bagUsesTheLetterAndWillNotSellIt() throws Exception {
        Play play = entry(Play.newGame(), 2).tap(362, 25).tap(362, 25);
        assertEquals(S_CUI.STATE_MENU_BAG_SPECIAL, state());
        cell(play, 0).key(KEYCODE_DPAD_CENTER).frames(50); // event 7 reads it out
        // The 50 frames let event 7 write its text out in full.
        assertEquals("书信上写着：野外的狼越来越多了，请小心。", Play.said());
        Play.ready(play.key(KEYCODE_DPAD_CENTER));
        assertEquals(S_CUI.STATE_MENU_BAG_SPECIAL, state());
        cell(play, 0).tap(358, 185).tap(358, 185);
        // Selling the letter is refused with text 21, and it stays in the bag.
        assertEquals(CTool.m_TextInfo[21], Play.said());
        assertEquals(1, item(30).m_Count);
    }

    @Test
    public void tasksShowBothTabsAndATasksDescriptionAndAward() throws Exception {
        Play play = entry(Play.newGame(), 3);
        CList tasks = (CList) ui("m_taskList");
        // The task names hold the \f and \g marks around them exactly as the data stores them.
        assertEquals("\\f长老的请托\\g", ((CItem) tasks.m_object).m_Name);
        play.tap(250, 59);
        assertEquals(S_CUI.STATE_MENU_TASK_INTRO, state());
        assertEquals("去村中找长老谈谈。", ((CTask) ui("m_curTask")).m_Depic);
        // The award is read from the ticker's m_tipstr.
        assertEquals("补药一瓶", Play.field(ui("m_ticker"), "m_tipstr"));
        play.key(KEYCODE_SOFT_RIGHT).key(KEYCODE_DPAD_RIGHT);
        assertEquals(S_CUI.STATE_MENU_TASK_SEL, state());
        assertEquals("\\f野外的狼\\g", ((CItem) ((CList) ui("m_taskList")).m_object).m_Name);
        play.tap(158, 25);
        assertEquals(0, (short) ui("m_taskSel"));
    }

    @Test
    public void systemMenuSavesTurnsSoundOffShowsHelpAndCloses() throws Exception {
        Play play = Play.newGame().tap(451, 20);
        Play.ready(play).key(KEYCODE_DPAD_CENTER);
        assertEquals(S_CUI.STATE_SAVE, state());
        // Two taps on slot 1 select it and save, which shows text 26.
        play.tap(240, 124).tap(240, 124).frames(2); // slot 1
        assertEquals(CTool.m_TextInfo[26], Play.said());
        Play.ready(play).key(KEYCODE_DPAD_CENTER);
        String[] slots = (String[]) ui("m_RecordInfo");
        // Slot 0 still shows the empty-record text 29; slot 1 now holds a saved record's line,
        // which contains 月.
        assertEquals(CTool.m_TextInfo[29], slots[0]);
        assertTrue(slots[1], slots[1].contains("月"));
        // Back to the system menu, down to sound, then option 1, which is "off".
        play.key(KEYCODE_SOFT_RIGHT).key(KEYCODE_DPAD_DOWN).key(KEYCODE_DPAD_CENTER); // sound: "off"
        Play.ready(choose(play, 1));
        assertTrue(Midlet.m_Manager.m_sound.getMute());
        assertEquals(S_CUI.STATE_SYSTEM, state());
        // The help entry closes the menu and hands over to event 6, which opens the help screen.
        play.tap(240, 151).tap(240, 151).frames(2); // help: the menu closes, event 6 opens it
        assertEquals(S_CUI.STATE_HELP, state());
        Play.ready(play).tap(260, 285).settle();
        assertEquals(S_CUI.STATE_NATURAL, state());
        play.tap(451, 20);
        Play.ready(play).key(KEYCODE_SOFT_RIGHT).settle();
        assertEquals(S_CUI.STATE_NATURAL, state());
    }

    @Test
    public void savingInTheFieldIsRefused() throws Exception {
        // 150 frames of right reach scene 2, where saving is refused.
        Play play = Play.newGame().key(KEYCODE_DPAD_RIGHT, 150).settle();
        assertEquals(2, Instance.m_instance.m_Scene.m_SceneIndex);
        Play.ready(play.tap(451, 20)).key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER).frames(2);
        assertEquals(CTool.m_TextInfo[27], Play.said());
        // The refusal shows text 27, and record 0 still shows the empty-record text.
        assertEquals(CTool.m_TextInfo[29], CGameApp.getRecoidInfo()[0]);
    }

    @Test
    public void shopSellsByTheCountAndAsksForMoneyWhenShort() throws Exception {
        Play play = merchant(Play.newGame());
        assertEquals(S_CUI.STATE_SHOP, state());
        assertEquals(5, ((java.util.Vector<?>) Play.field(app().m_UI.m_ShopView, "m_list")).size());
        play.key(KEYCODE_DPAD_CENTER); // potions, 3 held
        assertEquals(S_CUI.STATE_SHOP_BUY, state());
        play.key(KEYCODE_DPAD_UP).key(KEYCODE_DPAD_RIGHT);
        // From 1, up adds 1 and right adds 10: 1 + 1 + 10 = 12, and left and down bring it back to
        // 1.
        assertEquals(12, (short) ui("m_businessNum"));
        play.key(KEYCODE_DPAD_LEFT).key(KEYCODE_DPAD_DOWN);
        assertEquals(1, (short) ui("m_businessNum"));
        for (int i = 0; i < 20; i++)
            play.key(KEYCODE_DPAD_RIGHT).key(KEYCODE_DPAD_UP);
        // Twenty rounds of right and up would add 220, but the count stops at 96 with 3 potions
        // held.
        assertEquals(96, (short) ui("m_businessNum"));
        // 96 potions at 20 cost 1920 against 100 money: text 17, then event 4's offer.
        play.tap(191, 202).frames(2); // 1920 for 100: event 4's offer after the text
        assertEquals(CTool.m_TextInfo[17], Play.said());
        Play.ready(choose(play, 1)); // "no"
        assertEquals(S_CUI.STATE_SHOP_BUY, state());
        assertEquals(100, app().m_Money);
        // Backs out of the refused buy, reopens the potion, raises the count to 2 and buys: 100 -
        // 40 = 60 money and 5 potions.
        play.key(KEYCODE_SOFT_RIGHT).key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_UP).key(KEYCODE_DPAD_CENTER);
        assertEquals(5, item(1).m_Count);
        assertEquals(60, app().m_Money);
        assertEquals(S_CUI.STATE_SHOP, state());
        // (366, 246) closes the shop.
        Play.ready(play).tap(366, 246).settle();
        assertEquals(S_CUI.STATE_NATURAL, state());
    }

    @Test
    public void theMonksViewUsesTheCharmForFetch() throws Exception {
        // Walks from the elder down and left to the monk, then talks.
        Play play = companion(Play.newGame()).key(KEYCODE_DPAD_DOWN, 9).key(KEYCODE_DPAD_LEFT, 64)
                .key(KEYCODE_DPAD_UP, 7).key(KEYCODE_DPAD_CENTER);
        Play.ready(read(play));
        assertEquals(S_CUI.STATE_USEPRO_VIEW, state());
        assertEquals(item(5), app().m_UI.m_UseProView.m_object);
        // m_c holds the members allowed to use the charm, and only the hero is in it.
        assertEquals(1, ((Character[]) ui("m_c")).length); // the hero alone may
        play.key(KEYCODE_DPAD_CENTER).tap(220, 142);
        assertEquals(125, member(0).get(2));
        assertEquals(5, app().m_fetch);
        assertEquals(0, item(5).m_Count);
        // Using the charm sets bit 0 of m_Tag and clears the view's m_object.
        assertTrue(CTool.ByPosGetBit(app().m_Tag, 0));
        assertNull(app().m_UI.m_UseProView.m_object);
        Play.ready(read(play)).key(KEYCODE_SOFT_RIGHT).settle();
        assertEquals(S_CUI.STATE_NATURAL, state());
    }

    @Test
    public void theMonksViewAsksForFetchWhenShort() throws Exception {
        Play play = Play.newGame();
        app().m_fetch = 4; // the data has one charm and no other way to spend fetch
        play.key(KEYCODE_DPAD_RIGHT, 40).key(KEYCODE_DPAD_UP, 7).key(KEYCODE_DPAD_CENTER);
        // OK past the greeting, then the charm and the hero: 4 fetch is short, which shows text
        // 28.
        Play.ready(read(play)).key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER).frames(2);
        assertEquals(CTool.m_TextInfo[28], Play.said());
        Play.ready(choose(play, 1)); // event 4's offer: "no"
        assertEquals(S_CUI.STATE_USEPRO_SEL_CHARACTER, state());
        assertEquals(1, item(5).m_Count);
        // Refusing the offer spends nothing: the charm stays and fetch stays 4.
        assertEquals(4, app().m_fetch);
    }

    @Test
    public void aBuyOnceItemOfTheShopLeavesTheBagsSaleCountFree() throws Exception {
        Play play = Play.newGame().run(new String[] { "`1", "`28[5]=1" });
        app().AddCommand(new String[] { "`46", "1", "2", "|", "0", "5", "0" }, false); // potions, once
        Play.ready(play).key(KEYCODE_DPAD_CENTER);
        // m_isOnly is 1 for the shop that the queued command opens.
        assertEquals(1, (byte) ui("m_isOnly"));
        Play.ready(read(play)).tap(191, 202);
        // 3 potions held plus the one bought.
        assertEquals(4, item(1).m_Count);
        Play.ready(play).tap(366, 246).settle();
        entry(play, 2).key(KEYCODE_DPAD_RIGHT).key(KEYCODE_DPAD_CENTER);
        cell(play, 0).key(KEYCODE_DPAD_DOWN).key(KEYCODE_DPAD_CENTER); // sell potions
        play.key(KEYCODE_DPAD_UP);
        // One up from 1 reaches 2, so the buy-once mark from the shop does not hold the bag's sale
        // count.
        assertEquals(2, (short) ui("m_businessNum"));
    }

    @Test
    public void theBagsGridKeepsToTheRowsItsItemsNeed() throws Exception {
        entry(Play.newGame(), 2).key(KEYCODE_DPAD_CENTER);
        CIconView bag = (CIconView) ui("m_BagView");
        java.util.Vector<CItem> many = new java.util.Vector<>(), few = new java.util.Vector<>();
        // 35 potions and 5 ethers: 40 entries, enough for many rows.
        for (int i = 0; i < 40; i++)
            many.add(item(i < 35 ? 1 : 2));
        few.add(item(2));
        bag.setObject(many);
        // With false, the grid is set to the single ether, which needs one row.
        bag.setObject(few, false); // 1 row, as the grid shows 3
        bag.ymove(-1);
        // After the list shrinks to one item, up from the top still lands on 18.
        assertEquals(18, (short) Play.field(bag, "m_sel")); // up from the top goes to the grid's last row
        bag.setObject(many);
        // The same check runs after RemoveItem on the 40-entry list.
        bag.RemoveItem(1, false);
        bag.ymove(-1);
        assertEquals(18, (short) Play.field(bag, "m_sel"));
    }
}
