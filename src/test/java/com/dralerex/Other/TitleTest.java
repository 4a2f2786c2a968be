/*
 * Drives the title from a fresh launch through its sound prompt, main menu and sub-screens,
 * checking its private m_state and m_CurSel after each key or tap. Most tests start from menu(),
 * which answers the prompt with sound on and reaches the main menu, then pick an item by its row
 * through run(). As the tests use them, items 1 to 6 are continue, sound, help, about, quit and
 * more games.
 */
package com.dralerex.Other;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.Engine.Midlet;
import com.game.Engine.Sound;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The title's jobs, played by keys and taps from the start. */
@RunWith(FreshRunner.class)
public class TitleTest {
    static final int[] ITEM_Y = { 55, 93, 131, 169, 207, 245, 283 }; // the items' middles, x 250

    static int state() throws ReflectiveOperationException {
        // m_state is a private byte, widened to int to compare with the CTitle constants.
        return (byte) Play.field(Instance.m_instance.m_Title, "m_state");
    }

    static Sound sound() {
        return Midlet.m_Manager.m_sound;
    }

    /** Answers the sound prompt with sound on and opens the main menu. */
    static Play menu() throws Exception {
        // SOFT_LEFT answers the prompt with sound on, and center then leaves the press-continue
        // screen for the main menu.
        return new Play().frames(48).key(KEYCODE_SOFT_LEFT).key(KEYCODE_DPAD_CENTER);
    }

    /** Runs item i: a tap selects it, a tap on the selected item runs it. */
    static Play run(Play play, int i) {
        // A tap on another item only moves the selection there, so it needs a second tap to run.
        if (Instance.m_instance.m_Title.m_CurSel != i)
            play.tap(250, ITEM_Y[i]);
        return play.tap(250, ITEM_Y[i]);
    }

    @Test
    public void theSoundPromptTurnsSoundOnByTouch() throws Exception {
        // The tap at (180,190) on the prompt unmutes and starts track 0.
        Play play = new Play().frames(48).tap(180, 190);
        assertFalse(sound().getMute());
        assertTrue(sound().m_playing);
        assertEquals(0, sound().m_track);
        assertEquals(CTitle.STATE_PRESS_CONTINUE, state());
        // Any tap, here one near a corner, leaves the press-continue screen.
        play.tap(10, 10);
        assertEquals(CTitle.MAIN_MENU, state());
    }

    @Test
    public void theSoundPromptMutesByTheCancelKey() throws Exception {
        Play play = new Play().frames(48).key(KEYCODE_SOFT_RIGHT);
        assertTrue(sound().getMute());
        assertEquals(CTitle.STATE_PRESS_CONTINUE, state());
        play.key(KEYCODE_DPAD_CENTER);
        assertEquals(CTitle.MAIN_MENU, state());
    }

    @Test
    public void theMenuSelectionMovesByKeysAndTapsAndATapOnTheSelectedItemRunsIt() throws Exception {
        Play play = menu();
        CTitle title = Instance.m_instance.m_Title;
        play.key(KEYCODE_DPAD_DOWN).key(KEYCODE_DPAD_RIGHT);
        // From item 0, down and right each step forward, 0 to 1 to 2.
        assertEquals(2, title.m_CurSel);
        play.key(KEYCODE_DPAD_UP).key(KEYCODE_DPAD_LEFT).key(KEYCODE_DPAD_LEFT);
        // Up and left step back, and the second left wraps from 0 to the last item, 6.
        assertEquals(6, title.m_CurSel);
        play.tap(250, ITEM_Y[3]);
        assertEquals(3, title.m_CurSel);
        // The first tap only selected item 3, so the state is still the main menu.
        assertEquals(CTitle.MAIN_MENU, state());
        play.tap(250, ITEM_Y[3]);
        assertEquals(CTitle.STATE_HELP, state());
    }

