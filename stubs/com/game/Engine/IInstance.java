package com.game.Engine;

/**
 * Stand-in for the com.game.Engine framework: the game's entry class. Midlet creates the class
 * that the manifest names and calls Init once.
 */
public abstract class IInstance {
    public abstract void Init(Manager m);

    public abstract void SysEvent(int msg, int param);

    public abstract void paint(Graphics g);

    public abstract void Release(Manager m);

    public abstract int getChargeStatus();
}
