/*
 * Carries no data; listeners react to its arrival alone.
 */
package com.Renrivo.android.slitte.network.events;

public class OnChaynsIDAreaUpdateEvent {
}
