/*
 * A stand-in for the world mod's bundled terrain engine, libterrain_native (API 9), written from
 * the mod's callers (world/Native.java and the classes that read its answers). It keeps a
 * dictionary of block states and a list of biomes, opens worlds from a descriptor JSON, and
 * computes every answer from the seed, the descriptor and the coordinates: continents on a grid,
 * ground from seeded noise, biomes by height and place, trees and structures by a seeded hash.
 * Each answer is a pure function of those inputs, so calls on one handle share nothing mutable
 * but the set of continents prepare() has built, which a mutex guards.
 */
#include <jni.h>
#include <limits.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define API 9
#define FAILED INT_MIN
#define SEA 63          /* exclusive top of the sea: water stands up to y 62 */
#define MAGIC 0x7e12a1c9u
#define TREE_CELL 7
#define SITE_CELL 256
#define STACK 40        /* blocks a column may carry above its ground */
#define JNI(ret, name) JNIEXPORT ret JNICALL Java_dev_melvalor_world_NativeJni_##name

/* ---- errors (per thread) and text ---- */

static __thread char error[512];

static int fail(const char *fmt, ...) {
    va_list a;
    va_start(a, fmt);
    vsnprintf(error, sizeof error, fmt, a);
    va_end(a);
    return FAILED;
}

typedef struct { char *p; size_t n, cap; } Buf;

static void addc(Buf *b, char c) {
    if (b->n + 2 > b->cap) b->p = realloc(b->p, b->cap = b->cap * 2 + 64);
    b->p[b->n++] = c;
    b->p[b->n] = 0;
}

static void put(Buf *b, const char *fmt, ...) {
    for (;;) {
        va_list a;
        size_t room = b->cap - b->n;
        va_start(a, fmt);
        int k = vsnprintf(b->p ? b->p + b->n : NULL, room, fmt, a);
        va_end(a);
        if (k < 0) return;
        if ((size_t) k < room) { b->n += k; return; }
        b->p = realloc(b->p, b->cap = (b->cap + k + 1) * 2);
    }
}

static void putstr(Buf *b, const char *s) {
    addc(b, '"');
    for (; *s; s++) {
        unsigned char c = (unsigned char) *s;
        if (c == '"' || c == '\\') put(b, "\\%c", c);
        else if (c < 0x20) put(b, "\\u%04x", c);
        else addc(b, (char) c);
    }
    addc(b, '"');
}

/* ---- a small JSON reader: objects, arrays, strings, numbers, booleans, null ---- */

typedef struct J { char t; double n; char *s, *key; struct J *kid, *next; } J;
typedef struct { const char *p; int depth; } Rd;

static void jfree(J *j) {
    while (j) {
        J *n = j->next;
        jfree(j->kid);
        free(j->s);
        free(j->key);
        free(j);
        j = n;
    }
}

static void ws(Rd *r) { while (*r->p == ' ' || *r->p == '\n' || *r->p == '\r' || *r->p == '\t') r->p++; }

static int hex4(const char *p) {
    int v = 0;
    for (int i = 0; i < 4; i++) {
        char c = p[i];
        int d = c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
        if (d < 0) return -1;
        v = v * 16 + d;
    }
    return v;
}

static void utf8(Buf *b, long c) {
    if (c < 0x80) addc(b, (char) c);
    else if (c < 0x800) { addc(b, (char) (0xC0 | c >> 6)); addc(b, (char) (0x80 | (c & 63))); }
    else if (c < 0x10000) { addc(b, (char) (0xE0 | c >> 12)); addc(b, (char) (0x80 | (c >> 6 & 63))); addc(b, (char) (0x80 | (c & 63))); }
    else { addc(b, (char) (0xF0 | c >> 18)); addc(b, (char) (0x80 | (c >> 12 & 63))); addc(b, (char) (0x80 | (c >> 6 & 63))); addc(b, (char) (0x80 | (c & 63))); }
}

/* Reads a string at its opening quote; NULL when it is malformed. */
static char *read_string(Rd *r) {
    Buf b = {0};
    addc(&b, 0);
    b.n = 0;
    for (r->p++; *r->p != '"'; ) {
        char c = *r->p++;
        if (!c) { free(b.p); return NULL; }
        if (c != '\\') { addc(&b, c); continue; }
        c = *r->p++;
        if (c == 'u') {
            long u = hex4(r->p);
            if (u < 0) { free(b.p); return NULL; }
            r->p += 4;
            if (u >= 0xD800 && u < 0xDC00 && r->p[0] == '\\' && r->p[1] == 'u') {
                int lo = hex4(r->p + 2);
                if (lo >= 0xDC00 && lo < 0xE000) { u = 0x10000 + ((u - 0xD800) << 10) + (lo - 0xDC00); r->p += 6; }
            }
            utf8(&b, u);
        } else {
            const char *from = "\"\\/bfnrt", *to = "\"\\/\b\f\n\r\t", *at = c ? strchr(from, c) : NULL;
            if (!at) { free(b.p); return NULL; }
            addc(&b, to[at - from]);
        }
    }
    r->p++;
    return b.p;
}

static J *jnew(char t) {
    J *j = calloc(1, sizeof *j);
    j->t = t;
    return j;
}

static J *read_value(Rd *r) {
    ws(r);
    char c = *r->p;
    if (c == '{' || c == '[') {
        if (++r->depth > 64) return NULL;
        char close = c == '{' ? '}' : ']';
        J *j = jnew(c == '{' ? 'o' : 'a'), **tail = &j->kid;
        r->p++;
        ws(r);
        if (*r->p == close) { r->p++; r->depth--; return j; }
        for (;;) {
            char *key = NULL;
            if (c == '{') {
                ws(r);
                if (*r->p != '"' || !(key = read_string(r))) break;
                ws(r);
                if (*r->p++ != ':') { free(key); break; }
            }
            J *v = read_value(r);
            if (!v) { free(key); break; }
            v->key = key;
            *tail = v;
            tail = &v->next;
            ws(r);
            if (*r->p == ',') { r->p++; continue; }
            if (*r->p == close) { r->p++; r->depth--; return j; }
            break;
        }
        jfree(j);
        return NULL;
    }
    if (c == '"') {
        char *s = read_string(r);
        if (!s) return NULL;
        J *j = jnew('s');
        j->s = s;
        return j;
    }
    if (!strncmp(r->p, "true", 4) || !strncmp(r->p, "false", 5) || !strncmp(r->p, "null", 4)) {
        r->p += c == 'f' ? 5 : 4;
        return jnew(c == 'n' ? 'z' : c);
    }
    char *end;
    double n = strtod(r->p, &end);
    if (end == r->p) return NULL;
    r->p = end;
    J *j = jnew('n');
    j->n = n;
    return j;
}

static J *jparse(const char *text) {
    Rd r = {text, 0};
    J *j = read_value(&r);
    ws(&r);
    if (j && *r.p) { jfree(j); j = NULL; }
    return j;
}

static J *jget(const J *o, const char *k) {
    if (o && o->t == 'o') for (J *e = o->kid; e; e = e->next) if (!strcmp(e->key, k)) return e;
    return NULL;
}

static double jnum(const J *j, double d) { return j && j->t == 'n' ? j->n : d; }
static const char *jstr(const J *j) { return j && j->t == 's' ? j->s : NULL; }
static int jbool(const J *j, int d) { return j && (j->t == 't' || j->t == 'f') ? j->t == 't' : d; }

/* ---- hashing and noise ---- */

static uint64_t mix(uint64_t z) {
    z += 0x9E3779B97F4A7C15ull;
    z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ull;
    z = (z ^ (z >> 27)) * 0x94D049BB133111EBull;
    return z ^ (z >> 31);
}

static uint64_t hash3(uint64_t seed, int64_t a, int64_t b) {
    return mix(seed ^ mix((uint64_t) a * 0x632BE59BD9B4E019ull ^ mix((uint64_t) b + 0x2545F4914F6CDD1Dull)));
}

static double u01(uint64_t h) { return (double) (h >> 11) * (1.0 / 9007199254740992.0); }

static int64_t fdiv(int64_t a, int64_t b) { return a / b - (a % b != 0 && (a < 0) != (b < 0)); }

static double vnoise(uint64_t s, double x, double z) {
    double fx = floor(x), fz = floor(z), tx = x - fx, tz = z - fz;
    int64_t ix = (int64_t) fx, iz = (int64_t) fz;
    tx = tx * tx * (3 - 2 * tx);
    tz = tz * tz * (3 - 2 * tz);
    double a = u01(hash3(s, ix, iz)) * 2 - 1, b = u01(hash3(s, ix + 1, iz)) * 2 - 1;
    double c = u01(hash3(s, ix, iz + 1)) * 2 - 1, d = u01(hash3(s, ix + 1, iz + 1)) * 2 - 1;
    return a + (b - a) * tx + (c - a) * tz + (a - b - c + d) * tx * tz;
}

static double fbm(uint64_t s, double x, double z, int octaves) {
    double sum = 0, amp = 1, norm = 0;
    for (int o = 0; o < octaves; o++) {
        sum += amp * vnoise(mix(s + o), x, z);
        norm += amp;
        amp *= 0.5;
        x = x * 2.03 + 17.1;
        z = z * 2.03 - 9.7;
    }
    return sum / norm;
}

/* ---- the dictionary of block states and the biome list ---- */

