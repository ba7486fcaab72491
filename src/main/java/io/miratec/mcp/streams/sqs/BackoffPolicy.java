package io.miratec.mcp.streams.sqs;

/**
 * Defines a backoff period after an error is encountered during polling.
 *
 * @param <T> the type of error
 */
public interface BackoffPolicy<T> {

    /**
     * The initial delay.
     */
    int INITIAL_DELAY = 2;

    /**
     * The maximum delay.
     */
    int MAX_DELAY = Integer.MAX_VALUE;

    /**
     * Sleep duration between two polls.
     */
    int SLEEP_DURATION = 0;

    /**
     * Return the initial delay.
     *
     * @return the initial delay
     */
    default int getInitialDelay() {
        return INITIAL_DELAY;
    }

    /**
     * Return the max delay.
     *
     * @return the max delay
     */
    default int getMaxDelay() {
        // Integer.MAX_VALUE sets no effective upper bound, so the delay is capped only by what the
        // caller does with it.
        return MAX_DELAY;
    }

    /**
     * True if a delay should be performed for this error.
     *
     * @param error the error encountered
     * @return whether to delay
     */
    default boolean shouldDelay(final T error) {
        // Returning true makes every error trigger a backoff; override to let some errors retry
        // without delay.
        return true;
    }

    /**
     * Get the sleep duration between two polls.
     *
     * @return the sleep duration
     */
    default int getSleepDuration() {
        // Zero means polls follow each other immediately when no error occurs.
        return SLEEP_DURATION;
    }
}
