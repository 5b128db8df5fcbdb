package com.torlelor.datalic.reqbuilder;

// internal call-back, notified once a Timer's interval has elapsed
interface TimerListener {
  /**
   * Called on the timer's own thread, not on the Swing event thread.
   */
  public void timeElapsed(Timer t);
}
