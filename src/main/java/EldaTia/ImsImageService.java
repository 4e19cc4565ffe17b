/*
 * A single shared instance, created on the first call to instance(), caches the list icons. Each
 * image is loaded from an application resource on its getter's first call. If loading fails, a
 * message is printed and null is returned, and the field stays null, so the next call tries again.
 * The draft and sent getters load the same resource path into separate Image objects.
 */
package EldaTia;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImsImageService {

	private Image leidoIcon = null;
	private Image noLeidoIcon = null;

	private Image borradorIcon = null;
	
	private Image enviadosIcon = null;

	private static ImsImageService instance = null;

	public static ImsImageService instance() {

		if (instance == null)
			instance = new ImsImageService();
		return instance;
	}

	public Image getLeidoIcon() {
		if (leidoIcon == null) { // Si no hay imagen las cargamos
			try {
				leidoIcon = Image.createImage("/iconos/mensaje_leido.PNG");
			} catch (IOException ioe) {
				System.out.println("Error al cargar las imagenes de mensaje_leido");
			}
		}
		return leidoIcon;
	}

	public Image getNoLeidoIcon() {
		if (noLeidoIcon == null) { // Si no hay imagen las cargamos
			try {
				noLeidoIcon = Image.createImage("/iconos/mensaje_no_leido.PNG");
			} catch (IOException ioe) {
				System.out.println("Error al cargar las imagenes de mensaje_no_leido");
			}
		}
		return noLeidoIcon;
	}

	public Image getBorradorIcon() {

		if (borradorIcon == null) // si no hay imagen las cargamos
			try {
				borradorIcon = Image.createImage("/iconos/borrador_peque.png");
			} catch (IOException e) {
				System.out.println("Error al cargar las imagenes de borrador_peque");
			}

		return borradorIcon;
	}

	public Image getEnviadosIcon() {

		if (enviadosIcon == null) // si no hay imagen las cargamos
			try {
				enviadosIcon = Image.createImage("/iconos/borrador_peque.png");
			} catch (IOException e) {
				System.out.println("Error al cargar las imagenes de enviados");
			}

		return enviadosIcon;
	}

}
