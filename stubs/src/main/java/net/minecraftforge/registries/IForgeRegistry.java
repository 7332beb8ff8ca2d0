// Stand-in for Forge: a registry of game objects of one kind.
package net.minecraftforge.registries;

public final class IForgeRegistry<T> {
}
