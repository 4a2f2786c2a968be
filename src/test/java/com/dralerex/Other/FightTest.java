/*
 * Plays whole fights through Play's simulated frames, keys and taps, and checks the results in
 * fighter stats, money, items and S_Fight's state, some of it read by name through Play.field. The
 * helpers walk the player into an encounter, wait for stage 1 and reseed CTool.m_Random. turn()
 * then steps frames until a party member's menu opens, recording the damage numbers and effect
 * names seen on the way. Every test starts from Play.newGame, and FreshRunner gives it fresh
 * statics. As the tests read them, get(1) is current HP, get(2) its maximum and get(3) MP.
 */
package com.dralerex.Other;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Fights from a new game: the slime on scene 1 (a random fight) and the region on scene 2 (the
 * scripted fight against the wolf). The game's random numbers are seeded as a fight begins, so
 * every run plays the same fight.
 */
@RunWith(FreshRunner.class)
public class FightTest {
    /** The numbers and the effect animations shown while waiting for a turn. */
    private final List<Integer> shown = new ArrayList<>();
    /**
     * Filled frame by frame, so one animation shown over several frames appears more than once;
     * the checks use only contains.
     */
    private final List<String> effects = new ArrayList<>();

    private static S_Fight fight() {
        return Instance.m_instance.m_Fight;
    }

    private static byte ctrl() throws ReflectiveOperationException {
        // Play.field returns an Object; the byte cast unboxes it, so m_ctrl has to hold a byte.
        return (byte) Play.field(fight(), "m_ctrl");
    }

    private static Character fighter(int pIndex) {
        // Looks the fighter up by m_pIndex in the turn queue: the party uses 1 and 2 here, the
        // slime 101 and the wolf 102.
        for (Object o : fight().m_fighterQueue)
            if (((Character) o).m_pIndex == pIndex)
                return (Character) o;
        throw new AssertionError("no fighter " + pIndex);
    }

    /** A new game, with the companion in the party if asked (as event 8 adds her). */
    private static Play newGame(boolean companion) throws Exception {
        Play play = Play.newGame();
        if (companion)
            Play.app().AddCommand(new String[] { "`26", "2" }, false);
        return play.settle();
    }

    /** Plays until the fight has begun and seeds its random numbers. */
    private static Play begun(Play play) {
        // Gives the encounter at most 60 frames to switch to stage 1; the assertion fails the test
        // otherwise.
        for (int i = 0; i < 60 && Play.app().m_stage != 1; i++)
            play.frames(1);
        assertEquals(1, Play.app().m_stage);
        // Reseeding after stage 1 and before any turn makes order, damage and drops repeat, so
        // every hard-coded number in these tests depends on seed 7.
        CTool.m_Random = new Random(7);
        return play;
    }

    /** Walks along the road into the slime of scene 1, which starts a random fight. */
    private static Play meetSlime(Play play) throws Exception {
        // Holds right for 118 frames along the road before steering toward the slime.
        play.key(KEYCODE_DPAD_RIGHT, 118);
        CMySprite slime = Play.app().ByIndexGetRole(7);
        for (int i = 0; i < 40 && Play.app().m_stage != 1; i++) {
            int dx = slime.m_cx - Play.player().m_cx, dy = slime.m_cy - Play.player().m_cy;
            // Steers horizontally until within 8 pixels on x, then vertically, 4 frames per step
            // and at most 40 steps, stopping as soon as the fight starts.
            play.key(Math.abs(dx) > 8 ? (dx < 0 ? KEYCODE_DPAD_LEFT : KEYCODE_DPAD_RIGHT)
                    : dy < 0 ? KEYCODE_DPAD_UP : KEYCODE_DPAD_DOWN, 4);
        }
        return begun(play);
    }

    /** Walks east into scene 2 and up into the region of its scripted fight. */
    private static Play meetWolf(Play play) throws Exception {
        // 145 frames of right carry the player across the scene edge; settle waits out the
        // transition so the scene index can be checked.
        play.key(KEYCODE_DPAD_RIGHT, 145).settle();
        assertEquals(2, Instance.m_instance.m_Scene.m_SceneIndex);
        return begun(play.key(KEYCODE_DPAD_RIGHT, 70).key(KEYCODE_DPAD_UP, 8));
    }

