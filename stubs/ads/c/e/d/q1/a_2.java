package c.e.d.q1;

import c.e.d.n1.c_2;

/** Stand-in for the ad SDK's banner listener: l() is told when the banner loaded, c() when it failed. */
public interface a_2 {
    void l();

    void h();

    void c(c_2 error);

    void k();
}
