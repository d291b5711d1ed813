// Stand-in for Forge's eventbus Event (host): base of every posted event.
package net.minecraftforge.eventbus.api;

public class Event {
}
