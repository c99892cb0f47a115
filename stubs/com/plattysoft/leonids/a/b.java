/*
 * Stand-in (working) for Leonids (com.plattysoft.leonids), which is not served here: sets up each
 * particle as it is emitted. Named as the app names it.
 */
package com.plattysoft.leonids.a;

import com.plattysoft.leonids.b_2;

import java.util.Random;

public interface b {
    void a(b_2 particle, Random random);
}
