/*
 * Stand-in for NeoForge's DeferredRegister: entries of one registry and one namespace, created and
 * registered when that registry's RegisterEvent reaches the bus it was attached to.
 */
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, String namespace) {
        this.key = key;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        final var holder = new DeferredHolder<T, I>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        // A name used twice is not caught here; NeoForge throws on the duplicate.
        entries.put(holder, factory);
        return holder;
    }

    public void register(IEventBus bus) {
        // Attaching to a second bus is allowed here; NeoForge throws.
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        final var registry = event.getRegistry(key);
        if (registry == null) {
            return;
        }
        entries.forEach((holder, factory) -> {
            final var value = registry.register(holder.getId(), factory.get());
            ((DeferredHolder<T, T>) holder).bind(value);
        });
    }
}
