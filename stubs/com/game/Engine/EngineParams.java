package com.game.Engine;

/**
 * Stand-in for the com.game.Engine framework, which is not available here: the ids that the game
 * hands to the engine at start-up.
 */
public class EngineParams {
    public int cpid;
    public int gameid;
    public String gamekey;
}
