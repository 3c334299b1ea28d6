/*
 * Waits a timed delay on its own thread, then passes one state-variable change event to the
 * process manager's inference engine, unless stopThread was called first.
 */
package gr.norrinex.gas.gasos.processManager;

import gr.norrinex.gas.gasos.stateVarManager.StateVarChangedEvent;

/**
 * <p> Title: Gadget Architecture</p>
 * <p> Filename: SleepingThread.java</p>
 */
class SleepingThread extends Thread {
    volatile boolean stopped = false;
    int msec;
    ProcessManager pm;
    StateVarChangedEvent e;

    public SleepingThread(ProcessManager pm, StateVarChangedEvent e, int msec) {
        this.msec = msec;
        this.stopped = false;
        this.pm = pm;
        this.e =  e;
    }

    public void resetThread() {
        stopped = false;
    }

    public void stopThread() {
        stopped = true;
        System.out.println("Trying to Stop");
    }

    public void run() {
        System.out.println("Starting");
        try {

            // Each pass sleeps 100 ms, so msec counts tenths of a second: msec 30 waits about 3 s,
            // and a stop is noticed within one nap.
            for(int i = 0; i < msec && !stopped; i++)
                Thread.sleep(100);
            System.out.println("Wakey Wakey!!!");
            synchronized(this) {
                // The flag is checked again because a stop may arrive after the last nap.
                if (!stopped) pm.informInferenceEngine(e);
            }
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }
}
