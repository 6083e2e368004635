/*
 * Shows a level-select screen of 24 buttons in two columns and twelve rows, sized from the
 * display, and opens MainActivity with the chosen level. onCreate measures the screen and loads
 * the font and saved progress that onResume depends on. onResume clears and rebuilds every button
 * on each return, so a newly unlocked level shows at once. Buttons above the saved highest level
 * get the locked background and cannot be clicked.
 */
package com.mitaria.games.colorflood;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

public class Levels extends Activity{
	
	Double screenHeight;
	Double screenWidth;
	float ratio1;
	float ratio2;
	float ratio;
	SharedPreferences levelsInfo;
	int level;
	float space;
	int left_margin;
	int top_margin_final;
	
	Typeface mFontPixelate;



	@Override
	public void onResume() {
		super.onResume();
		
		RelativeLayout rl = findViewById(R.id.Relative2);
		rl.removeAllViews();
		
		// Counts from 1 to 24 across the grid, row by row, and serves as both the button id and
		// the level number sent to the game.
		Integer accumulate = 1;
		
		for(int i = 0; i<12; i++){
			for(int j = 0; j<2; j++){
				Button button =  new Button(this);
				button.setId(accumulate);
				
				// Two columns share the width minus three side margins, and six rows share the
				// height minus seven gaps: on a 1080x1920 screen, space is 38.4, so each button is
				// 492 by 275 pixels.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)((screenWidth-(left_margin*3))/2), (int)((screenHeight-(space)*7)/6)); // Ancho y alto
				params.leftMargin = (int) ((left_margin)+(((screenWidth-(left_margin*3))/2)+left_margin)*j);
				params.topMargin = (int) (space+((((screenHeight-(space)*7)/6)+space)*i));
				// Holds the bottom edge of the latest button, so after the loops it marks where
				// the last row ends.
				top_margin_final = (int) (space+((((screenHeight-(space)*7)/6)+space)*i)+((screenHeight-(space)*7)/6));
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Home.mp.start();
						
						Intent myIntent = new Intent(Levels.this,MainActivity.class);
						myIntent.putExtra("level", button.getId() );
						myIntent.putExtra("difficulty", 0);
						myIntent.putExtra("width", 5);
						myIntent.putExtra("height", 5);
						myIntent.putExtra("players", 1);
		            	startActivity(myIntent);
					}
				});
				button.setText("Level " + accumulate.toString());
				if (mFontPixelate != null) {
					button.setTypeface(mFontPixelate);
				}
				button.setGravity(Gravity.CENTER);
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 95*(ratio));
				button.setTextColor(Color.WHITE);
				// With no saved value the level is 0, so every button is locked.
				level = levelsInfo.getInt("levelss", 0);
				if(level>=accumulate){
					button.setBackgroundResource(R.drawable.buttons_menu);
				}else{
					button.setBackgroundResource(R.drawable.buttons_locked);
					button.setClickable(false);
				}
				rl.addView(button, params);
				accumulate ++;
			}
		}
		
		// A full-width strip in the background color, one gap tall, placed just under the last
		// row.
		Button line =  new Button(this);
		line.setBackgroundColor(getResources().getColor(R.color.Azul_fondo));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(screenWidth*(1)),(int) (space)); // Ancho y alto
		params.leftMargin = 0;
		params.topMargin = top_margin_final;
		rl.addView(line, params);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.levels);
        mFontPixelate = Typeface.createFromAsset(getAssets(), "fonts/pixelate.ttf");
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        screenHeight = (double)display.heightPixels;
        screenWidth = (double)display.widthPixels;
        ratio1 = (float) (screenWidth/1080);
        ratio2 = (float) (screenHeight/1920);
        // Takes the smaller scale against a 1080x1920 baseline, so the 95-pixel text fits in
        // either dimension.
        if(ratio1>ratio2)ratio = ratio2;
        else ratio = ratio1;
        space = (float) (screenHeight*0.02);
        levelsInfo = getSharedPreferences("levels", MODE_PRIVATE);
        left_margin = (int) (screenWidth*0.03);
    }
	
    @Override
    public void onBackPressed() {
        finish();
    }
}
