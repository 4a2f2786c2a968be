/*
 * Runs a sprite's movement script by pulling command arrays from m_serial and applying them one at
 * a time. control keeps pulling while the script has not ended and maps each command's first token
 * to an opcode with CTool.getIndex, and call_opera applies it. Instant commands return true so the
 * next command runs in the same call. Move and wait commands set m_cturn, m_cstep and m_count and
 * return false, which ends control until Control.update has used up those steps and calls control
 * again. The over command sets m_over, which stops all further pulling.
 */
package com.dralerex.Other;

public class C_Serial extends Control implements CScript {

    public C_Serial(Instance manager) {
        super(manager);
    }

    /**
     * Overrides the empty hook in Control, which calls it only when m_cstep has dropped below 1.
     * It loops until a command needs frames to finish, or until over sets m_over.
     */
    public void control(CMySprite sprite) {
        while (sprite.m_serial != null && !sprite.m_over) {
            String[] cmd = (String[]) sprite.m_serial.get();
            // An unrecognised token gives -1 and is skipped, so the loop goes on to the next
            // command instead of stopping.
            int index = CTool.getIndex(cmd[0]);
            if (index != -1 && !call_opera(index, cmd, sprite)) {
                return;
            }
        }

    }

    /**
     * Returns true when the command takes effect at once and the caller may read another command.
     * Returns false after setting up steps, and also for any index the switch does not handle.
     */
    private boolean call_opera(int index, String[] cmd, CMySprite sprite) {
        int x;
        switch (index) {
            case trigger: //trigger
                m_Manager.m_GameApp.TriggerEvent(Integer.parseInt(cmd[1]));
                return true;
            case speed: //speed
                sprite.setSpeed(Integer.parseInt(cmd[1]));
                return true;
            // Undoes one pause by decrementing the same m_waitcount counter that pause increments.
            case CONTINUE:
                m_Manager.m_GameApp.m_waitcount--;
                return true;
            // TURN_UNKNOW makes updataPos produce no offset, and makes update skip setting ismove
            // while m_count counts down. The sprite therefore stands for about as many frames as
            // walking cmd[1] tiles at the current m_cspeed would take.
            case wait: //wait
                sprite.m_cturn = Info.TURN_UNKNOW;
                sprite.m_cstep = 1;
                sprite.m_count = (short) ((Integer.parseInt(cmd[1]) * CTool.TILED_SIZE / sprite.m_cspeed));
                break;
            // xmove takes a relative pixel distance, and xmoveto turns an absolute x into one by
            // subtracting m_cx. For example, xmoveto 100 from m_cx 60 gives x 40, facing right,
            // and 40 / m_cspeed steps, which is 5 at speed 8.
            case xmove: // moveh
            case xmoveto: //movex
                x = Integer.parseInt(cmd[1]);
                if (index == xmoveto) {
                    x -= sprite.m_cx;
                }
                sprite.m_cturn = x > 0 ? Info.TURN_RIGHT : Info.TURN_LEFT;
                if (sprite.m_auto) {
                    sprite.setTurn(sprite.m_cturn);
                }
                // Integer division drops any remainder, so x 20 at speed 8 gives 2 steps, 16
                // pixels. A zero distance gives 0 steps, so nothing moves.
                sprite.m_cstep = (short) Math.abs(x / sprite.m_cspeed);
                sprite.m_count = 0;
                break;
            case ymove: // movev
            case ymoveto: //movey
                x = Integer.parseInt(cmd[1]);
                if (index == ymoveto) {
                    x -= sprite.m_cy;
                }
                // Same as the horizontal case, with positive y meaning down and an absolute target
                // measured from m_cy.
                sprite.m_cturn = x > 0 ? Info.TURN_DOWN : Info.TURN_UP;
                if (sprite.m_auto) {
                    sprite.setTurn(sprite.m_cturn);
                }
                sprite.m_cstep = (short) Math.abs(x / sprite.m_cspeed);
                sprite.m_count = 0;
                break;
            case turn: //turn
                sprite.setTurn((byte) Integer.parseInt(cmd[1]));
                return true;
            case state: //animation
                sprite.setState((byte) Integer.parseInt(cmd[1]));
                return true;
            case auto: //auto animation
                sprite.m_auto = Integer.parseInt(cmd[1]) == 1;
                return true;
            case free: //free
                sprite.m_free = Integer.parseInt(cmd[1]) == 1;
                return true;
            case pause:
                m_Manager.m_GameApp.m_waitcount++;
                return true;
            case action: //trigger toward the current direction
                sprite.trigger(sprite.m_cturn);
                return true;
            // Brings m_cturn back to the facing the sprite actually shows. Setting m_over ends the
            // loop in control even though this case returns true.
            case over://script end
                sprite.m_cturn = sprite.getTurn();
                sprite.m_over = true;
                return true;
            // cmd[1] and cmd[2] are absolute targets, and cmd[3] breaks the tie on exact
            // diagonals. The larger axis gets a per-step delta scaled so both axes arrive
            // together.
            case xymove: //movexy
                x = Integer.parseInt(cmd[1]) - sprite.m_cx;
                int y = Integer.parseInt(cmd[2]) - sprite.m_cy;
                int speed = 1;
                // Uses half of m_cspeed on exact diagonals, or when |x| is more than 32 above |y|.
                // Otherwise the speed is 1. For example, m_cspeed 8 gives speed 4.
                if (Math.abs(x) == Math.abs(y) || Math.abs(x) - Math.abs(y) > 32) {
                    speed = (sprite.m_cspeed >> 1);
                }
                boolean mx = false; //when equals ,select x idx move primary
                if (Math.abs(x) == Math.abs(y)) {
                    sprite.m_ctx = (short) ((speed) * CTool.getSign(x));
                    sprite.m_cty = (short) ((speed) * CTool.getSign(y));
                    if (Integer.parseInt(cmd[3]) == 0) {
                        mx = true;
                    }
                } else if (Math.abs(x) < Math.abs(y)) {
                    sprite.m_ctx = (short) ((speed) * CTool.getSign(x));
                    // x 10, y 40 at speed 1 gives m_ctx 1, m_cty 4 and 10 steps; x 0 moves along y
                    // alone.
                    sprite.m_cty = (short) (x == 0 ? speed * CTool.getSign(y)
                            : CTool.getSign(y) * Math.abs(y / (x / Math.abs(sprite.m_ctx))));
                } else {
                    mx = true;
                    sprite.m_cty = (short) ((speed) * CTool.getSign(y));
                    // x 64, y 16 with m_cspeed 8 gives speed 4, m_cty 4, m_ctx 16 and 4 steps; y 0
                    // moves along x alone.
                    sprite.m_ctx = (short) (y == 0 ? speed * CTool.getSign(x)
                            : CTool.getSign(x) * Math.abs(x / (y / Math.abs(sprite.m_cty))));
                }
                // TURN_SIDELING makes updataPos copy m_ctx and m_cty straight into the step
                // offset, with no collision probe.
                sprite.m_cturn = Info.TURN_SIDELING;
                if (sprite.m_auto) {
                    sprite.setTurn(mx ? (x < 0 ? Info.TURN_LEFT : Info.TURN_RIGHT)
                            : (y < 0 ? Info.TURN_UP : Info.TURN_DOWN));
                }
                // The step count comes from whichever axis is non-zero. For example, x 40 with
                // m_ctx 4 gives 10 steps, and a target equal to the current position gives 0.
                sprite.m_cstep = (short) (x != 0 ? Math.abs(x / sprite.m_ctx) : y != 0 ? Math.abs(y / sprite.m_cty) : 0);
                sprite.m_count = 0;
                break;
            // A handled index without its own case falls here and returns false, which ends the
            // control loop for this frame.
            default: //pass
        }
        return false;

    }
}
