/*
 * Loads the file-explorer icons from the /iconos/ resources on demand and caches them, with one
 * public Image field per icon, all reached through a shared instance from instance(). Each getter
 * creates its image on the first call with Image.createImage. If loading throws IOException, the
 * getter prints a message and returns null, and because the field stays null the next call tries
 * again. freeMemory drops every cached image and the shared instance, so the next instance()
 * builds a fresh object that reloads icons when asked.
 */
package LordaNor;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class FileExplorerIconService {

	//IMAGENES
	public Image sonidoIcon 			= null;
	public Image videoIcon    			= null;
	public Image imagenIcon 			= null;
	public Image archivoIcon            = null;
	public Image carpetaIcon            = null;
	public Image directorioAnteriorIcon = null; 
	public Image raizIcon               = null;
	public Image memCardIcon            = null; 
	
	/**
	 * Created on the first instance() call and cleared by freeMemory.
	 */
	private static FileExplorerIconService instance = null;
	
	public static FileExplorerIconService instance()
	{
		if (instance == null)
			instance = new FileExplorerIconService();
		return instance;
	}
	
	
	public Image getSonidoIcon()
	{
		// The null check is the cache test, so a null left by a failed load looks the same as an
		// icon not loaded yet.
		if (sonidoIcon == null)
		{
			try {
				// Image.createImage(String) reads the PNG from the application's resources; the
				// same pattern repeats in each getter below.
				sonidoIcon = Image.createImage("/iconos/archivo_sonido.png");
			} catch (IOException e) {
				System.out.println("Error al cargar las imagenes de archivo_sonido");
			}
		}//end if
		return sonidoIcon;
	}// End getSonidoIcon()
	
	public Image getImagenIcon()
	{
		if (imagenIcon == null)
		{
			try {
				imagenIcon = Image.createImage("/iconos/archivo_imagen.png");
			} catch (IOException e) {
				System.out.println("Error al cargar las imagenes de archivo_imagen");
			}
		}//end if
		return imagenIcon;
	}// End getImagenIcon()
	
	public Image getVideoIcon()
	{
		if (videoIcon == null)
		{
			try {
				videoIcon = Image.createImage("/iconos/archivo_video.png");
			} catch (IOException e) {
				System.out.println("Error al cargar las imagenes de archivo_video");
			}
		}//end if
		return videoIcon;
	}// End getVideoIcon()
	
	public Image getArchivoIcon()
	{
		if (archivoIcon == null)
		{
			try {
				archivoIcon = Image.createImage("/iconos/archivo_archivo.png");
			} catch (IOException e) {
				System.out.println("Error al cargar las imagenes de archivo_archivo");
			}
		}//end if
		return archivoIcon;
	}// End getArchivoIcon()
	
	public Image getCarpetaIcon()
	{
		if (carpetaIcon == null)
		{
			try {
				carpetaIcon = Image.createImage("/iconos/archivo_carpeta.png");
			} catch (IOException e) {
				System.out.println("Error al cargar las imagenes de archivo_archivo");
			}
		}//end if
		return carpetaIcon;
	}// End getCarpetaIcon()
	
	public Image getDirectorioAnteriorIcon()
	{
		if (directorioAnteriorIcon == null)
		{
			try {
				directorioAnteriorIcon = Image.createImage("/iconos/archivo_directorio_anterior.png");
			} catch (IOException e) {
				System.out.println("Error al cargar las imagenes de archivo_archivo");
			}
		}//end if
		return directorioAnteriorIcon;
	}// End getDirectorioAnteriorIcon()
	
	public Image getRaizIcon()
	{
		if (raizIcon == null)
		{
			try {
				raizIcon = Image.createImage("/iconos/archivo_raiz.png");
			} catch (IOException e) {
				System.out.println("Error al cargar las imagenes de archivo_archivo");
			}
		}
		return raizIcon;
	}// End getRaizIcon()
	
	public Image getMemCardIcon()
	{
		if (memCardIcon == null)
		{
			try {
				memCardIcon = Image.createImage("/iconos/archivo_memCard.png");
			} catch (IOException e) {
				System.out.println("Error al cargar las imagenes de archivo_archivo");
			}
		}
		return memCardIcon;
	}// End getMemCardIcon()
	
	
	
	
	
	/**
	 * Objects already obtained stay usable but will reload each icon, and instance() afterwards
	 * returns a different object.
	 */
	public void freeMemory()
	{
		sonidoIcon 			 = null;
		videoIcon          	 = null;
		imagenIcon         	 = null;
		archivoIcon          = null;
		carpetaIcon          = null;
		raizIcon             = null;
		memCardIcon          = null;
		directorioAnteriorIcon = null;
		instance             = null;
		
	}

}
