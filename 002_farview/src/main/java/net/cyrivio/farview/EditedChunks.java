package net.cyrivio.farview;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.LongConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2503;
import net.minecraft.class_2509;
import net.minecraft.class_2519;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2841;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3449;
import net.minecraft.class_5218;
import net.minecraft.class_6841;
import net.minecraft.class_6843;
import net.minecraft.class_7924;
import net.cyrivio.farview.api.FarColumns;
import net.cyrivio.farview.api.FarSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The chunks players changed. They're found when chunks unload, and by
 * looking over the saved region files when a level is opened, so the far
 * view can paint them as they are rather than as generated.
 */
final class EditedChunks implements EditedSource.Edits {
  private static final Logger LOGGER=LoggerFactory.getLogger("sprezfarview");

  // A chunk worked at this long is one players spent time on; one not, is
  // left as generated unless a surface structure stands in it.
  private static final long INHABITED=Long.getLong(
      "sprezfarview.editedTicks",3600);		// three minutes
  private static final int MOST=8192;		// the most chunks kept
  private static final int MAGIC=0x53465645,VERSION=1;

  private static final Pattern REGION=Pattern.compile(
      "r\\.(-?\\d+)\\.(-?\\d+)\\.mca");
  private static final boolean DEBUG=Boolean.getBoolean(
      "sprezfarview.debugEdits");

  private final AtomicLong unloads=new AtomicLong(),
      lookedAt=new AtomicLong();

  // only one is loaded at a time
  private static volatile EditedChunks current;
  private static ExecutorService thread(String name) {
    return Executors.newSingleThreadExecutor(r-> {
      Thread t=new Thread(r,name);
      // Daemon so the threads don't keep the process alive, lowest priority so the game comes
      // first.
      t.setDaemon(true);
      t.setPriority(Thread.MIN_PRIORITY);
      return t;
    });
  }

  final class_3218 level;
  private final Path file,regions;
  private final ConcurrentHashMap<Long,EditedColumns.Edit> edits=
    new ConcurrentHashMap<>();
  private final ConcurrentLinkedQueue<Long> changed=
    new ConcurrentLinkedQueue<>();
  private volatile boolean local;	// also queue changes for changed()
  private final List<LongConsumer> listeners=new CopyOnWriteArrayList<>();
  private final ExecutorService worker=thread("Far view edits");
  private final ExecutorService scanner=thread("Far view edits scan");
  private volatile EditedSource source;
  private volatile boolean closed;
  private final int centerX,centerZ;

  private EditedChunks(class_3218 level,int centerX,int centerZ) {
    this.level=level;
    this.centerX=centerX;
    this.centerZ=centerZ;
    Path w=level.method_8503().method_27050(class_5218.field_24188);
    file=w.resolve("sprezfarview").resolve("edited.dat");
    class_2960 id=level.method_27983().method_29177();
    Path dim=w.resolve("dimensions").resolve(id.method_12836())
      .resolve(id.method_12832()).resolve("region");
    // a dimension with its own region folder keeps its chunks there,
    // otherwise they're in the world's region folder
    regions=Files.isDirectory(dim)?dim:w.resolve("region");
  }

  static void register() {
    FarEvents.CHUNK_UNLOAD.add((l,c)->{
      EditedChunks e=current;
      if(e!=null&&e.level==l) e.unloaded(c);
    });
    FarEvents.SERVER_STOPPING.add(s->closeCurrent());
  }

  /**
   * Wraps the source so it reads the edits of this level, opening them and
   * starting a look over the saved world when the level changes.
   * {@code local} also queues changed chunks for {@link #changed()}.
   */
  static FarSource open(class_3218 w,FarSource inner,int centerX,
      int centerZ,boolean local) {
    // With no inner source or with sprezfarview.noEdits set, the inner source is returned
    // unwrapped.
    if(inner==null||Boolean.getBoolean("sprezfarview.noEdits")) return inner;
    EditedChunks e=current;
    // A new level closes the old one, saving its changes, before starting its own scan.
    if(e==null||e.level!=w) {
      closeCurrent();
      e=new EditedChunks(w,centerX,centerZ);
      e.source=new EditedSource(inner,e);
      current=e;
      EditedChunks started=e;
      started.scanner.execute(()-> {
        try { started.scan(); } catch(RuntimeException x) {
          LOGGER.warn("Far view: couldn't look over the world for "
            +"chunks players changed",x);
        }
      });
    } else e.source=new EditedSource(inner,e);
    // Once any caller asks for local changes, they keep being queued.
    e.local|=local;
    return e.source;
  }
  static EditedChunks current() { return current; }
  void listen(LongConsumer listener) { listeners.add(listener); }
  void unlisten(LongConsumer listener) { listeners.remove(listener); }
  /**
   * A copy, so callers can iterate while the worker changes edits.
   */
  Set<Long> keys() { return new HashSet<>(edits.keySet()); }
  EditedSource source() { return source; }

