/*
 * Collects Thread objects in an unsynchronized list in insertion order and reports how many have
 * been added.
 */
package gr.norrinex.gas.gasos.processManager;

import java.util.ArrayList;

public class Scheduler {

  private ArrayList processingQueue = new ArrayList();

  public void addTask(Thread t) {
    processingQueue.add(t);
  }
  
  public int getQueueSize() {
    return processingQueue.size();
  }
  
}
