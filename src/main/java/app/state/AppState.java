package app.state;

/**
 * App-wide in-memory state of the signed-in user. reset() is called when a new account signs in.
 */
public class AppState {

    public static void reset() {
    }
}
