/*
 * A mutable record of the session's game identity and credentials; LoginAndInit fills userID and
 * token after login, and the constructor sets the rest.
 */
package main.opalyer.business;

public class GameInfo {

    public String guid;
    public String userID;
    public String token;
    public String version;
    public String gindex;
    public String PathBase;

    public GameInfo(String guid, String userID, String token, String version, String gindex, String PathBase) {
        this.guid = guid;
        this.userID = userID;
        this.token = token;
        this.version = version;
        this.gindex = gindex;
        this.PathBase = PathBase;
    }
}
