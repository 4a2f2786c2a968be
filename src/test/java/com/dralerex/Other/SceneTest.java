/*
 * Plays the village after a new game and checks its people and what talking to them does: the
 * elder's talk, paging and choice, the wandering villager and the looping guard, the scene edges,
 * the paid message and a sprite that a script sets walking. Positions come from holding keys for
 * set numbers of frames from the start at (64,176), so the frame counts are tied to the map.
 * Billing is switched between answering paid and refused during the paid-message test.
 */
package com.dralerex.Other;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import com.game.Engine.Billing;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Scene life: talks, choices, moving people, regions and the paid message. */
@RunWith(FreshRunner.class)
public class SceneTest {
    /** Walks from the start to overlap the elder from his left. */
    static Play atTheElder() throws Exception {
        // The last one-frame step right, after 100 frames right and 12 up, brings the player into
        // overlap with the elder.
        return Play.newGame().key(KEYCODE_DPAD_RIGHT, 100).key(KEYCODE_DPAD_UP, 12).key(KEYCODE_DPAD_RIGHT, 1);
    }

    @Test
    public void talkingShowsTheBubbleTurnsTheNpcAndPagesItsMessages() throws Exception {
        Play play = atTheElder();
        CMySprite elder = Play.app().ByIndexGetRole(1);
        // The elder's bubble shows before any talk starts.
        assertTrue(elder.m_face.m_Visible);
        play.key(KEYCODE_DPAD_CENTER).frames(2);
        // Talking from his left turns the elder to face left, toward the player.
        assertEquals(Info.TURN_LEFT, elder.getTurn());
        CText box = Play.app().m_MsgBox;
        assertEquals("勇者啊，村东的野外来了一群野狼。", box.m_saying);
        assertNotNull(Play.field(box, "m_face"));
        // The tap at the screen's middle after 40 frames pages to the second message.
        play.frames(40).tap(240, 160).frames(40);
        assertEquals("你愿意去看看吗？", box.m_saying);
    }

    @Test
    public void theEldersChoiceSetsTheTaskGivesATonicAndTheCompanionJoins() throws Exception {
        // Three center presses with pauses page the talk until the choice list opens.
        Play play = atTheElder().key(KEYCODE_DPAD_CENTER).frames(40).key(KEYCODE_DPAD_CENTER).frames(40)
                .key(KEYCODE_DPAD_CENTER).frames(8);
        CList choices = Play.app().m_MsgBox.m_choiceList;
        // Rows are 26 pixels tall, so a height of 52 means two choices.
        assertEquals(2, choices.getHeight() / 26);
        // Down then up leaves the first choice selected, and the tap 10 pixels into the list picks
        // it.
        play.key(KEYCODE_DPAD_DOWN).key(KEYCODE_DPAD_UP);
        play.tap(choices.getX() + 60, choices.getY() + 10).frames(40).key(KEYCODE_DPAD_CENTER).settle();
        // The choice sets task 0 to state 3, gives one of goods item 4 and adds a second party
        // member.
        assertEquals(3, CResource.getTask(0).m_state);
        assertEquals(1, CResource.getItemFromGoods(4).m_Count);
        assertEquals(2, Play.app().m_playerarray.size());
    }

    @Test
    public void theVillagerWandersNearHomeAndTheGuardWalksHisLoop() throws Exception {
        Play play = Play.newGame();
        CMySprite villager = Play.app().ByIndexGetRole(3), guard = Play.app().ByIndexGetRole(4);
        boolean villagerMoved = false, guardCameBack = false;
        // 999 remains only if the guard never reaches y 240.
        int guardLeft = 999;
        for (int i = 0; i < 120; i++) {
            play.frames(1);
            villagerMoved |= villager.m_cx != 192 || villager.m_cy != 256;
            // On every frame the villager stays within 64 pixels of (192,256) on both axes.
            assertTrue(Math.abs(villager.m_cx - 192) <= 64 && Math.abs(villager.m_cy - 256) <= 64);
            if (guard.m_cy == 240)
                guardLeft = Math.min(guardLeft, guard.m_cx);
            // After frame 50 the guard must be back at (416,224), and 416 is also the least x he
            // reaches on row 240.
            guardCameBack |= i > 50 && guard.m_cx == 416 && guard.m_cy == 224;
        }
        assertTrue(villagerMoved);
        assertEquals(416, guardLeft);
        assertTrue(guardCameBack);
    }

