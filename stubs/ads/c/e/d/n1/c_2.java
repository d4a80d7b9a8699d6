package c.e.d.n1;

/** Stand-in for the ad SDK's error; the stand-in itself never fails. */
public class c_2 {
}