  /**
   * Synchronized so two closes can't race; current is cleared first so unloads stop reaching the
   * old one before it is saved.
   */
  private static synchronized void closeCurrent() {
    EditedChunks e=current;
    current=null;
    if(e!=null) {
      e.closed=true;
      // shutdownNow drops queued looks and interrupts running ones.
      e.worker.shutdownNow();
      e.scanner.shutdownNow();
      e.save();
    }
  }

  public Long changed() { return changed.poll(); }
  public boolean isEmpty() { return edits.isEmpty(); }

  public EditedColumns.Edit get(int cx,int cz) {
    return edits.get(class_1923.method_8331(cx,cz));
  }

  EditedColumns.Edit get(long key) { return edits.get(key); }

  private void tell(long key) {
    if(local) changed.add(key);
    // A failing listener is logged so the others are still told.
    for(LongConsumer l:listeners)
      try { l.accept(key); } catch(RuntimeException e) {
        LOGGER.warn("Far view: telling of a changed chunk failed",e);
      }
  }

  private void unloaded(class_2818 chunk) {
    if(DEBUG&&unloads.incrementAndGet()%200==0)
      LOGGER.info("Far view: {} chunks unloaded, {} looked at; "
        +"this one inhabited {} ticks",unloads.get(),lookedAt.get(),
        Long.valueOf(chunk.method_12033()));
    // Chunks worked too little and without a surface structure are left as generated, as in the
    // scan.
    if(closed||(chunk.method_12033()<INHABITED
        &&!surfaceStructure(chunk))) return;
    // The sections are taken now and looked at on the worker thread.
    class_2826[] sections=chunk.method_12006();
    class_2841<class_2680>[] copy=new class_2841[sections.length];
    for(int s=0; s<sections.length; s++)
      if(sections[s]!=null&&!sections[s].method_38292())
        copy[s]=sections[s].method_12265();
    EditedColumns.Blocks16 blocks=new EditedColumns.Blocks16(copy,
      level.method_31607());
    long key=class_1923.method_8331(chunk.method_12004().field_9181,
      chunk.method_12004().field_9180);
    try {
      // The key and sections are taken here, so the worker doesn't need the chunk.
      worker.execute(()->look(key,blocks));
    } catch(RejectedExecutionException e) {
      // the worker was shut down by closeCurrent
    }
  }

  /**
   * Whether a surface structure is referenced from this chunk or starts
   * in it.
   */
  private static boolean surfaceStructure(class_2818 chunk) {
    for(Map.Entry<class_3195,LongSet> e:chunk.method_12179().entrySet()) {
      if(!e.getValue().isEmpty()&&e.getKey().method_41616()
          ==class_2893.class_2895.field_13173)
        return true;
    }
    // the structures starting here
    for(Map.Entry<class_3195,class_3449> e:chunk.method_12016().entrySet()) if(
        e.getValue().method_16657()&&e.getKey().method_41616()
          ==class_2893.class_2895.field_13173)
      return true;
    return false;
  }

  /** The same, for the structures tag of a saved chunk. */
  private boolean surfaceStructures(class_2487 structures) {
    class_2378<class_3195> registry=
      level.method_30349().method_30530(class_7924.field_41246);
    for(String part:new String[]{"References","starts"}) {
      class_2487 t=structures.method_10562(part);
      for(String id:t.method_10541()) {
        class_2960 rid=class_2960.method_12829(id);
        class_3195 s=rid==null?null:registry.method_10223(rid);
        if(s==null||s.method_41616()
              !=class_2893.class_2895.field_13173) continue;
        // a start with the id INVALID is no structure
        if(!part.equals("starts")||!t.method_10562(id).method_10558("id")
            .equals("INVALID")) return true;
      }
    }
    return false;
  }

