package standin.server;

/**
 * Stand-in code (not a vendor's): the 4399 login state token shared by the 4399 SDK stand-in
 * (cn.m4399.operate, which issues it) and {@link StandInServer} (which checks it). Plain text
 * "uid.issuedAtMillis.gameKey": it names the account, the game it was issued for and when.
 */
public final class FtnnState {

    private FtnnState() {
    }

    public static String issue(String uid, String gameKey) {
        return uid + "." + System.currentTimeMillis() + "." + gameKey;
    }

    /**
     * @return {uid, issuedAtMillis, gameKey}, or null when the text is not a state
     */
    static String[] parse(String state) {
        String[] parts = state == null ? new String[0] : state.split("\\.", 3);
        if (parts.length != 3 || !parts[1].matches("\\d+")) {
            return null;
        }
        return parts;
    }
}