enum { S_AIR, S_STONE, S_DIRT, S_GRASS, S_GRASS_SNOWY, S_SAND, S_SANDSTONE, S_GRAVEL, S_WATER, S_ICE,
       S_SNOW_BLOCK, S_BEDROCK, S_BRICKS, S_COBBLE, S_GLOW, S_PLANKS, S_CHEST, S_LOG,
       S_LEAVES = S_LOG + 4, S_SNOW = S_LEAVES + 4, S_LAYER = S_SNOW + 8, S_FOLIAGE = S_LAYER + 80,
       S_PLANT = S_FOLIAGE + 16 };

static const char *FIXED[] = {
    "minecraft:air", "minecraft:stone", "minecraft:dirt", "minecraft:grass_block[snowy=false]",
    "minecraft:grass_block[snowy=true]", "minecraft:sand", "minecraft:sandstone", "minecraft:gravel",
    "minecraft:water[level=0]", "minecraft:ice", "minecraft:snow_block", "minecraft:bedrock",
    "minecraft:stone_bricks", "minecraft:cobblestone", "minecraft:glowstone", "minecraft:oak_planks",
    "minecraft:chest[facing=north,type=single,waterlogged=false]"};
static const char *WOODS[4] = {"oak", "spruce", "birch", "acacia"};
static const char *LAYERS[5] = {"grass_layer", "dirt_layer", "sand_layer", "gravel_layer", "stone_layer"};
static const char *PLANTS[] = {
    "heather", "cotton_grass", "meadow_grass", "golden_grass", "bracken", "sedge", "lupine", "bilberry",
    "lady_fern", "poppies", "daisies", "cornflowers", "buttercups", "wood_anemone", "bush", "rushes",
    "sphagnum", "wild_carrot", "wild_potato", "sea_beet", "wild_wheat", "reindeer_lichen", "lingonberry",
    "prickly_pear", "barrel_cactus", "cholla", "brittlebush"};
#define NPLANTS ((int) (sizeof PLANTS / sizeof *PLANTS))
#define NSTATES (S_PLANT + NPLANTS)
static char *STATES[NSTATES];
_Static_assert(sizeof FIXED / sizeof *FIXED == S_LOG, "one fixed state per id below S_LOG");

enum { B_OCEAN, B_DEEP, B_FROZEN, B_WARM, B_COLD, B_BEACH, B_SNOWY_BEACH, B_PLAINS, B_FOREST, B_BIRCH,
       B_TAIGA, B_SNOWY_TAIGA, B_SNOWY_PLAINS, B_DESERT, B_SAVANNA, B_HILLS, B_SLOPES, B_PEAKS, B_MEADOW, NBIOMES };
static const char *BIOMES[NBIOMES] = {
    "minecraft:ocean", "minecraft:deep_ocean", "minecraft:frozen_ocean", "minecraft:warm_ocean",
    "minecraft:cold_ocean", "minecraft:beach", "minecraft:snowy_beach", "minecraft:plains",
    "minecraft:forest", "minecraft:birch_forest", "minecraft:taiga", "minecraft:snowy_taiga",
    "minecraft:snowy_plains", "minecraft:desert", "minecraft:savanna", "minecraft:windswept_hills",
    "minecraft:snowy_slopes", "minecraft:jagged_peaks", "minecraft:meadow"};
/* Trees per column by biome, and the colour of each biome's land on the previews. */
static const double DENSITY[NBIOMES] = {0, 0, 0, 0, 0, 0, 0, 0.06, 0.55, 0.5, 0.5, 0.3, 0.04, 0, 0.1, 0.12, 0, 0, 0.03};
static const unsigned LAND[NBIOMES] = {
    0, 0, 0, 0, 0, 0xD8CB8E, 0xE4E8EC, 0x7CB04A, 0x3E7A2E, 0x5A9040, 0x3A6444, 0xC8D8D0, 0xE8EEF2,
    0xE0C880, 0xB0A850, 0x808870, 0xE0E6EC, 0xF4F8FC, 0x8CB85A};

enum { C_TEMPERATE, C_BOREAL, C_ARCTIC, C_DESERT, C_TROPICAL, NCLIMATES };
static const char *CLIMATES[NCLIMATES] = {"temperate", "boreal", "arctic", "desert", "tropical"};

/* The structure kinds, their weight against "none" in a site cell, and their loot. */
#define NKINDS 3
static const char *KIND_ID[NKINDS] = {"lighthouse", "abandoned_mine", "cairn"};
static const char *KIND_NAME[NKINDS] = {"Lighthouses", "Abandoned mines", "Cairns"};
static const char *KIND_BLURB[NKINDS] = {
    "Stone towers with a light on low coasts, a chest at their foot",
    "Old miners' huts in the hills, with a chest left behind",
    "Piles of stones on high ground"};
static const char *KIND_LOOT[NKINDS] = {"minecraft:chests/shipwreck_supply", "minecraft:chests/abandoned_mineshaft", NULL};
static const double KIND_BASE[NKINDS] = {1.0, 0.35, 0.35};

/* Land animals the game itself has, and the water ones with their spawn group. */
static const char *VANILLA_ANIMALS[] = {
    "horse", "donkey", "mule", "cow", "mooshroom", "sheep", "pig", "chicken", "rabbit", "fox", "wolf",
    "polar_bear", "llama", "goat", "camel", "panda", "ocelot", "cat", "parrot", "bee", "frog", "turtle",
    "cod", "salmon", "tropical_fish", "pufferfish", "squid", "glow_squid", "dolphin", "axolotl"};
static const char *WATER_AMBIENT[] = {"cod", "salmon", "tropical_fish", "pufferfish"};
static const char *WATER_CREATURE[] = {"squid", "dolphin"};
static const char *UNDERGROUND_WATER[] = {"glow_squid", "axolotl"};

static int listed(const char *const *list, size_t n, const char *s) {
    for (size_t i = 0; i < n; i++) if (!strcmp(list[i], s)) return 1;
    return 0;
}
#define LISTED(list, s) listed(list, sizeof list / sizeof *list, s)

static const char BUILTIN[] =
    "{\"terrain\":\"smooth\",\"rules\":{\"continent_scale\":1.0,\"ocean_km\":2.0},"
    "\"vanilla_structures\":{\"mode\":\"off\",\"fit\":true,\"fit_smooth\":true},"
    "\"structures\":{\"enabled\":true,\"rates\":{}},\"recipes\":["
    "{\"name\":\"Green Isles\",\"description\":\"Rolling meadows and oak woods under a mild sky.\",\"weight\":1,"
    "\"climate\":\"temperate\",\"continent\":{\"size_blocks\":8192,\"relief\":70},"
    "\"ranges\":{\"continent.size_blocks\":[6000,10000]},\"structures\":[\"lighthouse\",\"abandoned_mine\"],"
    "\"biome\":{\"plants\":[{\"plant\":\"meadow_grass\",\"share\":0.12},{\"plant\":\"poppies\",\"share\":0.01},"
    "{\"plant\":\"daisies\",\"share\":0.01},{\"plant\":\"wild_carrot\",\"share\":0.004}],"
    "\"fauna\":[{\"animal\":\"sheep\",\"weight\":6},{\"animal\":\"cow\",\"weight\":4},{\"animal\":\"rabbit\",\"weight\":3},"
    "{\"animal\":\"horse\",\"weight\":2},{\"animal\":\"cod\",\"weight\":4},{\"animal\":\"squid\",\"weight\":2}]}},"
    "{\"name\":\"The Arctic\",\"description\":\"Snowfields, pack ice and a short summer.\",\"weight\":1,"
    "\"climate\":\"arctic\",\"continent\":{\"size_blocks\":7000,\"relief\":50},"
    "\"ranges\":{\"continent.size_blocks\":[5000,9000]},\"structures\":[\"lighthouse\",\"cairn\"],"
    "\"biome\":{\"plants\":[{\"plant\":\"reindeer_lichen\",\"share\":0.03,\"hardy\":true},"
    "{\"plant\":\"cotton_grass\",\"share\":0.02,\"hardy\":true}],"
    "\"fauna\":[{\"animal\":\"polar_bear\",\"weight\":4},{\"animal\":\"fox\",\"weight\":2},"
    "{\"animal\":\"rabbit\",\"weight\":2},{\"animal\":\"salmon\",\"weight\":4},{\"animal\":\"cod\",\"weight\":2}]}},"
    "{\"name\":\"Boreal Shield\",\"description\":\"Spruce forest over old rock and cold lakes.\",\"weight\":1,"
    "\"climate\":\"boreal\",\"continent\":{\"size_blocks\":9000,\"relief\":90},"
    "\"ranges\":{\"continent.size_blocks\":[7000,12000]},\"structures\":[\"abandoned_mine\",\"cairn\"],"
    "\"biome\":{\"plants\":[{\"plant\":\"bilberry\",\"share\":0.03},{\"plant\":\"lingonberry\",\"share\":0.02},"
    "{\"plant\":\"lady_fern\",\"share\":0.02}],"
    "\"fauna\":[{\"animal\":\"wolf\",\"weight\":2},{\"animal\":\"fox\",\"weight\":3},{\"animal\":\"rabbit\",\"weight\":4},"
    "{\"animal\":\"salmon\",\"weight\":3}]}},"
    "{\"name\":\"Red Desert\",\"description\":\"Dunes and dry ranges with a few hardy plants.\",\"weight\":1,"
    "\"climate\":\"desert\",\"continent\":{\"size_blocks\":8000,\"relief\":60},"
    "\"ranges\":{\"continent.size_blocks\":[6000,10000]},\"structures\":[\"cairn\"],"
    "\"biome\":{\"plants\":[{\"plant\":\"prickly_pear\",\"share\":0.01},{\"plant\":\"barrel_cactus\",\"share\":0.006},"
    "{\"plant\":\"brittlebush\",\"share\":0.01}],"
    "\"fauna\":[{\"animal\":\"rabbit\",\"weight\":3},{\"animal\":\"camel\",\"weight\":1},{\"animal\":\"pufferfish\",\"weight\":2}]}},"
    "{\"name\":\"Savanna Coast\",\"description\":\"Golden grass and flat-topped trees by a warm sea.\",\"weight\":1,"
    "\"climate\":\"tropical\",\"continent\":{\"size_blocks\":8000,\"relief\":50},\"structures\":[\"lighthouse\"],"
    "\"biome\":{\"plants\":[{\"plant\":\"golden_grass\",\"share\":0.1}],"
    "\"fauna\":[{\"animal\":\"horse\",\"weight\":3},{\"animal\":\"llama\",\"weight\":2},{\"animal\":\"dolphin\",\"weight\":1},"
    "{\"animal\":\"tropical_fish\",\"weight\":4}]}},"
    "{\"name\":\"High Alps\",\"description\":\"Peaks above the tree line, meadows and hidden valleys.\",\"weight\":1,"
    "\"climate\":\"temperate\",\"continent\":{\"size_blocks\":6000,\"relief\":200},"
    "\"ranges\":{\"continent.size_blocks\":[5000,8000]},\"structures\":[\"abandoned_mine\",\"cairn\"],"
    "\"biome\":{\"plants\":[{\"plant\":\"heather\",\"share\":0.03},{\"plant\":\"buttercups\",\"share\":0.01}],"
    "\"fauna\":[{\"animal\":\"goat\",\"weight\":4},{\"animal\":\"sheep\",\"weight\":3}]}}]}";

