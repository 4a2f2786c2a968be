/*
 * Drives a map sprite's movement one frame at a time. update counts down the current step, then
 * runs any pending trigger. When steps run out, it asks control for new orders; control is empty
 * here and filled in by subclasses such as C_Serial. updataPos then finds the step's pixel offset,
 * probing the scene map through canMove, and update adds that offset to m_cx and m_cy. All state
 * is kept on CMySprite fields, and m_Manager supplies the map and the game app.
 */
package com.dralerex.Other;

public class Control {

    public Instance m_Manager;

    public Control(Instance manager) {
        this.m_Manager = manager;
    }

    /**
     * Returns true only when m_cx or m_cy actually changed this frame. Walking in place against a
     * wall, or waiting, still sets the walk or stand state but returns false.
     */
    public boolean update(CMySprite sprite) {
        boolean ismove = false;
        if (sprite.m_move) {
            // Move commands set m_count to 0, so a move step ends on the very next frame and a new
            // step can start in that same call.
            if (--sprite.m_count < 0) {
                sprite.m_tx = sprite.m_ty = 0;
                sprite.m_move = false;
                moved(sprite);
            } else if (sprite.m_cturn != Info.TURN_UNKNOW) {
                ismove = true;
            }
        }
        if (!sprite.m_move) {
            // A pending trigger is handled only between steps. It returns at once, so no new step
            // starts on that frame.
            if (sprite.m_trigger) {
                doTrigger(sprite);
                sprite.m_trigger = false;
                return false;
            }
            // m_lt holds the facing that doTrigger saved. It is restored on the first idle frame
            // after the trigger, and -1 marks that nothing is saved.
            if (sprite.m_lt != -1) {
                sprite.setTurn(sprite.m_lt);
                sprite.m_lt = -1;
            }
            sprite.m_ty = sprite.m_tx = 0;
            // New orders are requested only once the current command's steps are used up.
            if (sprite.m_cstep < 1) {
                control(sprite);
            }
            if (sprite.m_cstep > 0) {
                ismove = updataPos(sprite);
                if (ismove) {
                    sprite.m_move = true;
                    sprite.m_cstep--;
                }
            }
        }
        sprite.setState(ismove ? Info.STAGE_WALK : Info.STAGE_STAND);
        boolean result = false;
        if (ismove && (sprite.m_tx != 0 || sprite.m_ty != 0)) {
            sprite.m_cx += sprite.m_tx;
            sprite.m_cy += sprite.m_ty;
            result = true;
        }
        return result;
    }

    /**
     * Each offset is the distance to the next lower multiple of m_cspeed, or a full m_cspeed when
     * already on one. For example, at speed 8, m_cx 35 gives offsetx 3 and m_cx 40 gives 8.
     */
    public boolean updataPos(CMySprite sprite) {
        short offsetx = (short) (sprite.m_cx % sprite.m_cspeed);
        short offsety = (short) (sprite.m_cy % sprite.m_cspeed);
        if (offsetx == 0) {
            offsetx = sprite.m_cspeed;
        }
        if (offsety == 0) {
            offsety = sprite.m_cspeed;
        }
        byte canmove = 0;
        switch (sprite.m_cturn) {
            case Info.TURN_UP:
            case Info.TURN_DOWN:
                // Probes the row just past the leading edge: above the top for up, or below the
                // bottom pixel (m_cy + TILED_SIZE - 1) for down. Bit 1 marks the left corner as
                // free, bit 2 the right corner, and bit 4 that m_cx is not on a tile boundary.
                int temp = sprite.m_cturn == Info.TURN_UP ? sprite.m_cy - offsety
                        : sprite.m_cy + CTool.TILED_SIZE - 1 + offsety;
                if (canMove(sprite, sprite.m_cx, temp)) {
                    canmove |= 1;
                }
                if (canMove(sprite, sprite.m_cx + CTool.TILED_SIZE - 1, temp)) {
                    canmove |= 2;
                }
                if (sprite.m_cx % CTool.TILED_SIZE != 0) {
                    canmove |= 4;
                }
                break;
            case Info.TURN_LEFT:
            case Info.TURN_RIGHT:
                // Same probe for horizontal moves. Bit 1 marks the top corner as free, bit 2 the
                // bottom corner, and bit 4 that m_cy is not tile-aligned.
                temp = sprite.m_cturn == Info.TURN_LEFT ? sprite.m_cx - offsetx
                        : sprite.m_cx + CTool.TILED_SIZE - 1 + offsetx;
                if (canMove(sprite, temp, sprite.m_cy)) {
                    canmove |= 1;
                }
                if (canMove(sprite, temp, sprite.m_cy + CTool.TILED_SIZE - 1)) {
                    canmove |= 2;
                }
                if (sprite.m_cy % CTool.TILED_SIZE != 0) {
                    canmove |= 4;
                }
                break;
            case Info.TURN_SIDELING:
                sprite.m_tx = sprite.m_ctx;
                sprite.m_ty = sprite.m_cty;
                break;
            default:
        }
        boolean result = false;
        // When sprite.canmove() allows, the step counts as taken even if both corners are blocked,
        // so a blocked step still uses up one m_cstep.
        if (sprite.canmove()) {
            if ((canmove & 3) != 0) {
                boolean bothOpen = (canmove & 3) == 3 ? true : false,
                        firstOpen = (canmove & 1) == 1 ? true : false,
                        offGrid = (canmove & 4) == 4 ? true : false;
                switch (sprite.m_cturn) {
                    case Info.TURN_UP:
                    case Info.TURN_DOWN:
                        if (bothOpen) {
                            sprite.m_ty = (short) (offsety * (sprite.m_cturn == Info.TURN_UP ? -1
                                    : 1));
                        } else if (offGrid) {
                            sprite.m_tx = (short) (offsetx * (firstOpen ? -1 : 1));
                        }
                        break;
                    case Info.TURN_LEFT:
                    case Info.TURN_RIGHT:
                        if (bothOpen) {
                            sprite.m_tx = (short) (offsetx * (sprite.m_cturn == Info.TURN_LEFT ? -1
                                    : 1));
                        } else if (offGrid) {
                            sprite.m_ty = (short) (offsety * (firstOpen ? -1 : 1));
                        }
                        break;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Points outside the map are refused even for free or flying sprites. Inside the map, free or
     * flying sprites pass, and other sprites ask map.isCollide with their own position and the
     * probe point.
     */
    public boolean canMove(CMySprite sprite, int mx, int my) {
        CMap map = m_Manager.m_Scene.m_Map;
        if (mx < 0 || mx >= map.m_Width || my < 0 || my >= map.m_Height) {
            return false;
        }
        if (sprite.m_free || sprite.m_bFly) {
            return true;
        }
        return !map.isCollide(sprite.m_cx, sprite.m_cy, mx, my, true);
    }

    /**
     * Hook for new orders, called when m_cstep is below 1. The base version gives none, so the
     * sprite just stands.
     */
    public void control(CMySprite sprite) {
    }

    public void moved(CMySprite sprite) {
        sprite.m_CollideIndex = -1;
    }

    /**
     * Saves the current facing in m_lt so that update restores it later. It then faces m_tt and
     * queues m_action with the game app.
     */
    public void doTrigger(CMySprite sprite) {
        sprite.m_lt = sprite.m_turn;
        sprite.setTurn(sprite.m_tt);
        m_Manager.m_GameApp.AddCommand(sprite.m_action, false);
    }
}
