/*
 * Daemon thread that sleeps for the given milliseconds, then notifies its listener once; an
 * interrupt during the sleep skips the call.
 */
package com.torlelor.datalic.reqbuilder;

final class Timer extends Thread {
  private TimerListener target;
  private int interval;

  public Timer(int millis, TimerListener target) {
    this.target = target;
    this.interval = millis;
    setDaemon(true);
  }

  public void run() {
    try {
      sleep(interval);
      target.timeElapsed(this);
    }
    catch(InterruptedException e) {
    }
  }
}
