// Stand-in for Forge: posted on each mod bus once the mods are constructed; registers their objects.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