    @Test
    public void helpAndAboutScrollAndGoBack() throws Exception {
        Play play = run(menu(), 3);
        assertEquals(CTitle.STATE_HELP, state());
        Object help = Play.field(Instance.m_instance.m_Title, "m_help");
        // Holding down for 4 frames scrolls the help, so m_select leaves 0.
        play.key(KEYCODE_DPAD_DOWN, 4);
        assertTrue((short) Play.field(help, "m_select") > 0);
        // The tap at (260,290) goes back from help; about goes back by SOFT_RIGHT.
        play.tap(260, 290);
        assertEquals(CTitle.MAIN_MENU, state());
        run(play, 4);
        assertEquals(CTitle.STATE_ABOUT, state());
        play.key(KEYCODE_DPAD_DOWN, 4);
        assertTrue((short) Play.field(Play.field(Instance.m_instance.m_Title, "m_about"), "m_select") > 0);
        play.key(KEYCODE_SOFT_RIGHT);
        assertEquals(CTitle.MAIN_MENU, state());
    }

    @Test
    public void theSoundSettingMutesAndUnmutes() throws Exception {
        // After 24 frames, down then center mutes and returns to the main menu.
        Play play = run(menu(), 2).frames(24);
        play.key(KEYCODE_DPAD_DOWN).key(KEYCODE_DPAD_CENTER).frames(2);
        assertTrue(sound().getMute());
        assertEquals(CTitle.MAIN_MENU, state());
        // The music is stopped first, so m_playing true afterwards shows that unmuting started
        // track 0 again.
        sound().stopSound();
        // This time center alone, without down, unmutes.
        run(play, 2).frames(24).key(KEYCODE_DPAD_CENTER).frames(2);
        assertFalse(sound().getMute());
        assertTrue(sound().m_playing);
        assertEquals(0, sound().m_track);
    }

    @Test
    public void quitAsksAndExitsOrGoesBack() throws Exception {
        // After 60 frames a center press brings up the quit choice list 8 frames later.
        Play play = run(menu(), 5).frames(60).key(KEYCODE_DPAD_CENTER).frames(8);
        assertNotNull(Play.app().m_MsgBox.m_choiceList);
        // Down picks the second choice, which closes the message without finishing the activity.
        play.key(KEYCODE_DPAD_DOWN).key(KEYCODE_DPAD_CENTER).frames(2);
        assertTrue(Play.app().m_MsgBox.canControl());
        assertFalse(play.activity.isFinishing());
        assertEquals(CTitle.MAIN_MENU, state());
        // Center alone picks the first choice, which finishes the activity.
        run(play, 5).frames(60).key(KEYCODE_DPAD_CENTER).frames(8).key(KEYCODE_DPAD_CENTER).frames(2);
        assertTrue(play.activity.isFinishing());
    }

    @Test
    public void moreGamesOpensTheBrowserAndStaysOnTheTitle() throws Exception {
        Play play = run(menu(), 6);
        // Robolectric records the started intent rather than opening a browser.
        Intent browser = shadowOf(play.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertFalse(play.activity.isFinishing());
        assertEquals(CTitle.MAIN_MENU, state());
    }

    @Test
    public void continueWithoutASaveListsEmptySlots() throws Exception {
        Play play = run(menu(), 1);
        assertEquals(CTitle.STATE_LOAD, state());
        String[] slots = (String[]) Play.field(Instance.m_instance.m_Title, "m_RecordInfo");
        // All three slots show text 29 when nothing has been saved.
        assertArrayEquals(new String[] { CTool.m_TextInfo[29], CTool.m_TextInfo[29], CTool.m_TextInfo[29] }, slots);
        // Two taps at one slot's row select it and try to load it; an empty slot answers with text
        // 36.
        play.tap(260, 134).tap(260, 134);
        assertEquals(CTool.m_TextInfo[36], Play.app().m_MsgBox.m_saying);
        // After 48 frames the tap at (330,248) returns to the main menu.
        play.frames(48).tap(330, 248);
        assertEquals(CTitle.MAIN_MENU, state());
    }

    @Test
    public void theTitleEffectPlaysOnceWhenTheTitleOpens() throws Exception {
        Play play = new Play().frames(2);
        // Two frames in, title effect 50 is the only effect running; 60 frames later none is, so
        // it has not started again.
        assertEquals(1, Play.app().m_effectVec.size());
        assertEquals(50, ((CEffect) Play.app().m_effectVec.elementAt(0)).m_index);
        play.frames(60);
        assertEquals(0, Play.app().m_effectVec.size());
    }
}
