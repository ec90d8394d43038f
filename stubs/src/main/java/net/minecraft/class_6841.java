// Stand-in for Minecraft's SelectiveNbtCollector (class_6841): keeps only the asked-for fields of a scanned tag.
package net.minecraft;

public class class_6841 implements class_6836 {
    private final class_6843[] queries;
    private class_2520 root;

    public class_6841(class_6843... queries) {
        this.queries = queries.clone();
    }

    /** Keeps, from a compound root, each queried field present with the queried type. */
    @Override
    public void scan(class_2520 whole) {
        if (!(whole instanceof class_2487 all)) {
            root = null;
            return;
        }
        class_2487 kept = new class_2487();
        for (class_6843 q : queries) {
            class_2520 e = all.method_10580(q.key());
            if (e != null && e.method_10711() == q.type().id()) kept.method_10566(q.key(), e);
        }
        root = kept;
    }

    /** The collected tag, or null before a compound was scanned. */
    public class_2520 method_39887() {
        return root;
    }
}
