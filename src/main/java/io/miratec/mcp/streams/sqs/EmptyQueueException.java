/*
 * Unchecked exception that carries only a message and adds no fields or behaviour.
 */
package io.miratec.mcp.streams.sqs;

public class EmptyQueueException extends RuntimeException {
        public EmptyQueueException(final String message) {
            super(message);
        }
    }
