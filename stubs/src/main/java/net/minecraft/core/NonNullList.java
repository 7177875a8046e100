// Stand-in for Minecraft: a fixed-size list filled with a default value.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;

public final class NonNullList<E> extends ArrayList<E> {
    public static <E> NonNullList<E> withSize(int size, E value) {
        NonNullList<E> list = new NonNullList<>();
        list.addAll(Collections.nCopies(size, value));
        return list;
    }
}
