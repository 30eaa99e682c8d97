// Stand-in for Facebook Audience Network's AdListener (shrunk name c_2; not served).
package com.facebook.ads;

public interface c_2 {

    // The ad loaded.
    void a(a_2 ad);

    // The ad failed to load.
    void a(a_2 ad, b_2 error);

    // The ad was clicked.
    void b(a_2 ad);

    // The ad made an impression.
    void c(a_2 ad);
}
