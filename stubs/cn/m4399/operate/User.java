package cn.m4399.operate;

/**
 * Stand-in for the 4399 platform SDK (not the vendor's code): a signed-in 4399 account.
 * An empty User (no uid, no state) stands for "nobody signed in".
 */
public class User {
    private final String uid;
    private final String name;
    private final String state;

    public User() {
        this(null, null, null);
    }

    User(String uid, String name, String state) {
        this.uid = uid;
        this.name = name;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Login token for the server check (see standin.server.FtnnState).
     */
    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "User{uid='" + uid + "', name='" + name + "', state='" + state + "'}";
    }
}
