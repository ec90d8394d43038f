package net.cyrivio.farview;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL15C;
import org.lwjgl.opengl.GL20C;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.opengl.GL31C;
import org.lwjgl.opengl.GL32C;
import org.lwjgl.system.MemoryUtil;

/** One GL vertex buffer holding {@link DhMesh} quads, with the room in it handed out in runs of
 *  quads. It starts small and doubles as it fills, up to the most quads it was made for. Its
 *  vertex array gives the shaders' far-terrain programs their three inputs. */
final class DhBuffer implements AutoCloseable {
    /** Bytes a quad takes: four vertices of four ints. */
    private static final int QUAD_BYTES = DhMesh.QUAD_INTS * 4;
    /** Quads room is made for at first: 4 MiB. */
    private static final int FIRST = 1 << 16;

    private final int most;
    private final int vertexArray;
    private final int indices;
    private int vertices;
    private int room;
    private int indexed;
    private final Spans free;

    /** Quads held. */
    long held;

    DhBuffer(int mostQuads) {
        this.most = Math.max(1, mostQuads);
        this.room = Math.min(most, FIRST);
        this.free = new Spans(room);
        vertexArray = GL30C.glGenVertexArrays();
        indices = GL15C.glGenBuffers();
        vertices = GL15C.glGenBuffers();
        GL15C.glBindBuffer(GL15C.GL_ARRAY_BUFFER, vertices);
        GL15C.glBufferData(GL15C.GL_ARRAY_BUFFER, (long) room * QUAD_BYTES, GL15C.GL_STATIC_DRAW);
        attributes();
    }

    /** Points the vertex array at the vertex buffer: each vertex is 16 bytes. */
    private void attributes() {
        GL30C.glBindVertexArray(vertexArray);
        GL15C.glBindBuffer(GL15C.GL_ARRAY_BUFFER, vertices);
        // x, y, z and light as unsigned shorts, read as integers.
        GL20C.glEnableVertexAttribArray(0);
        GL30C.glVertexAttribIPointer(0, 4, GL11C.GL_UNSIGNED_SHORT, 16, 0L);
        // The colour as four bytes, scaled to 0..1.
        GL20C.glEnableVertexAttribArray(1);
        GL20C.glVertexAttribPointer(1, 4, GL11C.GL_UNSIGNED_BYTE, true, 16, 8L);
        // The material and the facing as bytes, read as their values.
        GL20C.glEnableVertexAttribArray(2);
        GL20C.glVertexAttribPointer(2, 4, GL11C.GL_UNSIGNED_BYTE, false, 16, 12L);
        GL30C.glBindVertexArray(0);
        GL15C.glBindBuffer(GL15C.GL_ARRAY_BUFFER, 0);
    }

    /** Bytes of room the buffer has now. */
    long bytes() {
        return (long) room * QUAD_BYTES;
    }

    /**
     * Stores {@code count} quads from quad {@code from} of the array; gives the quad they start
     * at, or -1 when even the largest buffer has no run of room that long.
     */
    int put(int[] quads, int from, int count) {
        // Nothing takes no room; its run starts anywhere.
        if (count <= 0) {
            return 0;
        }
        int at = free.take(count);
        while (at < 0 && room < most) {
            grow();
            at = free.take(count);
        }
        if (at < 0) {
            return -1;
        }
        IntBuffer b = MemoryUtil.memAllocInt(count * DhMesh.QUAD_INTS);
        try {
            b.put(quads, from * DhMesh.QUAD_INTS, count * DhMesh.QUAD_INTS).flip();
            GL15C.glBindBuffer(GL15C.GL_ARRAY_BUFFER, vertices);
            GL15C.glBufferSubData(GL15C.GL_ARRAY_BUFFER, (long) at * QUAD_BYTES, b);
            GL15C.glBindBuffer(GL15C.GL_ARRAY_BUFFER, 0);
        } finally {
            MemoryUtil.memFree(b);
        }
        held += count;
        return at;
    }

    /** Gives back a run that {@link #put} handed out; a start below 0 or no quads is nothing. */
    void free(int start, int count) {
        if (start < 0 || count <= 0) {
            return;
        }
        free.give(start, count);
        held -= count;
    }

    /** Doubles the room, up to the most, copying the quads held into the new buffer. */
    private void grow() {
        int more = (int) Math.min(most, 2L * room);
        int bigger = GL15C.glGenBuffers();
        GL15C.glBindBuffer(GL31C.GL_COPY_WRITE_BUFFER, bigger);
        GL15C.glBufferData(GL31C.GL_COPY_WRITE_BUFFER, (long) more * QUAD_BYTES, GL15C.GL_STATIC_DRAW);
        GL15C.glBindBuffer(GL31C.GL_COPY_READ_BUFFER, vertices);
        GL31C.glCopyBufferSubData(GL31C.GL_COPY_READ_BUFFER, GL31C.GL_COPY_WRITE_BUFFER, 0L, 0L,
                (long) room * QUAD_BYTES);
        GL15C.glBindBuffer(GL31C.GL_COPY_READ_BUFFER, 0);
        GL15C.glBindBuffer(GL31C.GL_COPY_WRITE_BUFFER, 0);
        GL15C.glDeleteBuffers(vertices);
        vertices = bigger;
        // The new room joins the free run at the old end, if there is one.
        free.give(room, more - room);
        room = more;
        attributes();
    }

    /** Binds the vertex array for the draws that follow. */
    void bind() {
        GL30C.glBindVertexArray(vertexArray);
        GL15C.glBindBuffer(GL15C.GL_ELEMENT_ARRAY_BUFFER, indices);
    }

    /** Draws {@code count} quads from quad {@code first} as two triangles each. */
    void draw(int first, int count) {
        if (count <= 0) {
            return;
        }
        // Grown by doubling, from 4096 quads, so rising counts rebuild it seldom.
        if (count > indexed) {
            index(Math.max(Math.max(count, 2 * indexed), 4096));
        }
        // The base vertex is four vertices per quad, so the shared indices reach any run.
        GL32C.glDrawElementsBaseVertex(GL11C.GL_TRIANGLES, 6 * count, GL11C.GL_UNSIGNED_INT, 0L, 4 * first);
    }

    /** Fills the index buffer with {@code n} quads of v, v+1, v+2 and v+2, v+3, v. */
    private void index(int n) {
        ByteBuffer b = MemoryUtil.memAlloc(n * 24);
        try {
            for (int q = 0; q < n; q++) {
                int v = 4 * q;
                b.putInt(v).putInt(v + 1).putInt(v + 2).putInt(v + 2).putInt(v + 3).putInt(v);
            }
            b.flip();
            // The vertex array is bound, so it keeps this index buffer.
            GL15C.glBindBuffer(GL15C.GL_ELEMENT_ARRAY_BUFFER, indices);
            GL15C.glBufferData(GL15C.GL_ELEMENT_ARRAY_BUFFER, b, GL15C.GL_STATIC_DRAW);
        } finally {
            MemoryUtil.memFree(b);
        }
        indexed = n;
    }

    void unbind() {
        GL30C.glBindVertexArray(0);
    }

    @Override
    public void close() {
        GL15C.glDeleteBuffers(vertices);
        GL15C.glDeleteBuffers(indices);
        GL30C.glDeleteVertexArrays(vertexArray);
    }
}
