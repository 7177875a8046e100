// Stand-in for DataFixerUpper: reads and writes a value as fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface MapCodec<A> {
    /**
     * Reads from a JSON object only, unlike DataFixerUpper's MapCodec, whose decode takes a
     * DynamicOps and a MapLike, so it can read any data format.
     */
    DataResult<A> decode(JsonObject input);

    /** Adds the value's fields to the object. */
    DataResult<A> encode(A value, JsonObject output);

    static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> decoder, BiFunction<A, JsonObject, DataResult<A>> encoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject input) {
                return decoder.apply(input);
            }

            @Override
            public DataResult<A> encode(A value, JsonObject output) {
                return encoder.apply(value, output);
            }
        };
    }

    /** An error in reading gives the value instead. */
    default MapCodec<A> orElse(A value) {
        return of(object -> {
            DataResult<A> result = decode(object);
            return result.isError() ? DataResult.success(value) : result;
        }, (v, object) -> v == null ? DataResult.success(v) : encode(v, object));
    }

    default <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(object -> decode(object).map(to), (value, object) -> encode(from.apply(value), object).map(v -> value));
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    default Codec<A> codec() {
        return Codec.of(json -> json != null && json.isJsonObject() ? decode(json.getAsJsonObject())
                        : DataResult.error("Not an object: " + json),
                value -> {
                    JsonObject object = new JsonObject();
                    return encode(value, object).map(v -> (JsonElement) object);
                });
    }
}