    @Test
    public void theEastEdgeLeadsToTheFieldAndItsWestEdgeBack() throws Exception {
        Play play = Play.newGame().key(KEYCODE_DPAD_RIGHT, 150).settle();
        // 150 frames right cross the east edge into scene 2 at (16,144); 10 frames left then cross
        // back to (608,176) in scene 1.
        assertEquals(2, Instance.m_instance.m_Scene.m_SceneIndex);
        assertEquals(16, Play.player().m_cx);
        assertEquals(144, Play.player().m_cy);
        play.key(KEYCODE_DPAD_LEFT, 10).settle();
        assertEquals(1, Instance.m_instance.m_Scene.m_SceneIndex);
        assertEquals(608, Play.player().m_cx);
        assertEquals(176, Play.player().m_cy);
    }

    @Test
    public void thePaidMessageIsRefusedByBillingOrCancelAndPaidOnlyOnce() throws Exception {
        Play play = Play.newGame().key(KEYCODE_DPAD_RIGHT, 8).key(KEYCODE_DPAD_UP, 12).key(KEYCODE_DPAD_CENTER);
        // Talking here opens the paid-message dialog, which m_sendMsg.Process() reports.
        assertTrue(Play.app().m_sendMsg.Process());
        // With billing refusing, the tap at (170,197) gives m_Result 0 and the refusal message.
        play.tap(170, 197).frames(30);
        assertEquals(0, Play.app().m_Result);
        assertEquals("没有付费，就算了吧。", Play.app().m_MsgBox.m_saying);
        // Talking again and cancelling with SOFT_RIGHT ends in the same refusal.
        play.key(KEYCODE_DPAD_CENTER).settle().key(KEYCODE_DPAD_CENTER).key(KEYCODE_SOFT_RIGHT).frames(30);
        assertEquals("没有付费，就算了吧。", Play.app().m_MsgBox.m_saying);
        play.key(KEYCODE_DPAD_CENTER).settle();

        // From here billing answers paid, which m_Result 1 and `67[1] set to 1 record.
        Billing.answerPaidForTest(true);
        play.key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER).frames(30);
        assertEquals(1, Play.app().m_Result);
        assertEquals(1, Play.app().getExpressValue("`67[1]"));
        play.key(KEYCODE_DPAD_CENTER).settle();
        // Billing refuses again, yet the next talk opens no dialog and shows another message, so
        // payment is asked only once.
        Billing.answerPaidForTest(false);
        play.key(KEYCODE_DPAD_CENTER).frames(2);
        assertFalse(Play.app().m_sendMsg.Process());
        assertEquals("法术已经传给你了。", Play.app().m_MsgBox.m_saying);
    }

    @Test
    public void aSpriteMadeWalkingByScriptMovesAlongOneAxisToItsTarget() throws Exception {
        Play play = Play.newGame().run(new String[] { "`3", "9", "96", "256", "1", "", "2", "1", "110", "serial" },
                new String[] { "`62", "9", "`90,96,320,0/`61", "0" });
        CMySprite walker = Play.app().ByIndexGetRole(9);
        play.frames(80);
        // After 80 frames the walker stands at x 96 and y 320, the x and y given in the second
        // command, with x unchanged from the first.
        assertEquals(96, walker.m_cx);
        assertEquals(320, walker.m_cy);
    }

    @Test
    public void aTileChangedJustPastTheViewsRightEdgeLeavesTheViewAlone() throws Exception {
        Play play = Play.newGame();
        // The pixel at (8,160) is read before and after the tile change.
        int wall = play.screen().getPixel(8, 160);
        play.run(new String[] { "`45", "0", "31", "11", "4" }); // water, one column right of the view
        assertEquals(wall, play.screen().getPixel(8, 160));
    }
}
