/*
 * Thread that debounces requests for a DelayedTask. The public methods change shared flags under
 * the object's lock and notify the worker. On each wake the worker drops a canceled request, runs
 * the task once the delay has passed, or sleeps for the remaining time.
 */
package oracle.olap.syntaxbuilder;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs a task once waitTime has passed since the last request.
 */
public class DelayedTimer extends Thread
{
  private long lastRun = Long.MAX_VALUE;
  /**
   * True while no request is pending. A request clears it, and running the task or cancelling sets
   * it again.
   */
  private boolean checked = true;
  private boolean canceled = false;
  private boolean running = true;
  private final long waitTime;
  private final DelayedTask task;
  
  private static Logger LOG = Logger.getLogger(DelayedTimer.class.getName());

  public DelayedTimer(DelayedTask task, long waitTime)
  {
    super();
    this.task = task;
    this.waitTime = waitTime;
  }
  
  public synchronized void requestTask(boolean now)
  {
    canceled = false;
    if (now)
    {
      checked = false;
      // With lastRun at 0 the elapsed time exceeds waitTime, so the task runs as soon as the
      // worker wakes.
      lastRun = 0;
      notify();
    }
    else
    {
      // Each request pushes lastRun forward. With waitTime 500 and requests at 0 and 300, the
      // worker sleeps 500, finds 200 elapsed, sleeps 300 more and runs the task at 800.
      lastRun = System.currentTimeMillis();
      if (checked)
      {
        checked = false;
        notify();
      }
    }
  }

  public void run()
  {
    while(running)
    {
      try
      {
        // Each loop start, including one after the task throws, discards any pending request, so
        // requests made before the thread starts are lost.
        canceled = true;
        lastRun = System.currentTimeMillis();
        checked = true;
        worker();
      }
      catch (InterruptedException e)
      {
        //interrupted
      }
      catch (Throwable e)
      {
        LOG.log(Level.FINER, String.format("Unhandled Exception in DelayedTimer for %s", task.getClass().getName()), e);
      }
    }
  }
  
  void worker() throws InterruptedException
  {
    long sleeptime = 0;
    long currentTime = 0;
    
    synchronized (this)
    {
      while (running)
      {
        //check running and canceled as soon as lock is acquired
        currentTime = System.currentTimeMillis() - lastRun;
        // A cancel clears the pending request, and the wait(0) that follows blocks until the next
        // notify.
        if (canceled)
        {
          canceled = false;
          checked = true;
          sleeptime = 0;
        }
        else if (currentTime >= waitTime && !checked)
        {
          sleeptime = 0;
          checked = true;
          task.doTask();
        }
        else
          sleeptime = waitTime - currentTime;
        wait(sleeptime);
      }
    }
  }
  
  public synchronized void endTask()
  {
    canceled = true;
    running = false;
    notify();
  }

  /**
   * No notify is sent, so the cancel takes effect at the worker's next wake, and a requestTask
   * made before then undoes it.
   */
  public synchronized void cancelTask()
  {
    canceled = true;
  }
}
