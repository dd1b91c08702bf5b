/**
 * Thread that sleeps delay milliseconds and then disposes the given temporaryMessage, printing any
 * exception, including interruption.
 */
class messageThread extends Thread
{
  temporaryMessage mess;
  long             delay;
  
  public void run()
  {
    try
    { 
      sleep(delay);
      mess.dispose();
    }
    catch(Exception e) {e.printStackTrace();}
  }

  messageThread(temporaryMessage mess,long delay)
  {
    this.mess=mess;
    this.delay=delay;
  }
}
