package com.calvotro.common2;

/**
 * A worker that can be executed with a param
 */
public interface Throttler$Worker<S>{

    /**
     * Executes this worker with the given param
     */
    void execute(S param);
}
