package net.cyrivio.farview;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A task with a rank, for a pool that runs the lowest rank first (equal ranks in the order they
 * came). While it runs, its thread knows its rank, so the work it asks of others (a server's
 * tiles) goes in the same order.
 */
final class Ranked implements Runnable, Comparable<Ranked> {

    private static final AtomicLong SEQ = new AtomicLong();
    /** Work outside a ranked task comes after every ranked one. */
    private static final ThreadLocal<Double> RUNNING = ThreadLocal.withInitial(() -> Double.MAX_VALUE);

    private final double rank;
    private final long seq = SEQ.incrementAndGet();
    private final Runnable task;

    Ranked(double rank, Runnable task) {
        this.rank = rank;
        this.task = task;
    }

    /** The rank of the task this thread runs. */
    static double current() {
        return RUNNING.get();
    }

    @Override
    public void run() {
        Double was = RUNNING.get();
        RUNNING.set(rank);
        try {
            task.run();
        } finally {
            RUNNING.set(was);
        }
    }

    @Override
    public int compareTo(Ranked o) {
        int c = Double.compare(rank, o.rank);
        return c != 0 ? c : Long.compare(seq, o.seq);
    }
}
