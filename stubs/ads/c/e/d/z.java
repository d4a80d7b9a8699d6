package c.e.d;

/** Stand-in for the ad SDK's banner sizes. */
public class z {

    public static final z f = new z("BANNER");

    final String name;

    private z(String name) {
        this.name = name;
    }
}