static char *KINDS_JSON;

static char *format(const char *fmt, ...) {
    va_list a;
    va_start(a, fmt);
    int n = vsnprintf(NULL, 0, fmt, a);
    va_end(a);
    char *s = malloc(n + 1);
    va_start(a, fmt);
    vsnprintf(s, n + 1, fmt, a);
    va_end(a);
    return s;
}

static int state_of(const char *text) {
    for (int i = 0; text && i < NSTATES; i++) if (!strcmp(STATES[i], text)) return i;
    return -1;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    for (int i = 0; i < S_LOG; i++) STATES[i] = strdup(FIXED[i]);
    for (int k = 0; k < 4; k++) {
        STATES[S_LOG + k] = format("minecraft:%s_log[axis=y]", WOODS[k]);
        STATES[S_LEAVES + k] = format("minecraft:%s_leaves[distance=1,persistent=false,waterlogged=false]", WOODS[k]);
        for (int t = 0; t < 4; t++)
            STATES[S_FOLIAGE + k * 4 + t] = format(
                    "melvalor:%s_foliage[distance=1,persistent=false,tone=%d,waterlogged=false]", WOODS[k], t);
    }
    for (int n = 1; n <= 8; n++) {
        STATES[S_SNOW + n - 1] = format("minecraft:snow[layers=%d]", n);
        for (int k = 0; k < 5; k++)
            for (int wet = 0; wet < 2; wet++)
                STATES[S_LAYER + (k * 8 + n - 1) * 2 + wet] = format(
                        "melvalor:%s[layers=%d,snowy=false,waterlogged=%s]", LAYERS[k], n, wet ? "true" : "false");
    }
    for (int p = 0; p < NPLANTS; p++) STATES[S_PLANT + p] = format("melvalor:%s", PLANTS[p]);
    /* The kinds, each with the built-in continents that list it. */
    J *root = jparse(BUILTIN);
    Buf b = {0};
    put(&b, "[");
    for (int k = 0; k < NKINDS; k++) {
        put(&b, "%s{\"id\":\"%s\",\"name\":\"%s\",\"blurb\":", k ? "," : "", KIND_ID[k], KIND_NAME[k]);
        putstr(&b, KIND_BLURB[k]);
        put(&b, ",\"continents\":[");
        int first = 1;
        for (J *r = jget(root, "recipes") ? jget(root, "recipes")->kid : NULL; r; r = r->next)
            for (J *s = jget(r, "structures") ? jget(r, "structures")->kid : NULL; s; s = s->next)
                if (jstr(s) && !strcmp(s->s, KIND_ID[k]) && jstr(jget(r, "name"))) {
                    if (!first) put(&b, ",");
                    putstr(&b, jget(r, "name")->s);
                    first = 0;
                }
        put(&b, "]}");
    }
    put(&b, "]");
    KINDS_JSON = b.p;
    jfree(root);
    return JNI_VERSION_1_6;
}

/* ---- worlds ---- */

typedef struct { int state, hardy; double share; } Plant;
typedef struct { char entity[96]; const char *category; int weight, min, max, anywhere; } Animal;
typedef struct {
    char *name;
    double weight, lo, hi, relief;
    int climate, kinds, nplants, nanimals;
    Plant *plants;
    Animal *animals;
} Recipe;

typedef struct {
    unsigned magic;
    uint64_t seed;
    int minY, height, terrain, vanillaTrees, one, start, structures, nrec;
    double scale, ocean, pitch, wsum, rate[NKINDS];
    Recipe *rec;
    pthread_mutex_t lock;
    int64_t *built;
    int nbuilt, capbuilt;
} World;

/* Frees a world's contents. A closed handle keeps its small record, marked dead, so a late call
 * or a second close on it fails plainly instead of touching freed memory. */
static void release(World *w, int keep) {
    for (int k = 0; k < w->nrec; k++) {
        free(w->rec[k].name);
        free(w->rec[k].plants);
        free(w->rec[k].animals);
    }
    free(w->rec);
    free(w->built);
    pthread_mutex_destroy(&w->lock);
    memset(w, 0, sizeof *w);
    if (!keep) free(w);
}

static double clampd(double v, double lo, double hi) { return v < lo ? lo : v > hi ? hi : v; }

static int read_recipe(Recipe *r, const J *e, int k) {
    const char *name = jstr(jget(e, "name"));
    if (!name) return fail("recipe %d of the world has no name", k), 0;
    r->name = strdup(name);
    r->weight = jnum(jget(e, "weight"), 1);
    const J *cont = jget(e, "continent"), *range = jget(jget(e, "ranges"), "continent.size_blocks");
    r->lo = r->hi = jnum(jget(cont, "size_blocks"), 8192);
    if (range && range->t == 'a' && range->kid && range->kid->next && !range->kid->next->next) {
        double a = jnum(range->kid, r->lo), b = jnum(range->kid->next, r->hi);
        r->lo = a < b ? a : b;
        r->hi = a < b ? b : a;
    }
    r->lo = clampd(r->lo, 256, 1e6);
    r->hi = clampd(r->hi, r->lo, 1e6);
    r->relief = clampd(jnum(jget(cont, "relief"), 80), 4, 600);
    const char *climate = jstr(jget(e, "climate"));
    r->climate = (int) (mix(strlen(name) * 131 + (unsigned char) name[0]) % NCLIMATES);
    for (int c = 0; climate && c < NCLIMATES; c++) if (!strcmp(climate, CLIMATES[c])) r->climate = c;
    const J *kinds = jget(e, "structures");
    r->kinds = kinds && kinds->t == 'a' ? 0 : (1 << NKINDS) - 1;
    for (const J *s = kinds && kinds->t == 'a' ? kinds->kid : NULL; s; s = s->next)
        for (int i = 0; i < NKINDS; i++) if (jstr(s) && !strcmp(s->s, KIND_ID[i])) r->kinds |= 1 << i;
    const J *biome = jget(e, "biome"), *plants = jget(biome, "plants"), *fauna = jget(biome, "fauna");
    for (const J *p = plants && plants->t == 'a' ? plants->kid : NULL; p; p = p->next) {
        const char *id = jstr(jget(p, "plant"));
        char full[160];
        snprintf(full, sizeof full, "%s%s", id && strchr(id, ':') ? "" : "melvalor:", id ? id : "");
        int state = state_of(full);
        double share = jnum(jget(p, "share"), 1);
        if (state < 0 || share <= 0) continue;
        r->plants = realloc(r->plants, (r->nplants + 1) * sizeof *r->plants);
        r->plants[r->nplants++] = (Plant) {state, jbool(jget(p, "hardy"), 0), share};
    }
    for (const J *f = fauna && fauna->t == 'a' ? fauna->kid : NULL; f; f = f->next) {
        const char *id = jstr(jget(f, "animal"));
        int weight = (int) lround(jnum(jget(f, "weight"), 1) * 10);
        if (!id || !*id || weight <= 0 || strlen(id) > 80) continue;
        r->animals = realloc(r->animals, (r->nanimals + 1) * sizeof *r->animals);
        Animal *a = &r->animals[r->nanimals++];
        snprintf(a->entity, sizeof a->entity, "%s%s", strchr(id, ':') ? "" : LISTED(VANILLA_ANIMALS, id) ? "minecraft:" : "melvalor:", id);
        a->category = LISTED(WATER_AMBIENT, id) ? "water_ambient" : LISTED(WATER_CREATURE, id) ? "water_creature"
                : LISTED(UNDERGROUND_WATER, id) ? "underground_water_creature" : "creature";
        a->weight = weight;
        a->min = (int) jnum(jget(f, "min"), a->category[0] == 'w' ? 3 : 2);
        a->max = (int) jnum(jget(f, "max"), a->min + 2);
        a->anywhere = jbool(jget(f, "anywhere"), 0);
    }
    return 1;
}

