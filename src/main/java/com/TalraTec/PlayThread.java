/*
 * Moves playback audio from the activity to the pipeline's AudioTrack. Each pass first applies any
 * pending playState command by stopping or playing the track and setting paused. While not paused,
 * it then pulls bytes through GetPlayBufferJNI into playData and writes them to the track in
 * 160-byte chunks. The loop ends when the pipeline's running flag clears.
 */
package com.TalraTec;

final class PlayThread extends Thread {
	  final AudioPipeline engine;
	  
	  PlayThread(AudioPipeline engine, String name) {
	    super(name);
	    this.engine = engine;
	  }
	  
	  public final void run() {	    
	    int plays = 0;
	    while (engine.running) 
	    {
	      long mytime = System.currentTimeMillis();	      
	      // Changing paused here also pauses or resumes RecordThread, which checks the same flag.
	      if (this.engine.playState != this.engine.stateIdle) 
	      {
	        if (this.engine.playState == this.engine.stateStopped) 
	        {
	          this.engine.paused = true;
	          this.engine.audioTrack.stop();
	        } 
	        else 
	        {
	          this.engine.paused = false;
	          this.engine.audioTrack.play();
	        }
	       this.engine.playState = this.engine.stateIdle;
	      }

	      if (this.engine.paused == true) 
	      {
	          try {
	            // While paused, it checks for a new command once a second, so a start can take up
	            // to a second to apply.
	            Thread.sleep(1000, 0);
	          } catch (Exception e) {}
	          continue;
	      } 
	      else 
	      {
	    	  // The return value is used as the count of valid bytes at the start of playData;
	    	  // zero or a negative value writes nothing.
	    	  int bytesAvailable = engine.activity.GetPlayBufferJNI(engine.playData);
	    	  if (bytesAvailable > 0)
	          {
	            // write full chunks first, then the remainder
	            plays = bytesAvailable/engine.playBufferSize;
	            // With 500 bytes, plays is 3: chunks go out at offsets 0, 160 and 320, then 20
	            // bytes from offset 480.
	            for (int i = 0; i < plays; i ++)
	            	this.engine.audioTrack.write(this.engine.playData, i*engine.playBufferSize, engine.playBufferSize);
	            if (bytesAvailable > plays*engine.playBufferSize) 
	            	this.engine.audioTrack.write(this.engine.playData, plays*engine.playBufferSize, bytesAvailable-plays*engine.playBufferSize);
	          }
	      } 
	      mytime = System.currentTimeMillis() - mytime;
	      // Sleeps 10 ms only when the pass took under 10 ms, so a slow, blocking write is not
	      // followed by an extra delay.
	      if (mytime < 10) {try {Thread.sleep(10, 0);} catch (Exception e) {}}
	    } 
	    // Clears its own flag, so the pipeline's wait can end.
	    this.engine.playerStarted = false;
	  }

}
