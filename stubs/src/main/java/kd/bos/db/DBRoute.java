// Stand-in for the host platform's database route; the stand-in has one database for every route.
package kd.bos.db;

public class DBRoute {

    private DBRoute() {
    }

    public static DBRoute of(String name) {
        return new DBRoute();
    }
}
