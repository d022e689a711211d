/*
 * Event marking a finished logout; it carries no data.
 */
package com.Renrivo.android.sdk.login.events;

public class OnLogoutDoneEvent {
}