static World *build(const char *text, int64_t seed, int minY, int height) {
    J *root = jparse(text);
    const J *recipes = jget(root, "recipes");
    if (!root || root->t != 'o') { fail("the world's definition is not a JSON object"); jfree(root); return NULL; }
    if (!recipes || recipes->t != 'a' || !recipes->kid) { fail("the world's definition has no recipes"); jfree(root); return NULL; }
    World *w = calloc(1, sizeof *w);
    pthread_mutex_init(&w->lock, NULL);
    w->magic = MAGIC;
    w->seed = mix((uint64_t) seed);
    w->minY = minY;
    w->height = height;
    const char *terrain = jstr(jget(root, "terrain"));
    w->terrain = !terrain || !strcmp(terrain, "smooth") ? 0 : !strcmp(terrain, "vanilla") ? 2 : 1;
    w->vanillaTrees = w->terrain == 2 || jbool(jget(root, "vanilla_trees"), 0);
    const J *rules = jget(root, "rules"), *st = jget(root, "structures");
    w->scale = clampd(jnum(jget(rules, "continent_scale"), 1), 0.05, 20);
    w->ocean = clampd(jnum(jget(rules, "ocean_km"), 2), 0.01, 200) * 1000;
    w->one = jbool(jget(rules, "one_continent"), jbool(jget(root, "one_continent"), 0));
    const char *start = jstr(jget(rules, "spawn_continent"));
    if (!start) start = jstr(jget(root, "spawn_continent"));
    /* "structures" is a switch, or an object with "enabled" and "rates" (or the rates themselves). */
    w->structures = st && (st->t == 't' || st->t == 'f') ? st->t == 't' : jbool(jget(st, "enabled"), jbool(jget(st, "on"), 1));
    const J *rates = jget(st, "rates") ? jget(st, "rates") : st;
    for (int k = 0; k < NKINDS; k++) w->rate[k] = clampd(jnum(jget(rates, KIND_ID[k]), 1), 0, 100);
    for (const J *e = recipes->kid; e; e = e->next) w->nrec++;
    w->rec = calloc(w->nrec, sizeof *w->rec);
    w->start = -1;
    double widest = 0;
    int k = 0;
    for (const J *e = recipes->kid; e; e = e->next, k++) {
        Recipe *r = &w->rec[k];
        if (!read_recipe(r, e, k)) { w->nrec = k + 1; release(w, 0); jfree(root); return NULL; }
        if (start && !strcmp(start, r->name)) w->start = k;
        if (r->weight > 0) w->wsum += r->weight;
    }
    for (k = 0; k < w->nrec; k++)
        if ((w->rec[k].weight > 0 || k == w->start || w->wsum <= 0) && w->rec[k].hi > widest) widest = w->rec[k].hi;
    w->pitch = widest * w->scale + w->ocean;
    jfree(root);
    return w;
}

static World *world(jlong g) {
    World *w = (World *) (intptr_t) g;
    if (!w || w->magic != MAGIC) { fail("no open world for handle %lld", (long long) g); return NULL; }
    return w;
}

/* ---- continents: one per grid cell, cell (0, 0) the start ---- */

typedef struct { int ok, i, j, recipe; unsigned seed; double x, z, size; } Cont;

static int cell(const World *w, int64_t i, int64_t j, Cont *c) {
    memset(c, 0, sizeof *c);
    c->i = (int) i;
    c->j = (int) j;
    c->recipe = -1;
    if ((w->one && (i || j)) || (w->wsum <= 0 && !(i == 0 && j == 0 && w->start >= 0))) return 0;
    uint64_t h = hash3(w->seed, i, j);
    int k = -1;
    if (i == 0 && j == 0 && w->start >= 0) k = w->start;
    else {
        double u = u01(mix(h + 1)) * w->wsum;
        for (int r = 0; r < w->nrec && k < 0; r++)
            if (w->rec[r].weight > 0 && ((u -= w->rec[r].weight) < 0 || r == w->nrec - 1)) k = r;
        for (int r = w->nrec - 1; k < 0 && r >= 0; r--) if (w->rec[r].weight > 0) k = r;
    }
    const Recipe *r = &w->rec[k];
    c->recipe = k;
    c->seed = (unsigned) (h >> 32);
    c->size = (r->lo + (r->hi - r->lo) * u01(mix(h + 2))) * w->scale;
    double room = fmax(0, w->pitch - w->ocean - c->size);
    c->x = i * w->pitch + w->ocean / 2 + room * u01(mix(h + 3));
    c->z = j * w->pitch + w->ocean / 2 + room * u01(mix(h + 4));
    return c->ok = 1;
}

/* ---- terrain: ground, water, surface and biome of a column ---- */

typedef struct {
    Cont c;
    double h;
    int g, cap, water, ice, surface, soil, depth, biome, climate, snow, recipe;
} Terr;

static int layer_of(int surface, int n, int wet) {
    int k = surface == S_GRASS ? 0 : surface == S_DIRT ? 1 : surface == S_SAND || surface == S_SANDSTONE ? 2
            : surface == S_GRAVEL ? 3 : surface == S_STONE ? 4 : -1;
    return k < 0 ? -1 : S_LAYER + (k * 8 + n - 1) * 2 + wet;
}

static void terrain(const World *w, double x, double z, const Cont *forced, Terr *t) {
    memset(t, 0, sizeof *t);
    t->recipe = t->cap = -1;
    t->water = FAILED;
    if (forced) t->c = *forced;
    else cell(w, (int64_t) floor(x / w->pitch), (int64_t) floor(z / w->pitch), &t->c);
    double e = -9, u = t->c.ok ? (x - t->c.x) / t->c.size : -1, v = t->c.ok ? (z - t->c.z) / t->c.size : -1;
    if (u >= 0 && v >= 0 && u < 1 && v < 1) {
        double r = 2 * hypot(u - 0.5, v - 0.5);
        e = fmin(1 - 1.45 * r + 0.9 * fbm(t->c.seed, u * 3.5, v * 3.5, 5), 3 * (0.9 - r));
        t->recipe = t->c.recipe;
        t->climate = w->rec[t->recipe].climate;
    }
    if (e > 0) {
        double ridge = 0.5 + fbm(w->seed ^ 0x41, x / 600, z / 600, 3);
        double hills = 8 * fbm(w->seed ^ 0x42, x / 90, z / 90, 3) * fmin(1, e * 6);
        t->h = SEA + 0.5 + pow(e, 1.3) * w->rec[t->recipe].relief * (0.55 + 0.9 * ridge) + hills;
    } else if (e > -9) t->h = fmax(SEA - 38, SEA - 2 + e * 45);
    else t->h = SEA - 36 + 4 * fbm(w->seed ^ 0x43, x / 300, z / 300, 3);
    t->h = clampd(t->h, w->minY + 2, w->minY + w->height - 48);
    int alt = (int) floor(t->h) - SEA, cl = t->climate;
    double p = fbm(w->seed ^ 0x44, x / 350, z / 350, 3), p2 = fbm(w->seed ^ 0x45, x / 200, z / 200, 2);
    int b;
    if (alt < 0) b = alt < -23 ? B_DEEP : cl == C_ARCTIC ? B_FROZEN : cl == C_BOREAL ? B_COLD
            : cl == C_DESERT || cl == C_TROPICAL ? B_WARM : B_OCEAN;
    else if (alt < 3) b = cl == C_ARCTIC ? B_SNOWY_BEACH : cl == C_DESERT ? B_DESERT : B_BEACH;
    else if (alt > 150) b = B_PEAKS;
    else if (alt > 110 || (alt > 75 && cl == C_ARCTIC)) b = B_SLOPES;
    else if (alt > 75) b = B_HILLS;
    else if (cl == C_TEMPERATE) b = alt > 45 ? B_MEADOW : p > 0.12 ? (p2 > 0.2 ? B_BIRCH : B_FOREST) : B_PLAINS;
    else if (cl == C_BOREAL) b = p > -0.1 ? (alt > 35 ? B_SNOWY_TAIGA : B_TAIGA) : alt > 35 ? B_SNOWY_PLAINS : B_PLAINS;
    else if (cl == C_ARCTIC) b = p > 0.25 ? B_SNOWY_TAIGA : B_SNOWY_PLAINS;
    else if (cl == C_DESERT) b = p > 0.35 ? B_SAVANNA : B_DESERT;
    else b = p > 0.3 ? B_FOREST : B_SAVANNA;
    t->biome = b;
    t->snow = b == B_SNOWY_BEACH || b == B_SNOWY_TAIGA || b == B_SNOWY_PLAINS || b == B_SLOPES || b == B_PEAKS;
    uint64_t hc = hash3(w->seed ^ 0x46, (int64_t) floor(x), (int64_t) floor(z));
    if (alt < 0) { t->surface = t->soil = alt < -8 || b == B_COLD || b == B_FROZEN ? S_GRAVEL : S_SAND; t->depth = 3; }
    else if (b == B_BEACH || b == B_SNOWY_BEACH) { t->surface = t->soil = S_SAND; t->depth = 3; }
    else if (b == B_DESERT) { t->surface = S_SAND; t->soil = S_SANDSTONE; t->depth = 4; }
    else if (b == B_PEAKS || (b == B_HILLS && alt > 95)) { t->surface = t->soil = S_STONE; t->depth = 0; }
    else if (b == B_SLOPES) { t->surface = S_SNOW_BLOCK; t->soil = S_DIRT; t->depth = 1; }
    else { t->surface = t->snow ? S_GRASS_SNOWY : S_GRASS; t->soil = S_DIRT; t->depth = 3 + (int) (hc & 1); }
    /* Smooth ground keeps the height's fraction as a layer block on top; other terrains round it. */
    int n = 0;
    if (w->terrain == 0) {
        t->g = (int) floor(t->h);
        n = (int) ((t->h - t->g) * 8 + 0.5);
        if (n >= 8) { t->g++; n = 0; }
    } else t->g = (int) floor(t->h + 0.5);
    if (t->g < SEA) {
        t->water = SEA;
        t->snow = 0;
        if (n > 0) t->cap = layer_of(t->surface, n, 1);
        t->ice = (cl == C_ARCTIC || b == B_FROZEN) && t->g + (t->cap >= 0) < SEA;
    } else if (t->snow) t->cap = S_SNOW + (w->terrain == 0 && n > 0 ? n : 1) - 1;
    else if (n > 0) t->cap = layer_of(t->surface, n, 0);
}

