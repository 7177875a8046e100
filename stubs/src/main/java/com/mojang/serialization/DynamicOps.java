// Stand-in for DataFixerUpper: a data format that converts to and from JSON, the form every codec here reads.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T input);

    T fromJson(JsonElement json);

    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        return outOps.fromJson(toJson(input));
    }
}
