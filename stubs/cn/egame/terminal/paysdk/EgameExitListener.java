/*
 * Stand-in for the carrier billing SDK's exit listener (cn.egame.terminal.paysdk); the real SDK
 * is not available here. Members are those Fee_Estore implements.
 */
package cn.egame.terminal.paysdk;

public interface EgameExitListener {

    /** The player confirmed leaving the game. */
    void exit();

    /** The player chose to stay. */
    void cancel();
}
