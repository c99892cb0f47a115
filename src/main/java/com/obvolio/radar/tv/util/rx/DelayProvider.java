package com.obvolio.radar.tv.util.rx;

/**
 * A function that provides a delay that's dependent on the number of attempts
 * that have occurred
 */
public interface DelayProvider {

    /**
     * Provides the delay in seconds for the current retry
     *
     * @param count the number of times the operation has been attempted
     * @return number of seconds to delay
     */
    long delayForAttempt(int count);
}
