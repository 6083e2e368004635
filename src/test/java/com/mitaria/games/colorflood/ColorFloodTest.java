/*
 * Drives the game under Robolectric the way a player would: it resolves the launcher intent,
 * clicks Home's mode buttons and follows each recorded intent into a freshly built activity, then
 * presses colour buttons and dialog buttons. The helpers at the top build activities, rewrite the
 * board through MainActivity's fields, and read back labels, dialogs and the "levels" preferences.
 * The tests then assert on counters, which buttons are locked, stored bests and level progress.
 * setUp clears the static player, so any player a test checks was started by that test's own
 * clicks.
 */
package com.mitaria.games.colorflood;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import com.applovin.adview.AppLovinInterstitialAd;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ColorFloodTest {

	/**
	 * Robolectric's application context; it supplies the package manager, the preference files and
	 * the colour lookups used by the assertions.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Gives every media source a 100 ms duration and no preparation delay, so the players the
		// app creates can prepare and report isPlaying under the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Home.mp is static and would otherwise carry one test's player into the next.
		Home.mp = null;
	}

	// ---- helpers: run the app as its user does ----

	ActivityController<Home> launch() {
		// Going through the launcher intent checks that the manifest really routes the app's entry
		// to Home, rather than building Home directly.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Home.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Home.class, launch).setup();
	}

	Home home() {
		return launch().get();
	}

	/** Clicks a view and starts the activity that the click asked for. */
	<T extends Activity> T open(Activity from, View clicked, Class<T> type) {
		clicked.performClick();
		// getNextStartedActivity removes the intent it returns; if the click started nothing it
		// returns null and the next line fails.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// Replaying the recorded intent into a new controller lets the extras the app put on it
		// reach the started activity.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	MainActivity play(int mode) {
		Home home = home();
		// Button order, as job1 checks: 0 Challenge, 1 8x8, 2 12x12, 3 16x16, 4 two players.
		return open(home, home.buttons[mode], MainActivity.class);
	}

	MainActivity level(int n) {
		Home home = home();
		Levels levels = open(home, home.buttons[0], Levels.class);
		// Level buttons use their level number as the view id (job2), so id n is "Level n".
		return open(levels, levels.findViewById(n), MainActivity.class);
	}

	List<String> texts(MainActivity game) {
		List<String> out = new ArrayList<>();
		ViewGroup rl = game.findViewById(R.id.Relative);
		for (int i = 0; i < rl.getChildCount(); i++) {
			// Button extends TextView and is excluded, so only the labels are collected, in child
			// order; index 0 is the title and index 1 the counter or score.
			if (rl.getChildAt(i) instanceof TextView && !(rl.getChildAt(i) instanceof Button)) {
				out.add(((TextView) rl.getChildAt(i)).getText().toString());
			}
		}
		return out;
	}

	/** Colours every cell from a pattern ('x', 'y', or '.' to keep a corner with its owner). */
	static void paint(MainActivity game, String cells, int x, int y) {
		for (int i = 0; i < game.height; i++) {
			for (int j = 0; j < game.width; j++) {
				// Reads the pattern row by row, so it needs at least height*width characters or
				// charAt throws.
				char c = cells.charAt(i * game.width + j);
				if (c != '.') {
					game.tablero[i][j].jugada = 0;
					game.tablero[i][j].color = c == 'x' ? x : y;
				}
			}
		}
		// Scores restart at one corner cell per player, one only in two-player games, so a test
		// that paints a board can predict the exact counts that follow.
		game.puntuaciones = new int[] {1, game.dosJugadores ? 1 : 0};
	}

	/** The colour of the first open button of the bar whose colour is not the one skipped. */
	static int free(Button[] bar, int skip) {
		for (Button b : bar) {
			if (b.isClickable() && b.getId() != skip) return b.getId();
		}
		throw new AssertionError("no open colour");
	}

	static void press(Button[] bar, int color) {
		for (Button b : bar) {
			if (b.getId() == color) {
				// performClick calls the listener even on a non-clickable view, so this check
				// stops a test from making a move the bar forbids.
				assertTrue("colour is locked", b.isClickable());
				b.performClick();
			}
		}
	}

	/** Fills the board with one open colour and plays it: a win in one move. */
	static void win(MainActivity game) {
		int x = free(game.jugador1, 0);
		// On a 7x7 board this keeps the corner and paints the other 48 cells x, so playing x
		// floods every one of them.
		paint(game, "." + "x".repeat(game.height * game.width - 1), x, x);
		press(game.jugador1, x);
	}

	static AlertDialog dialog() {
		// Returns the most recent dialog shown in this test, or null if none was shown.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void answer(int which) {
		dialog().getButton(which).performClick();
		// Idles the main looper so work posted by the button's handler, such as starting or
		// finishing an activity, runs before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	SharedPreferences levels() {
		// Holds "levelss", the highest open level, and the bests per board size, such as "small"
		// and "medium".
		return context.getSharedPreferences("levels", Context.MODE_PRIVATE);
	}

	// ---- one test a job ----

	@Test
	public void job1_launcherOpensHomeWithOneButtonPerMode() {
		Home home = home();
		assertTrue(home.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Launching alone already opens level 1.
		assertEquals(1, levels().getInt("levelss", 0));
		String[] names = {"Challenge", "8x8", "12x12", "16x16", "2 Players"};
		int[] difficulty = {0, 1, 2, 3, 2}, players = {1, 1, 1, 1, 2};
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], home.buttons[i].getText().toString());
			home.buttons[i].performClick();
			assertTrue(Home.mp.isPlaying());
			// Pausing after each check means the next isPlaying assertion proves that the next
			// click started the sound again.
			Home.mp.pause();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(i == 0 ? Levels.class.getName() : MainActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(0, started.getIntExtra("level", -1));
			assertEquals(difficulty[i], started.getIntExtra("difficulty", -1));
			assertEquals(players[i], started.getIntExtra("players", -1));
		}
	}

	@Test
	public void job2_challengeListsLevelsUpToTheStoredOne() {
		Home home = home();
		Levels levels = open(home, home.buttons[0], Levels.class);
		for (int n = 1; n <= 24; n++) {
			Button b = levels.findViewById(n);
			assertEquals("Level " + n, b.getText().toString());
			assertEquals(n == 1, b.isClickable());
			assertEquals(n == 1 ? R.drawable.buttons_menu : R.drawable.buttons_locked,
					shadowOf(b.getBackground()).getCreatedFromResId());
		}
		Home.mp.pause();
		MainActivity game = open(levels, levels.findViewById(1), MainActivity.class);
		assertTrue(Home.mp.isPlaying());
		assertEquals(1, (int) game.level);
		// A list built before the progress changes must pick it up on resume: 24 level buttons
		// plus one more child, with level 2 now open.
		ActivityController<Levels> list = Robolectric.buildActivity(Levels.class).setup();
		levels().edit().putInt("levelss", 2).commit();
		Levels back = list.pause().resume().get();
		assertEquals(25, ((ViewGroup) back.findViewById(R.id.Relative2)).getChildCount());
		assertTrue(back.findViewById(2).isClickable());
	}

	@Test
	public void job3_winningALevelOpensTheNext() {
		MainActivity game = level(1);
		// Level 1 gives 13 moves on a 7x7 board.
		assertEquals(List.of("LEVEL 1", "0/13"), texts(game));
		assertEquals(7, game.tablero.length);
		win(game);
		assertEquals("1/13", texts(game).get(1));
		assertTrue(game.mpWinner.isPlaying());
		assertEquals("Well done! Play next level?", message());
		// Progress is stored before the dialog is answered.
		assertEquals(2, levels().getInt("levelss", 0));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(game).getNextStartedActivity().getIntExtra("level", 0));
		assertTrue(game.isFinishing());
	}

	@Test
	public void job4_classicBoardCountsMovesAndStoresTheBest() {
		MainActivity game = play(2);
		assertEquals(List.of("12x12", "0"), texts(game));
		assertEquals(12, game.tablero.length);
		assertEquals(12, game.tablero[0].length);
		press(game.jugador1, free(game.jugador1, 0));
		assertEquals("1", texts(game).get(1));
		win(game);
		assertEquals("Well done! Play again?", message());
		assertEquals(2, levels().getInt("medium", 0));
	}

	@Test
	public void job5_homeShowsTheBestAfterAWin() {
		ActivityController<Home> controller = launch();
		Home home = controller.get();
		MainActivity game = open(home, home.buttons[1], MainActivity.class);
		// Home is stopped while the game is in front; the restart and resume below must refresh
		// its label with the new best.
		controller.pause().stop();
		win(game);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
		controller.restart().resume();
		assertEquals("8x8\nBest: 1", home.buttons[1].getText().toString());
	}

	@Test
	public void job6_intentGivesTheBoardSize() {
		Intent intent = new Intent(context, MainActivity.class)
				.putExtra("level", 0).putExtra("difficulty", 0).putExtra("width", 5).putExtra("height", 3);
		MainActivity game = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The width and height extras give a board 5 wide and 3 high; tablero is indexed
		// [row][column].
		assertEquals(List.of("5x3", "0"), texts(game));
		assertEquals(3, game.tablero.length);
		assertEquals(5, game.tablero[0].length);
		win(game);
		assertEquals("Well done! Play again?", message());
	}

	@Test
	public void job7_twoPlayersTakeTurnsUntilTheBoardIsShared() {
		MainActivity game = play(4);
		int x = free(game.jugador1, 0), y = free(game.jugador1, x);
		int own2 = game.tablero[11][11].color;
		// Player 1 can't pick the colour of player 2's corner, and player 2's bar starts fully
		// locked.
		assertFalse(game.jugador1[game.getIndice(own2)].isClickable());
		for (Button b : game.jugador2) assertFalse(b.isClickable());
		// On 144 cells, the corners at 0 and 143 keep their owners. Player 1's x gives 1+83=84,
		// then player 2's y gives 1+59=60, and 84+60=144 fills the board.
		paint(game, "." + "x".repeat(83) + "y".repeat(59) + ".", x, y);
		press(game.jugador1, x);
		assertEquals(List.of("84 - 1", "84 - 1"), texts(game));
		for (Button b : game.jugador1) assertFalse(b.isClickable());
		// Player 2 may not pick the opponent's colour x or their own colour.
		for (Button b : game.jugador2) assertEquals(b.getId() != x && b.getId() != own2, b.isClickable());
		press(game.jugador2, y);
		assertEquals(List.of("84 - 60", "84 - 60"), texts(game));
		for (Button b : game.jugador1) assertEquals(b.getId() != x && b.getId() != y, b.isClickable());
		// The board is fully shared, so the game ends, and the larger score, 84, wins.
		assertEquals("Player 1 has won!", message());
		assertEquals("Menu", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Retry", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void job8_refreshStartsTheSameGameAnew() {
		MainActivity game = play(3);
		ViewGroup rl = game.findViewById(R.id.Relative);
		View refresh = null;
		for (int i = 0; i < rl.getChildCount(); i++) {
			// The refresh control is the ImageButton among the layout's children; the last one
			// found is used.
			if (rl.getChildAt(i) instanceof ImageButton) refresh = rl.getChildAt(i);
		}
		Home.mp.pause();
		MainActivity again = open(game, refresh, MainActivity.class);
		assertTrue(Home.mp.isPlaying());
		assertTrue(game.isFinishing());
		assertEquals(List.of("16x16", "0"), texts(again));
	}

	@Test
	public void job9_backAsksBeforeLeavingAGame() {
		MainActivity game = play(1);
		game.onBackPressed();
		assertEquals("Are you sure you want to exit?", message());
		// The negative answer keeps the game open; the positive one below closes it.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		game.onBackPressed();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		Home home = home();
		Levels levels = open(home, home.buttons[0], Levels.class);
		// Levels leaves at once without asking.
		levels.onBackPressed();
		assertTrue(levels.isFinishing());
	}

	@Test
	public void job10_everyFifthEndOfGameOrBackAsksForAnAd() {
		// The static mock catches every call to the ad class, so no real ad code runs.
		try (MockedStatic<AppLovinInterstitialAd> ads = Mockito.mockStatic(AppLovinInterstitialAd.class)) {
			MainActivity game = play(1);
			// Four back presses each open the exit dialog without answering it; they advance the
			// counter but ask for no ad.
			for (int i = 1; i <= 4; i++) game.onBackPressed();
			ads.verifyNoInteractions();
			win(game);
			ads.verify(() -> AppLovinInterstitialAd.isAdReadyToDisplay(game));
			// The win is the fifth counted event, and on it the ad's readiness is queried.
			assertEquals(5, PreferenceManager.getDefaultSharedPreferences(context).getInt("num_execs", 0));
		}
	}

	// ---- the rules the jobs rest on ----

	int shown(MainActivity game, int i, int j) {
		return ((ColorDrawable) game.botones[i][j].getBackground()).getColor();
	}

	@Test
	public void floodTakesOnlyConnectedCellsOnceAndMovesTheLock() {
		MainActivity game = play(1);
		int own = game.tablero[0][0].color;
		assertFalse(game.jugador1[game.getIndice(own)].isClickable());
		assertEquals(View.VISIBLE, game.equis1[game.getIndice(own)].getVisibility());
		int x = free(game.jugador1, 0), y = free(game.jugador1, x);
		// On the 8x8 board, x takes the corner plus (0,1) and (1,0), giving 3, while (0,3) is cut
		// off by the y at (0,2). Then y adds all 56 y cells, giving 59. The last x adds the five
		// cells (0,3) to (0,7), giving 64, and no cell is counted twice.
		paint(game, ".xyxxxxx" + "xyyyyyyy" + "y".repeat(48), x, y);
		press(game.jugador1, x);
		assertEquals(3, game.puntuaciones[0]);
		assertEquals(0, game.tablero[0][3].jugada);
		assertFalse(game.jugador1[game.getIndice(x)].isClickable());
		assertEquals(View.VISIBLE, game.equis1[game.getIndice(x)].getVisibility());
		assertTrue(game.jugador1[game.getIndice(own)].isClickable());
		assertEquals(View.INVISIBLE, game.equis1[game.getIndice(own)].getVisibility());
		press(game.jugador1, y);
		assertEquals(59, game.puntuaciones[0]);
		assertEquals(context.getColor(y), shown(game, 0, 0));
		assertEquals(context.getColor(y), shown(game, 0, 1));
		assertEquals(context.getColor(y), shown(game, 1, 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		press(game.jugador1, x);
		assertEquals(64, game.puntuaciones[0]);
		assertEquals("Well done! Play again?", message());
	}

	@Test
	public void levelProgressAdvancesOnlyFromTheHighestOpenLevel() {
		levels().edit().putInt("levelss", 3).commit();
		// Winning level 1 while level 3 is open leaves the progress at 3.
		win(level(1));
		assertEquals(3, levels().getInt("levelss", 0));
	}

	@Test
	public void bestIsReplacedOnlyByFewerMoves() {
		levels().edit().putInt("small", 5).commit();
		win(play(1));
		// A one-move win replaces the stored best of 5; the two-move win below keeps 1.
		assertEquals(1, levels().getInt("small", 0));
		MainActivity game = play(1);
		press(game.jugador1, free(game.jugador1, 0));
		win(game);
		assertEquals(1, levels().getInt("small", 0));
	}

	@Test
	public void usingUpTheMovesEndsTheLevel() {
		MainActivity game = level(1);
		int x = free(game.jugador1, 0), w = free(game.jugador1, x), z = 0;
		// z differs from x, w and game.ultimoColor, so alternating x and w never reaches a z cell
		// and the moves use up the limit without gaining ground.
		for (int c : game.colores) if (c != x && c != w && c != game.ultimoColor) z = c;
		paint(game, "." + "x".repeat(48), z, z);
		for (int i = 0; i < 12; i++) press(game.jugador1, i % 2 == 0 ? x : w);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The 13th move reaches the limit of 13 and ends the level with the game-over sound.
		press(game.jugador1, x);
		assertEquals("13/13", texts(game).get(1));
		assertTrue(game.mpGameOver.isPlaying());
		assertEquals("You run out of movements! Play again?", message());
	}

	@Test
	public void winningTheLastLevelEndsTheChallenge() {
		levels().edit().putInt("levelss", 24).commit();
		// Level 24 is the last level, so winning it shows the completion title instead of offering
		// a next level.
		win(level(24));
		assertEquals("All levels complete!", shadowOf(dialog()).getTitle().toString());
	}
}
