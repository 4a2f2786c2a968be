/*
 * Plays a fresh launch into a new game and checks the state each step leaves: the loading flag
 * while event 0 runs, then the stage, scene, start position, money and party after it, then
 * walking by touch pad and keys, and the menu opened by a scene button. Every step goes through
 * Play, so positions and states come from frame counts and fixed screen points.
 */
package com.dralerex.Other;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A new game: event 0, the loading screen, scene 1, walking and the scene buttons. */
@RunWith(FreshRunner.class)
public class NewGameTest {
    @Test
    public void startRunsEventZeroThroughTheLoadingScreenIntoSceneOne() throws Exception {
        // After 48 frames SOFT_LEFT answers the sound prompt with sound on, the first center opens
        // the main menu and the second starts the new game; 8 frames later loading is still on.
        Play play = new Play().frames(48).key(KEYCODE_SOFT_LEFT).key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER)
                .frames(8);
        assertTrue((boolean) Play.field(Play.app(), "m_isLoad"));
        // Settle is not used, so this also checks that 72 more frames are enough for loading to
        // end.
        play.frames(72);
        assertFalse((boolean) Play.field(Play.app(), "m_isLoad"));
        assertEquals(2, Play.app().m_stage);
        assertEquals(1, Instance.m_instance.m_Scene.m_SceneIndex);
        assertTrue(Instance.m_instance.m_Scene.m_ShowScene);
        assertEquals(64, Play.player().m_cx);
        assertEquals(176, Play.player().m_cy);
        assertEquals(100, Play.app().m_Money);
        assertEquals(1, Play.app().m_playerarray.size());
    }

    @Test
    public void thePadAndTheKeysWalkAndWallsStopAndTheViewFollows() throws Exception {
        Play play = Play.newGame();
        // The drag holds the pad to the right of its press point for 8 frames; only x changes, and
        // y stays at its start of 176.
        play.drag(50, 260, 78, 270, 8);
        assertTrue(Play.player().m_cx > 64);
        assertEquals(176, Play.player().m_cy);
        play.key(KEYCODE_DPAD_DOWN, 80);
        // Holding down for 80 frames ends at 22 * 16 = 352, so a wall stopped the walk before the
        // frames ran out.
        assertEquals(22 * 16, Play.player().m_cy);
        int x = Play.player().m_cx;
        play.key(KEYCODE_DPAD_RIGHT, 40);
        assertTrue(Play.player().m_cx > x);
        // The walk right moves the view off x 0, while its y stays at 64.
        assertTrue(Instance.m_instance.m_Scene.m_Map.m_ViewProtX > 0);
        assertEquals(64, Instance.m_instance.m_Scene.m_Map.m_ViewProtY);
    }

    @Test
    public void theSceneButtonsOpenTheMenuBarAndTheSystemMenu() throws Exception {
        Play play = Play.newGame().tap(397, 20).frames(2);
        assertNotEquals(S_CUI.STATE_NATURAL, (short) Play.field(Play.app().m_UI, "m_curState"));
        // Either state is accepted, so the check does not depend on how far the bar has got two
        // frames after the tap.
        assertTrue(((short) Play.field(Play.app().m_UI, "m_curState")) == S_CUI.STATE_MENU_BAR_BIRTH
                || ((short) Play.field(Play.app().m_UI, "m_curState")) == S_CUI.STATE_MENU_ITEM_SEL);
    }
}