    /** Plays until a party member's menu is open and returns that member, or null once it is over. */
    private Character turn(Play play) throws Exception {
        // Cleared on every call, so contains checks see only what happened since the previous
        // turn.
        shown.clear();
        effects.clear();
        for (int i = 0; i < 600; i++) {
            // Both checks run before stepping a frame, so a fight already over, or a menu already
            // open, returns at once.
            if (Play.app().m_stage == 1 && fight().m_over)
                return null;
            // Needs both the menu state and a non-null m_control, and returns the member that
            // m_control names.
            if (Play.app().m_stage == 1 && ctrl() == S_Fight.CTRL_MENU && Play.field(fight(), "m_control") != null)
                return (Character) Play.field(fight(), "m_control");
            play.frames(1);
            if (Play.app().m_stage == 1) {
                // Records the first int of each m_ShowText entry, so a hit of 20 shows up as -20.
                for (Object o : fight().m_ShowText)
                    shown.add(((int[]) o)[0]);
                if (fight().m_skillAnime != null)
                    effects.add(fight().m_skillAnime.m_AnimeName);
            }
        }
        throw new AssertionError("no turn comes");
    }

    /** Confirms what a won fight shows until the scene is back. */
    private static Play leave(Play play) throws Exception {
        // Presses OK every 8 frames, at most 60 times, until the stage leaves 1, then settles back
        // into the scene.
        for (int i = 0; i < 60 && Play.app().m_stage == 1; i++)
            play.frames(8).key(KEYCODE_DPAD_CENTER);
        return play.settle();
    }

    /** Plays until the message box is closed. */
    private static Play quiet(Play play) {
        // Steps frames while canControl is false, at most 100, and returns even if it never turns
        // true.
        for (int i = 0; i < 100 && !Play.app().m_MsgBox.canControl(); i++)
            play.frames(1);
        return play;
    }

    private static void pick(Play play, int key) {
        // One step of the menu cursor in the key's direction, then OK.
        play.key(key).key(KEYCODE_DPAD_CENTER);
    }

