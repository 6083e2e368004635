package com.mitaria.games.colorflood;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The launcher: one button per mode. Challenge opens Levels, the others start MainActivity.
 */
public class Home extends Activity{

	public static MediaPlayer mp;

	// One entry per button: its name, the difficulty and players sent to MainActivity (which sizes
	// the board from the difficulty), and the "levels" key of its best score.
	String[] names = {"Challenge", "8x8", "12x12", "16x16", "2 Players"};
	int[] difficulties = {0, 1, 2, 3, 2};
	int[] players = {1, 1, 1, 1, 2};
	String[] bests = {null, "small", "medium", "large", null};
	Button[] buttons = new Button[5];
	SharedPreferences levelsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		RelativeLayout rl = new RelativeLayout(this);
		rl.setBackgroundColor(getResources().getColor(R.color.Azul_fondo));
		setContentView(rl);
		mp = MediaPlayer.create(this, R.raw.click);
		// Level 1 is open from the first start.
		levelsInfo = getSharedPreferences("levels", MODE_PRIVATE);
		if(!levelsInfo.contains("levelss")){
			levelsInfo.edit().putInt("levelss", 1).commit();
		}
		Typeface mFontPixelate = Typeface.createFromAsset(getAssets(), "fonts/pixelate.ttf");
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		double screenHeight = display.heightPixels;
		double screenWidth = display.widthPixels;
		float ratio = (float) Math.min(screenWidth/1080, screenHeight/1920);
		float space = (float) (screenHeight*0.03);
		int left_margin = (int) (screenWidth*0.1);

		// Five rows with six gaps fill the screen.
		for(int i = 0; i<5; i++){
			final int mode = i;
			Button button = new Button(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(screenWidth-left_margin*2), (int)((screenHeight-space*6)/5));
			params.leftMargin = left_margin;
			params.topMargin = (int) (space+((screenHeight-space*6)/5+space)*i);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Home.mp.start();
					startMode(mode);
				}
			});
			button.setTypeface(mFontPixelate);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 95*(ratio));
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.buttons_menu);
			buttons[i] = button;
			rl.addView(button, params);
		}
	}

	/**
	 * Shows each board's best (fewest moves), which MainActivity stores when a game is won.
	 */
	@Override
	public void onResume() {
		super.onResume();
		for(int i = 0; i<5; i++){
			int best = bests[i] == null ? 0 : levelsInfo.getInt(bests[i], 0);
			buttons[i].setText(best == 0 ? names[i] : names[i]+"\nBest: "+best);
		}
	}

	void startMode(int mode) {
		Intent myIntent = new Intent(Home.this, mode == 0 ? Levels.class : MainActivity.class);
		myIntent.putExtra("level", 0);
		myIntent.putExtra("difficulty", difficulties[mode]);
		myIntent.putExtra("players", players[mode]);
		startActivity(myIntent);
	}
}