/* ---- structure sites: at most one per 256-block cell ---- */

typedef struct { int ok, kind, x, y, z, recipe; } Site;

/* The kind a cell's site would be and where it would stand, from hashes and the continent alone;
 * -1 for none. A lighthouse then walks from there to the coast. */
static int site_plan(const World *w, int64_t si, int64_t sj, int *x, int *z, uint64_t *hash) {
    uint64_t h = hash3(w->seed ^ 0x5173, si, sj);
    Cont c;
    *x = (int) (si * SITE_CELL + 24 + h % 208);
    *z = (int) (sj * SITE_CELL + 24 + (h >> 20) % 208);
    *hash = h;
    if (!w->structures || !cell(w, (int64_t) floor(*x / w->pitch), (int64_t) floor(*z / w->pitch), &c)) return -1;
    const Recipe *r = &w->rec[c.recipe];
    double wt[NKINDS], sum = 3; /* the weight of no structure */
    for (int k = 0; k < NKINDS; k++) sum += wt[k] = (r->kinds >> k & 1) ? KIND_BASE[k] * w->rate[k] : 0;
    double u = u01(mix(h + 7)) * sum;
    for (int k = 0; k < NKINDS; k++) if ((u -= wt[k]) < 0) return k;
    return -1;
}

static void site_make(const World *w, int64_t si, int64_t sj, Site *s) {
    memset(s, 0, sizeof *s);
    int x, z;
    uint64_t h;
    int kind = site_plan(w, si, sj, &x, &z, &h);
    Terr t, o;
    if (kind < 0) return;
    if (kind == 0) {
        /* Steps of 8 along four headings, from a hashed one, until land and sea change places;
         * then halves the step down to the coast. */
        double a0 = u01(mix(h + 9)) * 6.283185307, dx = 0, dz = 0, land = -1, sea = -1;
        terrain(w, x, z, NULL, &t);
        int wet = t.g < SEA;
        for (int d = 0; d < 4 && land < 0; d++) {
            dx = cos(a0 + d * 1.5707963);
            dz = sin(a0 + d * 1.5707963);
            for (int k = 1; k <= 16 && land < 0; k++) {
                terrain(w, x + dx * 8 * k, z + dz * 8 * k, NULL, &o);
                if ((o.g < SEA) != wet) { land = wet ? 8 * k : 8 * (k - 1); sea = wet ? 8 * (k - 1) : 8 * k; }
            }
        }
        if (land < 0) return;
        while (fabs(land - sea) > 1) {
            double mid = (land + sea) / 2;
            terrain(w, x + dx * mid, z + dz * mid, NULL, &o);
            *(o.g < SEA ? &sea : &land) = mid;
        }
        /* Inland from the coast, 4 blocks at a time, to where the ground stands 2 above the sea. */
        double step = land > sea ? 4 : -4;
        for (int k = 0; k < 48; k++, land += step) {
            terrain(w, x + dx * land, z + dz * land, NULL, &o);
            if (o.g >= SEA + 2) break;
        }
        x = (int) floor(x + dx * land);
        z = (int) floor(z + dz * land);
        if (fdiv(x, SITE_CELL) != si || fdiv(z, SITE_CELL) != sj) return;
    }
    terrain(w, x, z, NULL, &t);
    int alt = t.g - SEA;
    if (t.recipe < 0 || alt < 1 || (kind == 0 && alt > 10) || (kind == 1 && (alt < 6 || alt > 90)) || (kind == 2 && alt < 25)) return;
    for (int dz = -1; dz <= 1; dz++)
        for (int dx = -1; dx <= 1; dx++) {
            terrain(w, x + dx, z + dz, NULL, &o);
            if (o.g < SEA + 1 || abs(o.g - t.g) > 3) return;
        }
    *s = (Site) {1, kind, x, t.g, z, t.recipe};
}

/* The block a structure puts at (dx, dz) from its centre and height y, over ground g. */
static int site_block(const Site *s, int dx, int dz, int y, int g) {
    int centre = !dx && !dz;
    if (y < g) return 0;
    switch (s->kind) {
        case 0: if (y > s->y + 10) return 0;
            return !centre ? S_BRICKS : y == s->y ? S_CHEST : y == s->y + 10 ? S_GLOW : 0;
        case 1: if (y > s->y + 3) return 0;
            return y == s->y + 3 ? S_PLANKS : !centre ? S_COBBLE : y == s->y ? S_CHEST : 0;
        default: return y < s->y + (centre ? 3 : 1) ? S_COBBLE : 0;
    }
}

/* ---- trees: at most one per 7-block cell ---- */

typedef struct { int ok, x, y, z, kind, t, dead, tone; } Tree;

/* Per call, the sites and trees already worked out, so a chunk asks for each one once. */
typedef struct {
    int64_t si[8], sj[8], ti[64], tj[64];
    char shave[8], thave[64];
    Site s[8];
    Tree t[64];
} Ctx;

/* The site within d blocks (on both axes) of x, z, or NULL. */
static const Site *site_near(const World *w, Ctx *cx, int x, int z, int d) {
    int64_t si = fdiv(x, SITE_CELL), sj = fdiv(z, SITE_CELL);
    int sx, sz;
    uint64_t h;
    int kind = site_plan(w, si, sj, &sx, &sz, &h);
    if (kind < 0 || (kind > 0 && (abs(x - sx) > d || abs(z - sz) > d))) return NULL;
    int k = (int) ((si * 3 + sj) & 7);
    if (!cx->shave[k] || cx->si[k] != si || cx->sj[k] != sj) {
        site_make(w, si, sj, &cx->s[k]);
        cx->si[k] = si;
        cx->sj[k] = sj;
        cx->shave[k] = 1;
    }
    const Site *s = &cx->s[k];
    return s->ok && abs(x - s->x) <= d && abs(z - s->z) <= d ? s : NULL;
}

static void tree_make(const World *w, Ctx *cx, int64_t ti, int64_t tj, Tree *t) {
    memset(t, 0, sizeof *t);
    uint64_t h = hash3(w->seed ^ 0x7733, ti, tj);
    int x = (int) (ti * TREE_CELL + 1 + h % 5), z = (int) (tj * TREE_CELL + 1 + (h >> 8) % 5);
    Terr r;
    terrain(w, x, z, NULL, &r);
    if (r.recipe < 0 || r.g < SEA + 2 || (r.surface != S_GRASS && r.surface != S_GRASS_SNOWY)) return;
    if (u01(mix(h + 1)) >= DENSITY[r.biome]) return;
    if (site_near(w, cx, x, z, 3)) return;
    int kind = r.biome == B_BIRCH ? 2 : r.biome == B_SAVANNA ? 3
            : r.biome == B_TAIGA || r.biome == B_SNOWY_TAIGA || r.biome == B_SNOWY_PLAINS || r.biome == B_HILLS ? 1 : 0;
    *t = (Tree) {1, x, r.g, z, kind, (kind == 1 ? 6 : kind == 2 ? 5 : 4) + (int) ((h >> 16) % 3),
                 u01(mix(h + 2)) < 0.04, (int) ((h >> 40) & 3)};
}

static const Tree *tree_at(const World *w, Ctx *cx, int64_t ti, int64_t tj) {
    int k = (int) ((ti & 7) * 8 + (tj & 7));
    if (!cx->thave[k] || cx->ti[k] != ti || cx->tj[k] != tj) {
        tree_make(w, cx, ti, tj, &cx->t[k]);
        cx->ti[k] = ti;
        cx->tj[k] = tj;
        cx->thave[k] = 1;
    }
    return &cx->t[k];
}