  private void look(long key,EditedColumns.Blocks16 blocks) {
    EditedSource s=source;
    // The source is read once so a swap in open doesn't change it midway.
    if(s==null||closed) return;	// closed while the chunk lay in the queue
    int cx=class_1923.method_8325(key),cz=class_1923.method_8332(key);
    try {
      // Chunk coordinates times 16 give blocks: chunk 2 starts at block 32, one column 16 wide.
      FarColumns gen=s.inner.lod(cx*16,cz*16,16,1);
      EditedColumns.Edit e=EditedColumns.convert(blocks,gen,s::id);
      boolean exactTrees=true;
      boolean differs=exactTrees
        ?EditedColumns.differs(e,gen,true,s::tree,s::solid)
        :EditedColumns.built(e,gen,s::tree,s::solid,s::natural);
      lookedAt.incrementAndGet();
      if(DEBUG&&differs) LOGGER.info("Far view: chunk {}, {} changed:{}",cx,cz,
        exactTrees?EditedColumns.explain(e,gen,true,s::tree,s::solid,
            blocks)
          :EditedColumns.unnatural(e,s::tree,s::solid,s::natural,s::state));
      if(differs) {
        // Past MOST chunks new ones are dropped, but ones already kept are still updated.
        if(edits.size()<MOST||edits.containsKey(key)) {
          edits.put(key,e);
          tell(key);
        }
      } else if(edits.remove(key)!=null) tell(key);
    } catch(IllegalStateException e) {
    }
  }

  /**
   * Looks over the saved region files for the chunks saved since the last
   * scan and the ones already known as changed, nearest the center first,
   * and looks at those worked at long enough or holding a surface
   * structure.
   */
  private void scan() {
    // Stamp the scan's start, not its end, so chunks saved while this
    // runs are looked at again next time.
    long started=System.currentTimeMillis()/1000;
    long t0=System.nanoTime();
    Set<Long> known=new HashSet<>();
    long last=load(known);	// the start of the last scan
    List<long[]> wanted=new ArrayList<>();
    if(!Files.isDirectory(regions)) {
      save(started);
      return;
    }
    try(DirectoryStream<Path> list=Files.newDirectoryStream(regions,
        "r.*.mca")) {
      ByteBuffer header=ByteBuffer.allocate(8192);
      for(Path p:list) {
        Matcher m=REGION.matcher(p.getFileName().toString());
        if(!m.matches()) continue;
        int rx=Integer.parseInt(m.group(1)),rz=Integer.parseInt(m.group(2));
        header.clear();
        try(FileChannel ch=FileChannel.open(p,StandardOpenOption.READ)) {
          while(header.hasRemaining()&&ch.read(header)>0);
        }
        // The header is 1024 location ints and then 1024 stamp ints; a shorter file has no full
        // header and is passed over.
        if(header.position()<8192) continue;
        for(int i=0; i<1024; i++) {
          // A zero location entry means the chunk has no saved data.
          if(header.getInt(4*i)==0) continue;		// never saved
          // Index i holds x in its low five bits and z in the next five: i=33 in region -1,0 is
          // chunk -31,1.
          int cx=rx*32+(i&31),cz=rz*32+(i>>5);
          long key=class_1923.method_8331(cx,cz);
          // Known changes are looked at again; the rest only when
          // saved since the last scan.
          long saved=header.getInt(4096+4*i)&0xffffffffL;
          // The header stamps are in seconds, like last; a minute of slack catches chunks saved
          // just before the last scan started. With no earlier scan, last is 0 and every saved
          // chunk is wanted.
          if(!known.contains(key)&&saved<last-60) continue;
          long dx=cx-centerX,dz=cz-centerZ;
          boolean was=known.contains(key);
          // Known changes get 0 and the rest 1<<40 added, so every known chunk sorts before any
          // new one, each group nearest first: a known chunk 100 away (10000) comes before a new
          // one 1 away (1+2^40).
          wanted.add(new long[]{(was?0L:1L<<40)+dx*dx+dz*dz,key,
            was?1:0});
        }
      }
    } catch(IOException e) {
      LOGGER.warn("Far view: couldn't look over the world's region "
        +"files in {}",regions,e);
      // Returning without saving leaves the last stamp alone, so the next scan looks over the same
      // chunks again.
      return;
    }
    wanted.sort((a,b)-> Long.compare(a[0],b[0]));
    Codec<class_2841<class_2680>> codec=
      class_2841.method_44343(class_2248.field_10651,
      class_2680.field_24734,class_2841.class_6563.field_34569,
      class_2246.field_10124.method_9564());
    int looked=0;
    for(long[] w:wanted) {
      // A close mid-scan leaves without saving, so these chunks are wanted again next time.
      if(closed) return;
      try {
        class_1923 pos=new class_1923(class_1923.method_8325(w[1]),
          class_1923.method_8332(w[1]));
        if(w[2]==0) {
          // Only the fields needed to decide are read first.
          class_6841 fields=new class_6841(new class_6843[]{
            new class_6843(class_2503.field_21041,"InhabitedTime"),
            new class_6843(class_2519.field_21045,"Status"),
            new class_6843(class_2487.field_21029,"structures")});
          // This blocks the scanner thread until the fields are read.
          level.method_14178().field_17254.method_39800()
            .method_39795(pos,fields).join();
          // The && binds first: skip when the tag is missing, when it's worked too little and
          // holds no surface structure, or when it isn't fully generated.
          if(!(fields.method_39887() instanceof class_2487 few)
              ||few.method_10537("InhabitedTime")<INHABITED
              &&!surfaceStructures(few.method_10562("structures"))
              ||!few.method_10558("Status").equals("minecraft:full"))
            continue;
        }
        Optional<class_2487> tag=level.method_14178()
          .field_17254.method_23696(pos).join();
        if(tag.isEmpty()) continue;		// never saved, after all
        class_2487 c=tag.get();
        // known changes are looked at whatever their time
        if(!c.method_10558("Status").equals("minecraft:full")
            ||w[2]==0&&c.method_10537("InhabitedTime")<INHABITED
                &&!surfaceStructures(c.method_10562("structures"))) continue;
        EditedColumns.Blocks16 blocks=decode(c,codec);
        if(blocks!=null) {
          look(w[1],blocks);
          looked++;
        }
      } catch(RuntimeException e) {
        // a chunk that can't be read is skipped
      }
    }
    // Saving the stamp only after every wanted chunk was looked at keeps unfinished chunks wanted.
    save(started);
    LOGGER.info("Far view: {} chunks players changed ({} looked at "
      +"of {} saved since last, in {} s)",Integer.valueOf(edits.size()),
        Integer.valueOf(looked),Integer.valueOf(wanted.size()),
      String.format("%.1f",Double.valueOf((System.nanoTime()-t0)
        /1_000_000_000.0)));
  }

