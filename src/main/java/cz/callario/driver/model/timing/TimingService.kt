/*
 * Turns a java.util.Timer into an RxJava Observable that emits Unit every interval milliseconds,
 * on the timer's own thread. Each subscription creates its own Timer, and disposing the
 * subscription cancels it.
 */
package cz.callario.driver.model.timing

import io.reactivex.Observable

import java.util.Timer
import java.util.TimerTask

/**
 * Observes interval using timer
 */
object TimingService {

    fun observeTiming(interval: Long, emitImmediatelly: Boolean = false): Observable<Unit> {
        return Observable.create { emitter ->
            val timer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    emitter.onNext(Unit)
                }
            }
            // With emitImmediatelly set, interval 5000 emits at 0, 5000 and 10000 ms; without it,
            // the first tick comes at 5000. A non-positive interval makes scheduleAtFixedRate
            // throw.
            timer.scheduleAtFixedRate(
                    task, if (emitImmediatelly) {
                0
            } else {
                interval
            }, interval)
            // Cancelling on dispose stops the timer thread so no more ticks are emitted.
            emitter.setCancellable {
                timer.cancel()
            }
        }
    }
}
