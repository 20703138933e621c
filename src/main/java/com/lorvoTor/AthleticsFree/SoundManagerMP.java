/*
 * Plays up to sixteen raw audio resources, one MediaPlayer per slot, with each slot's volume the
 * product of a shared level and a per-slot factor. initSounds must run before any other method,
 * since it allocates the slot arrays; addSound then maps slots to resource ids. A player is
 * created on every play and released on every stop, so a null slot means nothing is loaded there.
 */
package com.lorvoTor.AthleticsFree;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundManagerMP {
	 
	private Context mContext;
	private MediaPlayer[] mPlayer;
	private int[] soundID;
	private float mVolume = 0.3f;
	private float[] mVolumeFactor;
	private int[] mIsPlaying;
	 
	public void initSounds(Context theContext){
    mContext = theContext;
    mPlayer = new MediaPlayer[16];
    soundID = new int[16];
    mVolumeFactor= new float[16];
    int h;
    for(h=0;h<16;h++)
    {
    	mVolumeFactor[h]=1.0f;
    }
    mIsPlaying=new int[16];
    for(h=0;h<16;h++)
    {
    	mIsPlaying[h]=0;
    }
    
	}
	 
	
	//Register the raw resource id played for the given slot
	public void addSound(int index, int SoundID){
    soundID[index] = SoundID;
	}
	 
	//Set the volume
	public void setVolume(float fVolume){
    mVolume = fVolume;
    for(int i=0; i< mPlayer.length; i++){
        if (mPlayer[i] != null){
      	  mPlayer[i].setVolume(mVolume*mVolumeFactor[i], mVolume*mVolumeFactor[i]);
        }
    }
	}
	
	
	/**
	 * Returns 1 for a slot only when a player exists and reports playing: an existing player adds
	 * 1, playing adds 10 and the finally block adds 100, so only 111 maps to 1. An
	 * IllegalStateException leaves 101, which maps to 0. The same array is reused on each call.
	 */
	public int [] getIsPlaying(){
	    for(int i=0; i< mIsPlaying.length; i++){
	        mIsPlaying[i] = 0;
	    	if(i>= mPlayer.length)continue;
	        if (mPlayer[i] != null){
	        	mIsPlaying[i] = 1;
	      	  try{
	      		  if(mPlayer[i].isPlaying())	      		  
	      			  {
		      			  mIsPlaying[i] = mIsPlaying[i] + 10;
	      			  }
	      	  }
	      	  catch (java.lang.IllegalStateException e) {}
	      	  finally{mIsPlaying[i] = mIsPlaying[i] + 100;} 
	      	  
	        }
	        if(mIsPlaying[i]==111)
  			  {
  			  mIsPlaying[i] = 1;
  			  }
	        else  {mIsPlaying[i] = 0;}
	    }	
	    
	    return mIsPlaying;
	}
	

	public float [] getFactorVolume(){
		return mVolumeFactor.clone();
	
	}
	
	/**
	 * Only changed factors are stored and applied, and only for loaded slots; an empty slot keeps
	 * its old factor, which the next playSound uses.
	 */
	public void setFactorVolume(float [] volumefactor){
	    for(int i=0; i< mPlayer.length; i++){
	        if (mPlayer[i] != null){
	        	if( mVolumeFactor[i]!= volumefactor[i])	        	
	        	{
		        	mVolumeFactor[i]= volumefactor[i];
		      	  mPlayer[i].setVolume(mVolume*mVolumeFactor[i], mVolume*mVolumeFactor[i]);
	        	}
	        }
	    }
	}
	//When the sound is played it will auto play only once
	public void playSound(int index){
    // Any current player is released first, so a repeated play restarts the sound instead of
    // overlapping it.
    if(mPlayer[index] != null){
      stopSound(index);
    }	
    mPlayer[index] = MediaPlayer.create(mContext, soundID[index]);
    mPlayer[index].setVolume(mVolume*mVolumeFactor[index], mVolume*mVolumeFactor[index]);
    mPlayer[index].start();
	}
	 
	//When the sound is played it will loop forever
	public void playLoopedSound(int index){
    playSound(index);
    mPlayer[index].setLooping(true);
	}
	 
	//Stop the current sound file
	public void stopSound(int index){
    if(mPlayer[index] != null){
        mPlayer[index].stop();
        mPlayer[index].release();
        mPlayer[index]=null;
	      }
	}
	 
	//Stop all sound
	public void cleanup(){
   
    for(int i=0; i< mPlayer.length; i++){
        stopSound(i);
    }
	}	 	
}
