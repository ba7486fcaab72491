package io.miratec.mcp.streams.sqs;

import rx.Completable;

/**
 * Interface for functional interfaces that process the incoming requests.
 *
 * @param <INPUT> the type of request processed
 */
@FunctionalInterface
public interface BackgroundProcessor<INPUT> {

    /**
     * Process the incoming request.
     *
     * @param input the request to process
     * @return a completable signalling the end of processing
     */
    Completable process(INPUT input);

}
