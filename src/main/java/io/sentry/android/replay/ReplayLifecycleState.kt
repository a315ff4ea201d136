/*
 * Names the lifecycle stages of a replay, from INITIAL to CLOSED.
 */
package io.sentry.android.replay

internal enum class ReplayLifecycleState {
    INITIAL,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    CLOSED
}
