/*
 * Saves a changed game into a slot and checks that every way of loading it brings the same state
 * back: from the title after leaving through the system menu, from the system menu's load entry,
 * and after the activity is finished and launched again. A directory placed where the save is
 * written checks the failure message. changed and assertRestored share the values that prove a
 * load, and the helpers tap fixed points of the system menu and its slots.
 */
package com.dralerex.Other;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Saves from the system menu, loads from the title and from the menu, and the way back to the title. */
@RunWith(FreshRunner.class)
public class SaveTest {
    static final int[] ENTRY_Y = { 43, 79, 115, 151, 187, 223 }; // save, sound, load, help, title, back
    /**
     * Tap y of the three save slots, all at x 240.
     */
    static final int[] SLOT_Y = { 76, 124, 172 };

    /** Opens the system menu from the scene and runs entry i: a tap selects it, a tap runs it. */
    static Play system(Play play, int entry) throws ReflectiveOperationException {
        Play.ready(play.tap(451, 20));
        // A tap on an entry that is not selected only selects it, so such an entry gets one extra
        // tap.
        if ((short) Play.field(Play.app().m_UI, "m_curSel") != entry)
            play.tap(240, ENTRY_Y[entry]);
        return play.tap(240, ENTRY_Y[entry]).frames(2);
    }

    /** Saves into slot i from the system menu and closes it. */
    static Play save(Play play, int slot) throws ReflectiveOperationException {
        system(play, 0).tap(240, SLOT_Y[slot]).tap(240, SLOT_Y[slot]).frames(2);
        // Text 26 is the message after a written save; a failed one shows text 27, as the last
        // test checks.
        assertEquals(CTool.m_TextInfo[26], Play.said());
        // Once written, the slot's summary from getRecoidInfo contains 月.
        assertTrue(CGameApp.getRecoidInfo()[slot].contains("月"));
        // SOFT_RIGHT closes the menu once the save message has gone.
        return Play.ready(play).key(KEYCODE_SOFT_RIGHT).settle();
    }

    /** Money, a variable and an item changed by script, and the position by walking. */
    static Play changed(Play play) throws Exception {
        Play.app().AddCommand(new String[][] { { "`1", "`87=555" }, { "`1", "`13[3]=7" }, { "`29", "2", "4" } }, false);
        // Walking right for 20 frames takes the player from 64 to the 144 that assertRestored
        // expects and leaves him facing right.
        return play.settle().key(KEYCODE_DPAD_RIGHT, 20);
    }

    static void assertRestored() {
        assertEquals(2, Play.app().m_stage);
        assertEquals(1, Instance.m_instance.m_Scene.m_SceneIndex);
        // Position and script values must come back even though every test changes the live game
        // after saving.
        assertEquals(144, Play.player().m_cx);
        assertEquals(176, Play.player().m_cy);
        assertEquals(Info.TURN_RIGHT, Play.player().getTurn());
        assertEquals(555, Play.app().m_Money);
        assertEquals(7, Play.app().m_Mem[3]);
        assertEquals(5, CResource.getItemFromGoods(2).m_Count);
        assertEquals(5, Play.app().m_KeyEventID[4]); // event 1 gives back what saves don't keep
        assertNotNull(Play.app().m_FightShopInfo);
    }

    /** From the title's main menu: Continue, slot i, confirm. */
    static Play load(Play play, int slot) throws ReflectiveOperationException {
        // Load expects the main menu with Continue already selected.
        assertEquals(CTitle.CONTINUE, Instance.m_instance.m_Title.m_CurSel);
        play.key(KEYCODE_DPAD_CENTER);
        assertEquals(CTitle.STATE_LOAD, (byte) Play.field(Instance.m_instance.m_Title, "m_state"));
        for (int i = 0; i < slot; i++)
            play.key(KEYCODE_DPAD_DOWN);
        play.key(KEYCODE_DPAD_CENTER);
        assertTrue((boolean) Play.field(Instance.m_instance.m_Title, "m_confirm_load"));
        // The last center answers the confirm prompt, and settle waits out the load.
        return play.key(KEYCODE_DPAD_CENTER).settle();
    }

    @Test
    public void aSaveLoadsFromTheTitleAfterTheWayBackToTheTitle() throws Exception {
        // The walk left after saving makes the live position differ from the save, so only a real
        // load gives 144 back.
        Play play = save(changed(Play.newGame()), 2).key(KEYCODE_DPAD_LEFT, 20);
        system(play, 4).settle();
        assertSame(Instance.m_instance.m_Title, Play.app().m_CurUI);
        String[] slots = (String[]) Play.field(Instance.m_instance.m_Title, "m_RecordInfo");
        assertTrue(slots[2].contains("月"));
        // One center press leaves the title's first screen for the main menu before load runs.
        load(play.key(KEYCODE_DPAD_CENTER), 2);
        assertRestored();
    }

    @Test
    public void theSystemMenusLoadEntryLoadsTheFirstSlot() throws Exception {
        Play play = save(changed(Play.newGame()), 0).key(KEYCODE_DPAD_LEFT, 20);
        // Money is set to 0 first, so the 555 that assertRestored checks can only come from the
        // save.
        Play.app().AddCommand(new String[] { "`1", "`87=0" }, false);
        // Entry 2 asks for no slot and loads slot 0, where this save went.
        system(play.settle(), 2).settle();
        assertRestored();
    }

    @Test
    public void aSaveOutlivesTheActivity() throws Exception {
        Play play = save(changed(Play.newGame()), 1);
        play.activity.finish();
        // The first activity is finished, so the save must come from storage; here one center
        // after 48 frames is enough to reach the main menu, as load's first assert checks.
        play = new Play().frames(48).key(KEYCODE_DPAD_CENTER);
        load(play, 1);
        assertRestored();
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSo() throws Exception {
        Play play = Play.newGame();
        assertTrue(new File(play.activity.getFilesDir(), "rpg2_v2_record").mkdirs()); // no store can be written there
        system(play, 0).tap(240, SLOT_Y[0]).tap(240, SLOT_Y[0]).frames(2);
        assertEquals(CTool.m_TextInfo[27], Play.said());
    }
}