/* The block of a tree at (dx, dz) from its trunk and ly above its base, or 0. */
static int tree_block(const World *w, const Tree *t, int dx, int dz, int ly) {
    int ax = abs(dx), az = abs(dz), m = ax > az ? ax : az, r = -1, cut = 0;
    if (!dx && !dz && ly >= 0 && ly < t->t) return S_LOG + t->kind;
    if (t->dead) return 0;
    if (t->kind == 1) {
        int d = t->t - ly;
        if (ly >= 2 && d >= 0) { r = d == 0 ? 0 : d <= 2 || d % 2 ? 1 : 2; cut = 1; }
    } else if (t->kind == 3) {
        if (ly == t->t || ly == t->t + 1) { r = ly == t->t ? 2 : 1; cut = 1; }
    } else if (ly >= t->t - 2 && ly <= t->t + 1) { r = ly < t->t ? 2 : 1; cut = ly != t->t; }
    if (r < 0 || m > r || (cut && m == r && m > 0 && ax == az)) return 0;
    return w->vanillaTrees ? S_LEAVES + t->kind : S_FOLIAGE + t->kind * 4 + t->tone;
}

static int tree_top(const Tree *t) { return t->dead ? t->t : t->kind == 1 ? t->t + 1 : t->t + 2; }

/* ---- columns: terrain plus what stands on it ---- */

typedef struct {
    Terr t;
    int y0, stack[STACK];
    int crownLo, crownHi, crownState, trunkState, trunkBase;
} Col;

static int plant(const World *w, const Terr *t, int x, int z) {
    if (t->recipe < 0 || t->g < SEA) return 0;
    const Recipe *r = &w->rec[t->recipe];
    double sum = 0, u = u01(hash3(w->seed ^ 0x91a7, x, z));
    for (int p = 0; p < r->nplants; p++) sum += r->plants[p].share;
    for (int p = 0; p < r->nplants; p++) {
        double s = r->plants[p].share / (sum > 1 ? sum : 1);
        if (u < s) {
            int natural = t->surface == S_GRASS || t->surface == S_SAND || t->surface == S_DIRT;
            return r->plants[p].hardy || (natural && !t->snow) ? r->plants[p].state : 0;
        }
        u -= s;
    }
    return 0;
}

/* With exact, trees are blocks of the stack; otherwise they are summed up as crown and trunk. */
static void column(const World *w, Ctx *cx, int x, int z, int exact, Col *c) {
    terrain(w, x, z, NULL, &c->t);
    Terr *t = &c->t;
    memset(c->stack, 0, sizeof c->stack);
    c->crownLo = c->crownHi = c->trunkBase = FAILED;
    c->crownState = c->trunkState = -1;
    c->y0 = t->g + (t->cap >= 0);
    if (t->g < SEA) return;
    const Site *s = site_near(w, cx, x, z, 1);
    if (s) {
        t->cap = -1;
        c->y0 = t->g;
        for (int i = 0; i < STACK; i++) c->stack[i] = site_block(s, x - s->x, z - s->z, t->g + i, t->g);
        return;
    }
    const Tree *near[16];
    int nn = 0, trunk = 0;
    for (int64_t ti = fdiv(x - 7, TREE_CELL); ti <= fdiv(x + 1, TREE_CELL); ti++)
        for (int64_t tj = fdiv(z - 7, TREE_CELL); tj <= fdiv(z + 1, TREE_CELL); tj++) {
            const Tree *tr = tree_at(w, cx, ti, tj);
            if (!tr->ok || abs(tr->x - x) > 2 || abs(tr->z - z) > 2 || nn == 16) continue;
            near[nn++] = tr;
            trunk |= tr->x == x && tr->z == z;
        }
    if (trunk) { t->cap = -1; c->y0 = t->g; }
    else c->stack[0] = plant(w, t, x, z);
    for (int k = 0; k < nn; k++) {
        const Tree *tr = near[k];
        for (int ly = 0; ly < tree_top(tr); ly++) {
            int b = tree_block(w, tr, x - tr->x, z - tr->z, ly), y = tr->y + ly, log = b >= S_LOG && b < S_LOG + 4;
            if (!b || y < c->y0) continue;
            if (exact) {
                if (y < c->y0 + STACK && !(c->stack[y - c->y0] >= S_LOG && c->stack[y - c->y0] < S_LOG + 4))
                    c->stack[y - c->y0] = b;
            } else if (log) {
                c->trunkState = b;
                c->trunkBase = tr->y;
            } else {
                if (c->crownLo == FAILED || y < c->crownLo) c->crownLo = y;
                if (y + 1 > c->crownHi) c->crownHi = y + 1;
                c->crownState = b;
            }
        }
    }
}

static int col_top(const Col *c) {
    int top = c->y0 > SEA || c->t.water == FAILED ? c->y0 : SEA;
    for (int i = STACK - 1; i >= 0; i--) if (c->stack[i]) { if (c->y0 + i + 1 > top) top = c->y0 + i + 1; break; }
    return top;
}

/* ---- JNI helpers ---- */

static jbyteArray text(JNIEnv *env, const char *s) {
    if (!s) return NULL;
    jsize n = (jsize) strlen(s);
    jbyteArray a = (*env)->NewByteArray(env, n);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) s);
    return a;
}

static jbyteArray text_free(JNIEnv *env, Buf *b) {
    jbyteArray a = text(env, b->p ? b->p : "");
    free(b->p);
    return a;
}

static void *buffer(JNIEnv *env, jobject b, size_t need, size_t *cap) {
    void *p = b ? (*env)->GetDirectBufferAddress(env, b) : NULL;
    jlong n = p ? (*env)->GetDirectBufferCapacity(env, b) : -1;
    if (!p || n < 0 || (size_t) n < need) { fail("a buffer is missing or holds fewer than %zu bytes", need); return NULL; }
    if (cap) *cap = (size_t) n;
    return p;
}

static int ints_fit(JNIEnv *env, jintArray a, jsize need) {
    if (a && (*env)->GetArrayLength(env, a) >= need) return 1;
    fail("an int array is missing or shorter than %d", (int) need);
    return 0;
}

/* ---- the calls ---- */

JNI(jint, apiVersion)(JNIEnv *env, jclass cl) { (void) env; (void) cl; return API; }

JNI(jbyteArray, lastError)(JNIEnv *env, jclass cl) { (void) cl; return text(env, error); }

JNI(jint, stateCount)(JNIEnv *env, jclass cl) { (void) env; (void) cl; return NSTATES; }

JNI(jbyteArray, stateString)(JNIEnv *env, jclass cl, jint id) {
    (void) cl;
    if (id < 0 || id >= NSTATES) { fail("no block state %d", id); return NULL; }
    return text(env, STATES[id]);
}

JNI(jint, biomeCount)(JNIEnv *env, jclass cl) { (void) env; (void) cl; return NBIOMES; }

JNI(jbyteArray, biomeName)(JNIEnv *env, jclass cl, jint id) {
    (void) cl;
    if (id < 0 || id >= NBIOMES) { fail("no biome %d", id); return NULL; }
    return text(env, BIOMES[id]);
}

JNI(jbyteArray, builtinWorld)(JNIEnv *env, jclass cl) { (void) cl; return text(env, BUILTIN); }

JNI(jbyteArray, structureKinds)(JNIEnv *env, jclass cl) { (void) cl; return text(env, KINDS_JSON); }

JNI(jlong, open)(JNIEnv *env, jclass cl, jbyteArray descriptor, jlong seed, jint minY, jint height) {
    (void) cl;
    if (!descriptor) return fail("no world definition"), 0;
    if (height < 64 || height > 4096 || minY < -2048 || minY > 2048) return fail("a world from %d up %d blocks can't be made", minY, height), 0;
    jsize n = (*env)->GetArrayLength(env, descriptor);
    char *s = malloc((size_t) n + 1);
    (*env)->GetByteArrayRegion(env, descriptor, 0, n, (jbyte *) s);
    s[n] = 0;
    World *w = build(s, seed, minY, height);
    free(s);
    return (jlong) (intptr_t) w;
}

JNI(void, close)(JNIEnv *env, jclass cl, jlong g) {
    (void) env;
    (void) cl;
    World *w = world(g);
    if (w) release(w, 1);
}

JNI(jint, chunk)(JNIEnv *env, jclass cl, jlong g, jint cx, jint cz, jobject states, jobject biomes) {
    (void) cl;
    World *w = world(g);
    if (!w) return FAILED;
    int32_t *out = buffer(env, states, (size_t) w->height * 256 * 4, NULL);
    uint8_t *bio = buffer(env, biomes, 16, NULL);
    if (!out || !bio) return FAILED;
    Col *cols = malloc(256 * sizeof *cols);
    Ctx *ctx = calloc(1, sizeof *ctx);
    int top = w->minY + 1, maxY = w->minY + w->height;
    for (int i = 0; i < 256; i++) {
        column(w, ctx, cx * 16 + (i & 15), cz * 16 + (i >> 4), 1, &cols[i]);
        int t = col_top(&cols[i]);
        if (t > top) top = t;
    }
    if (top > maxY) top = maxY;
    memset(out, 0, (size_t) (top - w->minY) * 256 * 4);
    for (int i = 0; i < 256; i++) {
        const Col *c = &cols[i];
        const Terr *t = &c->t;
#define SET(y, s) do { int y_ = (y); if (y_ >= w->minY && y_ < top) out[(y_ - w->minY) * 256 + i] = (s); } while (0)
        SET(w->minY, S_BEDROCK);
        for (int y = w->minY + 1; y < t->g; y++) SET(y, y == t->g - 1 ? t->surface : y >= t->g - 1 - t->depth ? t->soil : S_STONE);
        if (t->cap >= 0) SET(t->g, t->cap);
        if (t->water != FAILED)
            for (int y = c->y0; y < t->water; y++) SET(y, t->ice && y == t->water - 1 ? S_ICE : S_WATER);
        for (int k = 0; k < STACK; k++) if (c->stack[k]) SET(c->y0 + k, c->stack[k]);
#undef SET
    }
    for (int q = 0; q < 16; q++) bio[q] = (uint8_t) cols[((q >> 2) * 4 + 2) * 16 + (q & 3) * 4 + 2].t.biome;
    free(cols);
    free(ctx);
    return top;
}

