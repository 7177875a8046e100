// Stand-in for Minecraft: the holders of a tag.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

public interface HolderSet<T> {
    List<Holder<T>> holders();

    default Stream<Holder<T>> stream() {
        return holders().stream();
    }

    default int size() {
        return holders().size();
    }

    record Named<T>(List<Holder<T>> holders) implements HolderSet<T> {}
}
