package com.priratec.letukoo.me;

import com.priratec.letukoo.AppTestBase;

import org.junit.Before;

/** Logs the seeded user 1 in before each test of the Me area. */
public abstract class MeTestBase extends AppTestBase {
    @Before
    public void logIn() throws Exception {
        login(1);
    }
}
