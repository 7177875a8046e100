// Stand-in for DataFixerUpper: converts a value between two data formats.
package com.mojang.serialization;

public final class Dynamic {
    private Dynamic() {}

    public static <S, T> T convert(DynamicOps<S> inOps, DynamicOps<T> outOps, S input) {
        return inOps.convertTo(outOps, input);
    }
}
