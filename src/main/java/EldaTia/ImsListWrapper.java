package EldaTia;

import Common.CommonStaticFunctions;

import BradaDex.SearchItem;

import Peldetro.Idioma;

import javax.microedition.lcdui.Graphics;

public class ImsListWrapper extends SearchItem {

	private Ims ims;

	public ImsListWrapper(Ims queIms) {
		// The superclass gets only nulls here; the three text lines are set afterwards by
		// fillLines.
		super(null, null, null, null);

		ims = queIms;

		fillLines(ims);
	}

	// *****************************
	// metodos para pintar
	// *****************************

	private void fillLines(Ims queIms) {

		// Type 1 shows the sender and any other type shows the recipients; missing values fall
		// back to localized texts.
		ims = queIms;

		// Primera linea: nick, segunda: texto, tercera: fecha

		// FROM
		String userNammeFrom = null;

		// tipo 1: mostramos el remitente
		if (ims.getType() == Ims.BUZON) {

			// sin remitente
			if (ims.getFrom() == null)
				userNammeFrom = Idioma.get(571);

			// si no el nombre del que me ha mandado
			else
				userNammeFrom = ims.getFrom().getNick();
		} // en otro caso mostramos los destinatarios
		else {

			// sin destinatarios
			if (ims.getTo() == null)
				userNammeFrom = Idioma.get(572);

			// si no el nick de A
			else {
				// An empty nick string falls back to the same localized text as a missing
				// recipient list.
				userNammeFrom = ims.getTo().getToVectorNickString();

				// si no hay nicks
				if (userNammeFrom.length() == 0)
					userNammeFrom = Idioma.get(572);
			}

		}

		// BODY
		String body = "";
		if (ims.getContent() != null)
			body = ims.getContent().getText();

		// DATE
		String fecha = "";

		// Formats as HH:mm dd/MM/yyyy, so horas 9 and minutos 5 give "09:05". getFecha() must not
		// be null.
		fecha += twoDigits(ims.getFecha().getHoras()) + ":" + twoDigits(ims.getFecha().getMinutos()) + " " + twoDigits(ims.getFecha().getDia()) + "/"
				+ twoDigits(ims.getFecha().getMes()) + "/" + ims.getFecha().getAnyo();

		// actualizamos las variables de la superclase
		setFirstLine(userNammeFrom);
		setSecondLine(body);
		setThirdLine(fecha);
	}

	// *********************************************
	// utilities
	// *********************************************

	private static String twoDigits(int i) {
		// Pads 0 to 9 with a leading zero: 7 gives "07", while 123 stays "123".
		String val = "";
		if (i < 10) {
			val = "0" + i;
		} else {
			val += i;
		}
		return val;
	}

	/**
	 * @return the ims
	 */
	public Ims getIms() {
		return ims;
	}

	/**
	 * Type 2 takes the draft icon before the read flag is checked. The icon is chosen on every
	 * paint so it follows the current read state, and it may be null if loading failed.
	 */
	public void paint(Graphics g, int querySelectableWidth, int querySelectableHeight) {

		// si esta borrador mostramos que esta borrador
		if (ims.getType() == Ims.BORRADOR)
			setFoto(ImsImageService.instance().getBorradorIcon());

		// leido
		else if (ims.getLeido())
			setFoto(ImsImageService.instance().getLeidoIcon());

		// no leido
		else
			setFoto(ImsImageService.instance().getNoLeidoIcon());

		// fondo
		g.setColor(CommonStaticFunctions.getBackgroundColor());
		// Clears the whole item area before the text is drawn.
		g.fillRect(0, 0, querySelectableWidth, querySelectableHeight);

		// color de las letras
		g.setColor(CommonStaticFunctions.getTextColor());

		// posición de la siguiente linea
		int y = 3;

		// no hay foto
		if (foto == null) {

			// line 1
			if (nick != null) {
				g.setFont(firstLineFont());

				// recorto el texto de line1 hasta que quepa en el ancho
				String line = fitText(nick, g.getFont());

				// Anchor 0 is treated as TOP|LEFT in MIDP.
				g.drawString(line, xOffset(g.getFont(), line), 3, 0);

				y = 3 + firstLineFont().getHeight() + 1;
			}

			// line 2
			if (sexo != null) {
				g.setFont(secondLineFont());

				// recorto el texto de line2 hasta que quepa en el ancho
				String line = fitText(sexo, g.getFont());

				g.drawString(line, xOffset(g.getFont(), line), y, 0);

				y += firstLineFont().getHeight() + 1;
			}

			// line 3
			if (age != null) {
				g.setFont(thirdLineFont());

				// recorto el texto de line3 hasta que quepa en el ancho
				String line = fitText(age, g.getFont());

				g.drawString(line, xOffset(g.getFont(), line), y, 0);
			}
		}
		// hay imagen
		else {

			// line 1
			if (nick != null) {
				g.setFont(firstLineFont());

				// recorto el texto de line1 hasta que quepa en el ancho
				String line = fitText(nick, g.getFont());

				g.drawString(line, xOffset(g.getFont(), line), 3, 0);

				y = 3 + firstLineFont().getHeight();
			}

			// line 2
			if (sexo != null) {
				g.setFont(secondLineFont());

				// recorto el texto de line2 hasta que quepa en el ancho
				String line = fitText(sexo, g.getFont());

				g.drawString(line, xOffset(g.getFont(), line), y, 0);

				y += secondLineFont().getHeight() + 2;
			}

			// line 3
			if (age != null) {
				g.setFont(thirdLineFont());

				// recorto el texto de line3 hasta que quepa en el ancho
				String line = fitText(age, g.getFont());

				g.drawString(line, xOffset(g.getFont(), line), y, 0);
			}

			// Drawn after the text, so it covers any text under its area at (4, 4).
			g.drawImage(foto, 4, 4, 0);
		}

	}
}
