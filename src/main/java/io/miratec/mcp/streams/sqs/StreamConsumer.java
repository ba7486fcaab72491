package io.miratec.mcp.streams.sqs;

import com.amazonaws.services.sqs.model.Message;

import rx.Observable;

public interface StreamConsumer<T> {

    /**
     * Each emitted message must be committed by the receiver.
     */
    Observable<Committable<Message>> start();
}
