/*
 * Carries no data; its type alone is the signal for subscribers.
 */
package com.Renrivo.android.slitte.events;

public class OnStartSlitteActivityEvent {
}
