// Stand-in for DataFixerUpper: reads and writes a value through JSON, the common form of every DynamicOps here.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> read(JsonElement input);

    DataResult<JsonElement> write(A value);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return read(ops.toJson(input));
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return write(value).map(ops::fromJson);
    }

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> reader, Function<A, DataResult<JsonElement>> writer) {
        return new Codec<>() {
            @Override
            public DataResult<A> read(JsonElement input) {
                return reader.apply(input);
            }

            @Override
            public DataResult<JsonElement> write(A value) {
                return writer.apply(value);
            }
        };
    }

    private static <A> Codec<A> primitive(String what, Function<JsonPrimitive, Boolean> test, Function<JsonPrimitive, A> get, Function<A, JsonElement> put) {
        return of(json -> json != null && json.isJsonPrimitive() && test.apply(json.getAsJsonPrimitive())
                        ? DataResult.success(get.apply(json.getAsJsonPrimitive()))
                        : DataResult.error("Not a " + what + ": " + json),
                value -> DataResult.success(put.apply(value)));
    }

    Codec<String> STRING = primitive("string", JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);
    /**
     * A number with a fraction is an error here; DataFixerUpper's INT takes any number and
     * truncates it to an int.
     */
    Codec<Integer> INT = primitive("integer", p -> p.isNumber() && p.getAsDouble() == p.getAsInt(), JsonPrimitive::getAsInt, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive("boolean", p -> p.isBoolean() || p.isNumber(), p -> p.isBoolean() ? p.getAsBoolean() : p.getAsInt() != 0, JsonPrimitive::new);

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error("Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, DataResult<S>> to, Function<? super S, ? extends A> from) {
        return of(json -> read(json).flatMap(to), value -> write(from.apply(value)));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(value -> DataResult.success(to.apply(value)), from);
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return comapFlatMap(check, value -> value);
    }

    default Codec<List<A>> listOf() {
        return of(json -> {
            if (json == null || !json.isJsonArray()) return DataResult.error("Not a list: " + json);
            List<A> values = new ArrayList<>();
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                DataResult<A> value = read(array.get(i));
                // Stops at the first bad element; DataFixerUpper reads the rest too and reports an
                // error that keeps the partial list.
                if (value.isError()) return value.prefix("[" + i + "]").map(v -> null);
                values.add(value.result().orElse(null));
            }
            return DataResult.success(values);
        }, values -> {
            JsonArray array = new JsonArray();
            for (A value : values) {
                DataResult<JsonElement> written = write(value);
                if (written.isError()) return written;
                array.add(written.result().orElse(null));
            }
            return DataResult.success(array);
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(object -> object.has(name) ? read(object.get(name)).prefix(name)
                        : DataResult.error("No key " + name),
                (value, object) -> write(value).map(json -> {
                    object.add(name, json);
                    return value;
                }));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of(object -> object.has(name) ? read(object.get(name)).prefix(name).map(Optional::of)
                        : DataResult.success(Optional.empty()),
                (value, object) -> value.isEmpty() ? DataResult.success(value) : write(value.get()).map(json -> {
                    object.add(name, json);
                    return value;
                }));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // Writes the field even when it equals the default; DataFixerUpper leaves a default value
        // out.
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue), Optional::ofNullable);
    }
}
