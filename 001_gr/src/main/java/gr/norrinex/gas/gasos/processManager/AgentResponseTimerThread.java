package gr.norrinex.gas.gasos.processManager;

import gr.norrinex.gas.gasos.comm.Message;

/**
 * Counts ticks of about 10 ms. After 100 ticks, roughly one second, without stopThread it calls
 * defaultDataReceivedAction once.
 */
class AgentResponseTimerThread extends Thread{
    
    /**
     * Volatile so that a stopThread call from another thread is seen by the run loop.
     */
    volatile boolean stopped=false;
    boolean paused = true;

    //the processManager who started the thread
    ProcessManager processManager;
    //the message that was received
    Message dataMessage;
    //the identifier of the agent who will recieve the message
    int agentMessageID;
    
    //the number of ticks left before the default action is taken
    int timeToLive;
    
    public AgentResponseTimerThread(ProcessManager processManager,Message dataMessage,int agentMessageID){
        this.processManager=processManager;
        this.dataMessage=dataMessage;
        this.timeToLive=100;
        this.agentMessageID=agentMessageID;
        System.out.println("PM:AGENT THREAD ==> Starting Measure Thread");
    }
    
    public void stopThread(){
        this.stopped=true;
    }
    
    public void doAction(){
        System.out.println("PM:AGENT THREAD ==> No data from agent received, use the default funtionality");
        processManager.defaultDataReceivedAction(agentMessageID,dataMessage);    
        stopThread();
    }

    public void defaultAction(){
        timeToLive--;
        // doAction sets stopped, so the default action fires at most once.
        if (timeToLive==0) {
            doAction();
        }
    }
    
    public void run(){
        while(!stopped){
            try{
                sleep(10);
            } catch(Exception ex){
                ex.printStackTrace();
            }
            
            // Checked again after the sleep so that a stop arriving during the sleep costs no
            // further tick.
            if (!stopped){
                defaultAction();
            }
        }
    }
}
