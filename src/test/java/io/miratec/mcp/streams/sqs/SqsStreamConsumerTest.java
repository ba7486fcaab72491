/*
 * Checks against an in-process ElasticMQ server that only messages whose handler completes get
 * deleted: of the two queued bodies, only "done" passes the handler's assertion.
 */
package io.miratec.mcp.streams.sqs;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;
import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.junit.Test;

import rx.Completable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

public class SqsStreamConsumerTest {

    @Test
    public void processCommitsWhatCompletes() {
        final SQSRestServer server = SQSRestServerBuilder.withDynamicPort().start();
        final AmazonSQS sqs = AmazonSQSClientBuilder.standard()
            .withEndpointConfiguration(new EndpointConfiguration(
                "http://localhost:" + server.waitUntilStarted().localAddress().getPort(), "x"))
            .withCredentials(new AWSStaticCredentialsProvider(new AnonymousAWSCredentials())).build();
        final String queueUrl = sqs.createQueue("q").getQueueUrl();
        sqs.sendMessage(queueUrl, "done");
        sqs.sendMessage(queueUrl, "failed");
        final TestScheduler scheduler = new TestScheduler();
        // Both hooks send timed work, such as the poll sleep and the backoff timers, to a virtual
        // clock, so the test never waits in real time.
        RxJavaHooks.setOnIOScheduler(s -> scheduler);
        RxJavaHooks.setOnComputationScheduler(s -> scheduler);
        try {
            new SqsStreamConsumer(sqs, queueUrl).process(
                message -> Completable.fromAction(() -> assertEquals("done", message.getBody())));
            // Runs only the actions already due at the current virtual time; the clock is not
            // advanced, so delayed repeat polls and backoff timers stay pending.
            scheduler.triggerActions();
            final Map<String, String> counts = sqs.getQueueAttributes(queueUrl,
                Arrays.asList("All")).getAttributes();
            // The "done" message was deleted, and the "failed" one, whose handler threw, is still
            // in flight.
            assertEquals("0", counts.get("ApproximateNumberOfMessages"));
            assertEquals("1", counts.get("ApproximateNumberOfMessagesNotVisible"));
        } finally {
            // The hooks are global, so they must be cleared to give other tests real schedulers.
            RxJavaHooks.reset();
            server.stopAndWait();
        }
    }
}
