package main.opalyer.rbrs.utils;

public class OrgConfigPath {

    public static String PathBase = "";

    // platform server paths, filled from its config
    public static String pathLogin = "";
    public static String pathGenerate = "";
    public static String pathQuery = "";
    public static String pathNotify2 = "";
}