  /** The block states of a saved chunk's sections. */
  private EditedColumns.Blocks16 decode(class_2487 chunk,
      Codec<class_2841<class_2680>> codec) {
    int min=level.method_32891(),count=level.method_32890();
    @SuppressWarnings("unchecked")
    class_2841<class_2680>[] sections=new class_2841[count];
    class_2499 list=chunk.method_10554("sections",10);
    for(int i=0; i<list.size(); i++) {
      class_2487 section=list.method_10602(i);
      // The Y of a section, minus the lowest, gives its slot; out-of-range sections are skipped.
      int s=section.method_10571("Y")-min;
      if(s<0||s>=count||!section.method_10573("block_states",10))
        continue;
      // A section whose block states can't be parsed is left empty.
      sections[s]=codec.parse(class_2509.field_11560,
        section.method_10562("block_states")).result().orElse(null);
    }
    return new EditedColumns.Blocks16(sections,level.method_31607());
  }

  /**
   * Reads the kept changes into {@code known} and returns the start of the
   * scan that last looked over, 0 when there's none.
   */
  private long load(Set<Long> known) {
    if(!Files.isRegularFile(file)) return 0;
    try(DataInputStream in=new DataInputStream(
        new BufferedInputStream(Files.newInputStream(file)))) {
      // A wrong magic or version reads as no earlier scan, so every saved chunk is looked at.
      if(in.readInt()!=MAGIC||in.readInt()!=VERSION) return 0;
      long last=in.readLong();
      int n=in.readInt();
      // A read failing partway leaves the keys read so far in known.
      for(int i=0; i<n; i++) known.add(Long.valueOf(in.readLong()));
      return last;
    } catch(IOException e) {
      LOGGER.warn("Far view: couldn't read {}",file,e);
      return 0;
    }
  }

  /**
   * Below 0 while no scan has finished; save() then writes nothing, so closing mid-scan keeps the
   * file and its stamp as they were.
   */
  private long scanned=-1;

  private void save(long started) {
    scanned=started;
    save();
  }
  private synchronized void save() {
    if(scanned<0) return;
    try {
      Files.createDirectories(file.getParent());
      try(DataOutputStream out=new DataOutputStream(
          new BufferedOutputStream(Files.newOutputStream(file)))) {
        out.writeInt(MAGIC);
        out.writeInt(VERSION);
        out.writeLong(scanned);
        // Keys are taken once so the count written matches the keys that follow while edits
        // changes.
        ArrayList<Long> keys=new ArrayList<>(edits.keySet());
        out.writeInt(keys.size());
        for(long k:keys) out.writeLong(k);
      }
    } catch(IOException e) {
      LOGGER.warn("Far view: couldn't keep {}",file,e);
    }
  }
}
