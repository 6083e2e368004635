/*
 * Runs one game of a color-flood puzzle on Android. onCreate reads the mode from the launching
 * intent's extras, lays out a grid of tile buttons and one or two rows of six color buttons, and
 * seeds each player's corner region. Each color press calls update to recolor and claim the
 * connected region from that player's corner, then reset to clear the visited flags, then
 * refreshes counters, crosses and enabled buttons. check_final then decides on a win, a loss or
 * the end of a two-player game. End dialogs restart this activity with new extras or finish it,
 * and publi counts these moments in shared preferences to show an interstitial ad every fifth
 * time.
 */
package com.mitaria.games.colorflood;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.adview.AppLovinInterstitialAd;

/**
 * Holds all state of one game; restarting, retrying or moving to the next level starts a fresh
 * instance through an intent instead of resetting these fields.
 */
public class MainActivity extends Activity {

	/**
	 * level selects challenge mode (1 to 24, indexing the level tables by level-1) and difficulty
	 * selects a fixed square size (1 to 3); when both are 0 the size comes straight from the width
	 * and height extras.
	 */
	Integer level,difficulty;
	Integer width=8,height=8,players;
	/**
	 * tablero[row][column] holds each cell's color resource ID, owner and visited flag, with the
	 * first index below height and the second below width; botones has the same shape and shows
	 * each cell's color.
	 */
	Posicion[][] tablero=null;
	Button[][] botones=null;
	/**
	 * jugador1 is player 1's row of six color buttons along the bottom, jugador2 the mirrored row
	 * for player 2 at the top, created only in two-player mode; equis1 and equis2 are cross images
	 * laid over them to mark colors that cannot be picked.
	 */
	Button[] jugador1=null,jugador2=null;
	ImageView[] equis1,equis2;
	boolean dosJugadores=false;
	public MediaPlayer mpWinner,mpGameOver;
	/**
	 * Challenge tables indexed by level-1, each with 24 entries, so level 24 is the last; for
	 * example level 3 gives a 9x9 board with at most 15 moves.
	 */
	int[] movements_levels={13,14,15,18,19,20,21,22,24,25,26,27,26,25,30,29,28,33,32,31,30,29,28,27};
	int[] height_levels={7,8,9,10,11,12,13,14,15,16,17,18,18,18,19,19,19,20,20,20,20,20,20,20};
	int[] width_levels={7,8,9,10,11,12,13,14,15,16,17,18,18,18,19,19,19,20,20,20,20,20,20,20};
	/**
	 * Sizes for difficulty 1, 2 and 3, matching the 8x8, 12x12 and 16x16 titles set in onCreate.
	 */
	int[] height_diff={8,12,16};
	int[] width_diff={8,12,16};
	/**
	 * movements counts single-player moves; movements_max limits play only in challenge mode,
	 * where check_final ends the game when the two are equal.
	 */
	Integer movements_max=20,movements=0;
	int turno=1;
	/**
	 * puntuaciones[k] counts the cells owned by player k+1; a single-player board is won when
	 * puntuaciones[0] reaches height*width.
	 */
	int[] puntuaciones=new int[2];
	String titulo="";
	private SharedPreferences mSharedPrefs;
	/**
	 * Color resource ID that player 1 chose last, used in single-player mode to re-enable that
	 * button after the next pick.
	 */
	int ultimoColor;
	/**
	 * The six color resource IDs in button order; the buttons use these IDs as their view IDs, and
	 * getIndice maps an ID back to its position here.
	 */
	int[] colores={R.color.Red,R.color.Orange,R.color.Yellow,R.color.Green,R.color.Blue,R.color.Black};
	
        
    /**
     * Frees both media players and clears the fields; every playback call elsewhere checks for
     * null before starting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mpWinner != null) {
        	mpWinner.release();
        	mpWinner = null;
        }
        if (mpGameOver != null) {
        	mpGameOver.release();
        	mpGameOver = null;
        }
    }
    
    /**
     * Does not call the superclass, so the activity stays open unless Yes is chosen in the dialog.
     */
    public void onBackPressed()
	  {
		  new AlertDialog.Builder(this)
			.setMessage("Are you sure you want to exit?")
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				// No - Back to Game
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setPositiveButton("Yes", new OnClickListener() {
				// Yes, go home
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setCancelable(false).show();
		 // Runs as soon as the dialog appears, because show() returns without waiting for an
		 // answer, so the ad counter advances on every back press whatever the choice.
		 publi();
	  }
    
	 @SuppressLint("NewApi")
@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        // requestWindowFeature has to come before setContentView; the fullscreen flag removes
	        // the status bar, so h below is close to the full display height.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	super.onCreate(savedInstanceState);
	        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	 setContentView(R.layout.activity_main);
	        mSharedPrefs  = PreferenceManager.getDefaultSharedPreferences(this);
	        
	        Typeface mFontPixelate = Typeface.createFromAsset(getAssets(), "fonts/pixelate.ttf");
			mpWinner = MediaPlayer.create(MainActivity.this, R.raw.winner);
			mpGameOver = MediaPlayer.create(MainActivity.this, R.raw.gameover);
			try {
				mpGameOver.prepare();
				mpWinner.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
	      //Cogemos el ancho y alto de la pantalla
	      DisplayMetrics metrics = new DisplayMetrics();
	      this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	      int TITLE_HEIGHT = 0;
	      Double h=(double)metrics.heightPixels-TITLE_HEIGHT;
	      Double w=(double)metrics.widthPixels;
	      // escal scales text against a 1080x1776 reference screen, taking the smaller ratio so
	      // text fits both ways; a 720x1280 screen gives min(0.667, 0.721) = 0.667, so 100*escal
	      // text is about 67 px.
	      float escal1=(float) (w / 1080),escal2=(float)(h / 1776);
	      float escal;
	      if(escal1>escal2) escal=escal2;
	      else escal=escal1;
	      RelativeLayout rl=findViewById(R.id.Relative);
	      // The launching intent must carry extras, since getExtras is dereferenced at once; a
	      // missing key reads as 0, so leaving out level and difficulty selects custom mode.
	      Bundle extras = getIntent().getExtras();
	      level = extras.getInt("level");
	      difficulty = extras.getInt("difficulty");
	      height= extras.getInt("height");
	      width= extras.getInt("width");
	      players= extras.getInt("players");
	      if(players==2) dosJugadores=true;
	      // Challenge mode takes precedence over difficulty mode, which takes precedence over
	      // custom size; only challenge mode sets the move limit, and its tables replace the width
	      // and height extras.
	      if(level!=0)
	      {
	    	  titulo="LEVEL "+level.toString();
	    	  movements_max=movements_levels[level-1];
	    	  width=width_levels[level-1];
		      height=height_levels[level-1];
	      }
	      else if(difficulty!=0)
	      {
	    	  width=width_diff[difficulty-1];
		      height=height_diff[difficulty-1];
		      
		      switch (difficulty) {
				case 1:titulo="8x8";break;
				case 2:titulo="12x12";break;
				case 3:titulo="16x16";break;
			}
	      }
	      else
	      {
	    	  // In custom mode the width and height extras must be positive, since tablero[0][0]
	    	  // is read further down.
	    	  titulo=width.toString()+"x"+height.toString();
	      }
	      tablero=new Posicion[height][width];
	      equis1=new ImageView[6];
	      equis2=new ImageView[6];
	      int space=(int) (w*3/100);
	      float espacio_botones=0;
	      // Tiles are square and fill 94% of the width, with no gap since espacio_botones is 0. For
	      // example, w=1080 and width=8 gives (1080-64.8)/8, which is 126 px.
	      int boton_ancho=(int) ((w-w*0.06-espacio_botones*w*(width-1))/width);
	      // Centers the board vertically within the 65% band reserved for it; with h=1776,
	      // height=8 and 126 px tiles this is (1154.4-1008)/2 = 73 px.
	      int margen_superior=(int) ((h*65/100-height*boton_ancho-espacio_botones*w*(height-1))/2);
	      // When width-based tiles would make the board taller than 65% of the screen, tiles are
	      // sized from the height instead and the board fills the band; h=1776 and height=20 give
	      // 1154.4/20 = 57 px tiles.
	      if(height*boton_ancho+(height-1)*espacio_botones*w>h*65/100)
	      {
	    	  //imagen mas grande de lo maximo permitido
	    	  boton_ancho=(int) ((h-h*35/100-espacio_botones*w*(height-1))/height);
	    	  
	    	  space= (int) ((w-boton_ancho*width-espacio_botones*w*(width-1))/2);
	    	  margen_superior=0;
	    	  
	      }
	      
	      // Centers the board horizontally with the final tile size, e.g. (1080 - 8*126)/2 = 36
	      // px.
	      int margen_izquierdo=(int) ((w-boton_ancho*width-(espacio_botones*w)*(width-1))/2);
	      // Two-player mode splits the background into a top half and a bottom half, matching
	      // player 2's buttons at the top and player 1's at the bottom.
	      if(dosJugadores)
	      {
	    	  ImageView rojo=new ImageView(this),azul=new ImageView(this);
	    	  rojo.setBackgroundColor(getResources().getColor(R.color.Rojo_fondo));
	    	  azul.setBackgroundColor(getResources().getColor(R.color.Azul_fondo));
	    	  RelativeLayout.LayoutParams parametros=new RelativeLayout.LayoutParams((int)(w*1),(int)(h*.5));
	    	  parametros.leftMargin=0;
	    	  parametros.topMargin=0;
	    	  rl.addView(rojo, parametros);
	    	  RelativeLayout.LayoutParams parametros2=new RelativeLayout.LayoutParams((int)(w*1),(int)(h*.5));
	    	  parametros2.leftMargin=0;
	    	  parametros2.topMargin=(int)(h*.5);
	    	  rl.addView(azul, parametros2);
	      }
	      else
	      {
	    	  rl.setBackgroundColor(getResources().getColor(R.color.Azul_fondo));
	      }
	      // Panel behind the grid with the board's size and position, since espacio_botones is 0;
	      // it is added before the tiles so they draw over it.
	      ImageView marfil=new ImageView(this);
	      marfil.setBackgroundColor(getResources().getColor(R.color.Marfil_fondo));
	      RelativeLayout.LayoutParams parametros=new RelativeLayout.LayoutParams((int)(w-margen_izquierdo*2+espacio_botones*2*w),(int)(h*65/100-margen_superior*2+espacio_botones*2*w));
	      parametros.leftMargin=(int) (margen_izquierdo-espacio_botones*w);
	      parametros.topMargin=(int) (h*0.175+margen_superior-espacio_botones*w);
	      rl.addView(marfil, parametros);
	     
	      for (int i = 0; i < height; i++)
	      {
	    	  //CREAMOS TABLERO DE JUEGO
	    	  for(int j=0;j<width;j++)
	    	  {
	    		  // The tile setup below reads each cell's color right after construction, so it
	    		  // must already hold a color resource ID.
	    		  tablero[i][j]=new Posicion();
	    	  }
	      }
	      
	      // Title and restart button appear only in single-player mode, where no player 2 buttons
	      // occupy the top of the screen.
	      if(!dosJugadores)
	      {
	    	  final TextView tv=new TextView(this);
		      tv.setText(titulo);
		      tv.setTypeface(mFontPixelate);
		      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100*escal);
		      tv.setGravity(Gravity.CENTER_HORIZONTAL);
		      RelativeLayout.LayoutParams parametrosT=new RelativeLayout.LayoutParams((int)(w*1),(int)(h*0.13));
		      parametrosT.topMargin=(int)(h*0.02);
		      parametrosT.leftMargin=0;
		      rl.addView(tv, parametrosT);
		      
		      final ImageButton refresh=new ImageButton(this);
		      refresh.setBackgroundColor(Color.TRANSPARENT);
		      refresh.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh));
		      RelativeLayout.LayoutParams rparametrosT=new RelativeLayout.LayoutParams((int)(w*0.13),(int)(w*0.13));
		      rparametrosT.topMargin=(int)(h*0.02);
		      rparametrosT.leftMargin=(int)(w-w*13/100-w*0.05);
		      refresh.setOnClickListener(new View.OnClickListener()
		        {
					@Override
					
					public void onClick(View v) {
						
						// Restarts the same game by starting a new instance with the current
						// extras and finishing this one; in challenge mode the width and height
						// sent are replaced again by the level tables.
						Home.mp.start();
						Intent myIntent = new Intent(MainActivity.this,MainActivity.class);
						myIntent.putExtra("level", level);
						myIntent.putExtra("difficulty", difficulty); 
						myIntent.putExtra("width", width);
						myIntent.putExtra("height", height); 
						myIntent.putExtra("players", players); 
  					  	startActivity(myIntent);
						finish();
					}
			      	
		        });
		      rl.addView(refresh,rparametrosT );
	      }
	      
	      
	      
	      
	      // Owning and counting the corner up front keeps the seeding update call below from
	      // counting it twice, because update adds to a score only for cells whose jugada is 0.
	      tablero[0][0].jugada=1;
	      puntuaciones[0]=1;
	      
	      
	      if(dosJugadores)
	      {
	    	  // Player 2 starts from the opposite corner.
	    	  tablero[height-1][width-1].jugada=2;
	    	  puntuaciones[1]=1;
	      }
	      
	      
		 
