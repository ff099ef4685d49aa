/*
 * Feeds recorded audio from the pipeline's AudioRecord to the activity. Each pass applies any
 * pending recordState command by stopping or starting recording and setting the shared paused
 * flag. While not paused, it reads into recordBuffer and hands the byte count to OnRecordJNI. It
 * paces itself and exits the same way as PlayThread, on the same running flag.
 */
package com.TalraTec;

final class RecordThread extends Thread 
{
  final AudioPipeline engine;
  
  RecordThread(AudioPipeline engine, String name) 
  {
    super(name);
    this.engine = engine;
  }
  
  public final void run() 
  {
	  while (this.engine.running) 
	  {
		long mytime = System.currentTimeMillis();		  
		if (this.engine.recordState != this.engine.stateIdle) 
		{
			if (this.engine.recordState == this.engine.stateStopped) 
			{
				this.engine.paused = true;
				this.engine.audioRecord.stop();
			} 
			else 
			{
				this.engine.paused = false;
				this.engine.audioRecord.startRecording();
			}
		  this.engine.recordState = this.engine.stateIdle;
		}
		  
		if (this.engine.paused == true)
		{
		  try 
		  {
		    Thread.sleep(1000, 0);    //if in idle state, check if need to start recorder again afterwards.
		  } 
		  catch (Exception e) 
		  {
		  }
		  continue;
		} 
		else 
		{
			int bytesRead = 0;		  
			// Asks for at most half the buffer, for example 3072 of 6144 bytes; a negative error
			// code is neither passed on nor retried.
			bytesRead = this.engine.audioRecord.read(this.engine.recordBuffer, 0, this.engine.recordBufferSize/2);
			if (bytesRead > 0) 
			{
		      this.engine.activity.OnRecordJNI(this.engine.recordBuffer, bytesRead);
		    }
			// A zero-byte read restarts recording and tries one more read in the same pass.
			if (bytesRead == 0)
			{
			  this.engine.audioRecord.startRecording();
			  bytesRead = this.engine.audioRecord.read(this.engine.recordBuffer, 0, this.engine.recordBufferSize/2);
			  if (bytesRead > 0) 
			  {
		        this.engine.activity.OnRecordJNI(this.engine.recordBuffer, bytesRead);
			  }			  
			}
		} 
		mytime = System.currentTimeMillis() - mytime;
		if (mytime < 10) {try {Thread.sleep(10, 0);} catch (Exception e) {}}		
	  } 
	  // Clears its own flag, so the pipeline's wait can end.
	  this.engine.recorderStarted = false;
	}
}
