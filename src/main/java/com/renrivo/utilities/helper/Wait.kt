/*
 * Waits by polling the clock, either sleeping 1 ms or yielding with sleep(0) between checks. It
 * returns the time actually elapsed, negated when interrupted. Waits under 10 ms are handed to the
 * nanosecond loop, and its result is converted back to milliseconds.
 */
package com.renrivo.utilities.helper

object Wait {

    @JvmOverloads
    @JvmStatic
    fun sleep(time: Long, eco: Boolean = true): Long {
        val start = System.currentTimeMillis()

        // Zero and negative times land here too, and the nano loop returns after one pass.
        if (time < 10)
            return sleepNano(time * 1000000) / 1000000

        var stop = start + time
        var current: Long

        do {
            try {
                // With eco false, sleep(0) only yields, so the loop keeps the CPU busy.
                Thread.sleep(if (eco) 1 else 0)
                current = System.currentTimeMillis()
            } catch (e: InterruptedException) {
                // The interrupt flag is set again for the caller; a negative elapsed time signals
                // the interruption too, once a millisecond has passed.
                Thread.currentThread().interrupt()
                return (System.currentTimeMillis() - start) * -1
            }

        } while (current < stop)

        return (System.currentTimeMillis() - start)
    }

    /**
     * Same loop on System.nanoTime, always yielding; time and result are in nanoseconds.
     */
    @JvmStatic
    fun sleepNano(time: Long): Long {

        val start = System.nanoTime()
        var stop = start + time
        var current: Long
        do {
            try {
                Thread.sleep(0)
                current = System.nanoTime()

            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                return (System.nanoTime() - start) * -1
            }
        } while (current < stop)

        return (System.nanoTime() - start)

    }

}