    @Test
    public void theSlimeStartsAFightThatAttacksWinWithALevelUp() throws Exception {
        Play play = meetSlime(newGame(false));
        Character hero = fighter(1), slime = fighter(101);
        // Backdrop 1000 for the slime's fight; the wolf's scripted fight uses 1001.
        assertEquals(1000, fight().m_backIdx);
        assertEquals(CTool.m_FIGHT_X + CTool.m_FIGHT_X_OFFSET, slime.m_x); // the formation's middle slot
        assertEquals(CTool.m_FIGHT_Y + CTool.m_FIGHT_Y_OFFSET, slime.m_y);
        // The screen is 480 wide, so the hero stands at the slime's x reflected about the centre.
        assertEquals(480 - slime.m_x, hero.m_x); // the party's mirrors it
        assertEquals(slime.m_y, hero.m_y);
        assertSame(hero, turn(play)); // faster than the slime
        assertEquals(S_Fight.MENU_ATTACK, fight().m_MainMenu.m_CurrentAction);
        play.key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER); // attack, the slime
        assertSame(hero, turn(play));
        // Slime HP 40 minus (hero act 22 minus slime defence 2) leaves 20, and the same 20 appears
        // as -20.
        assertEquals(40 - (22 - 2), slime.get(1)); // act minus defence
        assertTrue(shown.contains(-20));
        assertTrue(hero.get(1) < 120); // the slime hit back
        // The first tap picks attack in the menu; the second is the pad's OK, which confirms the
        // only target.
        play.tap(240, 143).tap(450, 236); // attack by touch, and the pad's OK
        assertNull(turn(play));
        assertTrue(slime.m_dead);
        // Presses OK every 8 frames, at most 30 times, through the level-up text until the loot
        // list is shown.
        for (int i = 0; i < 30 && ctrl() != S_Fight.CTRL_GETITEM; i++)
            play.key(KEYCODE_DPAD_CENTER).frames(8); // the level-up's message
        assertEquals(S_Fight.CTRL_GETITEM, ctrl()); // the loot list
        int drops = fight().m_goods.size();
        leave(play);
        assertEquals(2, Play.app().m_stage);
        assertEquals(120, Play.app().m_Money);
        assertEquals(13, Play.app().m_fetch);
        // The new game holds 3 potions, and every potion the slime dropped is added to them.
        assertEquals(3 + drops, CResource.getItem(1).m_Count);
        assertEquals(2, hero.get(0)); // 6 exp past the 5 of level 1
        assertEquals(1, hero.get(14));
        assertEquals(120 + 20, hero.get(2)); // m_plui's gains
        assertEquals(30 + 8, hero.get(4));
        assertEquals(hero.get(2), hero.get(1));
        assertEquals(22, hero.m_skill.at(1)); // m_levelupGetItem: cure at level 2
    }

    @Test
    public void theSpecialAttackEndsTheScriptedFightWhoseWinEventRuns() throws Exception {
        Play play = meetWolf(newGame(false));
        Character hero = fighter(1), wolf = fighter(102);
        assertEquals(1001, fight().m_backIdx);
        assertSame(hero, turn(play));
        // The wolf still has its full 160 HP while the hero has already lost some: the wolf moved
        // first.
        assertTrue(wolf.get(1) == 160 && hero.get(1) < 120); // the faster wolf has hit
        play.tap(240, 111); // the special attack's button
        assertNull(turn(play));
        assertTrue(wolf.m_dead);
        leave(play);
        assertEquals(2, Instance.m_instance.m_Scene.m_SceneIndex);
        // 100 to start, 60 from the wolf, and 100 from event 9, which runs on the scripted win.
        assertEquals(100 + 60 + 100, Play.app().m_Money); // the wolf's gold, event 9's money
    }

    @Test
    public void aLostFightRunsTheLoseEventWhichRevivesThePartyInSceneOne() throws Exception {
        Play play = meetWolf(newGame(false));
        Character hero = fighter(1);
        // Attacks on every turn until turn returns null; with seed 7 the wolf wins within the 20
        // rounds.
        for (int i = 0; i < 20 && turn(play) != null; i++)
            play.key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER); // attack
        assertTrue(hero.m_dead);
        // Waits up to 100 frames for the lose event's text, m_TextInfo[8].
        for (int i = 0; i < 100 && !CTool.m_TextInfo[8].equals(Play.app().m_MsgBox.m_saying); i++)
            play.frames(1);
        assertEquals(CTool.m_TextInfo[8], Play.app().m_MsgBox.m_saying);
        play.settle();
        assertEquals(2, Play.app().m_stage);
        assertEquals(1, Instance.m_instance.m_Scene.m_SceneIndex);
        // The lose event puts the party back in scene 1 at (64, 176) with full HP, and money stays
        // at the 100 it started with.
        assertEquals(64, Play.player().m_cx);
        assertEquals(176, Play.player().m_cy);
        assertFalse(hero.m_dead);
        assertEquals(hero.get(2), hero.get(1));
        assertEquals(100, Play.app().m_Money);
    }

    @Test
    public void skillsCostMpHurtEnemiesHealMembersAndAreRefusedWhenShort() throws Exception {
        Play play = meetWolf(newGame(true));
        Character hero = fighter(1), companion = fighter(2), wolf = fighter(102);
        assertSame(companion, turn(play)); // the wolf, then the companion, then the hero
        // Whichever member the wolf's first hit landed on becomes the cure's target.
        Character hurt = hero.get(1) < hero.get(2) ? hero : companion;
        int hp = hurt.get(1);
        pick(play, KEYCODE_DPAD_LEFT); // the skills
        assertEquals(S_Fight.CTRL_SKILL, ctrl());
        play.key(KEYCODE_DPAD_CENTER); // cure
        // The target cursor starts on some member; one step down moves it to the other, since the
        // party has two.
        if (Play.field(fight(), "m_selfighter") != hurt)
            play.key(KEYCODE_DPAD_DOWN);
        play.key(KEYCODE_DPAD_CENTER);
        assertSame(hero, turn(play));
        // Cure adds 60 HP, capped at the member's maximum.
        assertEquals(Math.min(hurt.get(2), hp + 60), hurt.get(1));
        // The companion's 50 MP less the cure's cost of 6.
        assertEquals(50 - 6, companion.get(3));
        assertTrue(effects.contains("242"));
        for (int round = 0; round < 2; round++) {
            pick(play, KEYCODE_DPAD_LEFT);
            play.key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER); // fire on the wolf
            assertSame(companion, turn(play));
            assertTrue(effects.contains("240"));
            assertTrue(shown.contains(-30));
            // The hero's MP starts at 30 and each fire costs 15, so 15 is left after round 0 and 0
            // after round 1.
            assertEquals(30 - 15 * (round + 1), hero.get(3));
            play.key(KEYCODE_DPAD_CENTER).key(KEYCODE_DPAD_CENTER); // the companion attacks
            assertSame(hero, turn(play));
        }
        // 160 less two fires of 30 and two companion attacks of (act 14 minus defence 6): 160 - 60
        // - 16 = 84.
        assertEquals(160 - 2 * 30 - 2 * (14 - 6), wolf.get(1));
        pick(play, KEYCODE_DPAD_LEFT);
        // With 0 MP left, the third fire is refused with text 9 and the skill list stays open.
        play.key(KEYCODE_DPAD_CENTER).frames(2); // fire without the MP
        assertEquals(CTool.m_TextInfo[9], Play.app().m_MsgBox.m_saying);
        assertEquals(S_Fight.CTRL_SKILL, ctrl());
    }

    @Test
    public void itemsFromTheBagGoOnlyToTheRightTargetsAndOneIsUsedUp() throws Exception {
        Play play = meetSlime(newGame(false));
        Character hero = fighter(1);
        assertSame(hero, turn(play));
        pick(play, KEYCODE_DPAD_DOWN); // the bag: potion, ether, revive
        assertEquals(S_Fight.CTRL_BAG, ctrl());
        // Two taps on one cell select it and then use it. The revive has no dead target, so it is
        // refused with text 11 and the bag stays open.
        play.tap(198, 65).tap(198, 65).frames(2); // the revive, with no one dead
        assertEquals(CTool.m_TextInfo[11], Play.app().m_MsgBox.m_saying);
        assertEquals(S_Fight.CTRL_BAG, ctrl());
        // quiet first, so the tap reaches the bag's back button and not the message box.
        quiet(play).tap(285, 209); // back to the menu, on the bag
        pick(play, KEYCODE_DPAD_UP);
        play.key(KEYCODE_DPAD_CENTER); // attack
        assertSame(hero, turn(play));
        int hp = hero.get(1);
        assertTrue(hp < 120);
        pick(play, KEYCODE_DPAD_DOWN);
        play.tap(136, 65).tap(450, 236); // the potion, on the hero
        effects.clear();
        // Steps frames until the potion count leaves 3, at most 100, recording effects only within
        // that window.
        for (int i = 0; i < 100 && CResource.getItem(1).m_Count == 3; i++) {
            play.frames(1);
            if (fight().m_skillAnime != null)
                effects.add(fight().m_skillAnime.m_AnimeName);
        }
        // The count drops only when the potion's effect ends, which is why the loop above waits on
        // it.
        assertEquals(2, CResource.getItem(1).m_Count); // used up when its effect ends
        assertTrue(effects.contains("230"));
        // The potion restores 50 HP, capped at the hero's 120.
        assertEquals(Math.min(120, hp + 50), hero.get(1));
        assertSame(hero, turn(play));
        // The revive refused earlier was not spent.
        assertEquals(1, CResource.getItem(3).m_Count);
    }

    @Test
    public void theBattleShopSellsItsGoodsForMoney() throws Exception {
        Play play = meetSlime(newGame(false));
        Character hero = fighter(1);
        assertSame(hero, turn(play));
        pick(play, KEYCODE_DPAD_RIGHT); // the shop: potion, ether, revive
        assertEquals(S_Fight.CTRL_SHOP, ctrl());
        play.tap(136, 65).tap(305, 124).tap(200, 186); // the potion, one more, buy
        // Two potions at 20 each, out of the starting 100.
        assertEquals(100 - 2 * 20, Play.app().m_Money);
        assertEquals(3 + 2, CResource.getItem(1).m_Count);
        quiet(play).key(KEYCODE_SOFT_RIGHT);
        // After a purchase the menu opens again for the same hero, so buying spends no turn.
        assertEquals(S_Fight.CTRL_MENU, ctrl()); // buying leaves the turn to the hero
        assertSame(hero, Play.field(fight(), "m_control"));
    }

    @Test
    public void skillsOfWhichNoneCanBeUsedInAFightLeaveTheMenuOpen() throws Exception {
        Play play = newGame(false);
        Character hero = (Character) Play.app().m_playerarray.elementAt(0);
        // Teaches skill 20, then runs a command before the fight starts.
        hero.learnSkill(CResource.getItem(20), false, true); // as if he knew only the passive guard
        play.run(new String[] { "`72", "1", "23" });
        assertSame(hero, turn(meetSlime(play)));
        pick(play, KEYCODE_DPAD_LEFT);
        // With no skill usable in a fight, the skills entry shows text 11 and stays on the main
        // menu.
        assertEquals(CTool.m_TextInfo[11], Play.said());
        assertEquals(S_Fight.CTRL_MENU, ctrl());
    }
}