JNI(jint, biomes)(JNIEnv *env, jclass cl, jlong g, jint cx, jint cz, jobject out) {
    (void) cl;
    World *w = world(g);
    uint8_t *b = w ? buffer(env, out, 16, NULL) : NULL;
    if (!b) return FAILED;
    for (int q = 0; q < 16; q++) {
        Terr t;
        terrain(w, cx * 16 + (q & 3) * 4 + 2, cz * 16 + (q >> 2) * 4 + 2, NULL, &t);
        b[q] = (uint8_t) t.biome;
    }
    return 16;
}

JNI(jint, biomes3d)(JNIEnv *env, jclass cl, jlong g, jint cx, jint cz, jobject out) {
    (void) cl;
    World *w = world(g);
    int layers = w ? w->height / 4 : 0;
    uint8_t *b = w ? buffer(env, out, (size_t) layers * 16, NULL) : NULL;
    if (!b) return FAILED;
    for (int q = 0; q < 16; q++) {
        Terr t;
        terrain(w, cx * 16 + (q & 3) * 4 + 2, cz * 16 + (q >> 2) * 4 + 2, NULL, &t);
        for (int l = 0; l < layers; l++) b[l * 16 + q] = (uint8_t) t.biome;
    }
    return layers * 16;
}

JNI(jint, ground)(JNIEnv *env, jclass cl, jlong g, jint x, jint z, jintArray water) {
    (void) cl;
    World *w = world(g);
    if (!w || !ints_fit(env, water, 1)) return FAILED;
    Ctx *ctx = calloc(1, sizeof *ctx);
    Col c;
    column(w, ctx, x, z, 1, &c);
    free(ctx);
    jint wet = c.t.water == FAILED ? c.y0 : c.t.water;
    (*env)->SetIntArrayRegion(env, water, 0, 1, &wet);
    return c.y0;
}

JNI(jint, spawn)(JNIEnv *env, jclass cl, jlong g, jintArray out) {
    (void) cl;
    World *w = world(g);
    Cont c;
    if (!w || !ints_fit(env, out, 3)) return FAILED;
    if (!cell(w, 0, 0, &c)) return fail("this world has no continent to start on");
    /* Rings outwards from the middle of the start continent, to the first dry ground. */
    double mx = c.x + c.size / 2, mz = c.z + c.size / 2;
    for (int ring = 0; ring * 16 < c.size / 2; ring++)
        for (int k = 0; k < (ring ? ring * 8 : 1); k++) {
            double a = ring ? k * 6.283185307 / (ring * 8) : 0;
            int x = (int) floor(mx + cos(a) * ring * 16), z = (int) floor(mz + sin(a) * ring * 16);
            Terr t;
            terrain(w, x, z, NULL, &t);
            if (t.g < SEA + 2) continue;
            Ctx *ctx = calloc(1, sizeof *ctx);
            Col col;
            column(w, ctx, x, z, 1, &col);
            free(ctx);
            jint xyz[3] = {x, col.y0, z};
            (*env)->SetIntArrayRegion(env, out, 0, 3, xyz);
            return 0;
        }
    return fail("the start continent has no dry ground");
}

JNI(jint, layout)(JNIEnv *env, jclass cl, jlong g, jfloat x0, jfloat z0, jfloat x1, jfloat z1, jint max, jintArray fields) {
    (void) cl;
    World *w = world(g);
    if (!w || (max > 0 && !ints_fit(env, fields, 7 * max))) return FAILED;
    int n = 0;
    int64_t i0 = (int64_t) floor(fmin(x0, x1) / w->pitch) - 1, i1 = (int64_t) floor(fmax(x0, x1) / w->pitch);
    int64_t j0 = (int64_t) floor(fmin(z0, z1) / w->pitch) - 1, j1 = (int64_t) floor(fmax(z0, z1) / w->pitch);
    for (int64_t j = j0; j <= j1 && n < max; j++)
        for (int64_t i = i0; i <= i1 && n < max; i++) {
            Cont c;
            if (!cell(w, i, j, &c) || c.x > fmax(x0, x1) || c.z > fmax(z0, z1)
                    || c.x + c.size < fmin(x0, x1) || c.z + c.size < fmin(z0, z1)) continue;
            jint rec[7] = {c.i, c.j, c.recipe, (jint) c.seed, (jint) floor(c.x), (jint) floor(c.z), (jint) c.size};
            (*env)->SetIntArrayRegion(env, fields, 7 * n++, 7, rec);
        }
    return n;
}

/* Paints one continent's square, RGBA; the sea in the colours the customize screen knows as sea. */
static int paint(const World *w, const Cont *c, int square, uint8_t *px) {
    int peak = INT_MIN;
    for (int v = 0; v < square; v++)
        for (int u = 0; u < square; u++) {
            Terr t;
            terrain(w, c->x + (u + 0.5) * c->size / square, c->z + (v + 0.5) * c->size / square, c, &t);
            unsigned rgb;
            if (t.g < SEA) {
                int d = SEA - t.g;
                rgb = t.ice ? 0x2C54C8u : 0x2C0000u | (unsigned) (0x54 - (d < 0x24 ? d : 0x24)) << 8 | (unsigned) (0xC0 - (d < 0x20 ? 2 * d : 0x40));
            } else {
                unsigned base = t.snow ? 0xF0F4F8 : t.surface == S_STONE ? 0x8A8A84 : LAND[t.biome];
                double shade = 0.8 + 0.35 * fmin(1, (t.g - SEA) / 140.0);
                unsigned r = (unsigned) fmin(255, (base >> 16) * shade), gr = (unsigned) fmin(255, (base >> 8 & 255) * shade);
                unsigned b = (unsigned) fmin(255, (base & 255) * shade);
                rgb = (r == 0x2C ? 0x2D : r) << 16 | gr << 8 | b;
            }
            uint8_t *p = px + 4 * ((size_t) v * square + u);
            p[0] = (uint8_t) (rgb >> 16);
            p[1] = (uint8_t) (rgb >> 8);
            p[2] = (uint8_t) rgb;
            p[3] = 255;
            if (t.g > peak) peak = t.g;
        }
    return peak;
}

JNI(jint, previewCell)(JNIEnv *env, jclass cl, jlong g, jint i, jint j, jint square, jobject out) {
    (void) cl;
    World *w = world(g);
    Cont c;
    if (!w) return FAILED;
    if (square <= 0 || square > 4096) return fail("no picture %d pixels wide", square);
    uint8_t *px = buffer(env, out, (size_t) 4 * square * square, NULL);
    if (!px) return FAILED;
    if (!cell(w, i, j, &c)) return fail("no continent in cell %d, %d", i, j);
    return paint(w, &c, square, px);
}

JNI(jint, previewRecipe)(JNIEnv *env, jclass cl, jlong g, jint recipe, jint seed, jint square, jobject out, jintArray size) {
    (void) cl;
    World *w = world(g);
    if (!w || !ints_fit(env, size, 1)) return FAILED;
    if (recipe < 0 || recipe >= w->nrec) return fail("no continent recipe %d", recipe);
    if (square <= 0 || square > 4096) return fail("no picture %d pixels wide", square);
    uint8_t *px = buffer(env, out, (size_t) 4 * square * square, NULL);
    if (!px) return FAILED;
    const Recipe *r = &w->rec[recipe];
    Cont c = {1, 0, 0, recipe, (unsigned) seed, 0, 0, (r->lo + r->hi) / 2 * w->scale};
    jint side = (jint) c.size;
    (*env)->SetIntArrayRegion(env, size, 0, 1, &side);
    return paint(w, &c, square, px);
}

JNI(jint, travel)(JNIEnv *env, jclass cl, jlong g, jfloatArray out) {
    (void) cl;
    World *w = world(g);
    if (!w) return FAILED;
    if (!out || (*env)->GetArrayLength(env, out) < 4) return fail("travel needs four floats");
    double sum = 0, size = 0;
    for (int k = 0; k < w->nrec; k++)
        if (w->rec[k].weight > 0) { sum += w->rec[k].weight; size += w->rec[k].weight * (w->rec[k].lo + w->rec[k].hi) / 2; }
    size = sum > 0 ? size / sum * w->scale : w->pitch - w->ocean;
    /* About seven tenths of a continent's square is land, the rest its coasts. */
    jfloat f[4] = {(jfloat) size, (jfloat) (w->pitch - 0.7 * size), (jfloat) w->pitch, (jfloat) w->ocean};
    (*env)->SetFloatArrayRegion(env, out, 0, 4, f);
    return 0;
}

