// Stand-in for Minecraft's LockHelper (class_5798): a named guard a paletted container owns.
package net.minecraft;

public class class_5798 {
    private final String name;
    private final java.util.concurrent.Semaphore lock = new java.util.concurrent.Semaphore(1);

    public class_5798(String name) {
        this.name = name;
    }

    /** Takes the guard; a second thread using the container at the same time is an error. */
    public void acquire() {
        if (!lock.tryAcquire()) throw new IllegalStateException("Accessing " + name + " from multiple threads");
    }

    public void release() {
        lock.release();
    }

    @Override
    public String toString() {
        return "LockHelper{" + name + "}";
    }
}