	      botones=new Button[height][width];
	      for (int i = 0; i < height; i++)
	      {
	    	  for(int j=0;j<width;j++)
	    	  {
	    		  botones[i][j]=new Button(this);
	    		  botones[i][j].setBackgroundColor(getResources().getColor(tablero[i][j].color));
	    		  RelativeLayout.LayoutParams parametros2=new RelativeLayout.LayoutParams(boton_ancho, boton_ancho);
	    		  parametros2.leftMargin=(int)(margen_izquierdo+(boton_ancho+espacio_botones*w)*j);
	    		  parametros2.topMargin=(int) (h*0.175+margen_superior+(boton_ancho+espacio_botones*w)*i);
	    		  rl.addView(botones[i][j],parametros2);
	    	  }
	    	  
	      }
	      // Starts as the corner color, which the first single-player pick re-enables.
	      ultimoColor=tablero[0][0].color;
	      jugador1=new Button[6];
	      if(dosJugadores) jugador2=new Button[6];
	      
	      
	      // j1 shows the score only in two-player mode; j2 serves as the move counter in
	      // single-player mode and as player 2's copy of the score otherwise.
	      final TextView j1=new TextView(this);
	      if(dosJugadores)
	      {
	    	  j1.setText(String.valueOf(puntuaciones[0])+" - "+String.valueOf(puntuaciones[1]));
		      j1.setGravity(Gravity.CENTER);
		      j1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100*escal);
		      j1.setTypeface(mFontPixelate);
		      RelativeLayout.LayoutParams parametros3=new RelativeLayout.LayoutParams((int)(w*1),(int)(h*.075));
		      parametros3.leftMargin=0;
		      parametros3.topMargin=(int)(h*.825);
		      rl.addView(j1, parametros3);
	      }
	      
	      final TextView j2=new TextView(this);
	      j2.setGravity(Gravity.CENTER);
	      j2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100*escal);
	      j2.setTypeface(mFontPixelate);
	      
	      if(dosJugadores)
	      {
	    	  j2.setText(String.valueOf(puntuaciones[0])+" - "+String.valueOf(puntuaciones[1]));
	    	  // Player 2's score is turned upside down to read correctly from across the device;
	    	  // setRotation needs API 11, so older devices hide it.
	    	  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
	    	  {
	    		  j2.setRotation(180);
	    	  }
	    	  else
	    	  {
	    		  j2.setVisibility(View.INVISIBLE);
	    	  }
	    	  
	      }
	      else
	      {
	    	  j2.setText("0/"+movements_max.toString());
	      }
	      RelativeLayout.LayoutParams parametros4=new RelativeLayout.LayoutParams((int)(w*1),(int)(h*.075));
	      parametros4.leftMargin=0;
	      parametros4.topMargin=(int)(h*.1);
	      rl.addView(j2, parametros4);
	      
	      
	      
	      // Builds each player's six color buttons with a cross image on top; a button's view ID
	      // is its color resource ID, which the click handlers pass to update.
	      for(int i=0;i<6;i++)
	      {
	    	  ImageView aspa1=new ImageView(this),aspa2=new ImageView(this);
	    	  aspa1.setBackgroundDrawable(getResources().getDrawable(R.drawable.cross)); 
	    	  aspa2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cross));
	    	  aspa1.setVisibility(View.INVISIBLE); 
	    	  aspa2.setVisibility(View.INVISIBLE);
	    	  final Button b=new Button(this);
	    	  final Button b2=new Button(this);
	    	  b2.setClickable(false);
	    	  final int color=colores[i];
	    	  // Player 2's row is reversed: button i holds colores[5-i], so a color's index in
	    	  // that row is 5 minus its getIndice value.
	    	  int color2=colores[5-i];
	    	  b.setId(color);
	    	  b.setBackgroundColor(getResources().getColor(color));
	    	  // Color buttons are 9% of the screen height with seven equal gaps across the width;
	    	  // h=1776 and w=1080 give 159 px buttons and (1080-954)/7 = 18 px gaps.
	    	  int boton_ancho2=(int) (h*9/100);
	    	  int espacioBotones2=(int) ((w-boton_ancho2*6)/7);
	    	  
	    	  RelativeLayout.LayoutParams parametros5=new RelativeLayout.LayoutParams(boton_ancho2, boton_ancho2);
	    	  parametros5.leftMargin=(int)(espacioBotones2+(boton_ancho2+espacioBotones2)*i);
	    	  // Centers the row vertically in the bottom tenth of the screen.
	    	  parametros5.topMargin=(int)(h*0.90+(h*0.1-boton_ancho2)/2);
	    	  
	    	  b.setOnClickListener(new View.OnClickListener() {
	    		    public void onClick(View v) {
	    		          // Floods from player 1's corner with the chosen color; reset has to
	    		          // follow, since cells still marked visited would block the next fill.
	    		          update(0,0,b.getId(),1);
	    		          reset();
	    		          if(dosJugadores)
	    		          {
	    		        	  j1.setText(String.valueOf(puntuaciones[0])+" - "+String.valueOf(puntuaciones[1]));
	    		        	  j2.setText(String.valueOf(puntuaciones[0])+" - "+String.valueOf(puntuaciones[1]));
	    		          }
	    		          else
	    		          {
	    		        	  // Moves are counted only in single-player mode.
	    		        	  movements++;
	    		        	  if(level!=0)
	    		        	  {
	    		        		  j2.setText(movements.toString()+"/"+movements_max.toString());  
	    		        	  }
	    		        	  else
	    		        	  {
	    		        		  j2.setText(movements.toString()); 
	    		        	  }
	    		        	  
	    		          }
	    		          // Hands the turn to player 2: player 1's row is greyed and disabled,
	    		          // player 2's row enabled, then player 2 is barred from the color player
	    		          // 1 just took and from their own current corner color.
	    		          if(dosJugadores)
	    		          {
	    		        	  for(int i=0;i<6;i++)
			    		          {
			    		        	  equis1[i].setVisibility(View.INVISIBLE);
			    		        	  equis2[i].setVisibility(View.INVISIBLE);
			    		        	  jugador1[i].setBackgroundColor(Color.LTGRAY);
			    		        	  jugador1[i].setClickable(false);
			    		        	  jugador2[i].setBackgroundColor(getResources().getColor(colores[5-i]));
			    		        	  jugador2[i].setClickable(true);
			    		          }
	    		        	  
	    		        	  equis2[5-getIndice(b.getId())].setVisibility(View.VISIBLE);
	    		        	  jugador2[5-getIndice(b.getId())].setClickable(false);
	    		        	  equis2[5-getIndice(tablero[height-1][width-1].color)].setVisibility(View.VISIBLE);
	    		        	  jugador2[5-getIndice(tablero[height-1][width-1].color)].setClickable(false);
	    		          
	    		          }
	    		          else
	    		          {
	    		        	  // In single-player mode only the last chosen color is crossed and
	    		        	  // disabled: the previous cross is hidden and its button restored
	    		        	  // before the new one is marked.
	    		        	  equis1[getIndice(ultimoColor)].setVisibility(View.INVISIBLE);
	    		        	  equis1[getIndice(b.getId())].setVisibility(View.VISIBLE);
		    		          jugador1[getIndice(b.getId())].setClickable(false);
		    		          jugador1[getIndice(ultimoColor)].setBackgroundColor(getResources().getColor(ultimoColor));
		    		          jugador1[getIndice(ultimoColor)].setClickable(true);
	    		          }
	    		          
	    		          
	    		          // Updated only after the cross and button changes above, which still
	    		          // need the previous value.
	    		          ultimoColor=b.getId();
	    		          check_final();
	    		      }
	    		 });
	    	  jugador1[i]=b;
	    	  equis1[i]=aspa1;
	    	  rl.addView(jugador1[i], parametros5);
	    	  rl.addView(equis1[i], parametros5);
	    	  
	    	  
	    	  if(dosJugadores)
	    	  {
	    		  b2.setId(color2);
	    		  b2.setBackgroundColor(Color.LTGRAY);
	    		  b2.setClickable(false);
	    		  RelativeLayout.LayoutParams parametros6=new RelativeLayout.LayoutParams(boton_ancho2, boton_ancho2);
		    	  parametros6.leftMargin=(int)(espacioBotones2+(boton_ancho2+espacioBotones2)*i);
		    	  // Centers player 2's row vertically in the top tenth of the screen.
		    	  parametros6.topMargin=(int)((h*0.1-boton_ancho2)/2);
		    	  
		    	  b2.setOnClickListener(new View.OnClickListener() {
		    		    public void onClick(View v) {
		    		          // Player 2 floods from the bottom-right corner, then the turn passes
		    		          // back the same way, barring player 1 from player 2's pick and from
		    		          // player 1's own corner color.
		    		          update(height-1,width-1,b2.getId(),2);
		    		          reset();
		    		          
		    		          j1.setText(String.valueOf(puntuaciones[0])+" - "+String.valueOf(puntuaciones[1]));
		    		          j2.setText(String.valueOf(puntuaciones[0])+" - "+String.valueOf(puntuaciones[1]));
		    		          
		    		          for(int i=0;i<6;i++)
		    		          {
		    		        	  equis2[i].setVisibility(View.INVISIBLE);
		    		        	  equis1[i].setVisibility(View.INVISIBLE);
		    		        	  jugador2[i].setBackgroundColor(Color.LTGRAY);
		    		        	  jugador2[i].setClickable(false);
		    		        	  jugador1[i].setBackgroundColor(getResources().getColor(colores[i]));
		    		        	  jugador1[i].setClickable(true);
		    		          }
		    		          
		    		          equis1[getIndice(b2.getId())].setVisibility(View.VISIBLE);
		    		          jugador1[getIndice(b2.getId())].setClickable(false);
		    		          equis1[getIndice(tablero[0][0].color)].setVisibility(View.VISIBLE);
		    		          jugador1[getIndice(tablero[0][0].color)].setClickable(false);
		    		          
		    		          check_final();
		    		      }
		    		 });
		    	  
		    	  jugador2[i]=b2;
		    	  // Disabled again because setOnClickListener makes a view clickable, which undid
		    	  // the earlier setClickable(false); player 2 must wait for player 1's first move.
		    	  jugador2[i].setClickable(false);
		    	  equis2[i]=aspa2;
		    	  rl.addView(jugador2[i], parametros6);
		    	  rl.addView(equis2[i], parametros6);
	    	  }
	    	  
	      }
	      
	      
	      // Seeds player 1's region by flooding from the corner with its own color, so every
	      // connected cell of that color starts owned while the move counter stays 0.
	      update(0,0,tablero[0][0].color,1);
	      reset();
	      
	      if(level!=0)
    	  {
    		  j2.setText(movements.toString()+"/"+movements_max.toString());  
    	  }
    	  else
    	  {
    		  j2.setText(movements.toString()); 
    	  }
	      // At the start player 1 cannot pick the color already in their corner.
	      equis1[getIndice(tablero[0][0].color)].setVisibility(View.VISIBLE);
	      jugador1[getIndice(tablero[0][0].color)].setClickable(false);
	      if(dosJugadores){
	    	  // Player 2's region is seeded the same way, and player 1 is also barred from player
	    	  // 2's starting color; the scores shown then include both seeded regions.
	    	  update(height-1,width-1,tablero[height-1][width-1].color,2);
	    	  reset();
	    	  equis1[getIndice(tablero[height-1][width-1].color)].setVisibility(View.VISIBLE);
	    	  jugador1[getIndice(tablero[height-1][width-1].color)].setClickable(false);
	    	  j1.setText(String.valueOf(puntuaciones[0])+" - "+String.valueOf(puntuaciones[1]));
	          j2.setText(String.valueOf(puntuaciones[0])+" - "+String.valueOf(puntuaciones[1]));
	      }
	      
	      
	      
	      
	
	 
	 }
	 
	 /**
	  * Linear search of colores for a resource ID, returning its index 0 to 5 or -1 when absent;
	  * callers use the result directly as an array index.
	  */
	 public int getIndice(int num)
	 {
		 for(int i=0;i<6;i++)
		 {
			 if(colores[i]==num)
			 {
				 return i;
			 }
		 }
		 
		 return -1;
	 }
		 
	 
		/**
		 * Clears every cell's visited flag; update leaves them set, so reset has to run between
		 * two flood fills.
		 */
		public void reset()
		{
			for(int i=0;i<height;i++)
			{
				for(int j=0;j<width;j++)
				{
					tablero[i][j].comprobado=false;
				}
			}
		
		}
		
		
		/**
		 * Recursive flood fill from row x, column y. It enters a cell not yet visited in this fill
		 * that has the new color or belongs to jugador, claims it if unowned (adding one to that
		 * player's score), marks it visited, paints it and recurses into the four neighbours;
		 * out-of-range coordinates end a branch. Example: filling a Red corner region with Blue
		 * turns those cells Blue and claims the Blue cells touching them. Recursion depth can
		 * reach height*width, 400 on a 20x20 board.
		 */
		public void update(int x,int y,int color,int jugador)
		{
			if(x>=0&&x<height&&y>=0&&y<width&&tablero[x][y].comprobado==false&&(tablero[x][y].color==color||tablero[x][y].jugada==jugador))
			{
				if(tablero[x][y].jugada==0)
				{
					tablero[x][y].jugada=jugador;
					puntuaciones[jugador-1]++;
				}
				tablero[x][y].comprobado=true;
				tablero[x][y].color=color;
				botones[x][y].setBackgroundColor(getResources().getColor(color));
				update(x,y-1,color,jugador);
				update(x+1,y,color,jugador);
				update(x,y+1,color,jugador);
				update(x-1,y,color,jugador);
			}
		}
		
		/**
		 * Runs after every move; a full board is tested before the move limit, so filling the
		 * board on the last allowed move counts as a win.
		 */
		void check_final() {
				if(!dosJugadores)
				{
					if(level!=0)
					{
						if(puntuaciones[0]==height*width){
							if(mpWinner != null) {
								mpWinner.start();
							}
							// Level 24 is the last entry of the level tables, so it gets a closing
							// dialog instead of a next-level offer.
							if(level!=24)
							{
								AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this)
								.setMessage("Well done! Play next level?")
						        
						        .setNegativeButton("Maybe later\u2026", new OnClickListener() 
						        {
						          
						          public void onClick(DialogInterface dialog, int which) 
						          {
						        	  finish();
						          }
						        })
						        .setPositiveButton("Yes!", new OnClickListener()
						        {
						          
						          @Override
						          public void onClick(DialogInterface dialog, int which) 
						          {
						        	  
						        	  // Starts a fresh instance at level+1, whose board size comes
						        	  // from the tables rather than from the width and height sent
						        	  // here.
						        	  Intent myIntent = new Intent(MainActivity.this,MainActivity.class);
						        	  myIntent.putExtra("level", level+1);
						        	  myIntent.putExtra("difficulty", difficulty); 
						        	  myIntent.putExtra("width", width);
						        	  myIntent.putExtra("height", height); 
						        	  myIntent.putExtra("players", players); 
		  					  		  startActivity(myIntent);
						        	  finish();
						        	  
						        	  

						          }
						        });
								dialog.setCancelable(false);
								dialog.show();
								publi();
							   	// "levelss" holds the level the player has reached; it advances
							   	// only when the level just won equals the stored value, so
							   	// replaying an earlier level leaves it unchanged.
							   	SharedPreferences levels = getSharedPreferences("levels", MODE_PRIVATE);
							   	SharedPreferences.Editor editor = levels.edit();
							   	int lev=levels.getInt("levelss",0);
							   	if(lev==level)
							   	{
							   		editor.putInt("levelss",level+1);
							   		editor.commit();
							   	}
							}
							else
							{
							   	if(mpWinner != null) {
									mpWinner.start();
								}
								AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this)
								.setTitle("All levels complete!")
								.setMessage("Congratulations, you have completed the Challenge Mode!")
						        .setNegativeButton("Back to the Menu",new OnClickListener() 
						        {
						          public void onClick(DialogInterface dialog, int which) 
						          {
						        	  finish();
						          }
						        });
								dialog.setCancelable(false);
								dialog.show();
								publi();
							}
						   	
						}
						else if(movements==movements_max) 
						{
							
							// Reached only when the board is not full and movements equals
							// movements_max exactly.
							if(mpGameOver != null) {
								mpGameOver.start();
							}
							AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this)
							.setMessage("You run out of movements! Play again?")
					        
					        .setNegativeButton("Maybe later\u2026", new OnClickListener() 
					        {
					          
					          public void onClick(DialogInterface dialog, int which) 
					          {
					        	  finish();

					          }
					        })
					        .setPositiveButton("Yes!", new OnClickListener()
					        {
					          
					          @Override
					          public void onClick(DialogInterface dialog, int which) 
					          {
					        	  //Si jugar de nuevo
					        	  Intent myIntent = new Intent(MainActivity.this,MainActivity.class);
					        	  myIntent.putExtra("level", level);
					        	  myIntent.putExtra("difficulty", difficulty); 
					        	  myIntent.putExtra("width", width);
					        	  myIntent.putExtra("height", height); 
					        	  myIntent.putExtra("players", players); 
	  					  		  startActivity(myIntent);
					        	  finish();
					        	  

					          }
					        });
							dialog.setCancelable(false);
							dialog.show();
							publi();
						   	
						}
					}
					else
					{
						if(difficulty!=0)
						{
							if(puntuaciones[0]==height*width)
							{
								// Best results per size are kept under "small", "medium" and
								// "large" in the same "levels" file; 0 means no result yet,
								// otherwise the lower move count is kept, so a stored 15 is
								// replaced by 12 but not by 17.
								SharedPreferences scores = getSharedPreferences("levels", MODE_PRIVATE);
								SharedPreferences.Editor editor = scores.edit();
								switch(difficulty)
								{
									case 1:
									{
										if(scores.getInt("small",0)==0)
										{
											editor.putInt("small", movements);
											editor.commit();
										}
										else
										{
											if(scores.getInt("small",0)>movements)
											{
												editor.putInt("small", movements);
												editor.commit();
											}
										}
									}
									break;
									case 2:
									{
										if(scores.getInt("medium",0)==0)
										{
											editor.putInt("medium", movements);
											editor.commit();
										}
										else
										{
											if(scores.getInt("medium",0)>movements)
											{
												editor.putInt("medium", movements);
												editor.commit();
											}
										}
									}
									break;
									case 3:
									{
										if(scores.getInt("large",0)==0)
										{
											editor.putInt("large", movements);
											editor.commit();
										}
										else
										{
											if(scores.getInt("large",0)>movements)
											{
												editor.putInt("large", movements);
												editor.commit();
											}
										}
									}
									break;
								}
								
								if(mpWinner != null) {
									mpWinner.start();
								}
								AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this)
								.setMessage("Well done! Play again?")
						        .setNegativeButton("Maybe later\u2026", new OnClickListener() 
						        {
						          
						          public void onClick(DialogInterface dialog, int which) 
						          {
						        	  finish();
						        	  
						        	  

						          }
						        })
						        .setPositiveButton("Yes!", new OnClickListener()
						        {
						          
						          @Override
						          public void onClick(DialogInterface dialog, int which) 
						          {
				
						        	  Intent myIntent = new Intent(MainActivity.this,MainActivity.class);
						        	  myIntent.putExtra("level", level);
						        	  myIntent.putExtra("difficulty", difficulty); 
						        	  myIntent.putExtra("width", width);
						        	  myIntent.putExtra("height", height); 
						        	  myIntent.putExtra("players", players); 
		  					  		  startActivity(myIntent);
						        	  finish();
						          }
						        });
								dialog.setCancelable(false);
								dialog.show();
								publi();
							   	
		
							}
						}
						else 
						{
							// Custom-size games only show the dialog; no result is stored.
							if(puntuaciones[0]==height*width)
							{
								if(mpWinner != null) {
									mpWinner.start();
								}
								AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this)
								.setMessage("Well done! Play again?")
						        .setNegativeButton("Maybe later\u2026", new OnClickListener() 
						        {
						          
						          public void onClick(DialogInterface dialog, int which) 
						          {
						        	  finish();
						          }
						        })
						        .setPositiveButton("Yes!", new OnClickListener()
						        {
						          
						          @Override
						          public void onClick(DialogInterface dialog, int which) 
						          {
						        	  
						        	  Intent myIntent = new Intent(MainActivity.this,MainActivity.class);
						        	  myIntent.putExtra("level", level);
						        	  myIntent.putExtra("difficulty", difficulty); 
						        	  myIntent.putExtra("width", width);
						        	  myIntent.putExtra("height", height); 
						        	  myIntent.putExtra("players", players); 
		  					  		  startActivity(myIntent);
						        	  finish();
						        	  

						          }
						        });
								dialog.setCancelable(false);
								dialog.show();
								publi();
							   	
							}
						}
					}
					
				}
				else
				{
					// A two-player game ends once every cell is owned by one of the players; equal
					// scores are announced as a win for player 2.
					if(puntuaciones[0]+puntuaciones[1]==height*width)
					{
						Integer jugador_ganador;
						if(puntuaciones[0]>puntuaciones[1])jugador_ganador=1;
						else jugador_ganador=2;
						
						if(mpWinner != null) {
							mpWinner.start();
						}
						AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this)
						.setMessage("Player "+jugador_ganador.toString()+" has won!")
				        .setNegativeButton("Menu", new OnClickListener() 
				        {
				          
				          public void onClick(DialogInterface dialog, int which) 
				          {
				        	  finish();
				          }
				        })
				        .setPositiveButton("Retry", new OnClickListener()
				        {
				          
				          @Override
				          public void onClick(DialogInterface dialog, int which) 
				          {
				        	  
				        	  Intent myIntent = new Intent(MainActivity.this,MainActivity.class);
				        	  myIntent.putExtra("level", level);
				        	  myIntent.putExtra("difficulty", difficulty); 
				        	  myIntent.putExtra("width", width);
				        	  myIntent.putExtra("height", height); 
				        	  myIntent.putExtra("players", players); 
  					  		  startActivity(myIntent);
				        	  finish();
				        	  

				          }
				        });
						dialog.setCancelable(false);
						dialog.show();
						publi();
						

					}
				}
		}

		/**
		 * Returns an integer in the closed range minimo to maximo: Math.random() is below 1, so
		 * for 1 and 6 the value before flooring stays below 7 and floors to 1 through 6.
		 */
		public int randomNum(int minimo, int maximo)
	    {
	        return (int)Math.floor(Math.random() * (maximo - minimo + 1) + minimo);
	    }
		
		/**
		 * Counts calls under "num_execs" in the default preferences across games and shows an ad
		 * on every fifth call (5, 10, 15 and so on); the count is committed before the check so it
		 * survives the activity finishing.
		 */
		void publi() 
	   	{
			 int mNumExecs = mSharedPrefs.getInt("num_execs", 0);
		     SharedPreferences.Editor editor = mSharedPrefs.edit();
		     editor.putInt("num_execs", ++mNumExecs);
		     editor.commit();
		     
		     if (mNumExecs % 5 == 0) 
		     {
		    	 displayAppLovinInterstitial();
		     }
	   	}
		
		public void displayAppLovinInterstitial()
	    {
		
	    	// When no ad is ready nothing is shown, and that turn of the counter passes without
	    	// one.
	    	if ( AppLovinInterstitialAd.isAdReadyToDisplay( this ) ) 
	    	{
	    	    AppLovinInterstitialAd.show( this );
	    	}
	    	
	    	
	    }

	
}
