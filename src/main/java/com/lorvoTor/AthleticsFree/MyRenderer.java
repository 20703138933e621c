/*
 * Drives a native game engine from an OpenGL surface and plays the sounds it asks for. The
 * constructor registers sixteen raw sounds in a SoundManagerMP, and onSurfaceCreated blocks until
 * allAssetOk has been called. It then passes screen size, a locale code, a screen-size flag and a
 * device-name checksum to nativeInit. Each onDrawFrame reports which slots are playing to
 * nativeRender and decodes the returned integer as base-3 commands. These start or stop sounds and
 * switch volume, ad visibility and the full-version flag, and per-slot volume factors from
 * nativePostRender are then applied. onPause and the pause and lock flags mute sound and suspend
 * rendering.
 */
package com.lorvoTor.AthleticsFree;

import android.app.KeyguardManager;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer {
	private int width;
	private int height;
	/**
	 * Set when a redirection was under way at surface re-creation; it stops initialization and
	 * rendering.
	 */
	private boolean needtoclose = false;
	private boolean assetOK = false;
    /**
     * True once nativeInit has run; onDrawFrame renders nothing until then, and a second
     * onSurfaceCreated treats it as a re-creation.
     */
    private boolean initOK = false;
	Context context = null;
	private SoundManagerMP mSoundManager= null;
	public  boolean adViewVisible=true;
	public  boolean isOnPause=false;
	public  boolean isOnLock=false;
	/**
	 * Sixteen sound slots plus three control digits decoded from nativeRender's result; 3^19 is
	 * about 1.16 billion, so all nineteen digits fit in an int.
	 */
	private int     NBSOUND=19;
	public  int     language=0;
	public  boolean fullversion=false;
	public  boolean askrateit=false;
	public  boolean rateit=false;
	public  int     rateitaccepted=0;
	
	public  int     redirectionstarted=0;
	public  int     adReady=0;
	private boolean MYDEBUG=false;
	  public MyRenderer(int w,int h,Context _context) 
	  {
	    if(MYDEBUG)System.out.println("XXXXXXXXXXXXXXX   MyRenderer  XXXXXXXXXXX");
	    width=w; 
	    height=h;
	    context=_context;
		if(mSoundManager == null){
			mSoundManager = new SoundManagerMP();
			mSoundManager.initSounds(context);	
			
			// Slot numbers here are the indices that nativeRender's command digits and the
			// isplaying arguments refer to.
			mSoundManager.addSound(0, R.raw.music3);
			mSoundManager.addSound(1, R.raw.bouton1);
			mSoundManager.addSound(2, R.raw.empty);
			mSoundManager.addSound(3, R.raw.pret);
			mSoundManager.addSound(4, R.raw.pan);
			mSoundManager.addSound(5, R.raw.pan2);
			mSoundManager.addSound(6, R.raw.music2);
			mSoundManager.addSound(7, R.raw.ambiance);
			mSoundManager.addSound(8, R.raw.houra);
			mSoundManager.addSound(9, R.raw.nage2);
			mSoundManager.addSound(10, R.raw.aviron);
			mSoundManager.addSound(11, R.raw.dive);
			mSoundManager.addSound(12, R.raw.sword);
			mSoundManager.addSound(13, R.raw.arrow);
			mSoundManager.addSound(14, R.raw.arg);
			mSoundManager.addSound(15, R.raw.objfall);
	    }   
	    
	  }
	  public void allAssetOk()
	  {
	  	assetOK=true;
	  }
	  public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	  {
		if(MYDEBUG)System.out.println("XXXXXXXXXXXXXXX   onSurfaceCreated  XXXXXXXXXXX");
		// On a second surface creation every player is released first; if redirectionstarted was
		// nonzero it becomes 2 and initialization is abandoned.
		if(initOK)
		{
				if(mSoundManager != null){mSoundManager.cleanup();}	      
				if(redirectionstarted>0){redirectionstarted=2;needtoclose=true;return;}
		}

		

		// Polls every 100 ms until allAssetOk is called, blocking the rendering thread meanwhile.
		while (!assetOK){try {synchronized (this) {    wait(100);}} catch (InterruptedException e) {e.printStackTrace();}}

    	if(!needtoclose)
    	{
		
			// Later matches override earlier ones: zh-TW first gets 1 from the language check,
			// then 31 from the region check; an unmatched locale keeps 0.
			language = 0;
			String region = Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry(); // e.g. zh-TW
			if (Locale.getDefault().getLanguage().equals("zh")) language=1; // for chinese
			if (region.equals("zh-CN")) language=1; // for chinese
			if (region.equals("zh-SG")) language=1; // for chinese
			if (region.equals("zh-HK")) language=31; // for chinese
			if (region.equals("zh-TW")) language=31; // for chinese
			if (Locale.getDefault().getLanguage().equals("fr")) language=9; // for french
			if (region.equals("fr-FR")) language=9; // for french fr-FR
			if (region.equals("fr-CA")) language=9; // for french fr-CA
			if (region.equals("en-CA")) language=16; // for english
			if (Locale.getDefault().getLanguage().equals("ca")) language=16; // for catalan
			if (Locale.getDefault().getLanguage().equals("ar")) language=23; // for arab
			if (Locale.getDefault().getLanguage().equals("ja")) language=7; // for japanese
			if (region.equals("ja-JP")) language=7; // for japanese ja-JP
			if (Locale.getDefault().getLanguage().equals("pt")) language=17; // for portuguese
			if (Locale.getDefault().getLanguage().equals("es")) language=13; // for spanish
			if (Locale.getDefault().getLanguage().equals("it")) language=8; // for italian
			if (region.equals("it-IT")) language=8; // for italian it-IT
			if (Locale.getDefault().getLanguage().equals("de")) language=4; // for german
			if (Locale.getDefault().getLanguage().equals("en")) language=3; // for english
			if (region.equals("en-GB")) language=3; // for english en-GB
			if (Locale.getDefault().getLanguage().equals("gb")) language=3; // for english
			if (Locale.getDefault().getLanguage().equals("GB")) language=3; // for english
			if (Locale.getDefault().getLanguage().equals("ru")) language=2; // for russian
			if (Locale.getDefault().getLanguage().equals("au")) language=5; // for australian
			if (Locale.getDefault().getLanguage().equals("ko")) language=6; // for korean
			if (region.equals("ko-KR")) language=6; // for korean ko-KR
		int code=0;
		String device  = Build.DEVICE;
		code=getAntiPiracyCode(device);

		int bigtouch=0;
		 try {
			 	DisplayMetrics dm =context.getResources().getDisplayMetrics();
			 		float  mScreenWidth = dm.widthPixels / dm.xdpi;
			 		float  mScreenHeight = dm.heightPixels / dm.ydpi;
			 	// Physical size in inches is pixels over dots per inch, e.g. 1080 px at 400 dpi is
			 	// 2.7 in; a side above 5.8 in gives 2, and any failure leaves 0.
			 	if(mScreenWidth > 5.8f || mScreenHeight > 5.8f)bigtouch=2; else bigtouch=0;
		 	} 
		catch (Throwable s) 
	    {
		}	   
			nativeInit(width,height,language,bigtouch,code);
			if(!needtoclose)initOK=true;
    	}
	    
	  }
	   
	 public void onSurfaceChanged(GL10 gl, int w, int h) 
	  {
		if(MYDEBUG)System.out.println("XXXXXXXXXXXXXXX   onSurfaceChanged  XXXXXXXXXXX");

	  }
	   

	   /**
	    * Sums the code points before each index from 1 to length-1, i.e. all characters but the
	    * last, then takes the sum mod 100 and raises it to at least 10. For "abc", 97+98=195 gives
	    * 95; a string of zero or one character gives 10.
	    */
	   public int  getAntiPiracyCode(String mystring)
		{
			int result=0;
			for (int x = 1 ; x < mystring.length() ; x++)
			{result=result+mystring.codePointBefore(x);
			}
			result=result%100;
			if(result<10)result=10;
			if(result>99)result=99;
			return result;
		}  
	   
	   
	   /**
	    * Writes the base-3 digits of ter into tab, least significant first; e.g. 7 gives
	    * [1,2,0,...], meaning start slot 0 and stop slot 1.
	    */
	   public void Ter2Tab(int ter,int [] tab)
	   {
		   for (int i=0;i<tab.length;i++)
		   {
			   tab[i]=ter%3;
			   ter=ter/3;
		   }
	   }
	  public void onDrawFrame(GL10 gl) 
	  {

		    // Lock state is refreshed each frame before the init check, so it stays current even
		    // while nothing renders.
		    isOnLock=false;
			KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			if( myKM.inKeyguardRestrictedInputMode()) {
			    isOnLock=true;
			} 
		   if(!initOK){return;}
		  
		   if(needtoclose)return;

		   
		  	int [] tab=new int[NBSOUND];
		   int isplaying[]=mSoundManager.getIsPlaying();
		     int ter=0;
		    // While paused or locked the engine is not called and ter stays 0, so no sound
		    // commands run this frame.
		    if(!isOnPause && !isOnLock)
		    {
		    	ter= nativeRender(isplaying[0],isplaying[1],isplaying[2],isplaying[3],isplaying[4],isplaying[5],isplaying[6],isplaying[7],isplaying[8],isplaying[9],isplaying[10],isplaying[11],isplaying[12],isplaying[13],isplaying[14],isplaying[15],adReady);
		    }
		    // rateitaccepted is consumed each frame; a value of 1 latches rateit to true.
		    if(rateitaccepted==1)rateit=true;
		    rateitaccepted=0;
		    if(ter>0)
		    {
				if(mSoundManager != null)
				{ 
					Ter2Tab(ter,tab);
					
					// Digit 1 starts the slot and 2 stops it; slots 0, 6, 7, 9 and 10 loop.
					if(tab[0]==1)mSoundManager.playLoopedSound(0);
					if(tab[0]==2)mSoundManager.stopSound(0);
					if(tab[1]==1)mSoundManager.playSound(1);
					if(tab[1]==2)mSoundManager.stopSound(1);
					if(tab[2]==1)mSoundManager.playSound(2);
					if(tab[2]==2)mSoundManager.stopSound(2);
					if(tab[3]==1)mSoundManager.playSound(3);
					if(tab[3]==2)mSoundManager.stopSound(3);
					if(tab[4]==1)mSoundManager.playSound(4);
					if(tab[4]==2)mSoundManager.stopSound(4);
					if(tab[5]==1)mSoundManager.playSound(5);
					if(tab[5]==2)mSoundManager.stopSound(5);
					if(tab[6]==1)mSoundManager.playLoopedSound(6);
					if(tab[6]==2)mSoundManager.stopSound(6);
					if(tab[7]==1)mSoundManager.playLoopedSound(7);
					if(tab[7]==2)mSoundManager.stopSound(7);
					if(tab[8]==1)mSoundManager.playSound(8);
					if(tab[8]==2)mSoundManager.stopSound(8);
					if(tab[9]==1)mSoundManager.playLoopedSound(9);
					if(tab[9]==2)mSoundManager.stopSound(9);
					if(tab[10]==1)mSoundManager.playLoopedSound(10);
					if(tab[10]==2)mSoundManager.stopSound(10);
					if(tab[11]==1)mSoundManager.playSound(11);
					if(tab[11]==2)mSoundManager.stopSound(11);
					if(tab[12]==1)mSoundManager.playSound(12);
					if(tab[12]==2)mSoundManager.stopSound(12);
					if(tab[13]==1)mSoundManager.playSound(13);
					if(tab[13]==2)mSoundManager.stopSound(13);
					if(tab[14]==1)mSoundManager.playSound(14);
					if(tab[14]==2)mSoundManager.stopSound(14);
					
					if(tab[15]==1)mSoundManager.playSound(15);
					if(tab[15]==2)mSoundManager.stopSound(15);
					
					// Digits 16 to 18 are controls, not sounds: they set the shared volume to 0,
					// 0.3 or 0.7, hide or show the ad, and turn on the full version.
					if(tab[16]==1)mSoundManager.setVolume(0.0f);
					if(tab[16]==2)mSoundManager.setVolume(0.3f);
					if(tab[17]==1)mSoundManager.setVolume(0.7f);
					
					if(tab[17]==2)adViewVisible=false;
					if(tab[18]==1)adViewVisible=true;
					if(tab[18]==2)fullversion=true;
				}
			} 
		 	// The engine gives a volume factor for each of the 16 slots; pause or lock forces all
		 	// of them to 0 while the players keep their state.
		 	float [] _factorvolume=new float[NBSOUND-3];
		 	for(int h=0;h<NBSOUND-3;h++)
		 	{
			 	_factorvolume[h]=MyRenderer.nativePostRender(h);
			 	if(isOnPause || isOnLock)_factorvolume[h]=0.f;
		 	}
		 	mSoundManager.setFactorVolume(_factorvolume);
			 if(needtoclose)
			 {
				 
				 
			  if(mSoundManager != null)
			  {
				  mSoundManager.cleanup();
			  
				  initOK=false;
			  }
			 }
    } 
	  
	  /**
	   * Mutes every loaded player through zero factors without stopping it, so onDrawFrame
	   * restores the engine's factors once onResume clears the flag.
	   */
	  public void onPause() {
		  if(MYDEBUG)System.out.println("XXXXXXXXXXXXXXX   onPause3  XXXXXXXXXXX");
		  isOnPause=true;
		  float [] _factorvolume=new float[NBSOUND-3];
			 for(int h=0;h<NBSOUND-3;h++)
			 {
				 _factorvolume[h]=0.f;
			 }
			 mSoundManager.setFactorVolume(_factorvolume);
		  }

	  public void onResume() {
		  if(MYDEBUG)System.out.println("XXXXXXXXXXXXXXX   onResume3  XXXXXXXXXXX");
		  isOnPause=false;
		  }
	   // JNI calls
	  private static native void nativeInit(int width,int height,int language,int bigtouch,int code);
	  private static native float nativePostRender(int sound);
	  
	  
	  private static native int nativeRender(int isplaying0,int isplaying1,int isplaying2,int isplaying3,int isplaying4,int isplaying5,int isplaying6,int isplaying7,int isplaying8,int isplaying9,int isplaying10,int isplaying11,int isplaying12,int isplaying13,int isplaying14,int isplaying15,int adReady);			 
	  private static native void nativePause();
	}
