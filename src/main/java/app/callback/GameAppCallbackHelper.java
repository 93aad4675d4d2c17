package app.callback;

/**
 * The helper of a C++ game (C_GAME_APP). Its callbacks reach the game through the same bridge as
 * other games', so it adds nothing to CommonCallbackHelper.
 */
public class GameAppCallbackHelper extends CommonCallbackHelper {
}
