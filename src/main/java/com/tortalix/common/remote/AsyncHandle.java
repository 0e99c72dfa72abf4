/*
 * Lets a caller poll or cancel a request started in the background.
 */
package com.tortalix.common.remote;

public interface AsyncHandle {

    public enum STATUS{
        PENDING, RUNNING, FINISHED
    }
    public STATUS getStatus();
    public void cancel();
    
    
}
