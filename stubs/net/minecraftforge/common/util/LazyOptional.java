// Stand-in for Forge: a lazily resolved, invalidatable optional capability instance.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private Supplier<? extends T> supplier;
    private T value;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T resolve() {
        if (value == null && supplier != null) value = supplier.get();
        return supplier == null ? null : value;
    }

    public boolean isPresent() {
        return resolve() != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T resolved = resolve();
        if (resolved != null) consumer.accept(resolved);
    }

    public T orElse(T other) {
        T resolved = resolve();
        return resolved != null ? resolved : other;
    }

    /**
     * Forge's LazyOptional also keeps invalidation listeners, added with addListener, and
     * invalidate runs them; this stub has no listeners to run.
     */
    public void invalidate() {
        supplier = null;
        value = null;
    }
}
