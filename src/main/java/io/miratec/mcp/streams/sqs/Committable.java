package io.miratec.mcp.streams.sqs;

/**
 * A type representing a value subject to a commit.
 *
 * @param <T> the type of value contained
 */
public interface Committable<T> {

    /**
     * Get the value subject to commit.
     *
     * @return the value
     */
    T getValue();

    /**
     * Perform the commit.
     */
    void commit();

}
