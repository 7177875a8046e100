// Stand-in for DataFixerUpper: builds a record codec from its fields, each read from the same JSON object.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec.codec();
    }

    /** Calls a constructor with the decoded field values in order. */
    public interface Fn<R> { R call(Object[] v); }
    public interface F2<A, B, R> extends Fn<R> { R apply(A a, B b); @SuppressWarnings("unchecked") default R call(Object[] v) { return apply((A) v[0], (B) v[1]); } }
    public interface F3<A, B, C, R> extends Fn<R> { R apply(A a, B b, C c); @SuppressWarnings("unchecked") default R call(Object[] v) { return apply((A) v[0], (B) v[1], (C) v[2]); } }
    public interface F7<A, B, C, D, E, G, H, R> extends Fn<R> { R apply(A a, B b, C c, D d, E e, G g, H h); @SuppressWarnings("unchecked") default R call(Object[] v) { return apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (G) v[5], (H) v[6]); } }
    public interface F11<A, B, C, D, E, G, H, I, J, K, L, R> extends Fn<R> { R apply(A a, B b, C c, D d, E e, G g, H h, I i, J j, K k, L l); @SuppressWarnings("unchecked") default R call(Object[] v) { return apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (G) v[5], (H) v[6], (I) v[7], (J) v[8], (K) v[9], (L) v[10]); } }
    public interface F12<A, B, C, D, E, G, H, I, J, K, L, M, R> extends Fn<R> { R apply(A a, B b, C c, D d, E e, G g, H h, I i, J j, K k, L l, M m); @SuppressWarnings("unchecked") default R call(Object[] v) { return apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (G) v[5], (H) v[6], (I) v[7], (J) v[8], (K) v[9], (L) v[10], (M) v[11]); } }

    /**
     * Only groups of 2, 3, 7, 11 and 12 fields exist here; DataFixerUpper's Instance offers every
     * count from 1 to 16.
     */
    public static final class Instance<O> {
        public <A, B> Group<O, F2<A, B, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new Group<>(List.of(a, b)); }
        public <A, B, C> Group<O, F3<A, B, C, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) { return new Group<>(List.of(a, b, c)); }
        public <A, B, C, D, E, G, H> Group<O, F7<A, B, C, D, E, G, H, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h) { return new Group<>(List.of(a, b, c, d, e, g, h)); }
        public <A, B, C, D, E, G, H, I, J, K, L> Group<O, F11<A, B, C, D, E, G, H, I, J, K, L, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i, RecordCodecBuilder<O, J> j, RecordCodecBuilder<O, K> k, RecordCodecBuilder<O, L> l) { return new Group<>(List.of(a, b, c, d, e, g, h, i, j, k, l)); }
        public <A, B, C, D, E, G, H, I, J, K, L, M> Group<O, F12<A, B, C, D, E, G, H, I, J, K, L, M, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i, RecordCodecBuilder<O, J> j, RecordCodecBuilder<O, K> k, RecordCodecBuilder<O, L> l, RecordCodecBuilder<O, M> m) { return new Group<>(List.of(a, b, c, d, e, g, h, i, j, k, l, m)); }
    }

    public static final class Group<O, F extends Fn<O>> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        Group(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, F constructor) {
            return new RecordCodecBuilder<>(MapCodec.of(object -> {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> value = fields.get(i).codec.decode(object);
                    // Stops at the first failing field; DataFixerUpper decodes every field and
                    // joins all their error messages.
                    if (value.isError()) return DataResult.error(value.error().get().message());
                    values[i] = value.result().orElse(null);
                }
                return DataResult.success(constructor.call(values));
            }, (value, object) -> {
                for (RecordCodecBuilder<O, ?> field : fields) {
                    DataResult<?> written = field.encode(value, object);
                    if (written.isError()) return DataResult.error(written.error().get().message());
                }
                return DataResult.success(value);
            }), o -> o);
        }
    }

    private DataResult<F> encode(O value, JsonObject object) {
        return codec.encode(getter.apply(value), object);
    }
}