JNI(jbyteArray, describe)(JNIEnv *env, jclass cl, jlong g, jint x, jint z) {
    (void) cl;
    World *w = world(g);
    if (!w) return NULL;
    Terr t;
    Buf b = {0};
    terrain(w, x, z, NULL, &t);
    if (t.recipe >= 0) put(&b, "%s (continent %d, %d), %s, ground %d", w->rec[t.recipe].name, t.c.i, t.c.j, BIOMES[t.biome], t.g);
    else put(&b, "open sea, %s, sea floor at %d", BIOMES[t.biome], t.g);
    return text_free(env, &b);
}

JNI(jbyteArray, fauna)(JNIEnv *env, jclass cl, jlong g, jint x, jint z) {
    (void) cl;
    World *w = world(g);
    if (!w) return NULL;
    Terr t;
    Buf b = {0};
    terrain(w, x, z, NULL, &t);
    put(&b, "{\"key\":%d,\"spawns\":[", t.recipe);
    for (int k = 0; t.recipe >= 0 && k < w->rec[t.recipe].nanimals; k++) {
        const Animal *a = &w->rec[t.recipe].animals[k];
        put(&b, "%s{\"entity\":", k ? "," : "");
        putstr(&b, a->entity);
        put(&b, ",\"category\":\"%s\",\"weight\":%d,\"min\":%d,\"max\":%d%s}", a->category, a->weight, a->min, a->max,
            a->anywhere ? ",\"anywhere\":true" : "");
    }
    put(&b, "]}");
    return text_free(env, &b);
}

JNI(jbyteArray, marks)(JNIEnv *env, jclass cl, jlong g, jint cx, jint cz) {
    (void) cl;
    World *w = world(g);
    if (!w) return NULL;
    Site s;
    Buf b = {0};
    site_make(w, fdiv(cx, SITE_CELL / 16), fdiv(cz, SITE_CELL / 16), &s);
    int here = s.ok && fdiv(s.x, 16) == cx && fdiv(s.z, 16) == cz;
    put(&b, "{\"be\":[");
    if (here && KIND_LOOT[s.kind]) {
        char snbt[160];
        snprintf(snbt, sizeof snbt, "{LootTable:\"%s\",LootTableSeed:%lldL}", KIND_LOOT[s.kind],
                 (long long) (hash3(w->seed, s.x, s.z) >> 1));
        put(&b, "[%d,%d,%d,", s.x, s.y, s.z);
        putstr(&b, snbt);
        put(&b, "]");
    }
    put(&b, "],\"entities\":[");
    if (here && s.kind == 1) put(&b, "[%.1f,%.1f,%.1f,\"minecraft:bat\",\"\"]", s.x + 0.5, s.y + 1.0, s.z + 0.5);
    put(&b, "]}");
    return text_free(env, &b);
}

JNI(jbyteArray, sites)(JNIEnv *env, jclass cl, jlong g, jint x, jint z, jint r) {
    (void) cl;
    World *w = world(g);
    if (!w) return NULL;
    if (r < 0) r = 0;
    if (r > 16 * SITE_CELL) r = 16 * SITE_CELL;
    Buf b = {0};
    int n = 0;
    put(&b, "[");
    for (int64_t sj = fdiv((int64_t) z - r, SITE_CELL); sj <= fdiv((int64_t) z + r, SITE_CELL); sj++)
        for (int64_t si = fdiv((int64_t) x - r, SITE_CELL); si <= fdiv((int64_t) x + r, SITE_CELL); si++) {
            Site s;
            site_make(w, si, sj, &s);
            if (!s.ok || hypot(s.x - x, s.z - z) > r) continue;
            put(&b, "%s{\"kind\":\"%s\",\"x\":%d,\"y\":%d,\"z\":%d,\"continent\":", n++ ? "," : "", KIND_ID[s.kind], s.x, s.y, s.z);
            putstr(&b, w->rec[s.recipe].name);
            put(&b, "}");
        }
    put(&b, "]");
    return text_free(env, &b);
}

JNI(jint, prepare)(JNIEnv *env, jclass cl, jlong g, jint x, jint z, jint r, jint most) {
    (void) env;
    (void) cl;
    World *w = world(g);
    if (!w) return FAILED;
    int n = 0;
    if (r < 0) r = 0;
    if (r > 1 << 20) r = 1 << 20;
    pthread_mutex_lock(&w->lock);
    for (int64_t j = (int64_t) floor((z - (double) r) / w->pitch); j <= (int64_t) floor((z + (double) r) / w->pitch) && n < most; j++)
        for (int64_t i = (int64_t) floor((x - (double) r) / w->pitch); i <= (int64_t) floor((x + (double) r) / w->pitch) && n < most; i++) {
            Cont c;
            int64_t key = i * 0x100000000ll + (j & 0xffffffffll);
            int seen = 0;
            for (int k = 0; k < w->nbuilt && !seen; k++) seen = w->built[k] == key;
            if (seen || !cell(w, i, j, &c)) continue;
            if (w->nbuilt == w->capbuilt) w->built = realloc(w->built, (w->capbuilt = w->capbuilt * 2 + 16) * sizeof *w->built);
            w->built[w->nbuilt++] = key;
            n++;
        }
    pthread_mutex_unlock(&w->lock);
    return n;
}

JNI(jint, lod)(JNIEnv *env, jclass cl, jlong g, jint x0, jint z0, jint n, jint stride, jobject surface, jobject runs) {
    (void) cl;
    World *w = world(g);
    if (!w) return FAILED;
    if (n <= 0 || n > 4096 || stride <= 0) return fail("no far ground of %d columns %d apart", n, stride);
    size_t cap = 0;
    int32_t *cols = buffer(env, surface, (size_t) n * n * 64, NULL), *rr = buffer(env, runs, 0, &cap);
    if (!cols || !rr) return FAILED;
    cap /= 4;
    Ctx *ctx = calloc(1, sizeof *ctx);
    long total = 0;
    for (int j = 0; j < n; j++)
        for (int i = 0; i < n; i++) {
            Col c;
            column(w, ctx, x0 + i * stride, z0 + j * stride, stride == 1, &c);
            const Terr *t = &c.t;
            int32_t *o = cols + ((size_t) j * n + i) * 16, count = 0;
            int32_t v[14] = {t->g, t->cap, t->water, t->ice, t->surface, t->soil, S_STONE, t->depth, t->biome,
                             c.crownLo, c.crownHi, c.crownState, c.trunkState, c.trunkBase};
            memcpy(o, v, sizeof v);
            o[14] = (int32_t) (total / 3);
            for (int k = 0; k < STACK; ) {
                int e = k + 1;
                if (!c.stack[k]) { k++; continue; }
                while (e < STACK && c.stack[e] == c.stack[k]) e++;
                if ((size_t) total + 3 <= cap) { rr[total] = c.y0 + k; rr[total + 1] = c.y0 + e; rr[total + 2] = c.stack[k]; }
                total += 3;
                count++;
                k = e;
            }
            o[15] = count;
        }
    free(ctx);
    return total > INT_MAX ? fail("too many runs") : (jint) total;
}

JNI(jint, trees)(JNIEnv *env, jclass cl, jlong g, jint x0, jint z0, jint n, jint stride, jobject out) {
    (void) cl;
    World *w = world(g);
    if (!w) return FAILED;
    if (n <= 0 || stride <= 0) return fail("no trees over %d columns %d apart", n, stride);
    size_t cap = 0;
    int32_t *o = buffer(env, out, 0, &cap);
    if (!o) return FAILED;
    cap /= 4;
    int64_t x1 = (int64_t) x0 + (int64_t) n * stride, z1 = (int64_t) z0 + (int64_t) n * stride;
    /* Wide strides keep one tree in (stride / 4)^2, chosen by the tree's own hash. */
    uint64_t thin = stride > 4 ? (uint64_t) (stride / 4) * (stride / 4) : 1;
    Ctx *ctx = calloc(1, sizeof *ctx);
    long total = 0;
    for (int64_t tj = fdiv(z0, TREE_CELL); tj <= fdiv(z1 - 1, TREE_CELL) && total < INT_MAX - 10; tj++)
        for (int64_t ti = fdiv(x0, TREE_CELL); ti <= fdiv(x1 - 1, TREE_CELL); ti++) {
            if (thin > 1 && mix(hash3(w->seed ^ 0x7733, ti, tj)) % thin) continue;
            const Tree *t = tree_at(w, ctx, ti, tj);
            if (!t->ok || t->x < x0 || t->x >= x1 || t->z < z0 || t->z >= z1) continue;
            int top = tree_top(t), crown = t->dead ? t->t : t->kind == 1 ? 2 : t->kind == 3 ? t->t : t->t - 2;
            int32_t rec[10] = {t->x, t->y, t->z, top * 10, crown * 10, t->dead ? 0 : 25,
                               t->dead ? 2 : t->kind == 1 ? 1 : t->kind == 3 ? 3 : 0,
                               w->vanillaTrees ? S_LEAVES + t->kind : S_FOLIAGE + t->kind * 4 + t->tone, S_LOG + t->kind, t->dead};
            if ((size_t) total + 10 <= cap) memcpy(o + total, rec, sizeof rec);
            total += 10;
        }
    free(ctx);
    return (jint) total;
}
