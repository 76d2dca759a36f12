/*
 * Checks PbConcurrentQueue: plain offer and poll that never block, blocking and timed waits, and
 * alertables that fire when polling or offering becomes possible. Small capacities of 1 or 2 force
 * the full and empty cases, and helper threads through CompletableFuture play producer or consumer
 * while the main thread takes the other role.
 */
package de.galberex.pb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.pb.jna.PbJnaLibrary;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PbConcurrentQueueTest {

    @BeforeAll
    static void startup() {
        // JUnit runs this static method once, before the first test of the class.
        PbJnaLibrary._startup();
    }

    @Test
    void withoutWaiting() {
        final PbConcurrentQueue<String> queue = PbConcurrentQueue.newInstance(PbIntPositive.newInstance(2));
        assertTrue(queue.isEmpty());
        assertFalse(queue.canPoll());
        assertTrue(queue.offer("a"));
        assertTrue(queue.offer("b"));
        // With capacity 2 the third offer is rejected by returning false instead of blocking.
        assertFalse(queue.offer("c"));
        assertEquals(2, queue.size());
        assertFalse(queue.canOffer());
        assertTrue(queue.canPoll());
        // peak reads the head without removing it, so the following poll still returns a.
        assertEquals("a", queue.peak().get());
        assertEquals("a", queue.poll().get());
        assertTrue(queue.canOffer());
        assertEquals("b", queue.poll().get());
        // On an empty queue poll and peak give empty optionals instead of blocking or throwing.
        assertFalse(queue.poll().isPresent());
        assertFalse(queue.peak().isPresent());
        queue.offer("d");
        queue.clear();
        assertTrue(queue.isEmpty());
        // A queue made without a capacity accepts this offer.
        assertTrue(PbConcurrentQueue.<String>newInstance().offer("unbounded"));
    }

    @Test
    void withWaiting() throws Exception {
        // Capacity 1 makes the producer block in offerWait after each element until the main
        // thread polls it, so the 50 values must arrive one at a time and in order.
        final PbConcurrentQueue<Integer> queue = PbConcurrentQueue.newInstance(PbIntPositive.newInstance(1));
        final CompletableFuture<Void> producer = CompletableFuture.runAsync(() -> {
            try {
                for (int i = 0; i < 50; i++) {
                    queue.offerWait(i);
                }
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        for (int i = 0; i < 50; i++) {
            assertEquals(i, queue.pollWait());
        }
        // Waiting on the producer surfaces any exception it threw.
        producer.get(10, TimeUnit.SECONDS);

        // The queue is empty, so the timed poll runs out and gives an empty optional.
        assertFalse(queue.pollWait(50, TimeUnit.MILLISECONDS).isPresent());
        assertTrue(queue.offerWait(1, 50, TimeUnit.MILLISECONDS));
        final long start = System.nanoTime();
        // The single slot holds 1, so this offer waits the whole 100 ms and fails; the elapsed
        // check allows 10 ms slack.
        assertFalse(queue.offerWait(2, 100, TimeUnit.MILLISECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(90));

        final CompletableFuture<Boolean> offering = CompletableFuture.supplyAsync(() -> {
            try {
                return queue.offerWait(3, 5000, TimeUnit.MILLISECONDS);
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // The sleep lets the offering thread block first; polling 1 frees the slot, so its
        // offerWait succeeds and 3 follows.
        Thread.sleep(50);
        assertEquals(1, queue.poll().get());
        assertTrue(offering.get(10, TimeUnit.SECONDS));
        assertEquals(3, queue.pollWait(5000, TimeUnit.MILLISECONDS).get());

        final CompletableFuture<Void> lateOffer = CompletableFuture.runAsync(() -> {
            try {
                Thread.sleep(50);
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
            queue.offer(4);
        });
        // pollWait blocks on the empty queue until the helper's plain offer of 4 after about 50
        // ms.
        assertEquals(4, queue.pollWait(5000, TimeUnit.MILLISECONDS).get());
        lateOffer.get(10, TimeUnit.SECONDS);
    }

    @Test
    void alertables() {
        final PbConcurrentQueue<String> queue = PbConcurrentQueue.newInstance(PbIntPositive.newInstance(1));
        final AtomicInteger canPoll = new AtomicInteger();
        final AtomicInteger canOffer = new AtomicInteger();
        final PbAlertable canPollAlertable = canPoll::incrementAndGet;
        final PbAlertable canOfferAlertable = canOffer::incrementAndGet;
        // a new queue has room, so it alerts at once
        queue.addCanOfferAlertable(canOfferAlertable);
        assertEquals(1, canOffer.get());
        queue.addCanPollAlertable(canPollAlertable);
        queue.offer("a");
        // Offering into the empty queue alerts the can-poll alertable once, and polling it empty
        // alerts the can-offer alertable a second time.
        assertEquals(1, canPoll.get());
        queue.poll();
        assertEquals(2, canOffer.get());

        queue.removeCanPollAlertable(canPollAlertable);
        queue.removeCanOfferAlertable(canOfferAlertable);
        queue.offer("b");
        queue.poll();
        // After removal neither count moves, though the queue went through both transitions again.
        assertEquals(1, canPoll.get());
        assertEquals(2, canOffer.get());
    }

    /**
     * A timed wait in seconds outlasts another thread taking the object it woke for.
     */
    @Test
    void timedWaitsCountTheirUnit() throws Exception {
        final PbConcurrentQueue<String> queue = PbConcurrentQueue.newInstance(PbIntPositive.newInstance(1));
        final CompletableFuture<PbOptional<String>> polling = CompletableFuture.supplyAsync(() -> {
            try {
                return queue.pollWait(5, TimeUnit.SECONDS);
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        Thread.sleep(100);
        // The competing consumer, alerted by the offer of taken, waits 200 ms and then polls it,
        // so the waiting poller cannot rely on that element.
        final PbAlertable otherConsumer = () -> sleepThen(queue::poll);
        queue.addCanPollAlertable(otherConsumer);
        queue.offer("taken");
        queue.removeCanPollAlertable(otherConsumer);
        Thread.sleep(100);
        queue.offer("mine");
        // mine arrives after about 100 + 200 + 100 ms, about 400 ms; a 5 s budget covers that,
        // while 5 read as milliseconds would have run out and left the result empty.
        assertEquals("mine", polling.get(10, TimeUnit.SECONDS).get());

        // The mirror case for producers: full fills the single slot, and the helper thread waits
        // up to 5 s to offer late.
        queue.offer("full");
        final CompletableFuture<Boolean> offering = CompletableFuture.supplyAsync(() -> {
            try {
                return queue.offerWait("late", 5, TimeUnit.SECONDS);
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        Thread.sleep(100);
        final PbAlertable otherProducer = () -> sleepThen(() -> queue.offer("other"));
        queue.addCanOfferAlertable(otherProducer);
        // Polling full alerts the competing producer, which offers other after 200 ms and refills
        // the slot, so the waiting offer must keep waiting until other is polled.
        assertEquals("full", queue.poll().get());
        queue.removeCanOfferAlertable(otherProducer);
        Thread.sleep(100);
        assertEquals("other", queue.poll().get());
        assertTrue(offering.get(10, TimeUnit.SECONDS));
        assertEquals("late", queue.poll().get());
    }

    /**
     * Delays the runnable by 200 ms and wraps an interruption in IllegalStateException, since
     * Runnable.run declares no checked exceptions.
     */
    private static void sleepThen(final Runnable runnable) {
        try {
            Thread.sleep(200);
        } catch (final InterruptedException e) {
            throw new IllegalStateException(e);
        }
        runnable.run();
    }
}
