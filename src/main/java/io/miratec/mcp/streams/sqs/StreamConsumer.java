package io.miratec.mcp.streams.sqs;

import com.amazonaws.services.sqs.model.Message;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public interface StreamConsumer<T> {

    /**
     * Each emitted message must be committed by the receiver.
     */
    Observable<Committable<Message>> start();

    /**
     * Process the messages in the background, committing each one whose processing completes.
     *
     * @param processor the processor
     * @return the subscription, whose unsubscribe stops processing
     */
    default Subscription process(final BackgroundProcessor<Message> processor) {
        return start().subscribeOn(Schedulers.io())
            .concatMap(committable -> processor.process(committable.getValue())
                .doOnCompleted(committable::commit).onErrorComplete().toObservable())
            .subscribe();
    }
}
