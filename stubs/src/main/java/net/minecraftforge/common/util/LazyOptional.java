// Stand-in for Forge's LazyOptional (host): a capability value that may be absent.
package net.minecraftforge.common.util;

import java.util.Optional;

public final class LazyOptional<T> {
    private static final LazyOptional<?> EMPTY = new LazyOptional<>(null);
    private final T value;

    private LazyOptional(T value) {
        this.value = value;
    }

    /**
     * Forge's of takes a supplier, not the value itself.
     */
    public static <T> LazyOptional<T> of(T value) {
        return new LazyOptional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(value);
    }
}
