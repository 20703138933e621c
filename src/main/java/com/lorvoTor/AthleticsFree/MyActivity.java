/*
 * Runs a full-screen OpenGL game whose logic lives in two native libraries loaded when the class
 * loads. onCreate checks whether media9.zip is already in private storage and starts a worker
 * thread; that thread copies the .xmf assets if needed, posts message 1 to show the GL view,
 * initialises the renderer, posts message 4 to load ads, then polls renderer flags every 300 ms.
 * UI work goes through the handler, which runs on the main thread: show view, hide or show the
 * banner, load ads, and show the rate dialog. The loop ends once needtoclose is set, by myQuit or
 * by onCreate when the screen is off.
 */
package com.lorvoTor.AthleticsFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyActivity extends Activity implements Runnable{
	
	private GLSurfaceView mGLView=null;
	private MyGLSurfaceView myGLView=null;
	/**
	 * Written on the main thread and read in the worker thread's loop; volatile makes the change
	 * visible there.
	 */
	private volatile boolean needtoclose=false;
	private boolean mediaexists=false;
	private InterstitialAd interstitial;
	AdView adView=null;
	Activity myactivity = null;
	
	public static boolean reinstallmessage=false;
	
	private String STORENAME="GooglePlayStore";
	private String MarketLink="market://details?id=";
	private String WebLink="https://play.google.com/store/apps/details?id=";
	private String RateappName="com.lorvoTor.AthleticsFree";
	private String FullappName="com.lorvoTor.Athletics";
	
	private boolean MYDEBUG=false;
	
	static {
		// Both fallback paths look in the lib directory of the full game, com.lorvoTor.Athletics,
		// not of this package.
		String FullappName="com.lorvoTor.Athletics";
		
		System.out.println("Loading Application...");
		// Each library is tried by name, then by an absolute path. reinstallmessage is set only
		// when both attempts fail.
		try{
			System.loadLibrary("ogrekit");
		}catch (UnsatisfiedLinkError e) {
			try{
	            System.load("/data/data/"+FullappName+"/lib/libogrekit.so");

			}catch (UnsatisfiedLinkError e2) {
				reinstallmessage=true;
			}
		}		

		try{
			System.loadLibrary("Athletics");
		}catch (UnsatisfiedLinkError e) {
			try{
	            System.load("/data/data/"+FullappName+"/lib/libAthletics.so");
			}catch (UnsatisfiedLinkError e2) {
				reinstallmessage=true;
			}
		}

    }

	/**
	 * Built while the activity is constructed on the main thread, so every message runs there.
	 * That is why the worker thread routes view and ad changes through it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if (msg.what==1){
				setContentView(mGLView);
			}else if (msg.what==2){
				adView.setVisibility(View.GONE);
			}else if (msg.what==3){
				adView.setVisibility(View.VISIBLE);
			}else if (msg.what==4){
				interstitial = new InterstitialAd(myactivity);
			    interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_ID");
				AdRequest interRequest = new AdRequest.Builder()
				  .build();

				// The interstitial is shown as soon as it loads. The banner is created only after
				// the interstitial closes, so adView stays null until then.
				interstitial.setAdListener(new AdListener() {
					public void onAdLoaded() {
						displayInterstitial();
					}
					@Override
					public void onAdOpened() {
					}
					@Override
					public void onAdClosed() {
						adView = new AdView(myactivity);
						adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_ID");
						adView.setAdSize(AdSize.SMART_BANNER);
						adView.setBackgroundColor(Color.TRANSPARENT);
						LinearLayout ll = new LinearLayout(myactivity);
						ll.addView(adView);
					    // The row fills the screen, with the banner at its top.
					    FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.TOP);
						// addContentView lays the banner row over the GL view without replacing
						// it.
						myactivity.addContentView(ll, params);
						AdRequest adRequest = new AdRequest.Builder()
						  .build();
						adView.loadAd(adRequest);
					}
					@Override
					public void onAdLeftApplication() {
					}
		     });
		     interstitial.loadAd(interRequest);
		     
			}else if (msg.what==5){
				onRateitPressed();
			}
		}
	};
	
	/**
	 * Codes 1, 31, 9, 7, 13, 8, 4 and 2 each select a fixed translation; any other value gives the
	 * English text. The other Message methods follow the same scheme, and they also accept code 6.
	 */
	private String MessageRateIt(int mylang)
	{
		if (mylang==1){
			return "你想给你的反馈"+STORENAME+"?";
		}else if (mylang==31){
			return "你想給你的反饋"+STORENAME+"?";
		}else if (mylang==9){
			return "Voulez vous laisser un commentaire sur le  "+STORENAME+" ?";
		}else if (mylang==7){
			return "あなたは"+STORENAME+"にあなたのフィードバックを与えるしますか?";
		}else if (mylang==13){
			return "Dé su opinión sobre "+STORENAME+" ?";
		}else if (mylang==8){
			return "Lascia la tua opinione su "+STORENAME+" ?";
		}else if (mylang==4){
			return "Möchten Sie Ihr Feedback zu "+STORENAME+" geben ?";
		}else if (mylang==2){
			return "Оставьте свой комментарий в "+STORENAME+" ?";
		}else {
			return "Would you like to give your feedback on "+STORENAME+" ?";
		}		
	}
	
	private String MessageQuit(int mylang)
	{

		if (mylang==1){
			return "你要退出游戏吗?";
		}else if (mylang==31){
			return "你要退出遊戲嗎?";
		}else if (mylang==9){
			return "Souhaitez-vous quitter le jeu?";
		}else if (mylang==7){
			return "あなたはゲームを終了してもよろしいですか?";
		}else if (mylang==13){
			return "¿Quieres salir del juego?";
		}else if (mylang==8){
			return "Vuoi uscire dal gioco?";
		}else if (mylang==4){
			return "Wollen Sie das Spiel beenden?";
		}else if (mylang==2){
			return "Вы хотите выйти из игры?";
		}else if (mylang==6){
			return "게임을 그만 하시겠습니까?";
		}else {
			return "Do you want to quit the game?";
		}		
	}

	private String MessageYes(int mylang)
	{
		if (mylang==1){
			return "是";
		}else if (mylang==31){
			return "是";
		}else if (mylang==9){
			return "Oui";
		}else if (mylang==7){
			return "はい";
		}else if (mylang==13){
			return "Sí";
		}else if (mylang==8){
			return "Sì";
		}else if (mylang==4){
			return "Ja";
		}else if (mylang==2){
			return "да";
		}else if (mylang==6){
			return "예";
		}else {
			return "Yes";
		}		
	}
	
	private String MessageNo(int mylang)
	{
		if (mylang==1){
			return "没有";
		}else if (mylang==31){
			return "沒有";
		}else if (mylang==9){
			return "Non";
		}else if (mylang==7){
			return "ノー";
		}else if (mylang==13){
			return "No";
		}else if (mylang==8){
			return "No";
		}else if (mylang==4){
			return "Nicht";
		}else if (mylang==2){
			return "нет";
		}else if (mylang==6){
			return "아니";
		}else {
			return "No";
		}		
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	if (MYDEBUG)
			 System.out.println("XXXXXXXXXXXXXXX   onCreate  XXXXXXXXXXX");
    	// When the screen is off, the activity finishes at once, but the rest of onCreate still
    	// runs. Because needtoclose is set, the worker thread skips init and the loop.
    	PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    	if(pm.isScreenOn()==false){
			System.out.println("Closing app on PowerManager.isScreenOn==false");
    		finish();
    		needtoclose=true;
    	}
    	// Window features must be requested before any content is set, so this comes before
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        myactivity =this;
        

        // The presence of this file decides whether run copies the assets or only waits.
        File Path = getDir("Data", Context.MODE_PRIVATE);
        File Media = new File(Path + "/media9.zip");
        mediaexists=Media.exists();
        

        /*
         * Get an instance of the WindowManager
         */
        Display display = getWindowManager().getDefaultDisplay();
		System.out.println("Creating GLES SurfaceView...");
        // The pixel height is kept by the view and used to flip touch coordinates.
        myGLView = new MyGLSurfaceView(this, display.getWidth(), display.getHeight());
        mGLView=myGLView;
        launchWait();
    }
    
    private void launchWait(){
       	Thread t=new Thread(this);
    	t.start();    	
    }
    
    /**
     * Runs on the worker thread started by launchWait, never on the main thread.
     */
    @Override
    public void run(){
        
        // With the media already present, a 1-second sleep takes the place of the copy. Copy
        // errors are printed and startup continues.
        if (mediaexists){
        	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }else{
			System.out.println("Getting Assets...");
        	try {
				CopyAssets();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    	// Only queues the view switch. myinit below can run before the main thread performs the
    	// switch.
    	returnServiceResponse(1);
    	
    	if (!needtoclose){
	    	if (myGLView!=null){
	    		myGLView.myinit();
	    		returnServiceResponse(4);
	    	}else{
				System.out.println("Need to close cause no GLView");
	    		needtoclose=true;
	    	}
	 
	     	// Each pass sleeps 300 ms, so renderer requests are acted on within about 0.3 s.
	     	while(needtoclose==false){
	     		scanFunction();
	     	}
    	}
    }
    
    /**
     * Send a message to the UIhandler
     * @param arg - the message code to send to the UIhandler
     */
    public void returnServiceResponse(int arg){
    	handler.sendEmptyMessage(arg);
    }
    
    
    /**
     * Reads and clears flags that the renderer owns, which makes the renderer fields the only
     * channel from game to activity.
     */
    protected void scanFunction(){
    	try {
    		Thread.sleep(300); //scan every 0.3sec
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
    	
    	// Nothing ad-related happens until onAdClosed has created the banner.
    	if (adView!=null){   		
    		
    		if (myGLView.mRenderer.adReady==0){
    			myGLView.mRenderer.adReady=1;
    		}
	    	
	    	// A message is posted only when the renderer's wish and the banner's state differ, not
	    	// on every pass.
	    	if (myGLView.mRenderer.adViewVisible==true && adView.getVisibility()!=View.VISIBLE){
	    		returnServiceResponse(3);
	    	}else if (myGLView.mRenderer.adViewVisible==false && adView.getVisibility()==View.VISIBLE){
	    		returnServiceResponse(2);
	    	}
    	}
    	
    	// The flag is cleared before posting, so each request opens one dialog.
    	if (myGLView.mRenderer.askrateit){
    		myGLView.mRenderer.askrateit=false;
    		returnServiceResponse(5);
    	}
    	
    	if (myGLView.mRenderer.rateit){
    		myGLView.mRenderer.rateit=false;

    		// The market: URI is tried first. If no activity can handle it, the web store page
    		// opens instead.
    		try{
    	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MarketLink+RateappName)));
    	    } catch (ActivityNotFoundException anfe) {
    	    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WebLink+RateappName)));
    	    }    		
    	}
    	
    	if (myGLView.mRenderer.fullversion){
    		myGLView.mRenderer.fullversion=false;
    		// Setting 1 marks the redirect as started. Nothing in this class moves it from 1 to 2.
    		myGLView.mRenderer.redirectionstarted=1;
    		try{
    	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MarketLink+FullappName)));
    	    } catch (ActivityNotFoundException anfe) {
    	    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WebLink+FullappName)));
    	    }    		
    	}

    	// When the value is 2, the web page opens and the value moves to 3. The check below then
    	// sees 3 in the same pass and quits. For example, 2 leads to the page opening, then 3,
    	// then myQuit, all within one scan.
    	if (myGLView.mRenderer.redirectionstarted==2){
    		myGLView.mRenderer.redirectionstarted=3;
	    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WebLink+FullappName)));		    	
    	}
    	
    	if (myGLView.mRenderer.redirectionstarted==3){
    	    myQuit();
    	}    	
    }


    /**
     * Copies until end of stream and closes both streams. Errors are printed and passed on to the
     * caller.
     */
    protected void copyInputStream(InputStream in, OutputStream out) throws IOException{	
    	try{
	    	byte[] buffer = new byte[8*1024];
    		int len;
	    	// read returns -1 at end of stream; a zero-length read writes nothing and the loop
	    	// continues.
	    	while((len = in.read(buffer, 0, buffer.length)) > -1)
	    
	    	{
	    		out.write(buffer, 0, len);
	    	}
    	
    	}catch (Exception e){
    			e.printStackTrace();
    			throw e;
    	}finally{
    		in.close();
    		out.close();
    	}
    	
    }
    
    /**
     * For each top-level asset whose name contains ".xmf", copies it into the Data directory with
     * ".zip" in its place. The entries images, webkit, fonts and sounds are skipped.
     */
    protected void CopyAssets() throws IOException{
        File Path = getDir("Data", Context.MODE_PRIVATE);
        File Media = new File(Path + "/media9.zip");
        // Same check as in onCreate. Once media9.zip exists, nothing is copied again.
        if (Media.exists())
        	return;

        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            e.printStackTrace();
        }

        InputStream in = null;
        int nc=files.length;
        for(int i=0; i<nc; i++){
        	if (!files[i].equals("images") &&
        				!files[i].equals("webkit") &&
        					!files[i].equals("fonts") &&
        						!files[i].equals("sounds"))
        	{
		    	if (MYDEBUG)
	        	   System.out.println("Get asset:"+files[i]);
	        	String strFileOut = files[i];
	        	if (strFileOut.contains(".xmf")){
			    	   OutputStream out = null;
	        		   // replaceAll takes a regular expression in which '.' matches any character.
	        		   // For example, "media9.xmf" becomes "media9.zip".
	        		   strFileOut = strFileOut.replaceAll(".xmf", ".zip");
	        		   strFileOut = Path + "/" + strFileOut;
						try {
							in = assetManager.open(files[i]);
	
							if (in != null) {
				                out = new FileOutputStream(strFileOut);
				                if (out != null) {
				                    // copyInputStream closes both streams, including when the copy
				                    // fails.
				                    copyInputStream(in, out);
				                }
				            }
						} catch (IOException e) {
						    // A partial copy is removed, so the next start copies again.
						    new File(strFileOut).delete();
						}        		   
        		   
	        	}
    	   }
        }
    }

    /**
     * Copies in 1 KB chunks until end of stream. Unlike copyInputStream, it closes neither stream;
     * that is left to the caller.
     */
    protected void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }

    
    @Override
    protected void onPause() {
      	if (MYDEBUG)
   			System.out.println("XXXXXXXXXXXXXXX   onPause  XXXXXXXXXXX");
        super.onPause();
        // The GL view forwards the pause to its renderer, and the banner, if one exists yet, is
        // paused too.
        if (myGLView!=null)
        	myGLView.onPause();
        if (adView!=null){
        	adView.pause();
        }
    }

    @Override
    protected void onResume() {
      	if (MYDEBUG)
   			System.out.println("XXXXXXXXXXXXXXX   onResume  XXXXXXXXXXX");
        super.onResume();
        if (mGLView!=null){
        	mGLView.onResume();
        }
    	// The fullscreen and keep-screen-on flags are applied again each time the activity
    	// resumes.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (adView!=null)
        	adView.resume();
    }
    
    @Override
    protected void onStart() {
      	if (MYDEBUG)
   			System.out.println("XXXXXXXXXXXXXXX   onStart  XXXXXXXXXXX");
        super.onStart();
        
    	// Repeats the finish for the screen-off case found in onCreate.
    	if(needtoclose==true){
			System.out.println("Closing app on needtoclose");
    		finish();
    		needtoclose=true;
    	}
    }

    /**
     * Called both from dialogs on the main thread and from scanFunction on the worker thread.
     * Setting needtoclose ends the worker loop after its current pass.
     */
    public void myQuit(){
		finish();
		needtoclose=true;
    }
   
    /**
     * Text comes from the renderer's language code. Only Yes reports back, by setting
     * rateitaccepted to 1; No just closes the dialog.
     */
    public void onRateitPressed()
    {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		 builder.setMessage(MessageRateIt(myGLView.mRenderer.language))  
		        .setPositiveButton(MessageYes(myGLView.mRenderer.language), new DialogInterface.OnClickListener() { 
		            public void onClick(DialogInterface dialog, int id) {  
	            		dialog.dismiss();
	            		myGLView.mRenderer.rateitaccepted=1;
		            }  
		        })  
		        .setNegativeButton(MessageNo(myGLView.mRenderer.language), new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int id) {  
	            		dialog.dismiss();
		           }  
		        });  
		   final AlertDialog alert = builder.create();  
	       alert.show();   	
    }

    /**
     * Replaces the default back action. The activity ends only when Yes is pressed.
     */
    @Override
    public void onBackPressed() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		 builder.setMessage(MessageQuit(myGLView.mRenderer.language))  
		        .setPositiveButton(MessageYes(myGLView.mRenderer.language), new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int id) {  
	            		dialog.dismiss();
	            		myQuit();
		            }  
		        })  
		        .setNegativeButton(MessageNo(myGLView.mRenderer.language), new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int id) {  
	            		dialog.dismiss();
		           }  
		        });  
		   final AlertDialog alert = builder.create();  
	       alert.show();
    }
    
    public void displayInterstitial() {
        // When the ad is not loaded, nothing is shown and only a line is printed.
        if (interstitial.isLoaded()) {
        	System.out.println("displayInterstitial:SHOWING");
            interstitial.show();
        }else{
        	System.out.println("displayInterstitial:NOT LOADED");
        }
    }
  

}
