/*
 * Turns an SQS queue into an endless stream of committable messages, where commit deletes the
 * message by its receipt handle. Polls repeat after a fixed sleep, and failed or empty polls retry
 * after a doubling backoff taken from the BackoffPolicy methods.
 */
package io.miratec.mcp.streams.sqs;

import static java.util.concurrent.TimeUnit.SECONDS;

import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.model.Message;

import rx.Observable;

/**
 * Polls an SQS queue, deleting a message on commit. Backoff delays are in seconds.
 */
public class SqsStreamConsumer implements StreamConsumer<Message>, BackoffPolicy<Throwable> {

    private final AmazonSQS sqs;
    private final String queueUrl;

    /**
     * @param sqs the SQS client
     * @param queueUrl the queue URL
     */
    public SqsStreamConsumer(final AmazonSQS sqs, final String queueUrl) {
        this.sqs = sqs;
        this.queueUrl = queueUrl;
    }

    @Override
    public Observable<Committable<Message>> start() {
        return Observable.defer(() -> {
            // An array lets the lambdas update the delay, and defer gives each subscriber its own
            // backoff state.
            final long[] delay = {getInitialDelay()};
            return Observable.fromCallable(() -> sqs.receiveMessage(queueUrl).getMessages())
                .map(messages -> {
                    if (messages.isEmpty()) {
                        // Routes an empty batch into the retryWhen backoff instead of the fixed
                        // repeat sleep.
                        throw new EmptyQueueException(queueUrl);
                    }
                    // A non-empty batch resets the backoff.
                    delay[0] = getInitialDelay();
                    return messages;
                })
                .repeatWhen(polls -> polls.delay(getSleepDuration(), SECONDS))
                .retryWhen(errors -> errors.flatMap(error -> {
                    // Errors the policy rejects are retried at once, so no error ends the stream.
                    if (!shouldDelay(error)) {
                        return Observable.just(0L);
                    }
                    final long wait = delay[0];
                    // With an initial delay of 1 and a max of 8, the waits run 1, 2, 4, 8, 8.
                    delay[0] = Math.min(2 * wait, getMaxDelay());
                    return Observable.timer(wait, SECONDS);
                }));
        }).flatMapIterable(messages -> messages).map(message -> new Committable<Message>() {
            @Override
            public Message getValue() {
                return message;
            }

            @Override
            public void commit() {
                sqs.deleteMessage(queueUrl, message.getReceiptHandle());
            }
        });
    }
}
