package com.lordavia.p7zipapp.ui;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutors {
    /**
     * Runs the archive tasks. A task may wait for a password, so each gets a thread of its own.
     */
    public static final Executor EXECUTOR = Executors.newCachedThreadPool();
}
