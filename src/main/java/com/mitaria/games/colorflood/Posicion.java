/*
 * One board cell: a color resource picked at random from six, a move counter that starts at zero,
 * and a checked flag that starts false.
 */
package com.mitaria.games.colorflood;

public class Posicion
{
	public int 	color;

	public int jugada;


	public boolean comprobado;

    public int randomNum(int min, int max)
    {
        // Math.random is below 1, so results span min to max inclusive.
        return (int)Math.floor(((Math.random() * ((max-min)+1)))+min);
    }

	public Posicion()
	{
		int colorAux = randomNum(0,5);
		switch(colorAux)
		{
			case 0: color = R.color.Red; 			break;
			case 1: color = R.color.Blue; 			break;
			case 2: color = R.color.Yellow;  		break;
			case 3: color = R.color.Green;  		break;
			case 4: color = R.color.Black; 		break;
			case 5: color = R.color.Orange;  		break;
		}
		jugada = 0;
		comprobado = false;

	}
}
