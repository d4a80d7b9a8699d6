package c.e.d.q1;

import c.e.d.n1.c_2;

/** Stand-in for the ad SDK's interstitial listener: e() is told when the interstitial is ready. */
public interface k {
    void b();

    void b(c_2 error);

    void e();

    void a();

    void a(c_2 error);

    void i();

    void f();
}
