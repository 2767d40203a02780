package edu.tellelio.aas.android;

import experiencesampling.Study_Server;

import org.junit.After;
import org.junit.Before;

/** Base of the tests that start with the study downloaded and a participant registered. */
public abstract class Study_Running {

    protected Study_Server server;

    @Before
    public void Start_Study() throws Exception {
        server = Study_Fixture.Start_Study();
    }

    @After
    public void Stop_Server() {
        server.Stop();
    }
}
